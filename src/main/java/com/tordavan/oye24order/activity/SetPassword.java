/*
 * Runs the password screen, which either logs a user in with an existing password or sets a new
 * password after a one-time code is sent to the stored customer code. onCreate reads saved login
 * data from LoginPrefs and picks which fields to show, depending on whether a code was already
 * stored. Button clicks copy input and prefs into shared fields such as sentOtp, mobileNumber and
 * newPassword, then start one of three AsyncTasks. Each task reads those fields in the background
 * and calls parseOtpResponse or parseStatusResponse, which write statusId and statusMessage. The
 * task's onResult then reads statusId and statusMessage on the UI thread to save prefs, navigate
 * or toast.
 */
package com.tordavan.oye24order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

import unnamed.AppUtils;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.ErrorLogger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

public class SetPassword extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    TextView resendOtpButton;
    EditText otpField, newPasswordField, confirmPasswordField;
    /**
     * sentOtp has two roles: on the send paths it holds the code about to be sent, and on the
     * submit path it holds the text typed in otpField. The background tasks read whichever value
     * was set last.
     */
    String newPassword = "", confirmPassword = "", userId, customerCode, storedOtp, sentOtp, storedPassword, deviceId, mobileNumber;

    String city = "";
    RelativeLayout otpLayout, confirmLayout;
    Button submitButton;
    TextView headerText, sendOtpLink;
    /**
     * statusId is written by the parse methods on the worker thread and read in onResult after the
     * task finishes. otpAttempts counts resend clicks for the life of the activity and is not
     * reset anywhere in this class.
     */
    int customerId,statusId , otpAttempts = 0;
    int cityId = 0;
    CheckBox otpToggle,newPasswordToggle,confirmPasswordToggle;

    String statusMessage;
    String balanceLimit;
    ProgressHelper progressDialog;
    LinearLayout passwordLayout;
    BroadcastReceiver otpReceiver;

    /**
     * Fetches JSON from the URL, copies Status and StatusId into the shared fields, and returns
     * the object only when StatusId is 1, otherwise null. If fetchJson throws, json is still null
     * and null is returned. If a key lookup throws after a successful fetch, the fetched object is
     * returned instead.
     */
    public JSONObject parseOtpResponse(String tURL) {

        JSONObject json = null;
        try {
            unnamed.HttpJsonClient jParser = new unnamed.HttpJsonClient(tURL);
            json = jParser.fetchJson();
            statusMessage = json.getString("Status");
            statusId = json.getInt("StatusId");
            if (statusId == 1) {
                return json;
            } else {
                return null;
            }
        } catch (Exception st) {
            unnamed.ErrorLogger.log(st);
        }

        return json;
    }

    /**
     * Same as parseOtpResponse except that StatusId 1, 2 and 4 are all returned as non-null.
     * FetchCustomerTask later tells 1 apart from the others through statusId.
     */
    public JSONObject parseStatusResponse(String tURL) {

        JSONObject json = null;
        try {
            unnamed.HttpJsonClient jParser = new unnamed.HttpJsonClient(tURL);
            json = jParser.fetchJson();
            statusMessage = json.getString("Status");
            statusId = json.getInt("StatusId");
            if (statusId == 1) {
                return json;
            } else if (statusId == 4) {
                return json;
            } else if (statusId == 2) {
                return json;
            } else {
                return null;
            }
        } catch (Exception st) {
            unnamed.ErrorLogger.log(st);
        }

        return json;
    }

    /**
     * Returns null only when an exception is caught and logged.
     */
    public String generateOtp() {
        String otpString = null;
        try {
            // four-digit OTP in the range 1000..9999
            int random = new SecureRandom().nextInt(9000) + 1000;
            otpString = "" + random;
        }catch (Exception e){
            unnamed.ErrorLogger.log(e);
        }
        return otpString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword);

        otpField = (EditText) findViewById(R.id.otpField);
        newPasswordField = (EditText) findViewById(R.id.newPasswordField);
        confirmPasswordField = (EditText) findViewById(R.id.confirmPasswordField);
        otpLayout = (RelativeLayout) findViewById(R.id.otpLayout);
        confirmLayout = (RelativeLayout) findViewById(R.id.confirmLayout);
        headerText = (TextView) findViewById(R.id.headerText);
        resendOtpButton = (TextView) findViewById(R.id.resendOtpButton);
        resendOtpButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.setpasswordSubmitButton);
        submitButton.setOnClickListener(this);
        progressDialog = new ProgressHelper(this);
        passwordLayout = (LinearLayout) findViewById(R.id.passwordLayout);
        sendOtpLink = (TextView) findViewById(R.id.sendOtpLink);
        sendOtpLink.setOnClickListener(this);
        otpToggle = (CheckBox)findViewById(R.id.otpToggle);
        otpToggle.setOnCheckedChangeListener(this);
        newPasswordToggle = (CheckBox)findViewById(R.id.newPasswordToggle);
        newPasswordToggle.setOnCheckedChangeListener(this);
        confirmPasswordToggle = (CheckBox)findViewById(R.id.confirmPasswordToggle);
        confirmPasswordToggle.setOnCheckedChangeListener(this);
        userId = LoginPrefs.getLoginUserId(this);
        storedOtp = LoginPrefs.getOtp(this);
        storedPassword = LoginPrefs.getLoginPassId(this);
        customerId = LoginPrefs.getCustomerId(this);
        deviceId = LoginPrefs.getFcmId(getApplicationContext());

        // A non-empty stored OTP means SendOtpTask earlier got a successful reply, so the screen
        // opens in code-entry mode with the new and confirm password rows visible.
        if (!storedOtp.equals("")) {
            resendOtpButton.setText("Resend OTP");
            otpField.setHint("OTP");
            otpField.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            otpLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            // Only a userId of exactly 10 characters is offered the Send OTP label; any other
            // length shows a password-only hint. In both cases the password layout is shown.
            if (userId.length() == 10) {
                resendOtpButton.setText("Send OTP");
                otpField.setHint("Password/OTP");
            } else {
                otpField.setHint("Password");
            }
            passwordLayout.setVisibility(View.VISIBLE);
            otpField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // fills the OTP field from an "otp" broadcast
        otpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equalsIgnoreCase("otp")){
                    String msg = intent.getStringExtra("message");
                    otpField.setText(msg);

                }
            }
        };
    }

    /**
     * Unregistering here pairs with the register in onResume, so the receiver is attached only
     * while the screen is in the foreground and each pause balances one resume.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * Reapplies all three toggles whatever box changed, so every field's input type and eye icon
     * always match its own checkbox. Unchecking restores TEXT with PASSWORD variation, which
     * replaces the PHONE class set elsewhere on otpField.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(otpToggle.isChecked()){
            otpToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_open));
            otpField.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            otpToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_closed));
            otpField.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if(newPasswordToggle.isChecked()){
            newPasswordToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_open));
            newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            newPasswordToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_closed));
            newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if(confirmPasswordToggle.isChecked()){
            confirmPasswordToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_open));
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            confirmPasswordToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_closed));
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                // otpAttempts rises on every click, but the limit is checked only in the branch
                // where nothing is typed and no code is stored. For example, the fourth such click
                // shows the wait toast instead of sending.
                case R.id.resendOtpButton:
                    try {
                        otpAttempts++;
                        String typedOtp = otpField.getText().toString().trim();
                        sentOtp = LoginPrefs.getOtp(this);
                        mobileNumber = LoginPrefs.getCustomerCode(this);
                        // Both empty means no code exists yet, so a new one is generated into
                        // sentOtp before SendOtpTask reads it.
                        if (typedOtp.equals("") && sentOtp.equals("")) {
                            otpField.setHint("OTP");
                            resendOtpButton.setText("Send OTP");
                            sentOtp = generateOtp();
                            if (unnamed.AppUtils.isNetworkAvailable(this)) {
                                if (otpAttempts > 3) {
                                    Toast.makeText(this, "Please try after 30 minutes", Toast.LENGTH_SHORT).show();
                                } else {
                                    new SendOtpTask().execute(new String[0]);
                                }
                            } else {
                                progressDialog.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }

                        } else if (sentOtp.equals("")) {

                        } else {

                            // sentOtp still holds the stored code read from prefs above, so the
                            // same code is sent again rather than a new one.
                            if (unnamed.AppUtils.isNetworkAvailable(this)) {
                                new SendOtpTask().execute(new String[0]);
                            } else {
                                progressDialog.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }
                        }

                    } catch (Exception e) {
                        unnamed.ErrorLogger.log(e);
                    }
                    break;

                // The checks run in order and the first match wins, so input errors are reported
                // before any network call. Example: storedOtp "1234", typed "1234", customerId 5,
                // and both passwords "abcdefgh" pass every earlier check and reach
                // UpdatePasswordTask.
                case R.id.setpasswordSubmitButton:
                    try {
                        newPassword = newPasswordField.getText().toString().trim();
                        confirmPassword = confirmPasswordField.getText().toString().trim();
                        mobileNumber = LoginPrefs.getCustomerCode(this);
                        storedOtp = LoginPrefs.getOtp(this);
                        sentOtp = otpField.getText().toString().trim();
                        // An empty entry is reported as a missing OTP when a code is stored.
                        // Otherwise it is reported as a missing password unless storedPassword is
                        // the literal text "null".
                        if (sentOtp.equals("") && !storedOtp.equals("")) {
                            Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                        } else if (sentOtp.equals("") && !storedPassword.equals("null")) {
                            Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
                        } else if (!sentOtp.equals(storedOtp) && !storedOtp.equals("") && (!storedPassword.equals("") || storedPassword.equals("") || storedPassword.equalsIgnoreCase("null"))) {
                            Toast.makeText(this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                        } else if (newPassword.length() > 0 && newPassword.length() < 8) {
                            Toast.makeText(this, "Password must be of 8 characters", Toast.LENGTH_SHORT).show();
                        } else if (confirmPassword.length() > 0 && confirmPassword.length() < 8) {
                            Toast.makeText(this, "Password must be of 8 characters", Toast.LENGTH_SHORT).show();
                        } else if (confirmPassword.length() > 0 && !newPassword.equals(confirmPassword)) {
                            Toast.makeText(this, "Password mismatch", Toast.LENGTH_SHORT).show();
                        } else if (sentOtp.equals(storedOtp) && customerId != 0 && confirmPassword.length() > 0 ) {
                            if (unnamed.AppUtils.isNetworkAvailable(this)) {
                                new UpdatePasswordTask().execute(new String[0]);
                            } else {
                                progressDialog.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }
                        } else if (sentOtp.equals(storedOtp)) {
                            // Saves confirmPassword as the login password and finishes both this
                            // screen and the one held in NumberVerify_Activity.instance before
                            // Home opens.
                            LoginPrefs.setLoginPassId(this, confirmPassword);
                            Intent loginIntent = new Intent(this, HomeActivity.class);
                            startActivity(loginIntent);
                            finish();
                            NumberVerify_Activity.instance.finish();
                        } else if (!sentOtp.equals("") && !storedPassword.equals("")) {
                            if (unnamed.AppUtils.isNetworkAvailable(this)) {
                                new FetchCustomerTask().execute(new String[0]);
                            } else {
                                progressDialog.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }
                        }

                    } catch (Exception e) {
                        unnamed.ErrorLogger.log(e);
                    }
                    break;
                // A first tap with text in the field only clears it. A tap on an empty field
                // generates and sends a fresh code, and this path has no attempt limit. Either way
                // the screen switches to code entry.
                case R.id.sendOtpLink:
                    try {
                        resendOtpButton.setText("Send OTP");
                        String typedOtp = otpField.getText().toString().trim();
                        if (typedOtp.length() > 0){
                            otpField.setText("");
                            otpField.setHint("OTP");
                        }else {
                            otpField.setHint("OTP");
                            mobileNumber = LoginPrefs.getCustomerCode(this);
                            sentOtp = generateOtp();
                            if (unnamed.AppUtils.isNetworkAvailable(this)) {
                                new SendOtpTask().execute(new String[0]);
                            } else {
                                progressDialog.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }
                        }
                        otpField.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        otpLayout.setVisibility(View.VISIBLE);
                        confirmLayout.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        unnamed.ErrorLogger.log(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            unnamed.ErrorLogger.log(e);
        }
    }

    /**
     * Hides the soft keyboard when the user touches outside the input views. Returning true marks
     * every such touch as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            input.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Checks the typed password against the server and stores the customer profile. doInBackground
     * always returns null, so onResult reads the task's own result field rather than its argument.
     */
    class FetchCustomerTask extends AsyncTask {
        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.show(SetPassword.this);
            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }
        }

        protected Object doInBackground(Object[] params) {
            return fetchCustomer((String[]) params);
        }

        protected String fetchCustomer(String... args) {

            try {
                // Uri.encode escapes the typed text so it cannot split the path. For example,
                // "a/b" becomes "a%2Fb". mobileNumber is inserted unencoded.
                String mURL = SplashNew_two.apiBaseUrl+"GetByName/"+Uri.encode(sentOtp)+"/CheckVersion-Version-"+mobileNumber;
                JSONObject jsonResult = parseStatusResponse(mURL);
                if (jsonResult == null) {
                    result = "FAIL";
                } else {
                    result = "SUCCESS";
                    // Every array entry is written to prefs, so with several entries the last one
                    // wins. An empty array saves nothing but still counts as SUCCESS.
                    JSONArray jArray = jsonResult.getJSONArray("objdbmlCustomerMaster");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);

                        balanceLimit = json_data.getString("BalanceLimit");
                        customerCode = json_data.getString("CustomerCode");
                        customerId = json_data.getInt("CustomerId");
                        userId = json_data.getString("UserId");
                        newPassword = json_data.getString("UserPassword");

                        city = json_data.getString("City");
                        cityId = unnamed.AppUtils.parseIntSafe(json_data.getString("CityId"));

                        LoginPrefs.setBalance(SetPassword.this, balanceLimit);
                        LoginPrefs.setCustomerCode(SetPassword.this, customerCode);
                        LoginPrefs.setCustomerId(SetPassword.this, customerId);
                        LoginPrefs.setLoginUserId(SetPassword.this, userId);

                        LoginPrefs.setCityId(SetPassword.this, cityId);
                        LoginPrefs.setCity(SetPassword.this, city);
                    }
                }

            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            onResult((String) result);
        }

        /**
         * Calls super.onPostExecute to keep AsyncTask's base behaviour, then dismisses the
         * progress dialog before acting on the outcome.
         */
        protected void onResult(String fromPost) {
            super.onPostExecute(fromPost);
            try {
                progressDialog.dismiss();
                // result only ever holds the literal "SUCCESS", "FAIL" or null, and identical
                // literals are the same interned string, so == matches here.
                if (result == "SUCCESS") {
                    // StatusId 1 logs the user in. StatusId 2 or 4 is also SUCCESS, but only shows
                    // the server's Status text.
                    if (statusId == 1) {
                        // The typed text that the server accepted is kept as the login password
                        // for later sessions.
                        LoginPrefs.setLoginPassId(SetPassword.this, sentOtp);
                        Intent loginIntent = new Intent(SetPassword.this, HomeActivity.class);
                        startActivity(loginIntent);
                        finish();
                        NumberVerify_Activity.instance.finish();
                    } else {
                        Toast.makeText(SetPassword.this, statusMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any status other than 1, 2 or 4, or a failed fetch, shows the message and
                    // opens the store listing URL with ACTION_VIEW.
                    Toast.makeText(SetPassword.this, statusMessage, Toast.LENGTH_SHORT).show();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tordavan.oye24order"));
                    startActivity(browserIntent);

                }
            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }

        }
    }

    /**
     * Sends the new password for the current customerId and userId. On success it saves
     * confirmPassword, which the submit checks guaranteed equals newPassword, and goes Home.
     */
    class UpdatePasswordTask extends AsyncTask {
        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.show(SetPassword.this);
            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }
        }

        protected Object doInBackground(Object[] params) {
            return updatePassword((String[]) params);
        }

        protected String updatePassword(String... args) {
            try {
                // Only the password is URL-encoded; customerId and userId go into the path as they
                // are. newPassword was reassigned from the field just before this task started.
                String mURL = SplashNew_two.apiBaseUrl + "CustomerMasterUserIdPWDUpdate/" + customerId + "/" + userId + "/" + Uri.encode(newPassword);
                JSONObject jsonResult = parseStatusResponse(mURL);
                // Any of StatusId 1, 2 or 4 counts as SUCCESS here, since parseStatusResponse
                // returns non-null for all three.
                result = jsonResult == null ? "FAIL" : "SUCCESS";
            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            onResult((String) result);
        }

        protected void onResult(String fromPost) {
            super.onPostExecute(fromPost);
            try {
                progressDialog.dismiss();
                if (result == "SUCCESS") {
                    LoginPrefs.setLoginPassId(SetPassword.this, confirmPassword);
                    Intent loginIntent = new Intent(SetPassword.this, HomeActivity.class);
                    startActivity(loginIntent);
                    finish();
                    NumberVerify_Activity.instance.finish();
                } else {
                    Toast.makeText(SetPassword.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }

        }
    }

    /**
     * Asks the server to deliver sentOtp to mobileNumber, both set on the UI thread just before
     * execute. It uses showAlert rather than show, and both are closed by dismiss in onResult.
     */
    class SendOtpTask extends AsyncTask {
        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.showAlert(null, "Please wait while requesting  for OTP.....");
            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }
        }

        protected Object doInBackground(Object[] params) {
            return sendOtp((String[]) params);
        }

        protected String sendOtp(String... args) {
            try {
                // The code and number go into the path unencoded. Only StatusId 1 is accepted,
                // through parseOtpResponse.
                String mURL = SplashNew_two.apiBaseUrl+"SendOTP/" + mobileNumber + "/" + sentOtp;
                JSONObject jsonResult = parseOtpResponse(mURL);
                result = jsonResult == null ? "FAIL" : "SUCCESS";

            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            onResult((String) result);
        }

        protected void onResult(String fromPost) {
            super.onPostExecute(fromPost);
            try {
                progressDialog.dismiss();

                if (result == "SUCCESS") {
                    // Saving the code only after the server accepts it is what lets onCreate and
                    // the submit checks treat the screen as being in code-entry mode.
                    LoginPrefs.setOtp(SetPassword.this, sentOtp);
                } else {
                    Toast.makeText(SetPassword.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                unnamed.ErrorLogger.log(e);
            }
        }
    }

}
