/*
 * Verifies a customer's phone number and leads to SetPassword, either directly for a customer who
 * already has a password or after a one-time code is sent. Tapping verify validates and normalizes
 * the number. CustomerFetchTask then looks the customer up by URL and copies the returned record
 * into LoginPrefs. Its onPostExecute picks the next step from the result and from statusId, which
 * requestJson leaves in a field. When a code is needed, generateOtp fills otp before OtpSendTask
 * sends it and stores it on success. Both tasks share the activity's progress dialog and its
 * phoneNumber, otp, statusId and statusText fields.
 */
package com.tordavan.oye24order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordavan.oye24order.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.ProgressHelper;
import unnamed.LoginPrefs;
import unnamed.HttpJsonClient;
import unnamed.AppUtils;

public class NumberVerify_Activity extends AppCompatActivity implements View.OnClickListener {

    EditText phoneEdit, devicePhoneEdit;
    /**
     * Replaced by the trimmed, normalized input on each verify tap; both tasks build their URLs
     * from it.
     */
    String phoneNumber = "0";
    /**
     * Reset to "0" before each lookup and placed in the lookup URL.
     */
    String lookupKey = "0";
    Button verifyButton, autoFillButton;
    ProgressHelper progressHelper;
    /**
     * statusText is written by requestJson and requestSuccess from the response's Status value and
     * shown in toasts when a step fails.
     */
    String fcmId, statusText;
    String customerCode, address, addressType, alternateNo, city,
            customerName, email, state;
    String anniversaryDate, dob, gender, openingLimit,
            transactionEntry, updateDate, balanceLimit;
    /**
     * statusId holds the last parsed StatusId and keeps its previous value when a request fails
     * before that field is read.
     */
    int statusId, customerId, accountId, updateId, cityId;
    boolean verified = false;
    /**
     * otp is produced by generateOtp and must be set before OtpSendTask starts, because that
     * task's URL reads it.
     */
    String userPassword, otp,userId;
    /**
     * Points at the most recently created instance; it is assigned in onCreate and never cleared
     * here.
     */
    public static NumberVerify_Activity instance;


    /**
     * Fetches the JSON at url on the calling thread and records Status and StatusId in fields. It
     * returns the response for StatusId 1, 2, 4 or any unlisted value, and null for 3 or 5.
     * Callers treat null as failure and read statusId to single out 3. If fetching or parsing
     * throws, it logs and returns what was already fetched: null when the fetch failed, or the
     * response when only a field was missing.
     */
    public JSONObject requestJson(String url) {
        JSONObject response = null;
        try {
            HttpJsonClient req = new HttpJsonClient(url);
            response = req.fetchJson();
            statusText = response.getString("Status");
            statusId = response.getInt("StatusId");
            if (statusId == 1) {
                return response;
            } else if (statusId == 4) {
                return response;
            } else if (statusId == 2) {
                return response;
            } else if (statusId == 5) {
                return null;
            } else if (statusId == 3) {
                return null;
            }
        } catch (final Exception e) {
            ErrorLogger.log(e);
        }
        return response;
    }

    /**
     * Stricter than requestJson: only StatusId 1 returns the response, and every other status
     * yields null. When something throws, it logs and returns what was fetched, which is null if
     * the fetch itself failed and the response if only Status or StatusId was missing.
     */
    public JSONObject requestSuccess(String url) {
        JSONObject response = null;
        try {
            HttpJsonClient req = new HttpJsonClient(url);
            response = req.fetchJson();
            statusText = response.getString("Status");
            statusId = response.getInt("StatusId");
            if (statusId == 1) {
                return response;
            }
        } catch (final Exception e) {
            ErrorLogger.log(e);
            return response;
        }
        return null;
    }


    /**
     * Removes every dash, then one leading +91. For example "12-34" becomes "1234", and "+91"
     * followed by ten digits becomes just those ten digits; input with neither is returned
     * unchanged.
     */
    public String normalizePhone(String phone) {
        if (phone.contains("-")) {
            String[] parts = phone.split("-");
            String newPhone = "";
            for (String part : parts) {
                newPhone += part;
            }
            phone = newPhone;
        }
        if (phone.startsWith("+91")) {
            if (phone.substring(0, 3).equals("+91")) {
                phone = phone.substring(3);
            }

        }
        System.out.println(phone);
        return phone;
    }

    // Four-digit code between 1000 and 9999
    public String generateOtp() {
        String otp = null;
        try {
            // nextInt(9000) gives 0 to 8999, and adding 1000 shifts that: 0 becomes "1000" and
            // 8999 becomes "9999".
            int gennum1 = new SecureRandom().nextInt(9000) + 1000;
            otp = gennum1 + "";
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Null only if the generation above threw.
        return otp;
    }


    /**
     * Looks the customer up on a worker thread, then picks the next screen on the UI thread from
     * result and statusId.
     */
    class CustomerFetchTask extends AsyncTask<String, String, String> {
        /**
         * Stays null if doInBackground throws before setting it, which sends onPostExecute
         * straight to the statusId checks.
         */
        String result = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The path carries lookupKey, a fixed segment and the phone number; requestJson
                // decides whether the response counts.
                String mUrl = SplashNew_two.apiBaseUrl + "GetByName/" + lookupKey + "/" + "CheckVersion-Version-" + phoneNumber;
                JSONObject response = requestJson(mUrl);
                if (response == null) {
                    result = "FAIL";
                } else {
                    result = "SUCCESS";
                    // Each element overwrites the same fields and LoginPrefs entries, so with
                    // several records the last one wins. An empty array leaves them as they were
                    // while result is still SUCCESS.
                    JSONArray responseArray = response.getJSONArray("objdbmlCustomerMaster");
                    for (int j = 0; j < responseArray.length(); j++) {
                        JSONObject json = responseArray.getJSONObject(j);
                        balanceLimit = json.getString("BalanceLimit");
                        customerCode = json.getString("CustomerCode");
                        customerId = json.getInt("CustomerId");
                        userId = json.getString("UserId");
                        userPassword = json.getString("UserPassword");
                        address = json.getString("Address");
                        addressType = json.getString("AddressType");
                        alternateNo = json.getString("AlternateNo");
                        city = json.getString("City");
                        customerName = json.getString("CustomerName");
                        email = json.getString("EMail");
                        state = json.getString("State");
                        accountId = json.getInt("AccountId");
                        anniversaryDate = json.getString("AniversaryDate");
                        dob = json.getString("DOB");
                        gender = json.getString("Gender");
                        openingLimit = json.getString("OpeningLimit");
                        transactionEntry = json.getString("TransactionEntry");
                        updateDate = json.getString("UpdateDate");
                        updateId = json.getInt("UpdateId");
                        // CityId arrives as a string and is converted through
                        // AppUtils.parseIntSafe.
                        cityId = AppUtils.parseIntSafe(json.getString("CityId"));

                        // Saved as soon as each record is read, before onPostExecute decides where
                        // to go.
                        LoginPrefs.setBalance(NumberVerify_Activity.this, balanceLimit);
                        LoginPrefs.setCustomerCode(NumberVerify_Activity.this, customerCode);
                        LoginPrefs.setCustomerId(NumberVerify_Activity.this, customerId);
                        LoginPrefs.setLoginUserId(NumberVerify_Activity.this, userId);
                        LoginPrefs.setLoginPassId(NumberVerify_Activity.this, userPassword);
                        LoginPrefs.setCustomerName(NumberVerify_Activity.this, customerName);
                        LoginPrefs.setAlternateNo(NumberVerify_Activity.this, alternateNo);
                        LoginPrefs.setEMail(NumberVerify_Activity.this, email);
                        LoginPrefs.setAccountId(NumberVerify_Activity.this, accountId);
                        LoginPrefs.setAniversaryDate(NumberVerify_Activity.this, anniversaryDate);
                        LoginPrefs.setDob(NumberVerify_Activity.this, dob);
                        LoginPrefs.setGender(NumberVerify_Activity.this, gender);
                        LoginPrefs.setOpeningLimit(NumberVerify_Activity.this, openingLimit);
                        LoginPrefs.setTransactionEntry(NumberVerify_Activity.this, transactionEntry);
                        LoginPrefs.setCityId(NumberVerify_Activity.this, cityId);
                        LoginPrefs.setCity(NumberVerify_Activity.this, city);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String b) {
            super.onPostExecute(b);
            try {
                progressHelper.dismiss();
                // SUCCESS here means requestJson returned a response, that is status 1, 2, 4 or an
                // unlisted value.
                if (result == "SUCCESS") {
                    // A password of the text "null" or an empty one means none is set yet, so a
                    // code is generated and sent. Otherwise the stored code is cleared and
                    // SetPassword opens directly.
                    if (userPassword.equals("null") || userPassword.equals("")) {
                        otp = generateOtp();
                        boolean online = AppUtils.isNetworkAvailable(NumberVerify_Activity.this);
                        if (online) {
                            OtpSendTask otpSendTask = new OtpSendTask();
                            otpSendTask.execute();
                        } else {
                            progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }

                    } else {
                        if (!userPassword.equals("null")) {
                            LoginPrefs.clearOtp(NumberVerify_Activity.this);
                            Intent intent = new Intent(NumberVerify_Activity.this,SetPassword.class);
                            startActivity(intent);
                        }
                    }
                } else if (statusId == 3) {
                    // Optional leading plus, then 10 to 13 digits. A number that lost +91 in
                    // normalization still passes when ten digits remain.
                    if (phoneNumber.matches("^[+]?[0-9]{10,13}$")) {
                        otp = generateOtp();
                        boolean online = AppUtils.isNetworkAvailable(NumberVerify_Activity.this);
                        if (online) {
                            OtpSendTask otpSendTask = new OtpSendTask();
                            otpSendTask.execute();
                        } else {
                            progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    } else {
                        Toast.makeText(NumberVerify_Activity.this, "Please enter valid Phone no.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NumberVerify_Activity.this, statusText, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tordavan.oye24order"));
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressHelper.show(NumberVerify_Activity.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

    }

    /**
     * Sends phoneNumber and otp to the SendOTP endpoint; on status 1 it saves the code and moves
     * on to SetPassword.
     */
    class OtpSendTask extends AsyncTask<String, String, String> {
        String result = null;

        @Override
        protected String doInBackground(String... strings) {
            try {
                String mUrl = SplashNew_two.apiBaseUrl + "SendOTP/" + phoneNumber + "/" + otp;
                JSONObject response = requestSuccess(mUrl);
                if (response == null) {
                    result = "FAIL";
                } else {
                    result = "SUCCESS";
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String b) {
            super.onPostExecute(b);
            try {
                progressHelper.dismiss();
                if (result == "SUCCESS") {
                    // The code is stored only after the server accepted it. The phone number is
                    // saved as the customer code, replacing any code CustomerFetchTask saved.
                    LoginPrefs.setOtp(NumberVerify_Activity.this, otp);
                    LoginPrefs.setCustomerCode(NumberVerify_Activity.this, phoneNumber);
                    Intent ii = new Intent(NumberVerify_Activity.this, SetPassword.class);
                    startActivity(ii);
                } else {
                    // statusText holds the last response's Status, or an older value when the
                    // request failed before reading it.
                    Toast.makeText(NumberVerify_Activity.this, statusText, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressHelper.show(NumberVerify_Activity.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_verify:
                try {
                    // The trimmed text is checked for length and then for the pattern; each
                    // failing check puts the same error on the field.
                    phoneNumber = phoneEdit.getText().toString().trim();
                    if (phoneNumber != null) {
                        if (phoneNumber.length() > 0) {
                            if (phoneNumber.matches("^[+]?[0-9]{10,13}$")) {
                                // Normalized only after the pattern check, which admits no dashes,
                                // so here only a leading +91 can be removed.
                                phoneNumber = normalizePhone(phoneNumber);
                                lookupKey = "0";
                                boolean online = AppUtils.isNetworkAvailable(NumberVerify_Activity.this);
                                // Without a network the lookup is not started and an alert is
                                // shown instead.
                                if (online) {
                                    CustomerFetchTask customerfetchTask = new CustomerFetchTask();
                                    customerfetchTask.execute();
                                } else {
                                    progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                                }
                            } else {
                                phoneEdit.setError("Please enter valid Phone no.");
                            }
                        } else {
                            phoneEdit.setError("Please enter valid Phone no.");
                        }
                    } else {
                        phoneEdit.setError("Please enter valid Phone no.");
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                break;

            case R.id.button_autofill:
                // Copies the stored FCM id into the second text field, overwriting what it held.
                String storedFcmId = LoginPrefs.getFcmId(getApplicationContext());
                devicePhoneEdit.setText(storedFcmId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_verify_layout);
        try {
            phoneEdit = (EditText) findViewById(R.id.edittext_phone);
            verifyButton = (Button) findViewById(R.id.button_verify);
            verifyButton.setOnClickListener(this);
            progressHelper = new ProgressHelper(NumberVerify_Activity.this);
            // Read once at creation; onClick reads the field again before any request is made.
            phoneNumber = phoneEdit.getText().toString().trim();
            autoFillButton = (Button) findViewById(R.id.button_autofill);
            instance = this;
            fcmId = LoginPrefs.getFcmId(this);
            autoFillButton.setOnClickListener(this);
            devicePhoneEdit = (EditText) findViewById(R.id.edittext_device_phone);
            devicePhoneEdit = (EditText) findViewById(R.id.edittext_device_phone);
            // The second field starts out showing the stored FCM id, the same value the autofill
            // button writes.
            devicePhoneEdit.setText(fcmId);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * The activity field must be assigned before the dialog button is pressed; the handler
     * dismisses the dialog and then finishes that activity.
     */
    static class DismissAndFinishListener implements DialogInterface.OnClickListener {
        NumberVerify_Activity activity;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            activity.finish();
        }
    }
}
