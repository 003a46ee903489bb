// Stands in for Firebase Authentication's com.google.firebase.auth.GoogleAuthProvider: makes a
// credential from a Google sign-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * Both tokens are ignored, even when both are null, a case the real provider rejects.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
