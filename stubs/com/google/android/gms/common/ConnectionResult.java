// Stands in for Google Play services' com.google.android.gms.common.ConnectionResult: the outcome
// of connecting to Play services. The app only compares against SUCCESS.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
