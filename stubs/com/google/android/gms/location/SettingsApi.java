// Stands in for Google Play services' com.google.android.gms.location.SettingsApi: checks the
// device's location providers against the requests. High accuracy needs GPS on; any other
// priority needs GPS or network location on. Otherwise the user must change the settings.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        int code = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.requests) {
            boolean usable = locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? gps : (gps || network);
            if (!usable) {
                // Never gives SETTINGS_CHANGE_UNAVAILABLE, which Play services returns when the
                // user cannot fix the settings.
                code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(code), new LocationSettingsStates()));
    }
}
