/*
 * Shows a searchable list of the locations for the city id saved in LoginPrefs, then writes the
 * chosen one back to preferences and to HomeActivity2.locationField. onCreate starts an
 * asynchronous JSON fetch whose reply reaches onDataLoaded, which builds the adapter that the
 * search box then filters. A tap stores the entry and closes the screen. The field text and
 * coordinates read at the end of onCreate are what a cancelled activity result puts back. The GPS
 * settings check and the runtime permission request feed each other: onActivityResult and
 * onRequestPermissionsResult call back into hasLocationPermission and requestLocationSettings.
 */
package com.tordavan.oye24order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import android.support.v7.app.ActionBar;
import android.support.v4.app.ActivityCompat;
import unnamed.LoginPrefs;
import unnamed.AppSessionState;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;
import unnamed.ErrorLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import unnamed.HomeActivity2;
import unnamed.JsonCallback;
import unnamed.JsonFetchTask;
import unnamed.LocationEntry;
import unnamed.ProgressHelper;
import unnamed.LocationRegistry;
import com.google.android.gms.location.LocationServices;
import unnamed.AppUtils;
import com.google.android.gms.common.api.ResultCallback;
import unnamed.SearchableItemAdapter;

/**
 * Lets the user pick a location in the city stored in preferences. Picking one stores its name,
 * coordinates and id in LoginPrefs, shows the name in HomeActivity2.locationField and closes the
 * screen. Within this class, requestLocationSettings and hasLocationPermission are called only
 * from the result callbacks.
 */
public class LocationGetAllNew extends AppCompatActivity implements JsonCallback,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    Toolbar toolbar;
    ListView locationList;
    EditText searchBox;
    ProgressHelper progressHelper;
    /**
     * Rows as parsed by LocationRegistry; the whole list is replaced in onDataLoaded, and the
     * tapped list position is used as its index.
     */
    private ArrayList<LocationEntry> items = new ArrayList<>();
    String[] tags = new String[]{};
    SearchableItemAdapter adapter;
    /**
     * Snapshot taken when the screen opens; only the RESULT_CANCELED branch of onActivityResult
     * reads these three back.
     */
    String previousText="";
    String previousLatitude="";
    String previousLongitude="";
    /**
     * Read from LoginPrefs in onCreate and appended to the fetch URL, so a city id of 7 requests
     * LocationGetbyCityId/7.
     */
    int cityId=0;
    /**
     * Written true on RESULT_OK and false on RESULT_CANCELED in onActivityResult.
     */
    boolean resultOk=false;
    ActionBar actionBar;
    /**
     * Uses the window token of the decor root view rather than the focused view, so no view needs
     * to hold focus; any exception is logged, not thrown.
     */
    public static void hideKeyboard(Activity activity)
    {
        try
        {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        } catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    ImageView clearButton;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below can find anything.
        setContentView(R.layout.activity_location);
        try
        {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            // All setup shares one try, so an exception here skips everything after it, including
            // the fetch and the listeners.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            progressHelper = new ProgressHelper(this);
            cityId = LoginPrefs.getCityId(getApplicationContext());
            locationList = findViewById(R.id.list);
            searchBox = findViewById(R.id.searchBox);
            clearButton = toolbar.findViewById(R.id.clear_btn);

            // fetch the locations of the selected city...
            if (AppUtils.isNetworkAvailable(getApplicationContext()))
            {
                progressHelper.show(this);
                // Request type 5 is handed back to onDataLoaded, which ignores other types; the
                // progress dialog shown above is dismissed there or in onLoadFailed.
                JsonFetchTask jsonFetchTask = new JsonFetchTask(LocationGetAllNew.this, SplashNew_two.apiBaseUrl+"LocationGetbyCityId/" + cityId, null, 5);
                jsonFetchTask.execute();
            }
            else
            {
                progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
            }

            searchBox.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void afterTextChanged(Editable arg0)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3)
                {
                }

                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3)
                {
                    try
                    {
                        // Reads the field rather than the text argument and lowercases it in the
                        // default locale. Until onDataLoaded has built the adapter it is null, so
                        // the call ends in the catch.
                        String text1 = searchBox.getText().toString().toLowerCase(Locale.getDefault());

                        adapter.filter(text1);
                    } catch (Exception e)
                    {
                        ErrorLogger.log(e);
                    }
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                   // Setting empty text fires onTextChanged, which then filters with an empty
                   // string.
                   searchBox.setText("");
                }
            });
            locationList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        String locationName = items.get(position).getLocationName();
                        String latitude = items.get(position).getLatitude();
                        String longitude = items.get(position).getLongitude();
                        // The location name is also what gets stored as the address.
                        String address =items.get(position).getLocationName();
                        int locationId =items.get(position).getLocationId();

                        // Written to the static field of HomeActivity2, so that screen's field
                        // already shows the name when this one closes.
                        HomeActivity2.locationField.setText(locationName);
                        LoginPrefs.setLatitude(getApplicationContext(), latitude);
                        LoginPrefs.setLongitude(getApplicationContext(), longitude);
                        LoginPrefs.setLocation(getApplicationContext(),address);
                        LoginPrefs.setLocationId(getApplicationContext(),locationId);

                        // hide the keyboard after selecting location...
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            hideKeyboard(LocationGetAllNew.this);
                        } else {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        finish();
                        // finish() only schedules the close, so this flag is still set after it.
                        AppSessionState.locationChosen =true;
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
            // What a cancelled result restores.
            previousLatitude = LoginPrefs.getLatitude(getApplicationContext());
            previousLongitude = LoginPrefs.getLongitude(getApplicationContext());
            // The location name and id are not part of this snapshot, so a cancelled result leaves
            // them as last stored.
            previousText = HomeActivity2.locationField.getText().toString();

        } catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDataLoaded(JSONObject json, int type)
    {
        // Dismissed before the type check, so the dialog closes for any reply.
        progressHelper.dismiss();
        if (type == 5)
        {
            // items is replaced by the parsed list, so taps index into the same list the adapter
            // is built from.
            items=LocationRegistry.parseLocations(json);
            // A null or empty parse is treated as a server failure and leaves the list without an
            // adapter.
            if(items!=null&&items.size()>0)
            {
                adapter = new SearchableItemAdapter(LocationGetAllNew.this, R.layout.list_row,items);
                locationList.setAdapter(adapter);
            }
            else {
                progressHelper.showAlert("Attention!", "Server not responding ! Please try later.");
            }
        }
    }

    @Override
    public void onLoadFailed()
    {
        progressHelper.dismiss();
        progressHelper.showMessage("something went wrong.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The client callbacks are empty; the settings check reports only through its own
     * ResultCallback.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Checks whether the device's location settings meet a high-accuracy request and, when the
     * user can fix them, shows the system dialog.
     */
    public void requestLocationSettings() {
        try {

            // A new client is built and connected on every call, and the settings check is queued
            // on it straight away.
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Interval and fastest interval are both 1000 ms with no minimum displacement; the
            // request only describes the needed settings and is never used for updates here.
            locationRequest.setInterval(1000L);
            locationRequest.setSmallestDisplacement(0.0F);
            locationRequest.setFastestInterval(1000L);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Asks Play Services to show the dialog without a never-ask option.
            builder.setAlwaysShow(true);
            LocationSettingsRequest requests = builder.build();
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, requests).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    // Status codes other than these two cases, such as
                    // SETTINGS_CHANGE_UNAVAILABLE, do nothing.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:

                            break;
                        // The dialog uses request code 1000, but onActivityResult looks only at
                        // the result code.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the resolution dialog; its outcome arrives in onActivityResult().
                                status.startResolutionForResult(LocationGetAllNew.this, 1000);
                            } catch (Exception e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true when ACCESS_FINE_LOCATION is already granted; otherwise it starts a request
     * with code 99 and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean hasLocationPermission() {
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION} :
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            return false;
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Switches on resultCode alone, so every result returned to this activity is handled the
        // same way, whatever its request code.
        switch (resultCode) {

            case Activity.RESULT_OK:
                Log.e(LocationGetAllNew.class.getSimpleName(), "RESULT OK");
                resultOk = true;
                LocationManager service = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // On M and later the permission must be granted first; if it is not, the code
                    // 99 request is sent and the GPS check waits for onRequestPermissionsResult.
                    // Below M, install-time permissions apply.
                    if (hasLocationPermission() && !service.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        requestLocationSettings();
                } else if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    requestLocationSettings();
                }
                break;
            // Example: the user declines the settings dialog, it returns RESULT_CANCELED, and the
            // text and coordinates read in onCreate are written back before the screen closes.
            case Activity.RESULT_CANCELED:
                Log.e(LocationGetAllNew.class.getSimpleName(), "RESULT_CANCELED");
                resultOk =false;
                HomeActivity2.locationField.setText(previousText);
                LoginPrefs.setLatitude(getApplicationContext(), previousLatitude);
                LoginPrefs.setLongitude(getApplicationContext(), previousLongitude);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 99, the code hasLocationPermission uses, is handled.
        switch (requestCode) {
            case 99: {
                String message = "";
                // The network is checked before the grant, so a granted permission without
                // internet shows "Please Check Internet" and no settings check runs.
                if (AppUtils.isNetworkAvailable(this)) {
                    // An empty grantResults, as when the request is interrupted, counts as denied.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            LocationManager service = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                            // The settings dialog is requested only when the GPS provider is off.
                            if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) requestLocationSettings();
                        }
                    } else {
                        message = "permission denied";
                    }
                } else {
                    message = "Please Check Internet";
                }
                // An empty message means the grant path ran, so no toast is shown.
                if (!message.equals(""))
                    Toast.makeText(LocationGetAllNew.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
