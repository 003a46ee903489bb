/*
 * Runs the launch screen. It shows the logo, obtains the location and phone-state permissions on
 * Android 6 and later, and asks the server whether this app version is current. It then registers
 * the device and customer with the server and opens the next screen. Control runs from onCreate
 * through requestRequiredPermissions and onRequestPermissionsResult to VersionCheckTask, then
 * startSplashDelay, then CustomerDetailTask, which opens TrackOrderNew, HomeActivity or
 * WelcomeActivity. Whenever a network check fails, NoInternetConnection is started and this screen
 * finishes. Background tasks and UI callbacks share activity fields: server Status and StatusId,
 * the request body, and the login and device values filled by the splash thread.
 */
package com.tordavan.oye24order.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.tordavan.oye24order.userprofile.NoInternetConnection;
import com.tordavan.oye24order.userprofile.TrackOrderNew;
import com.tordavan.oye24order.utils.EOS;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

import unnamed.AppSessionState;
import unnamed.AppUtils;
import com.google.firebase.database.FirebaseDatabase;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import com.bumptech.glide.Glide;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.ProgressHelper;
import unnamed.SplashActivity;
import unnamed.StorageUtils;

public class SplashNew_two extends AppCompatActivity {

    ImageView logoImage;
    int sdkVersion;
    ProgressHelper progressHelper;
    /**
     * Status text and StatusId of the last response. sendRequest or sendRequestWithBody write them
     * on a background thread, and handleVersionResult reads them afterwards. VersionCheckTask
     * expects Status to hold two tokens separated by a vertical bar.
     */
    String responseStatus;
    int statusId;
    /**
     * Per-launch values: mobileNo holds the customer code from LoginPrefs, imei holds the
     * telephony device id or ANDROID_ID, and fcmId holds the push token. The splash thread fills
     * most of them before CustomerDetailTask sends them.
     */
    String appVersionText, latestVersion, imei, customerName, email, mobileNo, fcmId, launchTime;
    /**
     * Public static settings that start empty. This file reads only two of them: apiBaseUrl, the
     * prefix of every endpoint, and versionCode, the version compared with the server's.
     */
    public static String apiBaseUrl = "", versionCode = "", imageBaseUrl = "", gatewayBaseUrl = "",
            paymentCallbackUrl = "", jsonBaseUrl = "", blobString = "", blobContainer = "",
            paytmCallbackUrl = "", paytmWebsite = "", paytmChannelId = "", paytmCustId = "",
            paytmIndustrialTypeId = "", paytmMid = "",
            payuKey = "", payuSalt = "", paytmUpiVpa = "", paytmUpiMcc = "",
            websiteService = "";

    OrderDatabaseHelper dbHelper;
    /**
     * Body for sendRequestWithBody, rebuilt by insertCustomerDetails just before each post.
     */
    JSONObject requestJson;
    /**
     * isLoggedIn is read from LoginPrefs by the splash thread and decides between the home and
     * welcome screens. trackOrderOpened keeps that choice from launching a second screen after
     * TrackOrderNew.
     */
    boolean isLoggedIn, trackOrderOpened;
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Tags the runtime permission request so onRequestPermissionsResult handles only its own
     * answer.
     */
    private final int permissionRequestCode = 100;
    String currentVersion = "";
    private String activityName = "SplashActivity";
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only hears
     * broadcasts while this screen is in the foreground.
     */
    private BroadcastReceiver registrationReceiver;
    private boolean spareFlag = false;

    /**
     * Upper-cases the first letter at the start and after each whitespace and leaves other
     * characters as they are. For example, "maker tab" becomes "Maker Tab", and "1plus" becomes
     * "1Plus" because the flag waits for the first letter. Null or empty input comes back
     * unchanged.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s))
            return s;
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Builds a readable device label. If manufacturer is "maker" and model is "maker tab", the
     * result is "Maker Tab". With model "Z1" it is "Maker Z1", where only the manufacturer part is
     * capitalized. The prefix test is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        return capitalizeWords(manufacturer) + " " + model;
    }

    // Adds a missing permission to the list; returns false only when it is missing
    // and no rationale is to be shown, or when the check fails.
    private boolean collectUngrantedPermission(List<String> ungrantedPermissions, String permission) {
        boolean hasPermission = true;
        try {
            hasPermission = checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                ungrantedPermissions.add(permission);
                if (shouldShowRequestPermissionRationale(permission)) {
                    hasPermission = true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // A failed check counts as missing, but the permission is not added to the list, so it
            // will not be requested.
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Copies the regId stored under "ah_firebase" into LoginPrefs, replacing the id set earlier in
     * onCreate, then reads it back. Only if that comes back empty does it ask Firebase for a fresh
     * token and save it.
     */
    private void loadFcmId() {
        try {
            SharedPreferences pref;
            pref = getApplicationContext().getSharedPreferences(
                    "ah_firebase", 0);

            String regId = pref.getString("regId", null);
            LoginPrefs.setFcmId(SplashNew_two.this, regId);
            Log.d(TAG, "Firebase reg id: " + regId);
            fcmId = LoginPrefs.getFcmId(SplashNew_two.this);
            if (fcmId.length() == 0) {
                fcmId = FirebaseInstanceId.getInstance().getToken();
                LoginPrefs.setFcmId(SplashNew_two.this, fcmId);
                System.out.println("FCMID=" + fcmId);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Checks fine location and phone state. If either is missing it asks the system for it;
     * otherwise it goes straight on to the version check.
     */
    private void requestRequiredPermissions() {
        try {
            List<String> permNameList = new ArrayList<>();
            List<String> permList = new ArrayList<>();
            boolean hasPermission = collectUngrantedPermission(permList, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!hasPermission) {
                permNameList.add("GPS");
            }
            hasPermission = collectUngrantedPermission(permList, Manifest.permission.READ_PHONE_STATE);
            if (!hasPermission) {
                permNameList.add("Read Phone State");
            }

            // When anything is missing, the flow continues in onRequestPermissionsResult under
            // permissionRequestCode. Nothing else runs here until the user answers.
            if (permList.size() > 0) {
                requestPermissions(permList.toArray(new String[permList.size()]), permissionRequestCode);
            } else if (AppUtils.isNetworkAvailable(this)) {
                new VersionCheckTask().execute(new String[0]);
            } else {
                startActivity(new Intent(SplashNew_two.this, NoInternetConnection.class));
                finish();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs on a new background thread so the two-second pause does not block the UI. It then loads
     * the values that CustomerDetailTask needs and starts that task.
     */
    private void startSplashDelay() {
        new Thread() {
            @SuppressLint("MissingPermission")
            public void run() {
                try {
                    sleep(2000);

                } catch (InterruptedException e) {
                    ErrorLogger.log(e);
                } finally {
                    // In finally, so an interrupted sleep still continues the launch. These reads
                    // must finish before CustomerDetailTask starts because that task and its
                    // navigation use them.
                    isLoggedIn = LoginPrefs.getUserState(SplashNew_two.this);
                    mobileNo = LoginPrefs.getCustomerCode(SplashNew_two.this);
                    customerName = LoginPrefs.getCustomerName(SplashNew_two.this);
                    email = LoginPrefs.getEMail(SplashNew_two.this);
                    try {
                        // READ_PHONE_STATE may be missing, since the permission flow goes on
                        // without it, hence the lint suppression. Any exception is logged and imei
                        // keeps its previous value. A null device id falls back to ANDROID_ID.
                        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        if (tManager.getDeviceId() != null) {
                            imei = tManager.getDeviceId();
                        } else {
                            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                        // Published to AppSessionState so the id is available outside this
                        // activity.
                        AppSessionState.imei = imei;
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    // The network is checked again after the pause. The insert task is started
                    // from this background thread.
                    if (AppUtils.isNetworkAvailable(SplashNew_two.this)) {
                        CustomerDetailTask cdt = new CustomerDetailTask();
                        cdt.execute(new String[0]);
                    } else {
                        Intent intent = new Intent(SplashNew_two.this, NoInternetConnection.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }.start();
    }

    // Requests the url; returns the response when its StatusId is 0 or 1, else null.

    public JSONObject sendRequest(String url) {
        JSONObject jsonResponse = null;
        try {
            HttpJsonClient httpClient = new HttpJsonClient(url);
            jsonResponse = httpClient.fetchJson();
            // Status and StatusId are stored in the activity fields before the check, so
            // handleVersionResult can read them later.
            responseStatus = jsonResponse.getString("Status");
            statusId = jsonResponse.getInt("StatusId");
            if (statusId == 0) {
                return jsonResponse;
            } else {
                if (statusId == 1)
                    return jsonResponse;
            }
        } catch (Exception e) {
            // Returns whatever was fetched, so the caller sees a non-null result whenever the
            // fetch produced JSON, even if reading Status or StatusId then failed.
            ErrorLogger.log(e);
            return jsonResponse;
        }
        return null;
    }

    // Sends the request json to the url; returns the response when its StatusId is 1, else null.

    public JSONObject sendRequestWithBody(String urlString) {
        // requestJson must already hold the body; insertCustomerDetails builds it just before
        // calling this.
        JSONObject jsonResponse = null;
        try {
            HttpJsonClient httpClient = new HttpJsonClient(urlString);
            jsonResponse = httpClient.postJson(urlString, requestJson);
            responseStatus = jsonResponse.getString("Status");
            statusId = jsonResponse.getInt("StatusId");
            if (statusId == 1) {
                return jsonResponse;
            }
        } catch (Exception e) {
            // Same as sendRequest: a response fetched before the exception is still returned.
            ErrorLogger.log(e);
            return jsonResponse;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Disconnects the Firebase Realtime Database client when the user backs out of the
            // splash screen.
            if (FirebaseDatabase.getInstance() != null) {
                FirebaseDatabase.getInstance().goOffline();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        logoImage = (ImageView) findViewById(R.id.imgIcon);

        progressHelper = new ProgressHelper(SplashNew_two.this);
        EOS eos = new EOS(1);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss");
        launchTime = dateFormat.format(new Date());
        Glide.with(SplashNew_two.this).load(R.drawable.app_logo_new).dontAnimate().into(logoImage);
        // nullToEmpty keeps fcmId non-null on this path, so the length test here and in loadFcmId
        // can run.
        fcmId = LoginPrefs.getFcmId(SplashNew_two.this);
        if (fcmId.length() == 0) {
            fcmId = AppUtils.nullToEmpty(FirebaseInstanceId.getInstance().getToken());
            LoginPrefs.setFcmId(SplashNew_two.this, fcmId);
            System.out.println("FCMID=" + fcmId);
        }
        try {
            currentVersion = versionCode;
            // For example, versionCode "12" and installed versionName "1.4" give
            // "V12(Service)-1.4(playstore)".
            appVersionText = "V" + currentVersion + "(Service)-" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "(playstore)";
            AppSessionState.appVersion = appVersionText;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            sdkVersion = Build.VERSION.SDK_INT;
            // For example, API level 28 on a "maker" device with model "Z1" gives "28-Maker Z1".
            AppSessionState.androidVersion = sdkVersion + "-" + getDeviceName();
            // Runtime permissions exist only from API 23. Older releases grant them at install, so
            // the code skips straight to the version check.
            if (sdkVersion >= android.os.Build.VERSION_CODES.M) {
                requestRequiredPermissions();
            } else {
                if (AppUtils.isNetworkAvailable(SplashNew_two.this)) {
                    VersionCheckTask vct = new VersionCheckTask();
                    vct.execute(new String[0]);
                } else {
                    startActivity(new Intent(SplashNew_two.this, NoInternetConnection.class));
                    finish();
                }
            }
            // Reacts only to the "registrationComplete" action, and only fills fcmId when
            // LoginPrefs still has none.
            registrationReceiver = new BroadcastReceiver() {
                // Refreshes the FCM id once Firebase registration has completed
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("registrationComplete")) {
                        fcmId = LoginPrefs.getFcmId(SplashNew_two.this);
                        if (fcmId.length() == 0) {
                            fcmId = FirebaseInstanceId.getInstance().getToken();
                            LoginPrefs.setFcmId(SplashNew_two.this, fcmId);
                            System.out.println("FCMID=" + fcmId);
                        }
                    }
                }
            };
            loadFcmId();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Listens for the Firebase registration while in the foreground
    @Override
    protected void onResume() {
        super.onResume();

        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // onPause when app tab goes on background
    @Override
    public void onPause() {
        try {
            // Undoes the registration made in onResume so the receiver is not left attached after
            // the screen leaves the foreground.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
            super.onPause();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the default handling.
        if (requestCode != permissionRequestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Both permissions default to granted, so one that was not part of this request counts as
        // granted. For example, if only phone state was requested and the user granted it, both
        // checks below pass.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        // A permission denied for good (no rationale to show) can no longer be asked for, so the
        // app goes on without it.
        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                || !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
            if (AppUtils.isNetworkAvailable(SplashNew_two.this)) {
                VersionCheckTask vct = new VersionCheckTask();
                vct.execute(new String[0]);
            } else {
                startActivity(new Intent(SplashNew_two.this, NoInternetConnection.class));
                finish();
            }
        } else {
            // At least one denied permission still offers a rationale, so the user is asked again.
            Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("This permission is important to access Oye24.").setTitle("Important permission required");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Re-runs the whole request, so the screen can loop between this dialog and
                    // the system prompt until the condition above holds.
                    requestRequiredPermissions();
                }
            }).show();
        }
    }

    /**
     * Runs the customer-detail insert on a background thread. insertCustomerDetails always returns
     * null, so the outcome travels in the status field instead.
     */
    class CustomerDetailTask extends AsyncTask {

        /**
         * Stays null if building or sending the body throws. handleInsertResult treats null like
         * "FAIL".
         */
        String status = null;

        private CustomerDetailTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Sends the device and customer details to the server
        protected String insertCustomerDetails(String... params) {
            try {
                String deviceName = getDeviceName();
                // A new body is built on each run from values the splash thread collected and from
                // fcmId.
                requestJson = new JSONObject();
                requestJson.put("AppTypeid", 105);
                requestJson.put("AppVersion", AppSessionState.appVersion);
                requestJson.put("CreateDate", AppUtils.toJsonDate());
                requestJson.put("CustomerOtherDetailId", 0);
                requestJson.put("DeviceName", deviceName);
                requestJson.put("EndDate", AppUtils.toJsonDate());
                requestJson.put("FCMID", fcmId);
                requestJson.put("GroupType", "");
                requestJson.put("IMEI", imei);
                requestJson.put("MobileNo", mobileNo);
                requestJson.put("Remark", "");
                requestJson.put("UpdateDate", AppUtils.toJsonDate());
                // Endpoint names are appended directly, so apiBaseUrl must already end with
                // the path separator.
                String urlString = apiBaseUrl + "CustomerOtherDetailInsert";
                // Counts as a success only when the server answers with StatusId 1 (or when the
                // exception path in sendRequestWithBody returns a fetched response).
                JSONObject jsonResponse = sendRequestWithBody(urlString);
                if (jsonResponse == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return insertCustomerDetails((String[]) params);
        }

        @Override
        protected void onPostExecute(Object objResult) {
            handleInsertResult((String) objResult);
        }

        //after completion of background task the dialog will be dismissed
        // after that Intent also moved into the other activity
        protected void handleInsertResult(String result) {
            // On failure it shows a toast and stays on the splash screen; nothing else is started.
            super.onPostExecute(result);
            try {
                progressHelper.dismiss();
                if (status != "SUCCESS") {
                    Toast.makeText(SplashNew_two.this, "Something went wrong please try again.", Toast.LENGTH_LONG).show();
                } else {
                    String title = "", message = "", imageUrl = "", intentFlag = "";
                    String timeStamp = StorageUtils.getCurrentTimestamp();
                    dbHelper = new OrderDatabaseHelper(SplashNew_two.this);
                    // Extras carry push-notification data when a notification started the app.
                    if (getIntent().getExtras() != null) {
                        for (String key : getIntent().getExtras().keySet()) {
                            if (key.equals("title")) {
                                title = AppUtils.nullToEmpty(getIntent().getExtras().getString(key));
                            } else if (key.equals("message")) {
                                message = AppUtils.nullToEmpty(getIntent().getExtras().getString(key));
                            } else if (key.equals("image")) {
                                imageUrl = AppUtils.nullToEmpty(getIntent().getExtras().getString(key));
                            } else if (key.equals("Flag")) {
                                intentFlag = AppUtils.nullToEmpty(getIntent().getExtras().getString(key));
                            }
                        }

                        // A notification is stored only when both the message and the image URL
                        // are non-empty.
                        if (message != null && message.length() > 0 && imageUrl != null && imageUrl.length() > 0) {
                            dbHelper.insertNotification(message, imageUrl, timeStamp);
                        }
                        // Flags "001" and "002" open order tracking. trackOrderOpened then stops
                        // the home or welcome launch below.
                        if (intentFlag != null && intentFlag.length() > 0 && (intentFlag.equals("001") || intentFlag.equals("002"))) {
                            trackOrderOpened = true;
                            Intent i = new Intent(SplashNew_two.this, TrackOrderNew.class);
                            startActivity(i);
                            finish();
                        }
                    }
                    if (!trackOrderOpened) {
                        // isLoggedIn was set by the splash thread before this task was started.
                        if (isLoggedIn) {
                            Intent i = new Intent(SplashNew_two.this, HomeActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(SplashNew_two.this, WelcomeActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Asks the server for its current version on a background thread. The result arrives through
     * status, responseStatus and statusId.
     */
    class VersionCheckTask extends AsyncTask {

        String status = null;

        private VersionCheckTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Asks the server whether this app version is current
        protected String checkVersion(String... params) {
            try {
                String urlString = apiBaseUrl + "CheckAPPVersion";
                // A non-null response means StatusId 0 or 1, or a partial response from the
                // exception path in sendRequest.
                JSONObject jsonResponse = sendRequest(urlString);
                if (jsonResponse == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return checkVersion((String[]) params);
        }

        @Override
        protected void onPostExecute(Object objResult) {
            handleVersionResult((String) objResult);
        }

        //after completion of background task the dialog will be dismissed
        // after that Intent also moved into the other activity
        protected void handleVersionResult(String versionResult) {
            super.onPostExecute(versionResult);
            try {
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    // For example, with Status "12|abc" and currentVersion "12", statusVersion
                    // matches, latestVersion becomes "abc", and the splash delay starts. If there
                    // is no second token, nextToken throws, the error is logged, and the launch
                    // stops here.
                    StringTokenizer st = new StringTokenizer(responseStatus, "|");
                    String statusVersion = st.nextToken();
                    latestVersion = st.nextToken();
                    // The second token is also published to AppSessionState.serverDateTime.
                    AppSessionState.serverDateTime = latestVersion;
                    fcmId = LoginPrefs.getFcmId(SplashNew_two.this);
                    if (statusVersion.equals(currentVersion)) {
                        startSplashDelay();// Splash screen timer
                    } else {
                        // StatusId 1: update without a way to skip it; 0: update may be declined
                        if (statusId == 1) {
                            AlertDialog alertDialog = new AlertDialog.Builder(SplashNew_two.this)
                                    .setCancelable(false)
                                    .setMessage("We have found you are using older version, Would you like to update it?")
                                    .setTitle("Attention!")
                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Update opens the store page with ACTION_VIEW when
                                            // online, otherwise NoInternetConnection. The activity
                                            // finishes either way, so the launch does not
                                            // continue.
                                            if (AppUtils.isNetworkAvailable(SplashNew_two.this)) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tordavan.oye24order"));
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(SplashNew_two.this, NoInternetConnection.class);
                                                startActivity(intent);
                                            }
                                            finish();
                                        }
                                    })
                                    .create();
                            alertDialog.show();
                        } else {
                            // A StatusId other than 0 or 1 shows no dialog, and the launch stops
                            // on this screen.
                            if (statusId == 0) {
                                AlertDialog alertDialog = new AlertDialog.Builder(SplashNew_two.this)
                                        .setCancelable(false)
                                        .setMessage("We have found you are using older version, Would you like to update it?")
                                        .setTitle("Attention!")
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (AppUtils.isNetworkAvailable(SplashNew_two.this)) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tordavan.oye24order"));
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(SplashNew_two.this, NoInternetConnection.class);
                                                    startActivity(intent);
                                                }
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Declining continues the launch as if the version
                                                // were current.
                                                startSplashDelay();
                                            }
                                        }).create();
                                alertDialog.show();
                            }
                        }
                    }
                } else {
                    // Reached when the version check returned null. Only a toast is shown and no
                    // further step is started.
                    Toast.makeText(SplashNew_two.this, "Something went wrong please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }
}
