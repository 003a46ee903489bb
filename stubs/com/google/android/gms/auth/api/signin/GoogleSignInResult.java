// Stands in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult:
// how a Google sign-in ended, with the account when it succeeded.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }

    // Status code 0 is success.
    public boolean isSuccess() {
        // Only code 0 counts here; Play services' Status.isSuccess also counts negative codes.
        return status.getStatusCode() == 0;
    }
}
