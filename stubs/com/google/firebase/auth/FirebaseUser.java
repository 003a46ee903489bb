// Stands in for Firebase Authentication's com.google.firebase.auth.FirebaseUser: a signed-in
// Firebase user. Nothing here signs anyone in, so none is ever made.
package com.google.firebase.auth;

public class FirebaseUser {
}
