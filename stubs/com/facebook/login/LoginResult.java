// Stands in for the Facebook SDK's com.facebook.login.LoginResult: what a successful Facebook login
// hands back. Nothing here signs anyone in, so none is ever made.
package com.facebook.login;

public class LoginResult {
}
