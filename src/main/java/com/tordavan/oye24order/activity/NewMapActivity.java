/*
 * Lets the user choose a delivery location on a map and, when confirmed, hands the result back to
 * HomeActivity2. A point can come from the fused location client, a tap on the map, the launch
 * intent's address, a typed search or a picked autocomplete suggestion. Each path writes the
 * shared latitude and longitude fields, and most of them also store the place in LoginPrefs. The
 * map arrives through getMapAsync while the location client connects on its own, so onMapReady and
 * onConnected each check whether the other has already happened, and whichever finishes second
 * runs initMapCamera. Suggestions come from fetchPlacePredictions, which PlaceSuggestionAdapter's
 * filter runs off the UI thread, and GeocodeTask resolves the launch address in the background.
 */
package com.tordavan.oye24order.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.FragmentActivity;
import unnamed.OrderDatabaseHelper;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import unnamed.ErrorLogger;
import android.support.v4.app.ActivityCompat;
import unnamed.HomeActivity2;

/**
 * Acts as its own click, list-item, connection, location and map-ready listener, so every callback
 * works on the fields below directly.
 */
public class NewMapActivity extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    Intent launchIntent;
    ProgressHelper dataHelper;
    MarkerOptions markerOptions;
    /**
     * Current chosen coordinates, written by location updates, map taps and every geocoding path,
     * and read by onMapReady. Until one of those runs, both stay 0.0, so the first marker from
     * onMapReady sits at 0,0.
     */
    double longitude = 0.0;
    double latitude = 0.0;
    String queryText = "";
    EditText locationEdit;
    private GoogleMap map;

    TextView statusText;
    /**
     * Trimmed search-box text, recorded each time the suggestion list is refreshed with results.
     */
    String lastQuery;
    AutoCompleteTextView searchInput;
    String initialQuery;
    Button confirmButton, currentLocationButton, cancelButton;
    GoogleApiClient apiClient;
    String lastUpdateTime;
    /**
     * Set from the last known fix in onConnected and from every location update. onConnected only
     * reads the last known fix while this is still null.
     */
    protected Location lastLocation;
    Double savedLatitude = 0.00;
    Double savedLongitude = 0.00;
    /**
     * Request code passed to startResolutionForResult when the location settings need the user's
     * consent.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private LocationRequest locationRequest;
    LatLng currentLatLng;
    /**
     * Reverse-geocoded address text from updateAddress. onClick falls back to it when the search
     * box is empty.
     */
    String addressLine;
    OrderDatabaseHelper orderHelper;
    /**
     * Filled from the launch intent's "Location Address" extra in onCreate.
     */
    String addressText = "";


    /**
     * Reverse-geocodes one coordinate pair and saves the city, state, place and coordinates to
     * LoginPrefs. It asks the Geocoder for at most one match. An empty or failed lookup throws
     * inside the try and is logged, leaving addressLine and the stored preferences as they were.
     * The returned value is the addressText field as it stands; the geocoded line goes to
     * addressLine instead.
     */
    private String updateAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // The second address line is appended only when the address has more than one line.
            // For lines "12 Main St" and "Sector 4" (max index 1) the result is "12 Main St Sector
            // 4"; with max index 0 it is just the first line.
            addressLine = addresses.get(0).getAddressLine(0) + (addresses.get(0).getMaxAddressLineIndex() > 0 ? " " + addresses.get(0).getAddressLine(1) : "");
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String location = addresses.get(0).getFeatureName();
            String sublocality = addresses.get(0).getSubLocality();

            LoginPrefs.setCity(this, city);
            LoginPrefs.setState(this, state);
            // The place is stored as the feature name and the sublocality joined by a comma.
            LoginPrefs.setLocation(this, location + "," + sublocality);
            // Address, address type and landmark are blanked, so details saved for an earlier spot
            // are not left paired with these new coordinates.
            LoginPrefs.setAddress(this, "");
            LoginPrefs.setAddressType(this, "");
            LoginPrefs.setLandmark(this, "");
            LoginPrefs.setLatitude(this, String.valueOf(latitude));
            LoginPrefs.setLongitude(this, String.valueOf(longitude));
        } catch (Exception e) {
            ErrorLogger.log(e);

        }

        return addressText;

    }

    private static final String LOG_TAG = "Google Places Autocomplete";
    /**
     * Base URL of the Places web service, which the places.url system property can replace.
     */
    private static final String PLACES_API_BASE = System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place");
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    private static final String API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Queries the Places Autocomplete service synchronously and returns each prediction's
     * description, in response order. It blocks on the network and is called only from the adapter
     * filter's worker thread. It returns null when the URL is malformed or the connection fails,
     * and also null when the body is not JSON or has no predictions array. A JSON error partway
     * through the array returns the descriptions read so far.
     */
    public static ArrayList fetchPlacePredictions(String input) {
        StringBuilder jsonResults = new StringBuilder();
        HttpURLConnection conn = null;

        try {
            StringBuilder urlBuilder = new StringBuilder();
            // Results are restricted to country code in, and the URL-encoded user text is appended
            // after the fixed prefix "indore,". Typing "mg road" therefore sends
            // input=indore,mg+road.
            urlBuilder.append(PLACES_API_BASE).append(TYPE_AUTOCOMPLETE)
                    .append(OUT_JSON).append("?key=").append(API_KEY)
                    .append("&components=country:in").append("&input=indore,")
                    .append(URLEncoder.encode(input, "utf8"));

            URL url = new URL(urlBuilder.toString());
            conn = (HttpURLConnection) url.openConnection();
            // Decodes the body with the platform's default charset.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            int read;
            char[] buff = new char[1024];
            // Copies the body in 1024-character chunks until read returns -1 at the end of the
            // stream.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            // The finally block disconnects both on success and before the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // An empty predictions array yields an empty list, not null; null remains only when
        // parsing fails before the array is reached.
        ArrayList resultList = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }

    /**
     * Centres the map on lastLocation, drops a marker there, reverse-geocodes it and installs the
     * tap handler, using map as already set. The marker block runs only when both coordinates are
     * above zero: a fix at 22.7, 75.8 is shown, while one at -33.9, 151.2 is skipped, and in that
     * case the tap handler is still installed. Without location permission the method returns
     * before placing the marker and before installing the tap handler.
     */
    private void initMapCamera() {
        try {
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                if ((latitude > 0) && (longitude > 0)) {
                    SupportMapFragment mapFragmentBuyer = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.buyer_map);
                    // Requests the map again. Because map is already set by then, the resulting
                    // onMapReady call does not rerun this method.
                    mapFragmentBuyer.getMapAsync(this);
                    if ((ActivityCompat.checkSelfPermission(NewMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(NewMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        return;
                    }

                    currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                    // map is assigned in onMapReady, which runs this again when the client
                    // connected first.
                    map.setMyLocationEnabled(true);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(currentLatLng);

                    // Refreshes addressLine and LoginPrefs for this fix. The marker title uses
                    // addressText, which this call does not change.
                    updateAddress(latitude, longitude);

                    // Clearing first removes the marker placed by onMapReady and any earlier
                    // search markers.
                    map.clear();
                    markerOptions.title(addressText);
                    CameraPosition cameraPosition = CameraPosition.builder().target(currentLatLng).zoom(14.0f)
                            .build();
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.0f));
                    map.addMarker(markerOptions);
                }
            }

            // Each tap moves the selection to the tapped point, titles the marker with its raw
            // coordinates, saves the reverse-geocoded address and pans there without changing the
            // zoom.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(point);
                    markerOptions.title(point.latitude + " : " + point.longitude);
                    latitude = point.latitude;
                    longitude = point.longitude;

                    updateAddress(latitude, longitude);

                    // Clears before adding, so only the tapped marker remains.
                    map.clear();

                    map.animateCamera(CameraUpdateFactory.newLatLng(point));
                    map.addMarker(markerOptions);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Builds, connects and configures the location client once; any later call does nothing
     * because apiClient is already set. The request asks for high-accuracy fixes every second with
     * no minimum distance. The settings check then offers the enable-location dialog when the
     * device settings fall short.
     */
    private void setupLocationClient() {
        try {
            if (apiClient == null) {
                apiClient = new GoogleApiClient.Builder(NewMapActivity.this)
                        .addApi(LocationServices.API).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                // connect returns at once; onConnected runs later when the connection succeeds.
                apiClient.connect();
                locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(1000L);
                locationRequest.setSmallestDisplacement(0.0f);
                locationRequest.setFastestInterval(1000L);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                // setAlwaysShow shows the settings dialog without a never option.
                builder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {

                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
                        locationSettingsResult.getLocationSettingsStates();

                        try {
                            // Only RESOLUTION_REQUIRED triggers an action; any other status code
                            // falls through with nothing done.
                            switch (status.getStatusCode()) {

                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    status.startResolutionForResult(NewMapActivity.this, PLAY_SERVICES_RESOLUTION_REQUEST);
                                    break;
                                case LocationSettingsStatusCodes.SUCCESS:
                                    // All location settings are satisfied.
                                    break;
                            }
                        } catch (Exception ex) {

                        }
                    }
                });

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true only when Play services is available. Otherwise it shows the library's error
     * dialog and returns false, and onCreate then finishes.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            errorDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Called for each fix, requested every second while updates run. Each fix replaces
     * lastLocation and the shared coordinates, clears every marker (including searched or tapped
     * ones), draws a draggable marker with hue 60 and jumps the camera to zoom 14. It does not
     * reverse-geocode, so addressLine and LoginPrefs keep the last explicitly chosen place while
     * latitude and longitude follow the device.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            lastLocation = location;
            // Records the wall-clock time of the fix in the default locale's time format.
            lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // While map is still null this throws, and the rest of the step is logged and dropped;
            // the coordinates above are already stored.
            map.clear();
            MarkerOptions markerOptions1 = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(60.0f));
            markerOptions1.position(currentLatLng);
            markerOptions1.draggable(true);

            map.addMarker(markerOptions1);

            CameraPosition cameraPosition = CameraPosition.builder().target(currentLatLng).zoom(14.0f)
                    .build();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.0f));

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs when the client connects, both after onCreate and after each reconnect from onStart.
     * The last known fix is read only while lastLocation is still null, and initMapCamera runs
     * only if the map is already ready. Location updates then start on every connection, since
     * onStop removed them. The catch covers the SecurityException thrown when location permission
     * is missing.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {

            if (lastLocation == null) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (map != null) {
                    initMapCamera();
                }
            }
            startLocationUpdates();

        } catch (SecurityException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stores the map and puts a marker at the current coordinates, which are still 0.0 unless a
     * fix or search came first. connectedFirst must be read before map is assigned, because a null
     * map is what marks this as the first call. When this callback is delivered on the main
     * thread, runOnUiThread runs the block at once. Its marker and camera move therefore come
     * before initMapCamera clears and recentres the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A client that connected before the map was ready left the camera and the click
        // listener to this first call.
        boolean connectedFirst = map == null && apiClient != null && apiClient.isConnected();
        map = googleMap;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                map.addMarker(markerOptions);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                map.moveCamera(cameraUpdate);
                // Zooms to 14 over 1000 ms after the instant move to the target.
                map.animateCamera(CameraUpdateFactory.zoomTo(14.0f), 1000, null);
            }
        });
        if (connectedFirst) {
            initMapCamera();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Registers this activity for fused location updates, using the one-second request built in
     * setupLocationClient. Both callers invoke it only with the client connected. The result
     * callback ignores the returned status.
     */
    protected void startLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this)
                    .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(
                                com.google.android.gms.common.api.Status status) {
                        }
                    });
        } catch (SecurityException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Confirm writes the chosen address into HomeActivity2's delivery views and closes; cancel
     * just closes. Text typed in the search box wins over addressLine: with "Plot 5" typed, that
     * text is shown as is, and with the box empty the last reverse-geocoded line is used.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        try {
            if (id == R.id.confirm_button) {
                queryText = searchInput.getText().toString().trim();
                HomeActivity2.deliveryActive = true;
                // This writes straight into HomeActivity2's static fields before finishing,
                // so that fragment must already have created these views.
                HomeActivity2.deliveryLayout.setVisibility(View.VISIBLE);
                HomeActivity2.pickupLayout.setVisibility(View.VISIBLE);
                if (!queryText.equals("")) {
                    HomeActivity2.deliveryAddressView.setText(queryText);
                } else {
                    HomeActivity2.deliveryAddressView.setText(addressLine);
                }
                finish();


            } else if (id == R.id.cancel_button) {
                finish();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }


    }

    /**
     * Geocodes the address passed to onCreate off the UI thread and shows it on the map. Because
     * this is a raw AsyncTask, execute must receive a String[] for the cast in doInBackground to
     * succeed. Only the first string is used.
     */
    class GeocodeTask extends AsyncTask {

        private GeocodeTask() {
        }

        /**
         * Asks for at most one match. An IOException leaves null, and showGeocodeResults turns
         * that into the "No Location found" toast.
         */
        protected List<Address> geocodeQuery(String... queries) {
            Geocoder geocoder = new Geocoder(getBaseContext());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocationName(queries[0], 1);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
            return addresses;
        }

        /**
         * Runs on the UI thread from onPostExecute. It clears the map first, so earlier markers
         * vanish even when nothing is found. With one match it stores the coordinates and place
         * name in LoginPrefs, blanks the address details, drops a titled marker and pans without
         * changing the zoom. Unlike the other lookups, it does not write city or state here.
         */
        protected void showGeocodeResults(List<Address> addresses) {
            try {
                if (map != null) {
                    map.clear();
                }
                if (addresses == null || addresses.size() == 0) {
                    Toast.makeText(getBaseContext(), "No Location found", Toast.LENGTH_SHORT).show();
                }
                // Since at most one address is requested, the loop body runs at most once and
                // reads index 0.
                for (int i = 0; i < addresses.size(); i++) {
                    Address location = addresses.get(0);
                    String placeName = location.getFeatureName();
                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // This local variable shadows the addressText field. The first address line is
                    // included only when the address has several lines, so a one-line result is
                    // titled ", " followed by the country name.
                    String addressText = String.format("%s, %s",
                            location.getMaxAddressLineIndex() > 0 ? location
                                    .getAddressLine(0) : "",
                            location.getCountryName());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LoginPrefs.setLatitude(getApplicationContext(), String.valueOf(latitude));
                    LoginPrefs.setLongitude(getApplicationContext(), String.valueOf(longitude));
                    LoginPrefs.setLocation(getApplicationContext(), placeName);
                    LoginPrefs.setAddress(getApplicationContext(), "");
                    LoginPrefs.setAddressType(getApplicationContext(), "");
                    LoginPrefs.setLandmark(getApplicationContext(), "");
                    markerOptions = new MarkerOptions();
                    markerOptions.position(currentLatLng);
                    markerOptions.title(addressText);

                    if (map != null) {
                        map.addMarker(markerOptions);
                    }

                    if (i == 0) {
                        // animateCamera with newLatLng keeps the current zoom.
                        map.animateCamera(CameraUpdateFactory.newLatLng(currentLatLng));

                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * The vararg array is the String[] passed to execute, so the cast holds.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return geocodeQuery((String[]) objects);
        }

        /**
         * Runs on the UI thread with the list from doInBackground, or with null after an
         * IOException.
         */
        @Override
        protected void onPostExecute(Object o) {
            showGeocodeResults((List) o);
        }


    }

    /**
     * Wires up the views, starts loading the map and, when Play services is available, the
     * location client, then geocodes any address passed in the launch intent. The suggestion
     * adapter is attached here only if the search box already holds text; onStart attaches it in
     * every case. If Play services is missing, finish is called, but the rest of the method still
     * runs.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_map);

        try {
            SupportMapFragment mapFragmentBuyer = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.buyer_map);
            // Loads asynchronously, so onMapReady may arrive before or after the client connects.
            mapFragmentBuyer.getMapAsync(this);

            statusText = (TextView) findViewById(R.id.status_text);
            confirmButton = (Button) findViewById(R.id.confirm_button);
            currentLocationButton = (Button) findViewById(R.id.map_marker_button);
            cancelButton = (Button) findViewById(R.id.cancel_button);
            confirmButton.setOnClickListener(this);
            locationEdit = (EditText) findViewById(R.id.location_edit);
            dataHelper = new ProgressHelper(this);
            orderHelper = new OrderDatabaseHelper(this);
            cancelButton.setOnClickListener(this);

            searchInput = (AutoCompleteTextView) findViewById(R.id.account_search_input);
            initialQuery = searchInput.getText().toString().trim();
            if (initialQuery.length() > 0) {
                searchInput.setAdapter(new PlaceSuggestionAdapter(this, R.layout.item_autocomplete_simple_list));
                searchInput.setOnItemClickListener(this);
            }

            if (!checkPlayServices()) {
                finish();
            } else {
                setupLocationClient();
            }

            launchIntent = getIntent();
            if (launchIntent == null) {
                locationEdit.setText("");
            } else {

                // A missing extra gives null. setText(null) shows an empty box, so the geocode
                // below is then skipped.
                addressText = launchIntent.getStringExtra("Location Address");

                searchInput.setText(addressText);
                String searchAddress = searchInput.getText().toString();
                if (searchAddress != null && !searchAddress.equals("")) {
                    // Passing a String[] matches the cast in GeocodeTask.doInBackground.
                    new GeocodeTask().execute(new String[]{searchAddress});
                }

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }


    }

    /**
     * Handles a tapped suggestion. It geocodes the suggestion text on the calling thread and adds
     * a titled marker at zoom 15 without clearing earlier ones. It then saves city, state, place
     * and coordinates to LoginPrefs with the address details blanked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        queryText = (String) parent.getItemAtPosition(position);
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            if (queryText == null || queryText.equals("")) {
                Toast.makeText(getApplicationContext(), "Please enter Location", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 3);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                Geocoder geocoder = new Geocoder(this);
                List<Address> addresses = geocoder.getFromLocationName(queryText, 1);

                // At most one match is requested, so the loop runs at most once, on index 0. No
                // match leaves the map and the preferences unchanged.
                for (int i = 0; i < addresses.size(); i++) {
                    Address location = addresses.get(0);
                    String placeName = location.getFeatureName();
                    String city = location.getLocality();
                    String state = location.getAdminArea();
                    String country = location.getCountryName();
                    String postalCode = location.getPostalCode();
                    String sublocality = location.getSubLocality();

                    LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    markerOptions.position(currentLatLng);

                    if (map != null) {
                        map.addMarker(markerOptions).setTitle(placeName);
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15.0f));
                    }

                    LoginPrefs.setCity(this, city);
                    LoginPrefs.setState(this, state);
                    LoginPrefs.setLocation(this, placeName);
                    LoginPrefs.setAddress(this, "");
                    LoginPrefs.setAddressType(this, "");
                    LoginPrefs.setLandmark(this, "");

                    LoginPrefs.setLatitude(this, String.valueOf(latitude));
                    LoginPrefs.setLongitude(this, String.valueOf(longitude));

                }
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Follows the same steps as onItemClick for the text typed in locationEdit, but zooms to 14
     * and leaves the keyboard alone. The text is not trimmed, so a box holding only spaces is
     * geocoded instead of prompting.
     */
    public void onMapSearch(View view) {
        try {

            queryText = locationEdit.getText().toString();
            MarkerOptions markerOptions = new MarkerOptions();
            if (queryText == null || queryText.equals("")) {
                Toast.makeText(getApplicationContext(), "Please enter Location", Toast.LENGTH_SHORT).show();
            } else {
                Geocoder geocoder = new Geocoder(this);
                List<Address> addresses = geocoder.getFromLocationName(queryText, 1);
                for (int i = 0; i < addresses.size(); i++) {
                    Address location = addresses.get(0);
                    String placeName = location.getFeatureName();
                    String city = location.getLocality();
                    String state = location.getAdminArea();
                    String country = location.getCountryName();
                    String postalCode = location.getPostalCode();
                    String sublocality = location.getSubLocality();
                    LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    markerOptions.position(currentLatLng);
                    if (map != null) {
                        map.addMarker(markerOptions).setTitle(placeName);
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.0f));
                    }

                    LoginPrefs.setCity(this, city);
                    LoginPrefs.setState(this, state);
                    LoginPrefs.setLocation(this, placeName);
                    LoginPrefs.setAddress(this, "");
                    LoginPrefs.setAddressType(this, "");
                    LoginPrefs.setLandmark(this, "");

                    LoginPrefs.setLatitude(this, String.valueOf(latitude));
                    LoginPrefs.setLongitude(this, String.valueOf(longitude));
                }
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Restarts updates only for a client that is already connected; otherwise onConnected starts
     * them once the connection completes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (apiClient.isConnected()) {
                startLocationUpdates();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Attaches a new suggestion adapter on every start, so the list begins empty. It also
     * reconnects a client that onStop disconnected, and onConnected then resumes updates.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initialQuery = searchInput.getText().toString().trim();
        try {
            searchInput.setAdapter(new PlaceSuggestionAdapter(this, R.layout.item_autocomplete_simple_list));
            searchInput.setOnItemClickListener(this);
            if (apiClient != null) {
                apiClient.connect();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Stops updates and disconnects while the activity is hidden. The check skips a client that
     * never finished connecting.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    }


    /**
     * Keeps its own predictions list instead of ArrayAdapter's storage, so getCount and getItem
     * read only that list. publishResults replaces it on each filter pass, and null means no
     * suggestions, which gives a count of 0.
     */
    class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {
        private ArrayList predictions;

        public PlaceSuggestionAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return predictions == null ? 0 : predictions.size();
        }

        /**
         * Builds a new Filter on each call. The AutoCompleteTextView runs performFiltering with
         * the typed text as the user types.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint != null) {
                        // This runs on the Filter's worker thread, which keeps the network call in
                        // fetchPlacePredictions off the UI thread. Each filtering pass hands its
                        // list to publishResults.
                        ArrayList found = fetchPlacePredictions(constraint.toString());
                        // The lookup yields null when the request or parsing fails
                        if (found != null) {
                            results.values = found;
                            results.count = found.size();
                        }
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // results.count stays 0 when the lookup failed, so the list is invalidated
                    // instead of refreshed. The list changes here, on the UI thread that reads it.
                    if (results != null && results.count > 0) {
                        predictions = (ArrayList) results.values;
                        lastQuery = searchInput.getText().toString().trim();
                        notifyDataSetChanged();
                    } else {
                        predictions = null;
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }

        /**
         * Converts the entry to a String so the cast in onItemClick succeeds. It must be called
         * only with a position below getCount, because predictions is null when the list is empty.
         */
        @Override
        public Object getItem(int position) {
            return String.valueOf(predictions.get(position));
        }

    }


}
