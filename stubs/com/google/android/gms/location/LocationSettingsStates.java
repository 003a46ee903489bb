// Stands in for Google Play services' com.google.android.gms.location.LocationSettingsStates. The
// app takes it from a LocationSettingsResult and reads nothing in it.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    LocationSettingsStates() {
    }
}
