/*
 * Runs the launch screen. It shows the logo, makes sure an FCM token is stored, and records the
 * app and Android version in AppSessionState. On Android 6 and up it then waits on runtime
 * permissions, and in every case it waits on a network before calling the server's version check.
 * A matching version leads, after a two-second wait on a worker thread, to reading the saved login
 * and a device id and posting a device registration, whose success opens HomeActivity or
 * WelcomeActivity by login state. Missing network at any of these steps registers
 * ConnectivityReceiver, which relaunches the activity once a connection appears, and server
 * replies pass through the shared status, statusId and requestBody fields.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

import com.tordavan.oye24order.activity.HomeActivity;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.tordavan.oye24order.activity.WelcomeActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.database.FirebaseDatabase;
import com.bumptech.glide.Glide;
import com.tordavan.oye24order.R;
import android.support.v4.content.LocalBroadcastManager;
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

public class SplashActivity2 extends AppCompatActivity {
    ImageView logoView;
    private BroadcastReceiver registrationReceiver;
    ProgressHelper loadingDialog;
    /**
     * fcmId comes from LoginPrefs; when the stored value is empty it is fetched from
     * FirebaseInstanceId and saved back.
     */
    String appVersionLabel, appName, fcmId;
    int sdkVersion;
    String currentDate;
    /**
     * Built by RegisterDeviceTask and read by sendRequestWithBody, so it must be filled before
     * that call.
     */
    JSONObject requestBody;
    String imei;
    boolean isLoggedIn;
    String userName;
    String email;
    String mobileNumber;
    private static final String TAG = "MainActivity";
    String latestVersion;
    /**
     * Status text of the latest server reply, written by sendRequest and sendRequestWithBody;
     * VersionCheckTask splits it on '|'.
     */
    String status;
    int statusId;
    /**
     * Created only after a successful registration, to store a notification carried by the launch
     * intent.
     */
    OrderDatabaseHelper notifier;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Starts false, so the first broadcast that finds a connected network relaunches the activity.
     */
    private boolean isConnected;
    private String logTag;



    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoView = (ImageView) findViewById(R.id.mrlogo);
        loadingDialog = new ProgressHelper(this);

        currentDate = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").format(new Date());
        Glide
                .with(this)
                .load(R.mipmap.mrlogo)
                .dontAnimate()
                .into(logoView);
        fcmId = LoginPrefs.getFcmId(SplashActivity2.this);
        // The same empty-token check runs again in registrationReceiver when a
        // registrationComplete broadcast arrives, covering a start where no token was ready yet.
        if(fcmId.length() == 0){
            fcmId = FirebaseInstanceId.getInstance().getToken();
            LoginPrefs.setFcmId(this, fcmId);
            System.out.println("FCMID="+fcmId);
        }
        try {
            appName = getString(R.string.app_name);
            // This label is later sent as AppVersion during device registration, through
            // AppSessionState.appVersion. If the package lookup fails, the label stays unset
            // and the failure is only logged.
            appVersionLabel = "V" + appName + "(Service)"
                    + "-"
                    + getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName +"(playstore)";
            AppSessionState.appVersion = appVersionLabel;
        }
        catch (Exception e){
            ErrorLogger.log(e);
        }
        try {
            sdkVersion = Build.VERSION.SDK_INT;
            // For example, SDK 28 on a device named "Maker Z5" gives "28-Maker Z5".
            AppSessionState.androidVersion =String.valueOf(sdkVersion)+ '-' + getDeviceName();
            // From Android 6 (M) permissions are asked at run time, so the version check waits for
            // them; older versions go straight to the network test.
            if (sdkVersion>=Build.VERSION_CODES.M) {
                requestPermissionsIfNeeded();
            } else {
                if (AppUtils.isNetworkAvailable(SplashActivity2.this)) {
                    new VersionCheckTask().execute(new String[0]);
                }
                else {
                    // Register a receiver so we can tell when network comes on or goes off

                    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    connectivityReceiver = new ConnectivityReceiver();
                    registerReceiver(connectivityReceiver, filter);
                }

            }
            // Created here but registered only in onResume and removed in onPause, so it listens
            // only while the activity is in front.
            registrationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("registrationComplete")) {
                        //get firebase token
                        fcmId = LoginPrefs.getFcmId(SplashActivity2.this);
                        if(fcmId.length() == 0){
                            fcmId = FirebaseInstanceId.getInstance().getToken();
                            LoginPrefs.setFcmId(SplashActivity2.this, fcmId);
                            System.out.println("FCMID="+fcmId);
                        }
                    }

                }
            };
        }
        catch (Exception e){
            ErrorLogger.log(e);
        }
    }


    @Override
    public void onPause() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
            super.onPause();
        }
        catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                    new IntentFilter("registrationComplete"));
        }
        catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted. Returns false when it is
     * missing and no rationale can be shown (never asked, or denied with "don't ask again"), or
     * when the check throws; a missing permission with a rationale returns true but is still added
     * to the list.
     */
    private boolean checkPermission(List<String> permissionsList, String permission){
        try {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
            return true;
        }
        catch (Exception e){
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Asks in one request for whichever of location, storage, phone state and SMS are missing,
     * then returns, and onRequestPermissionsResult carries on from there. Only when all four are
     * already granted does it go on to the version check or, offline, to waiting for a connection.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsIfNeeded() {
        try {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List permissionsNeeded = new ArrayList();

            if(!checkPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("GPS");
            if(!checkPermission(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read External Storage");
            if(!checkPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE))
                permissionsNeeded.add("Read Phone State");
            if(!checkPermission(listPermissionsNeeded, Manifest.permission.READ_SMS))
                permissionsNeeded.add("Read Sms");

            if (listPermissionsNeeded.size() > 0) {
                // Request code 100 is what routes the answer to the matching case in
                // onRequestPermissionsResult.
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
                return;
            }
            if (AppUtils.isNetworkAvailable(SplashActivity2.this)) {
                new VersionCheckTask().execute(new String[0]);
            }
            else {
                // Register a receiver so we can tell when network comes on or goes off
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                connectivityReceiver = new ConnectivityReceiver();
                registerReceiver(connectivityReceiver, filter);
            }
        }
        catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Every entry starts as granted, so a permission left out of this request because
                // it was already granted passes the check below. Example: only READ_SMS was asked
                // and the user denied it while a rationale can still be shown, so its entry
                // becomes denied and the dialog appears; denied with "don't ask again", it stays
                // granted and startup goes on.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_SMS, PackageManager.PERMISSION_GRANTED);

                // Fill with results. A permission denied for good (no rationale left to show, or
                // not grantable on this Android) counts as granted, so that startup goes on.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], shouldShowRequestPermissionRationale(permissions[i]) ? grantResults[i] : PackageManager.PERMISSION_GRANTED);

                // Check that every permission was granted
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isNetworkAvailable(SplashActivity2.this)) {
                        new VersionCheckTask().execute(new String[0]);
                    }
                    else {
                        // Register a receiver so we can tell when network comes on or goes off
                        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        connectivityReceiver = new ConnectivityReceiver();
                        registerReceiver(connectivityReceiver, filter);
                    }
                } else {
                    // Permission Denied
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                    // A denial that may still be reversed shows this dialog. OK re-runs
                    // requestPermissionsIfNeeded, which asks again only for the permissions still
                    // missing.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SplashActivity2.this);
                    dialogBuilder.setMessage("This permission is important to access Shoplane.")
                            .setTitle("Important permission required");
                    // Not cancelable, so the only way out of the dialog is OK, which asks again.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            requestPermissionsIfNeeded();
                        }
                    })
                            .show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The maker is left out when the model already begins with it, and that test is
     * case-sensitive. Example: maker "maker" with model "maker x1" gives "Maker X1", and with
     * model "Z5" gives "Maker Z5".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        // A null or empty string is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        StringBuilder capitalized = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            // A non-letter does not use up the pending capital, so "2nd gen" becomes "2Nd Gen".
            if (capitalizeNext && Character.isLetter(c)) {
                capitalized.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                capitalized.append(c);
            }
        }
        return capitalized.toString();
    }
    /**
     * Calls CheckAPPVersion off the UI thread, then on the UI thread either offers an update or
     * moves on to initDeviceAndNetwork.
     */
    class VersionCheckTask extends AsyncTask {
        /**
         * The task's own outcome flag, SUCCESS or FAIL; it shadows the activity's status field,
         * which holds the server text that onPostExecute parses.
         */
        String status = null;

        private VersionCheckTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Each execute call in this class passes an empty String[], so the cast holds.
            return checkVersion((String[]) params);
        }

        /**
         * Sets the flag from sendRequest, which yields null when StatusId is not 0 or the fetch
         * fails. If an exception escapes, the flag stays null and onPostExecute treats that like
         * FAIL. It always returns null, so the value handed on carries nothing.
         */
        protected String checkVersion(String... strings) {
            try {
                String urlString = getString(R.string.SERVER_API) + "CheckAPPVersion";
                JSONObject json = sendRequest(urlString);
                if(json != null) {
                    status = "SUCCESS";
                } else {
                    status = "FAIL";
                }
            }
            catch (Exception e){
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object value) {
            // Hands the raw AsyncTask callback to the String overload; casting null to String is
            // allowed.
            onPostExecute((String) value);
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                loadingDialog.dismiss();
                if (status == "SUCCESS") {
                    String activeVersion = "";
                    // The server status holds "<current version>|<latest version>"
                    StringTokenizer st = new StringTokenizer(SplashActivity2.this.status, "|");
                    // Two tokens are required: for "2.1|2.3", activeVersion is "2.1" and
                    // latestVersion "2.3". Text without '|' makes the second nextToken throw, the
                    // catch below logs it, and startup stops here.
                    activeVersion = st.nextToken();
                    latestVersion = st.nextToken();
                    AppSessionState.serverDateTime = latestVersion;
                    fcmId = LoginPrefs.getFcmId(SplashActivity2.this);
                    // The first token is compared with the version that EOS gave the launcher, as
                    // SplashNew_two does. A mismatch offers the update, and this dialog has no path
                    // that continues to device registration.
                    if(!activeVersion.equals(SplashNew_two.versionCode)){
                        new AlertDialog.Builder(SplashActivity2.this)
                                .setCancelable(false)
                                .setMessage("We have found you are using older version, Would you like to update it?")
                                .setTitle("Attention!")
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Offline, tapping Update only starts waiting for a
                                        // connection; the relaunch that follows runs the version
                                        // check again.
                                        if (AppUtils.isNetworkAvailable(SplashActivity2.this)) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tordavan.oye24order"));
                                            startActivity(intent);
                                            finish();
                                        }
                                        else {
                                            // Register a receiver so we can tell when network comes on or goes off
                                            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                                            connectivityReceiver = new ConnectivityReceiver();
                                            registerReceiver(connectivityReceiver, filter);
                                        }
                                    }
                                }).create().show();
                    } else {
                        initDeviceAndNetwork();
                    }
                } else {
                    Toast.makeText(SplashActivity2.this, "Something went wrong please try again.", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e){
                ErrorLogger.log(e);
            }
        }
    }
    /**
     * Fetches JSON with HttpJsonClient and copies its Status and StatusId into the activity
     * fields. Success here means StatusId 0, and any other id gives null, as does a failed fetch.
     */
    public JSONObject sendRequest(String requestURI) {
        JSONObject responseJSON = null;
        try {
            HttpJsonClient httpJsonClient = new HttpJsonClient(requestURI);
            responseJSON = httpJsonClient.fetchJson();
            status    = responseJSON.getString("Status");
            statusId    = responseJSON.getInt("StatusId");
            if(statusId != 0)
                return null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return responseJSON;
    }

    /**
     * Posts requestBody, which the caller must build first. Unlike sendRequest, success here means
     * StatusId 1; any other id, or a failed post, gives null.
     */
    public JSONObject sendRequestWithBody(String requestURI) {
        JSONObject responseJSON = null;
        try {
            HttpJsonClient jsonParser = new HttpJsonClient(requestURI);
            responseJSON = jsonParser.postJson(requestURI,requestBody);
            status = responseJSON.getString("Status");
            statusId = responseJSON.getInt("StatusId");
            if(statusId != 1){
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return responseJSON;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity finishes even if taking the Firebase
        // database offline throws.
        super.onBackPressed();
        try {
            if ( null!= FirebaseDatabase.getInstance())
                FirebaseDatabase.getInstance().goOffline();
        }
        catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs on a new thread: it waits two seconds, reads the login state and contact details saved
     * in LoginPrefs, works out a device id, then registers the device or, offline, waits for a
     * connection. Because this work sits in finally, an interrupted sleep still goes on the same
     * way.
     */
    private  void initDeviceAndNetwork() {
        Thread networkRegistrator = new Thread(){
            @Override
            @SuppressLint("MissingPermission")
            public void run(){
                try{
                    sleep(2000);
                }
                catch (InterruptedException e){
                    ErrorLogger.log(e);
                }
                finally {
                    isLoggedIn = LoginPrefs.getUserState(SplashActivity2.this);
                    mobileNumber = LoginPrefs.getCustomerCode(SplashActivity2.this);
                    userName = LoginPrefs.getCustomerName(SplashActivity2.this);
                    email = LoginPrefs.getEMail(SplashActivity2.this);
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // Falls back to Settings.Secure.ANDROID_ID when getDeviceId returns null.
                        // If the call throws, for example a SecurityException without phone-state
                        // permission, imei keeps its earlier value (null in a new activity) and
                        // registration still goes ahead.
                        imei = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        AppSessionState.imei = imei;

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    if (AppUtils.isNetworkAvailable(SplashActivity2.this)) {
                        new RegisterDeviceTask().execute(new String[0]);
                    }
                    else {
                        // Register a receiver so we can tell when network comes on or goes off
                        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        connectivityReceiver = new ConnectivityReceiver();
                        registerReceiver(connectivityReceiver, filter);
                    }
                }
            }
        };
        networkRegistrator.start();
    }

    /**
     * Posts this device's details to CustomerOtherDetailInsert off the UI thread. On success it
     * stores any notification carried by the launch intent and opens the next screen.
     */
    class RegisterDeviceTask extends AsyncTask {
        String result = null;

        private RegisterDeviceTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return registerDevice((String[]) params);
        }

        protected String registerDevice(String... strings) {
            try {
                String deviceName = getDeviceName();
                // The body draws on state filled earlier: AppSessionState.appVersion from
                // onCreate, fcmId from onCreate or registrationReceiver, and imei and mobileNumber
                // from initDeviceAndNetwork. If building it throws, result stays null and
                // onPostExecute treats that as failure.
                requestBody = new JSONObject();
                requestBody.put("AppTypeid",105);
                requestBody.put("AppVersion",AppSessionState.appVersion);
                requestBody.put("CreateDate",AppUtils.toJsonDate());
                requestBody.put("CustomerOtherDetailId",0);
                requestBody.put("DeviceName",deviceName);
                requestBody.put("EndDate",AppUtils.toJsonDate());
                requestBody.put("FCMID",fcmId);
                requestBody.put("GroupType","");
                requestBody.put("IMEI",imei);
                requestBody.put("MobileNo",mobileNumber);
                requestBody.put("Remark","");
                requestBody.put("UpdateDate",AppUtils.toJsonDate());
                String urlString = getString(R.string.SERVER_API) + "CustomerOtherDetailInsert";
                if(sendRequestWithBody(urlString) == null)
                    result = "FAIL";
                else
                    result = "SUCCESS";

            }
            catch (Exception e){
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object value) {
            onPostExecute((String) value);
        }

        protected void onPostExecute(String result) {
           super.onPostExecute(result);
           try {
               loadingDialog.dismiss();
               // The decision reads the task field this.result; the parameter is always null
               // because registerDevice returns null.
               if (this.result == "SUCCESS") {
                   String notifyMessage = "";
                   String notifyImage = "";
                   String createdOn = StorageUtils.getCurrentTimestamp();
                   notifier = new OrderDatabaseHelper(SplashActivity2.this);
                   // Only the message and image extras are kept; the title's value is read and
                   // dropped.
                   if (getIntent().getExtras() != null) {
                       for (String key : getIntent().getExtras().keySet()) {
                           if (key.equals("title")) {
                               AppUtils.nullToEmpty(getIntent().getExtras().getString(key));
                           } else if (key.equals("message")) {
                               notifyMessage = AppUtils.nullToEmpty(getIntent().getExtras().getString(key));
                           } else if (key.equals("image")) {
                               notifyImage = AppUtils.nullToEmpty(getIntent().getExtras().getString(key));
                           }
                       }
                       // A notification is stored only when both message and image are non-empty,
                       // so a message with no image inserts nothing.
                       if (notifyMessage != null && notifyMessage.length() > 0) {
                           if (notifyImage != null && notifyImage.length() > 0) {
                               notifier.insertNotification(notifyMessage, notifyImage, createdOn);
                           }
                       }
                   }
                   Intent take;
                   // Both paths finish the splash, so Back does not return to it.
                   if (isLoggedIn) {
                       take = new Intent(SplashActivity2.this, HomeActivity.class);
                       startActivity(take);
                       SplashActivity2.this.finish();
                   } else {
                       take = new Intent(SplashActivity2.this, WelcomeActivity.class);
                       startActivity(take);
                       SplashActivity2.this.finish();
                   }
               } else {
                   Toast.makeText(SplashActivity2.this, "Something went wrong please try again.", Toast.LENGTH_LONG).show();
               }
           }
           catch (Exception e){
                ErrorLogger.log(e);
           }
        }
    }
    /**
     * Handles CONNECTIVITY_ACTION broadcasts for the receivers registered in the offline branches
     * above.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(logTag, "Receieved notification about network status");
            updateConnectionState(context);
        }

        /**
         * Looks through every network for one in the CONNECTED state. On a change from
         * disconnected to connected it finishes and relaunches this activity with its original
         * intent, which reruns the whole startup. While already connected it only returns true,
         * and with no connected network it swaps in the no-connection layout.
         */
        private boolean updateConnectionState(Context context) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
                if (netInfoArray != null) {
                    for (int i = 0; i < netInfoArray.length; i++) {
                        if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                Log.v(logTag, "Now you are connected to Internet!");
                                isConnected = true;
                                finish();
                                startActivity(getIntent());
                            }
                            return true;
                        }
                    }
                }
            }
            Log.v(logTag, "You are not connected to Internet!");
            setContentView(R.layout.activity_main_no_connection);
            isConnected = false;
            return false;
        }
    }
}
