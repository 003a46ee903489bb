/*
 * Shows a map where the user confirms or picks a location and sends it to the server, in a mode
 * chosen by the "From" extra: 0 edits a saved customer address, any other value shares coordinates
 * for an order. Setup runs in onCreate when the GPS provider is on; otherwise it runs in
 * onActivityResult on RESULT_OK, after the location-settings dialog. Coordinates reach the shared
 * latitude and longitude fields from the extras, a GpsTracker, the first fused-location fix or a
 * map tap, and onMapReady draws a marker at whatever they hold then. The share button starts
 * AddressSaveTask, which chains AddressSyncTask on success, or LatLongUpdateTask; the HTTP helpers
 * leave the server's Status and StatusId in shared fields that the tasks read afterwards.
 */
package com.tordavan.oye24order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddressListAdapter;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import android.support.v7.app.AppCompatActivity;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import unnamed.ErrorLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import unnamed.GpsTracker;
import unnamed.ProgressHelper;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import unnamed.AppUtils;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.common.api.ResultCallback;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MapsActivity extends AppCompatActivity implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Null until onMapReady hands over the map, and set back to null in onDestroy; every drawing
     * step reads this field.
     */
    private GoogleMap map;
    private TextView latLngText;
    GpsTracker gpsTracker;
    private Button shareButton;
    private GoogleApiClient apiClient;
    /**
     * Taken from the "From" extra; 0 selects the address-save path, and any other value selects
     * the order coordinate update.
     */
    private int fromSource;

    private final int initialMode = 1;
    ProgressHelper loadingHelper;
    OrderDatabaseHelper addressDb;
    String contactNo;
    String statusMessage, landmark = "", customerName = "", customerAddress = "", addressType = "", email = "",
            latitudeText = "", longitudeText = "";
    int locationId, statusId, sequence;
    /**
     * Request bodies for the HTTP helpers: the background tasks fill them just before calling
     * postAddressJson or updateLatLong, which read them.
     */
    JSONObject addressJson, updateJson;

    /**
     * latitude and longitude are what the share tasks send. The source pair is written alongside
     * them from extras, the tracker and location fixes, but a map tap changes only latitude and
     * longitude.
     */
    public double latitude = 0, longitude = 0, sourceLatitude = 0, sourceLongitude = 0;
    public String address = "", orderNo = "";
    /**
     * Set from the outcome of the location-settings dialog in onActivityResult.
     */
    boolean resultOk = false;
    String addressId = "";

    protected String tempText;
    protected Boolean locationChecked;
    LocationManager locationManager;
    private TextView addressText;
    ImageView locateButton;

    /**
     * Reused by onLocationChanged if it already exists; onMapReady and map taps replace it with a
     * new instance.
     */
    MarkerOptions marker;
    Location currentLocation;
    int retryCount = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Reverse-geocodes a coordinate to the first address line of the first match. Any failure,
     * including an empty result list, gives "", which callers treat as "no address" and so keep
     * the previous text.
     */
    private String getAddress(double pLatitude, double pLongitude) {
        String lAddress;
        Geocoder geocoder = new Geocoder(MapsActivity.this, Locale.getDefault());
        try {
            // Asks for at most one result, so only index 0 is ever read.
            List<Address> listAddresses = geocoder.getFromLocation(pLatitude, pLongitude, 1);
            String lAddressLine = listAddresses.get(0).getAddressLine(0);
            String lCity = listAddresses.get(0).getLocality();
            String lState = listAddresses.get(0).getAdminArea();
            String lCountry = listAddresses.get(0).getCountryName();
            String lZipCode = listAddresses.get(0).getPostalCode();
            String lKnownName = listAddresses.get(0).getFeatureName();
            // Only the address line is returned; the other parts read above are left unused.
            lAddress = lAddressLine;
        } catch (Exception ex) {
            lAddress = "";
        }
        return lAddress;
    }

    /**
     * Posts addressJson to the given URL and returns the response only when its StatusId is 1,
     * otherwise null; callers test only for null. Status and StatusId are stored in the shared
     * fields so the UI thread can show the server's message later.
     */
    public JSONObject postAddressJson(String pUrl) {
        JSONObject lJsonAddress = null;
        try {
            HttpJsonClient lApiRequest = new HttpJsonClient(pUrl);
            lJsonAddress = lApiRequest.postJson(pUrl, addressJson);
            statusMessage = lJsonAddress.getString("Status");
            statusId = lJsonAddress.getInt("StatusId");
            return (statusId == 1) ? lJsonAddress : null;

        } catch (Exception ex) {
            // The exception is logged and whatever response was already read is returned, which is
            // null when the request itself failed.
            ErrorLogger.log(ex);
            return lJsonAddress;
        }
    }

    /**
     * Fetches the contact's addresses; unlike the post helpers, the status sits inside the
     * OrderHeaderAddressGetByContactNoResult object. The whole response is returned so that
     * AddressSyncTask can walk into the same object for the list.
     */
    public JSONObject getAddressByContact(String pAddressUrl) {
        JSONObject lAddress = null;
        try {
            HttpJsonClient apiRequest = new HttpJsonClient(pAddressUrl);
            lAddress = apiRequest.fetchJson();
            JSONObject lJsonResult = lAddress.getJSONObject("OrderHeaderAddressGetByContactNoResult");
            statusMessage = lJsonResult.getString("Status");
            statusId = lJsonResult.getInt("StatusId");
            return (statusId == 1) ? lAddress : null;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return lAddress;
        }
    }

    /**
     * Posts updateJson and, like postAddressJson, returns the response only for StatusId 1 and
     * records Status and StatusId in the shared fields.
     */
    public JSONObject updateLatLong(String pUrl) {
        JSONObject lJsonUpdate = null;
        try {
            HttpJsonClient lApiRequest = new HttpJsonClient(pUrl);
            lJsonUpdate = lApiRequest.postJson(pUrl, updateJson);
            statusMessage = lJsonUpdate.getString("Status");
            statusId = lJsonUpdate.getInt("StatusId");
            return (statusId == 1) ? lJsonUpdate : null;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return lJsonUpdate;
        }
    }

    /**
     * Shows the progress dialog and builds a fresh client each call; the dialog stays up until
     * onLocationChanged, onConnectionFailed or onConnectionSuspended dismisses it.
     */
    protected synchronized void connectLocationClient() {
        loadingHelper.show(this);
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        // Connection is asynchronous: location updates are requested later in onConnected, not
        // here.
        apiClient.connect();
    }

    protected LocationRequest locationRequest;

    /**
     * Handles the return from the location-settings dialog started with request code 1000 in
     * checkLocationSettings. Only the result code is examined: OK runs the setup that onCreate
     * skipped while GPS was off, and cancel closes the screen.
     */
    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        switch (pResultCode) {
            case Activity.RESULT_OK:
                Log.e("LocationActivity", "RESULT OK");
                resultOk = true;
                locationChecked = false;
                tempText = "";
                // Same extra parsing as the GPS-on branch of onCreate; the two blocks must be kept
                // in step when keys change.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    fromSource = bundle.getInt("From");
                    if (fromSource == 0) {
                        latitude = Double.parseDouble(bundle.getString("Latitude"));
                        longitude = Double.parseDouble(bundle.getString("Lognitude"));
                        sourceLatitude = Double.parseDouble(bundle.getString("Latitude"));
                        sourceLongitude = Double.parseDouble(bundle.getString("Lognitude"));
                        addressId = bundle.getString("AddressId");
                        customerName = bundle.getString("Name");
                        customerAddress = bundle.getString("Address");
                        landmark = bundle.getString("Landmark");
                        locationId = bundle.getInt("Locationid");
                        addressType = bundle.getString("StrAddressTypeSpn");
                        email = bundle.getString("Email");
                        latitudeText = bundle.getString("LocLat");
                        longitudeText = bundle.getString("LocLong");
                        sequence = bundle.getInt("Sequence");

                    } else {
                        // Zeroed first so that, if the tracker gives nothing better, the map opens
                        // at 0,0.
                        latitude = 0;
                        longitude = 0;
                        sourceLatitude = 0;
                        sourceLongitude = 0;
                        shareButton.setText("Share Location");
                        orderNo = bundle.getString("OrderNo");
                        // The tracker is built only once per activity, so a second RESULT_OK
                        // reuses it.
                        if (gpsTracker == null) {
                            gpsTracker = new GpsTracker(getApplicationContext());
                        }
                        if (gpsTracker != null) {
                            latitude = gpsTracker.getLatitude();
                            longitude = gpsTracker.getLongitude();
                            sourceLatitude = gpsTracker.getLatitude();
                            sourceLongitude = gpsTracker.getLongitude();
                        }
                        // Without fine or coarse permission the method returns here, so the map
                        // fragment is not asked for its map either.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        connectLocationClient();
                    }
                    // getMapAsync later calls onMapReady, which places the marker at the latitude
                    // and longitude set above.
                    final SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                    mapFrag.getMapAsync(this);
                }
                break;
            // Declining the settings dialog ends the screen with no result.
            case Activity.RESULT_CANCELED:
                Log.e("LocationActivity", "RESULT_CANCELED");
                resultOk = false;
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.map_location);
        try {
            loadingHelper = new ProgressHelper(this);
            addressDb = new OrderDatabaseHelper(this);
            latLngText = ((TextView) findViewById(R.id.latLngText));
            addressText = ((TextView) findViewById(R.id.addressText));
            shareButton = ((Button) findViewById(R.id.shareButton));
            // The mode chosen at setup decides which task runs; both refuse to start without a
            // network and show an alert instead.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (fromSource == 0) {
                            if (AppUtils.isNetworkAvailable(MapsActivity.this)) {
                                // A new task per click; the empty String array is passed as the
                                // varargs array itself, so the (String[]) cast in doInBackground
                                // holds.
                                new AddressSaveTask().execute(new String[0]);
                            } else {
                                loadingHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }
                        } else {
                            if (AppUtils.isNetworkAvailable(MapsActivity.this)) {
                                new LatLongUpdateTask().execute(new String[0]);
                            } else {
                                loadingHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }

                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });

            locateButton = (ImageView) findViewById(R.id.locateButton);
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            contactNo = LoginPrefs.getCustomerCode(MapsActivity.this);
            // Re-centres on the device by building a new client, which triggers one more
            // fused-location fix.
            locateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        connectLocationClient();
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });

            // When GPS is off, the rest of setup waits for onActivityResult, so nothing below runs
            // and the map is not requested here.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                checkLocationSettings();
            } else {
                locationChecked = false;
                tempText = "";
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    fromSource = bundle.getInt("From");
                    if (fromSource == 0) {
                        // Mode 0 opens the map at the saved address's coordinates; Latitude and
                        // Lognitude must be numeric strings or parseDouble throws and the catch
                        // below logs it.
                        latitude = Double.parseDouble(bundle.getString("Latitude"));
                        longitude = Double.parseDouble(bundle.getString("Lognitude"));
                        sourceLatitude = Double.parseDouble(bundle.getString("Latitude"));
                        sourceLongitude = Double.parseDouble(bundle.getString("Lognitude"));
                        addressId = bundle.getString("AddressId");
                        customerName = bundle.getString("Name");
                        customerAddress = bundle.getString("Address");
                        landmark = bundle.getString("Landmark");
                        locationId = bundle.getInt("Locationid");
                        addressType = bundle.getString("StrAddressTypeSpn");
                        email = bundle.getString("Email");
                        latitudeText = bundle.getString("LocLat");
                        longitudeText = bundle.getString("LocLong");
                        sequence = bundle.getInt("Sequence");
                    } else {
                        // Order mode starts from the tracker's position and then asks the fused
                        // provider for a fresh fix via connectLocationClient.
                        latitude = 0;
                        longitude = 0;
                        sourceLatitude = 0;
                        sourceLongitude = 0;
                        shareButton.setText("Share Location");
                        orderNo = bundle.getString("OrderNo");
                        if (gpsTracker == null) {
                            gpsTracker = new GpsTracker(getApplicationContext());
                        }
                        if (gpsTracker != null) {
                            latitude = gpsTracker.getLatitude();
                            longitude = gpsTracker.getLongitude();
                            sourceLatitude = gpsTracker.getLatitude();
                            sourceLongitude = gpsTracker.getLongitude();
                        }
                        // Missing both permissions returns before getMapAsync, same as in
                        // onActivityResult.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        connectLocationClient();
                    }
                }
                // Runs for both modes once the extras are read.
                final SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFrag.getMapAsync(this);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Clears drawn markers and drops map and marker references so the next onMapReady starts from
     * nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.clear();
        }
        map = null;
        if (marker != null) {
            marker = null;
        }
    }

    /**
     * The client exists only after connectLocationClient; returning to the screen reconnects it,
     * and onConnected requests updates again.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            if (apiClient != null) {
                apiClient.connect();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Disconnecting also stops any pending location updates registered against this client.
     */
    @Override
    protected void onStop() {
        try {
            super.onStop();
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onLocationChanged(Location lTmplocation) {
        try {
            // The progress dialog was shown by connectLocationClient; the first fix ends it.
            loadingHelper.dismiss();
            currentLocation = lTmplocation;
            latitude = lTmplocation.getLatitude();
            longitude = lTmplocation.getLongitude();
            sourceLatitude = lTmplocation.getLatitude();
            sourceLongitude = lTmplocation.getLongitude();
            LatLng lLatLng = new LatLng(lTmplocation.getLatitude(), lTmplocation.getLongitude());
            // An existing marker from a map tap is reused and moved rather than recreated.
            if (marker == null) {
                marker = new MarkerOptions();
            }
            marker.position(lLatLng);
            if (map != null) {
                map.clear();
            }
            marker.title("Current Position");
            // The argument is a hue in degrees for the default marker icon.
            marker.icon(BitmapDescriptorFactory.defaultMarker(300.0F));
            map.addMarker(marker);
            map.moveCamera(CameraUpdateFactory.newLatLng(lLatLng));
            // This zoom of 20 is replaced by the runnable below, which animates to 14 over 1000
            // ms.
            map.animateCamera(CameraUpdateFactory.zoomTo(20.0F));
            // Address and coordinate texts change only when geocoding found something; otherwise
            // the previous values stay.
            String lAddress = getAddress(lTmplocation.getLatitude(), lTmplocation.getLongitude());
            if (lAddress != null && lAddress.length() > 0) {
                addressText.setText(lAddress);
                address = lAddress;
                latLngText.setText(lTmplocation.getLatitude() + "," + lTmplocation.getLongitude());
            }

            marker.title(lTmplocation.getLatitude() + " : " + lTmplocation.getLongitude());
            // Already on the UI thread, so the runnable runs right away and adds a second marker
            // at the same spot, reading the latitude and longitude set above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LatLng myCoordinates = new LatLng(latitude, longitude);
                    map.addMarker(new MarkerOptions().position(myCoordinates).title("StoreSpot"));
                    CameraUpdate myLocation = CameraUpdateFactory.newLatLng(myCoordinates);
                    map.moveCamera(myLocation);
                    map.animateCamera(CameraUpdateFactory.zoomTo(14.0F), 1000, null);
                }
            });
            // One fix is enough: updates are removed after the first location, and retryCount is
            // reset.
            if (apiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            retryCount = 0;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onConnected(Bundle pBundle) {
        try {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(1000L);
            locationRequest.setFastestInterval(1000L);
            locationRequest.setPriority(102);
            locationRequest.setSmallestDisplacement(1000.0F);

            if (apiClient != null) {
                // Updates are requested when fine or coarse location is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // A tap sets the location to send: it replaces the marker, recentres the camera and
        // refreshes the address texts when geocoding succeeds.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng lTmpLatLng) {
                String lAddress = getAddress(lTmpLatLng.latitude, lTmpLatLng.longitude);
                // Only latitude and longitude change here; the source pair keeps the last device
                // or extras position.
                latitude = lTmpLatLng.latitude;
                longitude = lTmpLatLng.longitude;
                marker = new MarkerOptions();
                marker.position(lTmpLatLng);
                map.clear();
                map.animateCamera(CameraUpdateFactory.newLatLng(lTmpLatLng));
                map.addMarker(marker);
                if (lAddress != null && lAddress.length() > 0) {
                    address = lAddress;
                    addressText.setText(lAddress);
                    latLngText.setText(lTmpLatLng.latitude + "," + lTmpLatLng.longitude);
                }

                marker.title(lTmpLatLng.latitude + " : " + lTmpLatLng.longitude);
                // Stops pending fused updates so a late fix does not move the marker away from the
                // tapped point.
                if (apiClient != null) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, MapsActivity.this);
                }
            }
        });

        // For mode 0 these coordinates come from the extras; in order mode they come from the
        // tracker, or 0,0 if it gave nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reverse geocoding runs here on the UI thread, as it does in the tap handler and
                // onLocationChanged.
                String lAddress = getAddress(latitude, longitude);
                marker = new MarkerOptions();
                LatLng myCoordinates = new LatLng(latitude, longitude);
                marker.position(myCoordinates);
                map.clear();
                CameraUpdate myLocation = CameraUpdateFactory.newLatLng(myCoordinates);
                map.moveCamera(myLocation);
                map.animateCamera(CameraUpdateFactory.zoomTo(14.0F), 1000, null);
                map.addMarker(marker.title("StoreSpot"));
                if (lAddress != null && lAddress.length() > 0) {
                    addressText.setText(lAddress);
                    address = lAddress;
                    latLngText.setText(latitude + "," + longitude);
                }
                marker.title(latitude + " : " + longitude);
            }
        });
    }


    @Override
    public void onBackPressed() {
        latitude = 0;
        longitude = 0;
        sourceLatitude = 0;
        sourceLongitude = 0;
        super.onBackPressed();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        loadingHelper.dismiss();
    }

    @Override
    public void onConnectionSuspended(int i) {
        loadingHelper.dismiss();
    }

    /**
     * Runs when the GPS provider is off; asks Play services whether the location settings fit a
     * high-accuracy request and, if the user can fix them, shows the system dialog whose answer
     * arrives in onActivityResult.
     */
    public void checkLocationSettings() {
        try {
            // A separate client from apiClient, but with this activity as callback, so its
            // connection also triggers onConnected.
            GoogleApiClient lApiClient = new GoogleApiClient.Builder(MapsActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            lApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5000L);
            locationRequest.setSmallestDisplacement(0.0F);
            locationRequest.setFastestInterval(5000L);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Requests that BLE be included and that the dialog be shown without a "never" option.
            builder.setNeedBle(true);
            builder.setAlwaysShow(true);

            // The callback arrives asynchronously after the check completes; onCreate has already
            // returned without reading the extras.
            LocationServices.SettingsApi.checkLocationSettings(lApiClient, builder.build())
                    .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult pOptions) {
                    final com.google.android.gms.common.api.Status status = pOptions.getStatus();
                    LocationSettingsStates lState = pOptions.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        // Request code 1000 is not checked in onActivityResult, which reacts to
                        // the result code alone.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied.
                            // But could be fixed by showing the user a dialog
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(MapsActivity.this, 1000);
                            } catch (Exception ex) {
                                // Ignore the error.
                            }
                            break;
                        // In this case and on SUCCESS nothing further runs, so the extras are not
                        // read and the map is not requested.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied.
                            // However no dialog is showing.
                            break;
                    }
                }
            });
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Saves the edited address in the background, then on success starts AddressSyncTask to reload
     * the local copy.
     */
    class AddressSaveTask extends AsyncTask {
        /**
         * Carries the outcome from the background thread to onPostExecute: "SUCCESS", "FAIL", or
         * null if an exception struck first.
         */
        String result = null;

        private AddressSaveTask() {
        }

        /**
         * Builds addressJson from the extras and current coordinates and posts it. CustLat and
         * CustLong take the on-map position, while Lat and Long pass back the LocLat and LocLong
         * text received in the extras.
         */
        protected String saveAddress(String... pParams) {
            try {
                addressJson = new JSONObject();
                addressJson.put("AddressType", addressType);
                addressJson.put("AlternateNumber", "");
                addressJson.put("Confirmation", 0);
                addressJson.put("ContactNo", contactNo);
                addressJson.put("CustLat", String.valueOf(latitude));
                addressJson.put("CustLong", String.valueOf(longitude));
                addressJson.put("CustomerAddress", customerAddress);
                addressJson.put("CustomerName", customerName);
                addressJson.put("CustomerUniqueAddressId", addressId);
                // These keys are sent empty on every save.
                addressJson.put("DBLat", "");
                addressJson.put("DBLong", "");
                addressJson.put("Email", email);
                addressJson.put("FinalLat", "");
                addressJson.put("FinalLong", "");
                addressJson.put("Lat", latitudeText);
                addressJson.put("Lendmark", landmark);
                addressJson.put("LocationId", locationId);
                addressJson.put("Long", longitudeText);
                addressJson.put("Sequence", sequence);
                final String lAddressUrl = SplashNew_two.apiBaseUrl + "CustomerUniqueAddressUpdate";
                // Outcome depends only on whether postAddressJson returned non-null, which happens
                // for StatusId 1.
                result = (postAddressJson(lAddressUrl) == null) ? "FAIL" : "SUCCESS";
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // Always returns null; the outcome is read from the result field instead.
            return null;
        }

        @Override
        protected Object doInBackground(Object[] pParams) {
            // The parameter array is the String array passed to execute, so the cast succeeds.
            return saveAddress((String[]) pParams);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loadingHelper.show(MapsActivity.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPostExecute(Object pObject) {
            showSaveResult(((String) pObject));
        }

        /**
         * Runs on the UI thread; chains the sync task after success, or toasts the server's Status
         * text left in statusMessage.
         */
        protected void showSaveResult(String pResult) {
            super.onPostExecute(pResult);
            try {
                loadingHelper.dismiss();
                // result holds one of the literals assigned in saveAddress, and equal literals are
                // the same object, so == matches; a null result goes to the else branch.
                if (result == "SUCCESS") {
                    if (AppUtils.isNetworkAvailable(MapsActivity.this)) {
                        // The progress dialog was already dismissed above, and the sync task does
                        // not show it again.
                        new AddressSyncTask().execute(new String[0]);
                    } else {
                        loadingHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }

                } else {
                    Toast.makeText(MapsActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Replaces the local address table with the server's list for this contact, then closes the
     * screen and broadcasts a refresh.
     */
    class AddressSyncTask extends AsyncTask {
        String result = null;

        private AddressSyncTask() {
        }

        /**
         * Fetches addresses for the logged-in contact and copies each entry into
         * OrderDatabaseHelper; result becomes "SUCCESS" only after every row is inserted.
         */
        protected String syncAddresses(String... pParams) {
            try {
                final String lAddressUrl = SplashNew_two.apiBaseUrl +
                        "OrderHeaderAddressGetByContactNo/" + contactNo;
                JSONObject jsonAddress = getAddressByContact(lAddressUrl);
                if (jsonAddress == null) {
                    result = "FAIL";
                } else {
                    // The local addresses are cleared only after the server reports StatusId 1
                    // with its list; the server list then replaces them entirely.
                    JSONObject jsonResult = jsonAddress.getJSONObject("OrderHeaderAddressGetByContactNoResult");

                    JSONArray addressArray = jsonResult.getJSONArray("objOrderHeaderAddressGetByContactNoResult");
                    // If a later entry fails to parse, the exception stops the loop with the table
                    // holding only the rows inserted so far, and result stays null.
                    addressDb.deleteAddresses();
                    for (int i = 0; i < addressArray.length(); i++) {
                        JSONObject lJsonObjectAddress = addressArray.getJSONObject(i);
                        // These locals shadow the activity fields of the same names; the fields
                        // keep the values of the edited address.
                        String contactNo = lJsonObjectAddress.getString("ContactNo");
                        String customerAddress = lJsonObjectAddress.getString("CustomerAddress");
                        String customerName = lJsonObjectAddress.getString("CustomerName");
                        String email = lJsonObjectAddress.getString("Email");
                        String landmark = lJsonObjectAddress.getString("Lendmark");
                        int locationId = lJsonObjectAddress.getInt("LocationId");
                        String locationName = lJsonObjectAddress.getString("LocationName");
                        String addressType = lJsonObjectAddress.getString("AddressType");
                        String lat = lJsonObjectAddress.getString("Lat");
                        String longi = lJsonObjectAddress.getString("Long");
                        int addressId = lJsonObjectAddress.getInt("AddressId");
                        int sequence = AppUtils.parseIntSafe(lJsonObjectAddress.getString("Sequence"));
                        String dbLat = AppUtils.nullToEmpty(lJsonObjectAddress.getString("DBLat"));
                        String dbLong = AppUtils.nullToEmpty(lJsonObjectAddress.getString("DBLong"));
                        String custLat = AppUtils.nullToEmpty(lJsonObjectAddress.getString("CustLat"));
                        String custLong = AppUtils.nullToEmpty(lJsonObjectAddress.getString("CustLong"));
                        String alternateNumber = AppUtils.nullToEmpty(lJsonObjectAddress.getString("AlternateNumber"));
                        String finalLat = AppUtils.nullToEmpty(lJsonObjectAddress.getString("FinalLat"));
                        String finalLong = AppUtils.nullToEmpty(lJsonObjectAddress.getString("FinalLong"));

                        // Argument order must match insertAddress's parameter list, as it is
                        // positional.
                        addressDb.insertAddress(contactNo, customerAddress, customerName, email, landmark, locationId,
                                locationName, addressType, lat, longi, addressId, sequence,
                                dbLat, dbLong, custLat, custLong, alternateNumber, finalLat, finalLong);
                    }
                    result = "SUCCESS";
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] pParams) {
            return syncAddresses((String[]) pParams);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object pObject) {
            showSyncResult(((String) pObject));
        }

        /**
         * On success clears the saved-address preferences, closes the address list dialog and the
         * screen, and broadcasts so other screens reload.
         */
        protected void showSyncResult(String pResult) {
            super.onPostExecute(pResult);
            try {
                loadingHelper.dismiss();
                if (result == "SUCCESS") {
                    LoginPrefs.setSavedAddressFlag(MapsActivity.this, 0);
                    LoginPrefs.setSavedAddressName(MapsActivity.this, "");
                    LoginPrefs.setSavedAddressText(MapsActivity.this, "");
                    // dialog is a static field on AddressListAdapter; it must have been opened for
                    // this call to succeed, and any exception is logged by the catch below.
                    AddressListAdapter.dialog.dismiss();
                    finish();
                    // Sent after finish(); finishing only schedules destruction, so the broadcast
                    // still goes out.
                    Intent intent = new Intent("REFRESHVIEW_SYNC");
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(MapsActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Sends the on-map coordinates for an order in the background and closes the screen on
     * success.
     */
    class LatLongUpdateTask extends AsyncTask {
        String result = null;

        private LatLongUpdateTask() {
        }

        protected String updateLocation(String... pParams) {
            try {
                updateJson = new JSONObject();
                // latitude and longitude reflect the last tap or location fix, or the tracker
                // value if neither happened.
                updateJson.put("Lat", String.valueOf(latitude));
                updateJson.put("Long", String.valueOf(longitude));
                // The OrderNo extra is sent as OrderHeaderId.
                updateJson.put("OrderHeaderId", orderNo);
                final String lUpdateUrl = SplashNew_two.apiBaseUrl + "UpdateCustLatLongOrderSupplimentry";
                // Success means updateLatLong saw StatusId 1 and returned non-null.
                result = (updateLatLong(lUpdateUrl) == null) ? "FAIL" : "SUCCESS";
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] pParams) {
            return updateLocation((String[]) pParams);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loadingHelper.show(MapsActivity.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPostExecute(Object pObject) {
            showUpdateResult(((String) pObject));
        }

        /**
         * Both branches toast the server's Status text; only success broadcasts MAP_SYNC and
         * closes the screen.
         */
        protected void showUpdateResult(String pResult) {
            super.onPostExecute(pResult);
            try {
                loadingHelper.dismiss();
                if (result == "SUCCESS") {
                    Toast.makeText(MapsActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("MAP_SYNC");
                    sendBroadcast(intent);
                    finish();
                } else {
                    Toast.makeText(MapsActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }
}
