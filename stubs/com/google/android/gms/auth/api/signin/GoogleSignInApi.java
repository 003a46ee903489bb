// Stands in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi.
// Its sign-in screen (SignInHubActivity) signs nobody in, so no result ever carries an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    // Nobody is signed in here, so signing out always succeeds (status code 0).
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }

    // The status the sign-in screen put in its result; no data at all means it was cancelled.
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        int statusCode = SignInHubActivity.SIGN_IN_CANCELLED;
        if (data != null) {
            statusCode = data.getIntExtra(SignInHubActivity.EXTRA_STATUS, statusCode);
        }
        return new GoogleSignInResult(null, new Status(statusCode));
    }
}
