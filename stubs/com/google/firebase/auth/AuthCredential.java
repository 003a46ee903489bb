// Stands in for Firebase Authentication's com.google.firebase.auth.AuthCredential: proof of an
// identity from a sign-in provider.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
