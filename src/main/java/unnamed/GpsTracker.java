/*
 * Reads a one-off position from the last-known locations the network and GPS providers hold, once
 * at construction and again on each getLocation call. getLocation records which providers are
 * enabled, registers this object for updates, reads the last-known locations and unregisters,
 * storing the result in lastLocation and its coordinates in latitude and longitude. The getters
 * return those stored coordinates, refreshed from lastLocation when it is set. The listener
 * callbacks are empty, so no later update changes anything.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public final class GpsTracker implements LocationListener {

    private final Context context;

    /**
     * Public so callers can check, after construction, whether GPS was on at the last getLocation
     * call.
     */
    public boolean isGpsEnabled = false;
    boolean isNetworkEnabled = false;
    boolean isLocating = false;

    double latitude;

    double longitude;

    Location lastLocation;

    protected LocationManager locationManager;

    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * Sends a broadcast with this action and an "enabled" extra; any failure to send is ignored.
     */
    private void requestGpsEnable() {
        try {
            Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
            intent.putExtra("enabled", true);
            context.sendBroadcast(intent);
        } catch (Exception ex) {

        }
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.v("isGPSEnabled", "=" + isGpsEnabled);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.v("isNetworkEnabled", "=" + isNetworkEnabled);

            // With neither provider enabled nothing is read, the broadcast is sent, and the
            // previous lastLocation is returned, which is null on the first call.
            if (isGpsEnabled || isNetworkEnabled) {
                try {
                    isLocating = true;
                    if (isNetworkEnabled) {
                        lastLocation = null;
                        // Asks for updates at most every 1 ms and every 1 m, delivered to this
                        // object's empty callbacks until getLocation removes them.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {

                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGpsEnabled) {
                        // Reset before the GPS read, so with GPS on its last-known location
                        // replaces the network one in lastLocation even when it is null; latitude
                        // and longitude then keep the network values.
                        lastLocation = null;
                        if (lastLocation == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, 1, 1, this);
                            Log.d("GPS Enabled", "GPS Enabled");
                            if (locationManager != null) {
                                lastLocation = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (lastLocation != null) {
                                    latitude = lastLocation.getLatitude();
                                    longitude = lastLocation.getLongitude();
                                }
                            }
                        }
                    }
                    // Only the last-known fixes are read, so the updates asked for above end here.
                    locationManager.removeUpdates(this);
                } catch (SecurityException ex) {
                    // Without location permission the request throws; the error is only logged and
                    // lastLocation keeps whatever was read before the throw.
                    Log.i("excccc", ex.toString());
                }

            } else {
                requestGpsEnable();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return lastLocation;
    }

    /**
     * Returns 0.0 if no location was ever read, otherwise the stored value, refreshed from
     * lastLocation when set; getLongitude works the same way.
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
