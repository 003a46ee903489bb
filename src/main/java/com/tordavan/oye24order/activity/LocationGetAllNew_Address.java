/*
 * Shows a searchable list of the locations for the city id in LoginPrefs and puts the chosen one
 * into AddressListAdapter.locationField and into the stored latitude, longitude and location id.
 * onCreate starts an asynchronous JSON fetch, onDataLoaded builds the adapter the search box
 * filters, and a tap stores the entry and finishes. The field text and coordinates read at the end
 * of onCreate are what a cancelled activity result restores. onActivityResult and
 * onRequestPermissionsResult drive the loop between the fine-location permission request and the
 * GPS settings dialog.
 */
package com.tordavan.oye24order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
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
import unnamed.AddressListAdapter;
import unnamed.LoginPrefs;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;
import unnamed.ErrorLogger;
import com.google.android.gms.common.api.GoogleApiClient;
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
 * Implements JsonCallback for the location fetch and the GoogleApiClient callbacks needed by the
 * client that requestLocationSettings builds.
 */
public class LocationGetAllNew_Address extends AppCompatActivity implements JsonCallback,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    Toolbar toolbar;
    ListView locationList;
    EditText searchBox;
    ProgressHelper progressHelper;
    /**
     * Replaced by the parsed list in onDataLoaded; the tapped list position is used as its index.
     */
    private ArrayList<LocationEntry> items = new ArrayList<>();
    String[] tags = new String[]{};
    SearchableItemAdapter adapter;
    /**
     * Values in place when the screen opened; only the RESULT_CANCELED branch reads them back.
     */
    String previousText="";
    String previousLatitude="";
    String previousLongitude="";
    /**
     * Appended to the fetch URL, so city id 12 requests LocationGetbyCityId/12.
     */
    int cityId=0;
    /**
     * True after RESULT_OK and false after RESULT_CANCELED in onActivityResult.
     */
    boolean resultOk=false;
    ActionBar actionBar;
    ImageView clearButton;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        try
        {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            // Everything below shares one try, so a failure here also skips the fetch and the
            // listeners.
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
                // Type 5 is returned to onDataLoaded, which ignores other types; the progress
                // dialog is closed there or in onLoadFailed.
                JsonFetchTask jsonFetchTask = new JsonFetchTask(LocationGetAllNew_Address.this, SplashNew_two.apiBaseUrl+"LocationGetbyCityId/" + cityId, null, 5);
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
                        // Filters on the field's current text, lowercased in the default locale.
                        // Before the list loads, adapter is null and the call ends in the catch.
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
                   // Emptying the field fires onTextChanged, which filters with an empty string.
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
                        int locationId =items.get(position).getLocationId();

                        // The static field of AddressListAdapter is written directly, so the
                        // address screen shows the name without waiting for a result.
                        AddressListAdapter.locationField.setText(locationName);
                        LoginPrefs.setLatitude(getApplicationContext(), latitude);
                        LoginPrefs.setLongitude(getApplicationContext(), longitude);
                        // Unlike the home screen's picker, no address string is stored and no
                        // session flag is set.
                        LoginPrefs.setLocationId(getApplicationContext(),locationId);

                        // hide the keyboard after selecting location...
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(INPUT_METHOD_SERVICE);
                        // The decor view's token is used on every API level, so no view needs to
                        // hold focus.
                        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        finish();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
            // What a cancelled result restores.
            previousLatitude = LoginPrefs.getLatitude(getApplicationContext());
            previousLongitude = LoginPrefs.getLongitude(getApplicationContext());
            // Location id is not in this snapshot, so a cancel leaves whatever id was last stored.
            previousText = AddressListAdapter.locationField.getText().toString();

        } catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDataLoaded(JSONObject json, int type)
    {
        // Closed before the type check, so the dialog goes away for any reply.
        progressHelper.dismiss();
        if (type == 5)
        {
            items=LocationRegistry.parseLocations(json);
            // A null or empty result is reported as a server failure, and the list keeps no
            // adapter.
            if(items!=null&&items.size()>0)
            {
                adapter = new SearchableItemAdapter(LocationGetAllNew_Address.this, R.layout.list_row,items);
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
        // The up arrow behaves like the back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These callbacks are empty; the settings result comes through the ResultCallback below.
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
     * Checks the location settings against a high-accuracy request and shows the system dialog
     * when the user can change them.
     */
    public void requestLocationSettings() {
        try {

            // A fresh client is built and connected on each call.
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // One-second intervals and zero displacement only describe the needed settings; no
            // updates are received here.
            locationRequest.setInterval(1000L);
            locationRequest.setSmallestDisplacement(0.0F);
            locationRequest.setFastestInterval(1000L);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Requests the dialog without a never-ask option.
            builder.setAlwaysShow(true);
            LocationSettingsRequest requests = builder.build();
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, requests).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    // Any other status code falls through with no action.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:

                            break;
                        // The dialog's request code 1000 is not checked in onActivityResult.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the resolution dialog; its outcome arrives in onActivityResult().
                                status.startResolutionForResult(LocationGetAllNew_Address.this, 1000);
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
     * True when ACCESS_FINE_LOCATION is granted; otherwise it requests it with code 99 and returns
     * false, and the grant is handled in onRequestPermissionsResult.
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
        // Only the result code decides the branch, so any returning activity is handled alike.
        switch (resultCode) {

            case Activity.RESULT_OK:
                Log.e(LocationGetAllNew_Address.class.getSimpleName(), "RESULT OK");
                resultOk = true;
                LocationManager service = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                // From M on, a missing permission triggers the request and defers the GPS check;
                // earlier versions check the provider directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (hasLocationPermission() && !service.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        requestLocationSettings();
                } else if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    requestLocationSettings();
                }
                break;
            // Example: the settings dialog is dismissed, RESULT_CANCELED arrives, and the field
            // text and coordinates from onCreate are written back before finishing.
            case Activity.RESULT_CANCELED:
                Log.e(LocationGetAllNew_Address.class.getSimpleName(), "RESULT_CANCELED");
                resultOk =false;
                AddressListAdapter.locationField.setText(previousText);
                LoginPrefs.setLatitude(getApplicationContext(), previousLatitude);
                LoginPrefs.setLongitude(getApplicationContext(), previousLongitude);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99: {
                String message = "";
                // Without network the grant is not examined at all, and only the internet toast is
                // shown.
                if (AppUtils.isNetworkAvailable(this)) {
                    // An empty grantResults counts as denied.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            LocationManager service = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                            // The dialog is requested only when the GPS provider is off.
                            if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) requestLocationSettings();
                        }
                    } else {
                        message = "permission denied";
                    }
                } else {
                    message = "Please Check Internet";
                }
                // An empty message means the grant path ran, so nothing is toasted.
                if (!message.equals(""))
                    Toast.makeText(LocationGetAllNew_Address.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
