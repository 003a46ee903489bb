// Stands in for Firebase Authentication's com.google.firebase.auth.AuthResult: what a successful
// Firebase sign-in hands back.
package com.google.firebase.auth;

public interface AuthResult {
}
