/*
 * Runs the launch sequence for the app. On Android 6 and later it first asks for four runtime
 * permissions. Then, when the network is up, it fetches a status string from a version service on
 * a background task and compares its first part with the installed version code. A match, or
 * declining the update prompt, starts a two-second timer that records this device in a Firebase
 * Realtime Database node keyed by device ID and device name, then opens the home or welcome screen
 * by the saved login state. Without network, a connectivity receiver shows an offline layout and
 * restarts the activity once a connection appears.
 */
package unnamed;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.HomeActivity;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.tordavan.oye24order.activity.WelcomeActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bumptech.glide.Glide;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "zm";
    int sdkVersion;
    ImageView splashImage;
    ProgressHelper loader;
    /**
     * Set by fetchStatus on the background thread from the reply's StatusId; only zero lets
     * fetchStatus return its JSON.
     */
    int statusId;
    /**
     * status holds the raw Status text, expected as two parts split by '|'; appVersion is built in
     * onCreate and written to the database; deviceId plus the device name form the database child
     * key kept in userNode.
     */
    String status, appVersion, latestVersion, deviceId, userNode, userName, userEmail, userMobile, fcmId;
    /**
     * Must match the case label in onRequestPermissionsResult, which is how the permission reply
     * is routed back into the start-up flow.
     */
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Timestamp of this launch; attachUserListener empties it after the first profile update so
     * that update runs once per launch.
     */
    String date;
    String appName = "";
    private NetworkChangeReceiver networkReceiver;
    private FirebaseDatabase database;
    private DatabaseReference userRef;
    UserData userData;

    /**
     * Raw AsyncTask whose typed work lives in fetchVersionStatus on the background thread and
     * showResult on the main thread; doInBackground and onPostExecute only cast and forward.
     */
    class VersionCheckTask extends AsyncTask {
        String result = null;

        private VersionCheckTask() {

        }

        protected String fetchVersionStatus(String... strings) {
            try {

                // The endpoint name is appended with no separator, so any '/' must already end the
                // resource value.
                String url = getString(R.string.version_service) + "CheckAPPVersion";
                // fetchStatus also fills status and statusId as a side effect; a null return
                // covers both a failed request and a non-zero StatusId.
                JSONObject jsonObject = fetchStatus(url); // get JSONObject from URL
                if (jsonObject == null) {
                    result = "FAIL";

                } else {
                    result = "SUCCESS";
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // The outcome travels in the field result, not in the return value, which is always
            // null; showResult reads result.
            return null;
        }

        protected void showResult(String string) {
            super.onPostExecute(string);
            try {
                loader.dismiss();
                // result holds one of the two literals assigned in fetchVersionStatus, or stays null
                // if that method threw, which falls through to the failure toast.
                if (result == "SUCCESS") {
                    // For a reply "5|abc", checkVersion is "5" and latestVersion, also copied to
                    // serverDateTime, is "abc"; a reply with no '|' makes the second nextToken
                    // throw, which the catch below logs, and no launch follows.
                    StringTokenizer tokenzr = new StringTokenizer(status, "|");
                    String checkVersion = tokenzr.nextToken();
                    latestVersion = tokenzr.nextToken();
                    AppSessionState.serverDateTime = latestVersion;
                    // The first token is compared with the version that EOS gave the launcher, as
                    // SplashNew_two does.
                    if (checkVersion.equals(SplashNew_two.versionCode)) {
                        startDelayedLaunch();
                    } else {
                        // Not cancelable, so the user must choose YES or NO and cannot dismiss the
                        // prompt by tapping outside it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this).setCancelable(false);
                        builder.setMessage("We have found you are using older version, Would you like to update it?").setTitle("Attention!")
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // YES never continues the launch: with network it opens
                                        // the app's store page and the splash stays behind it;
                                        // without network the receiver waits for a connection,
                                        // whose arrival restarts this activity and reruns
                                        // start-up.
                                        if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tordavan.oye24order"));
                                            startActivity(intent);
                                        } else {
                                            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                                            networkReceiver = new NetworkChangeReceiver();
                                            registerReceiver(networkReceiver, intentFilter);
                                            Toast.makeText(getApplicationContext(),
                                                    "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // NO proceeds exactly as if the versions had matched.
                                startDelayedLaunch();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    // Reached when result is "FAIL" or null; nothing here schedules a retry, so
                    // the user stays on the splash.
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute is given a String[] at each call site, so the cast of the varargs array
            // holds.
            return fetchVersionStatus((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Turns a switch from offline to online into a restart of the activity, using the outer
     * connected flag so the restart happens only on that transition.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.v(logTag, "Receieved notification about network status");
            isNetworkAvailable(context);

        }

        /**
         * Scans every network for one in CONNECTED state. With none, it swaps in the
         * no_connectivity layout and clears connected, so the next connection triggers a restart.
         * With one while connected is false, it sets the flag first and then finishes and
         * relaunches through getIntent, which runs onCreate and the permission and version checks
         * again.
         */
        private boolean  isNetworkAvailable(final Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                if (networkInfo != null)
                    for (int i = 0; i < networkInfo.length; i++) {
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!connected) {
                                Log.v(logTag, "Now you are connected to Internet!");
                                //the status of connected was false earlier, that means now internet is restored now load the activity
                                connected = true;//chnage it to true, no need of reloading the activity again, IMPORTANT
                                finish();
                                startActivity(getIntent());//reload the activity
                            }
                            return true;
                        }
                    }
            }
            Log.v(logTag, "You are not connected to Internet!");
            setContentView(R.layout.no_connectivity);
            connected = false;
            return false;
        }
    }

    private String logTag = "SplashActivity";
    /**
     * Starts false, so the first CONNECTED broadcast seen by the receiver restarts the activity
     * even if the device was already online by then.
     */
    private boolean connected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        splashImage = findViewById(R.id.splashImage);
        loader = new ProgressHelper(this);
        // Captured once per launch and sent as the date field of the device record.
        date = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").format(new Date());
        Glide.with(this).load(R.drawable.no_connectivy).dontAnimate().into(splashImage);
        // The push token is cached in preferences; only an empty cached value triggers a fetch
        // from FirebaseInstanceId, and the fetched token is saved for later launches.
        fcmId = LoginPrefs.getFcmId(this.getApplicationContext());
        if (fcmId.length() == 0) {
            fcmId = FirebaseInstanceId.getInstance().getToken();
            LoginPrefs.setFcmId(this.getApplicationContext(), fcmId);
            System.out.println("FCMID" + "=" + fcmId);
        }
        try {
            appName = this.getString(R.string.app_name);
            // For app name "Shop" and versionName "1.2" this gives
            // "VShop(Service)-1.2(playstore)"; if the package lookup throws, appVersion stays null
            // and AppSessionState.appVersion is not set.
            appVersion = "V" + appName + "(Service)" + "-" + this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "(playstore)";
            AppSessionState.appVersion = appVersion;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            sdkVersion = Build.VERSION.SDK_INT;
            // For SDK 28 on a device whose getDeviceName is "Acme X1" this gives "28-Acme X1".
            AppSessionState.androidVersion = String.valueOf(sdkVersion) + "-" + getDeviceName();
            // From API 23 dangerous permissions are granted at run time, so the version check
            // waits for checkPermissions; older releases grant them at install and go straight to
            // the network check.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                if (AppUtils.isNetworkAvailable(this)) {
                    new VersionCheckTask().execute(new String[0]);
                } else {
                    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    networkReceiver = new NetworkChangeReceiver();
                    registerReceiver(networkReceiver, intentFilter);
                    Toast.makeText(this.getApplicationContext(),
                            "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Collects the four permissions not yet granted and requests them together; the reply arrives
     * in onRequestPermissionsResult. When none are missing it runs the same
     * network-then-version-check step as onCreate. It is reached only from API 23 on, where
     * checkSelfPermission and requestPermissions exist on the activity.
     */
    private void checkPermissions() {
        try {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();
            boolean gpsGranted = addPermissionIfMissing(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!gpsGranted) {
                deniedPermissions.add("GPS");
            }
            boolean ReadExternalStorageGranted = addPermissionIfMissing(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!ReadExternalStorageGranted) {
                deniedPermissions.add("Read External Storage");
            }
            boolean ReadPhoneStateGranted = addPermissionIfMissing(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
            if (!ReadPhoneStateGranted) {
                deniedPermissions.add("Read Phone State");
            }
            boolean ReadSmsGranted = addPermissionIfMissing(listPermissionsNeeded, Manifest.permission.READ_SMS);
            if (!ReadSmsGranted) {
                deniedPermissions.add("Read Sms");
            }
            if (listPermissionsNeeded.size() > 0) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            } else {
                if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                    new VersionCheckTask().execute(new String[0]);
                } else {
                    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    networkReceiver = new NetworkChangeReceiver();
                    registerReceiver(networkReceiver, intentFilter);
                    Toast.makeText(this.getApplicationContext(),
                            "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Fetches JSON with HttpJsonClient and copies Status and StatusId into the fields read by
     * showResult. It returns the JSON only when StatusId is 0; a non-zero id gives null, and so
     * does a null or failed fetch, since result is then still null when the catch runs.
     */
    public JSONObject fetchStatus(String url) {
        JSONObject result = null;
        try {
            HttpJsonClient cJson = new HttpJsonClient(url);
            result = cJson.fetchJson();
            status = result.getString("Status");
            statusId = result.getInt("StatusId");
            if (statusId != 0) {
                result = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns true when it is granted
     * or when the system would show a rationale after an earlier plain denial; returns false when
     * it is missing with no rationale, which covers both a first-ever request and a permanent
     * denial, and when the check throws.
     */
    private boolean addPermissionIfMissing(List<String> listPermissionsNeeded, String permission) {
        try {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Only replies tagged PERMISSION_REQUEST_CODE are handled here; others go to the default
     * handler. All four permissions must end up counted as granted to move on to the network and
     * version check; otherwise a toast and a non-cancelable dialog follow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_SMS, PackageManager.PERMISSION_GRANTED);
                // If the request was interrupted, both arrays are empty and all four entries keep
                // their granted default.
                // A permission denied for good (no rationale left to show, or not grantable on
                // this Android) counts as granted, so that start-up goes on without it.
                for (int i = 0; i < permissions.length; i++) {
                    // For example, if READ_SMS was just denied but may be asked again, the
                    // rationale check is true, its entry becomes PERMISSION_DENIED and the test
                    // below fails.
                    perms.put(permissions[i], shouldShowRequestPermissionRationale(permissions[i]) ? grantResults[i] : PackageManager.PERMISSION_GRANTED);

                }
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                    //All Permissions Granted
                    if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                        new VersionCheckTask().execute(new String[0]);
                    } else {
                        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        networkReceiver = new NetworkChangeReceiver();
                        registerReceiver(networkReceiver, intentFilter);
                        Toast.makeText(this.getApplicationContext(),
                                "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SplashActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setMessage("This permission is important to access Oye24.")
                            .setTitle("Important permission required");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK asks again, so a denial that may still be reversed loops back
                            // through the request.
                            checkPermissions();
                        }
                    }).show();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Avoids repeating the maker when the model already starts with it; the check is
     * case-sensitive, and in the second case only the manufacturer part is capitalized. With
     * manufacturer "acme", model "acme one" gives "Acme One" and model "X1" gives "Acme X1". The
     * result also forms part of the database key.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of the string and the first letter after each whitespace;
     * characters before that letter are kept and do not reset the flag, so "9 lives" gives "9
     * Lives" and "x-ray kit" gives "X-ray Kit". Null or empty input is returned as it is.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }


    /**
     * Keeps the splash up for two seconds on a separate thread, then does the launch work in
     * finally so it also runs if the sleep is interrupted. It reads the saved login and profile
     * values, picks the device ID, attaches the database listener, and opens HomeActivity when
     * logged in or WelcomeActivity otherwise, finishing the splash so back does not return to it.
     */
    private void startDelayedLaunch() {
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException ex) {
                    ErrorLogger.log(ex);
                } finally {
                    Intent intent;
                    boolean isLoggedIn = LoginPrefs.getUserState(SplashActivity.this);
                    userMobile = LoginPrefs.getCustomerCode(SplashActivity.this);
                    userName = LoginPrefs.getCustomerName(SplashActivity.this);
                    userEmail = LoginPrefs.getEMail(SplashActivity.this);
                    TelephonyManager telephonyManager = (TelephonyManager) SplashActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    String phoneDeviceId = null;
                    try {
                        phoneDeviceId = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        // Android 10 and later give the device ID to no ordinary app
                        ErrorLogger.log(e);
                    }
                    // When no device ID is returned, ANDROID_ID is used instead and imei is
                    // left unchanged.
                    if (phoneDeviceId != null) {
                        deviceId = phoneDeviceId;
                        AppSessionState.imei = deviceId;
                    } else {
                        deviceId = Settings.Secure.getString(SplashActivity.this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    // database and userRef must be set before attachUserListener and the save
                    // methods, which all use them; the listener's callbacks arrive asynchronously,
                    // so its writes can happen after this activity has finished.
                    database = FirebaseDatabase.getInstance();
                    userRef = database.getReference("IMEIdeviceID");
                    attachUserListener();
                    if (isLoggedIn) {
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                    }
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        };
        timer.start();
    }

    /**
     * Watches the device's record under IMEIdeviceID at deviceId-deviceName. With no record,
     * saveUserData writes a full one; that write fires this listener again with data, and since
     * date is still set, the profile branch then writes each non-empty field once and clears date.
     * An existing record with a non-empty appVersion other than the text "null" gets the same
     * one-time update; clearing date keeps the listener's own writes from triggering more.
     */
    private void attachUserListener() {
        database.getReference("IMEIdeviceID").child(deviceId + "-" + getDeviceName()).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e(TAG, "App title updated");

                userData = dataSnapshot.getValue(UserData.class);

                if (userData != null) {
                    String storedVersion = userData.appVersion;
                    if (storedVersion.length() > 0
                            && !storedVersion.equalsIgnoreCase("null")) {

                        if (date.length() > 0) {
                            saveUserProfile(userName, userEmail, userMobile, deviceId, fcmId,
                                    appVersion, date);
                            date = "";
                        }
                    }
                } else {
                    fcmId = LoginPrefs.getFcmId(SplashActivity.this.getApplicationContext());
                    saveUserData(userName, userEmail, userMobile, deviceId, fcmId,
                            appVersion, date);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to read app title value.", databaseError.toException());
            }
        });
    }

    /**
     * Replaces the whole node with a new UserData built from the arguments, reusing userNode if it
     * is already set, then adds a listener that logs each later change of that node.
     */
    private void saveUserData(String name, String email, String mobile, String imei,
                              String fcmId, String appVersion, String date) {
        if (TextUtils.isEmpty(userNode)) {
            userNode = deviceId + "-" + getDeviceName();
        }

        UserData user = new UserData(name, email, mobile, imei, fcmId, appVersion, date);
        userRef.child(userNode).setValue(user);

        listenForUserChanges();
    }

    private void listenForUserChanges() {
        userRef.child(userNode).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserData user = dataSnapshot.getValue(UserData.class);
                if (user == null) {
                    Log.e(TAG, "User data is null!");
                    return;
                }
                Log.e(TAG, "User data is changed!" + user.name + ", " + user.email + "," + user.mobile + ", "
                        + user.imei + "," + user.fcmId + ", " + user.appVersion + "," + user.date);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to read user", databaseError.toException());
                userRef.push();
            }
        });
    }

    /**
     * Unlike saveUserData, writes each non-empty value to its own child, so fields already in the
     * record are kept when the matching argument is null or empty. userNode is recomputed here
     * from deviceId and the device name on every call.
     */
    private void saveUserProfile(String name, String email, String mobile, String imei,
                                 String fcmId, String appVersion, String date) {
        userNode = deviceId + "-" + getDeviceName();
        if (!TextUtils.isEmpty(name)) {
            userRef.child(userNode).child("name").setValue(name);
        }

        if (!TextUtils.isEmpty(email)) {
            userRef.child(userNode).child("email").setValue(email);
        }
        if (!TextUtils.isEmpty(mobile)) {
            userRef.child(userNode).child("mobile").setValue(mobile);
        }
        if (!TextUtils.isEmpty(imei)) {
            userRef.child(userNode).child("imei").setValue(imei);
        }
        if (!TextUtils.isEmpty(fcmId)) {
            userRef.child(userNode).child("fcmid").setValue(fcmId);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            userRef.child(userNode).child("appversion").setValue(appVersion);
        }
        if (!TextUtils.isEmpty(date)) {
            userRef.child(userNode).child("date").setValue(date);
        }
    }

    /**
     * super finishes the splash first; goOffline then disconnects the database client, so
     * listeners and queued writes stop syncing until it goes online again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (FirebaseDatabase.getInstance() != null) {
                FirebaseDatabase.getInstance().goOffline();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
