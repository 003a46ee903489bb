// Stands in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the
// availability check. The stand-ins below do the work here, so Play services is always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // A plain message with an OK button; the real dialog offers to install or update Play
        // services.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + errorCode + ").")
                .setPositiveButton("OK", null).create();
    }
}
