// Stands in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth. There is no
// Firebase Auth service here to check a credential with, so signing in always fails and nobody is
// ever the current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    /**
     * No FirebaseApp is needed here, whereas the real getInstance throws IllegalStateException
     * when no default app is initialized.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return new Task<>(new IllegalStateException("No Firebase Auth service to verify the "
                + credential.getProvider() + " credential"));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
