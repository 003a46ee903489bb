// Stands in for Google Play services' com.google.android.gms.location.LocationServices: the
// location service a GoogleApiClient is built with, and its settings and fused-location parts.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Void> API = new Api<Void>("LocationServices.API");
    public static final SettingsApi SettingsApi = new SettingsApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
