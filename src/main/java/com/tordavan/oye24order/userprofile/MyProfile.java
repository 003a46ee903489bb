/*
 * Shows and saves the signed-in customer's profile. onCreate fills the form from LoginPrefs and
 * shows Submit when no customer id and code are stored, or Update when they are. A click checks
 * the trimmed inputs and the network, then starts InsertCustomerTask or UpdateCustomerTask. Each
 * task builds a one-element objdbmlCustomerMaster array in the shared requestJson field, sends it
 * through postJson, and copies the returned record into fields and LoginPrefs on the worker
 * thread. onPostExecute then refills the form from those fields, and after an insert it swaps
 * Submit for Update so later saves go through the update endpoint.
 */
package com.tordavan.oye24order.userprofile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.ErrorLogger;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Both buttons are registered with the activity itself, so onClick tells them apart by view id.
 */
public class MyProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound in onCreate. The mobile number is a TextView, not an EditText like the others, and is
     * filled from the stored customer code.
     */
    EditText firstNameView, lastNameView, emailView, alternateView;
    TextView mobileView;
    Button submitButton, updateButton;
    /**
     * Filled from LoginPrefs in onCreate and sent in the request bodies. After a successful
     * insert, customerId and accountId are replaced with the server's values. statusId holds the
     * last StatusId that postJson read.
     */
    int customerId, accountId, hubId, stateId, cityId, locationId, statusId, kitchenCounterId;
    /**
     * Trimmed form values, captured on each click before validation. The tasks read them on the
     * worker thread to build the request.
     */
    String mobileInput, emailInput, alternateInput;
    /**
     * customerName, customerCode, email and alternateNo are written from the server response in
     * doInBackground and read back in onPostExecute. onCreate uses locals of the same names, so
     * these fields stay null until a task succeeds. The remaining strings come from LoginPrefs in
     * onCreate. addressType is always sent as "0".
     */
    String customerCode, customerName, email, alternateNo, firstName, lastName, address, addressType = "0", anniversaryDate, balanceLimit, birthDate, gender, openingLimit,transactionEntry,userId,userPassword,city,state;

    ProgressHelper dialogHelper;
    /**
     * Request body. A task must assign it before calling postJson, because postJson takes its body
     * only from this field.
     */
    JSONObject requestJson;
    /**
     * The "Status" text of the last response. The failure branch of either task shows it in a
     * toast.
     */
    String statusMessage;


    int accountIdDefault =0;

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns the parsed response only when its StatusId is 1, and returns null when the status is
     * anything else. statusMessage and statusId are stored before that check, so a failed call
     * still leaves its message for the toast.
     */
    public JSONObject postJson(String strUrl) {
        JSONObject jsonObj = null;

        try {

            HttpJsonClient httpJsonClient = new HttpJsonClient(strUrl);
            jsonObj = httpJsonClient.postJson(strUrl,requestJson);

            // If the client returns null, this line throws. The catch then logs it and null is
            // returned. If the response lacks Status or StatusId, the object already received is
            // returned unchanged.
            statusMessage = jsonObj.getString("Status");
            statusId = jsonObj.getInt("StatusId");


            if (statusId == 1) {//Success

            } else {//failure

                // A non-success response becomes null, which the tasks treat as FAIL.
                jsonObj = null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Runs on the caller's thread. Both tasks call it from doInBackground, so the network
        // request stays off the UI thread.
        return jsonObj;
    }


    @Override
    public void onClick(View view) {
        Toast toast;

        // Submit and Update run the same checks in the same order. Only the task they start is
        // different.
        switch (view.getId()) {
            case R.id.submit:
                try {
                    // The fields are captured here so the task can read them later without
                    // touching the views from its worker thread.
                    firstName = firstNameView.getText().toString().trim();
                    lastName = lastNameView.getText().toString().trim();
                    mobileInput = mobileView.getText().toString().trim();
                    alternateInput = alternateView.getText().toString().trim();
                    emailInput = emailView.getText().toString().trim();

                    // Empty names are allowed. A non-empty name must be runs of letters separated
                    // by dots or whitespace. Example: "J. Doe" passes and "O'Neil" fails. Only the
                    // first failing check shows a toast, and nothing is sent.
                    if ((firstName.length() > 0) && (!firstName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*"))) {
                        toast = Toast.makeText(MyProfile.this, "Please enter alphabet only", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if ((lastName.length() > 0) && (!lastName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*"))) {
                        toast = Toast.makeText(MyProfile.this, "Please enter alphabet only", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if ((emailInput.length() > 0) && (!isValidEmail(emailInput))) {
                        toast = Toast.makeText(MyProfile.this, "Enter the correct format", Toast.LENGTH_SHORT);
                        toast.show();
                    }else if((mobileInput.length() != 10) && (mobileInput.length() > 0)){
                        toast = Toast.makeText(MyProfile.this, "Enter 10 digit only", Toast.LENGTH_SHORT);
                        toast.show();
                    }else if((alternateInput.length() != 10) && (alternateInput.length() > 0)){
                        toast = Toast.makeText(MyProfile.this, "Enter 10 digit only", Toast.LENGTH_SHORT);
                        toast.show();
                    }else {

                        // With no network, an alert is shown and no task starts.
                        if (AppUtils.isNetworkAvailable(this)) {

                            // Starts the insert on a background thread. The progress dialog is
                            // shown in the task's onPreExecute.
                            new InsertCustomerTask().execute();
                        } else {
                            dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                break;
            // Same validation as Submit, but it starts UpdateCustomerTask, which posts to the
            // update endpoint with the stored ids.
            case R.id.update:
                try {
                    firstName = firstNameView.getText().toString().trim();
                    lastName = lastNameView.getText().toString().trim();
                    mobileInput = mobileView.getText().toString().trim();
                    alternateInput = alternateView.getText().toString().trim();
                    emailInput = emailView.getText().toString().trim();

                    // Same name rule as in the Submit case.
                    if ((firstName.length() > 0) && (!firstName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*"))) {
                        toast = Toast.makeText(MyProfile.this, "Please enter alphabet only", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if ((lastName.length() > 0) && (!lastName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*"))) {
                        toast = Toast.makeText(MyProfile.this, "Please enter alphabet only", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if ((emailInput.length() > 0) && (!isValidEmail(emailInput))) {
                        toast = Toast.makeText(MyProfile.this, "Enter the correct format", Toast.LENGTH_SHORT);
                        toast.show();
                    }else if((mobileInput.length() != 10) && (mobileInput.length() > 0)){
                        toast = Toast.makeText(MyProfile.this, "Enter 10 digit only", Toast.LENGTH_SHORT);
                        toast.show();
                    }else if((alternateInput.length() != 10) && (alternateInput.length() > 0)){
                        toast = Toast.makeText(MyProfile.this, "Enter 10 digit only", Toast.LENGTH_SHORT);
                        toast.show();
                    }else {

                        if (AppUtils.isNetworkAvailable(this)) {

                            new UpdateCustomerTask().execute();

                        } else {
                            dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id looked up below. A missing one makes a cast or call
        // throw inside the try, and the rest of the setup is skipped.
        setContentView(R.layout.activity_my_profile);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // The up arrow is enabled here and handled in onOptionsItemSelected.
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            firstNameView = (EditText) findViewById(R.id.edit_first_name);
            lastNameView = (EditText) findViewById(R.id.edit_last_name);
            emailView = (EditText) findViewById(R.id.edit_email_id);
            mobileView = (TextView) findViewById(R.id.edit_mob_no);
            alternateView = (EditText) findViewById(R.id.edit_phone_no);

            updateButton = (Button) findViewById(R.id.update);
            submitButton = (Button) findViewById(R.id.submit);

            // Must be created before any click, because both the tasks and the no-network alert
            // use it.
            dialogHelper = new ProgressHelper(this);
            updateButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            // These locals hide the fields of the same names. They only fill the form here.
            customerId = LoginPrefs.getCustomerId(this);
            String customerCode = LoginPrefs.getCustomerCode(this);
            String customerName = LoginPrefs.getCustomerName(this);
            String email = LoginPrefs.getEMail(this);
            String alternateNo = LoginPrefs.getAlternateNo(this);



            // An existing customer needs a non-zero id and a code that is neither empty nor the
            // text "null". Otherwise the form is treated as a new customer.
            if ((customerId != 0) && (!customerCode.equals("")) && !customerCode.equals("null")) {
                /*Case 1: customer already created - existing customer */

                if(!customerName.equalsIgnoreCase("null") && !customerName.equals("")){
                // The last space splits the name. Example: "First Middle Last" gives first name
                // "First Middle" and last name "Last". "Solo" gives first name "Solo" and an empty
                // last name. "Name " gives first name "Name" and an empty last name.
                String fullName=customerName.toString();
                String firstName="";
                String lastName="";
                    if (fullName.split(" ", -1).length>1) {
                        lastName = fullName.substring(fullName.lastIndexOf(" ")+1);
                        firstName = fullName.substring(0, fullName.lastIndexOf(' '));
                    }
                    else {
                        firstName = fullName;
                        lastName="";
                    }
                firstNameView.setText(firstName);
                lastNameView.setText(lastName);
                    }
                // The mobile number shown is the customer code.
                mobileView.setText(String.valueOf(customerCode));
                emailView.setText(email);

                // A stored literal "null" is shown as an empty box.
                if (alternateNo.equals("null"))
                    alternateView.setText("");
                else
                    alternateView.setText(alternateNo);

                // Existing customers can only update.
                submitButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);

            } else {
                /*Case 2: customer not created yet - new customer */
                mobileView.setText(String.valueOf(customerCode));
                // New customers can only submit. The code is still shown so Submit can send it as
                // CustomerCode.
                updateButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);

            }

            // These stored values only feed the request bodies. They share the try above, so an
            // earlier exception leaves them at their defaults.
            accountId = LoginPrefs.getAccountId(this);
            address = LoginPrefs.getAddress(this);
            anniversaryDate = LoginPrefs.getAniversaryDate(this);
            balanceLimit = LoginPrefs.getBalance(this);
            birthDate = LoginPrefs.getDob(this);
            gender = LoginPrefs.getGender(this);
            openingLimit = LoginPrefs.getOpeningLimit(this);
            transactionEntry= LoginPrefs.getTransactionEntry(this);
            userId = LoginPrefs.getLoginUserId(this);
            userPassword=LoginPrefs.getLoginPassId(this);
            cityId = LoginPrefs.getCityId(this);
            locationId = LoginPrefs.getLocationId(this);
            stateId  = LoginPrefs.getStateId(this);
            state = LoginPrefs.getState(this);
            city = LoginPrefs.getCity(this);
            kitchenCounterId =LoginPrefs.getKitchenCounterId(this);
            hubId=LoginPrefs.getHubId(this);

        } catch (Exception ex) {
            // Any setup failure is logged and the screen stays open, possibly half filled.
            ErrorLogger.log(ex);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button. Other items go to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Results pass from doInBackground to onPostExecute through the status field and the activity
     * fields. The returned String is always null.
     */
    class UpdateCustomerTask extends AsyncTask<String, Void, String> {

        /**
         * Stays null when an exception happens before postJson returns, and onPostExecute then
         * takes the failure branch.
         */
        String status = null;


        @Override
        protected String doInBackground(String... arg0) {
            try {

                // The server expects the record wrapped in a one-element array under
                // objdbmlCustomerMaster.
                JSONArray array_objdbmlCustomerMaster = new JSONArray();
                JSONObject objdbmlCustomerMaster = new JSONObject();
                objdbmlCustomerMaster.put("AccountId",accountId);
                objdbmlCustomerMaster.put("Address",address);
                objdbmlCustomerMaster.put("AddressType", addressType);
                objdbmlCustomerMaster.put("AlternateNo",alternateInput);
                // The anniversary and update dates both take the value from AppUtils.toJsonDate().
                // The stored anniversaryDate is not sent.
                objdbmlCustomerMaster.put("AniversaryDate",AppUtils.toJsonDate());
                // A null or non-numeric stored value throws NumberFormatException here. The outer
                // catch logs it and no request is sent.
                objdbmlCustomerMaster.put("BalanceLimit",Double.valueOf(balanceLimit));
                objdbmlCustomerMaster.put("City",city);
                objdbmlCustomerMaster.put("CityId",cityId);
                objdbmlCustomerMaster.put("CustomerCode",mobileInput);
                objdbmlCustomerMaster.put("CustomerId", customerId);
                // Joins the names with a single space. If both are empty, the name sent is one
                // space.
                objdbmlCustomerMaster.put("CustomerName", firstName+ ' ' +lastName);
                objdbmlCustomerMaster.put("DOB", "/Date(928129800000+0530)/");
                objdbmlCustomerMaster.put("EMail", emailInput);
                objdbmlCustomerMaster.put("Gender", "0");
                objdbmlCustomerMaster.put("LandMark", "");
                objdbmlCustomerMaster.put("LocationId", locationId);
                objdbmlCustomerMaster.put("OpeningLimit", Double.valueOf(openingLimit));
                objdbmlCustomerMaster.put("Pincode", "");
                objdbmlCustomerMaster.put("State", state);
                objdbmlCustomerMaster.put("StateId", stateId);
                objdbmlCustomerMaster.put("TransactionEntry",Double.valueOf(transactionEntry));
                objdbmlCustomerMaster.put("UpdateDate",AppUtils.toJsonDate());
                objdbmlCustomerMaster.put("UpdateId", 0);
                objdbmlCustomerMaster.put("UserId",userId);
                objdbmlCustomerMaster.put("UserPassword",userPassword);
                array_objdbmlCustomerMaster.put(objdbmlCustomerMaster);

                // Assigned just before postJson, which reads this field for the body.
                requestJson = new JSONObject();
                requestJson.put("objdbmlCustomerMaster", array_objdbmlCustomerMaster);
                requestJson.put("Status", "");
                requestJson.put("StatusId", 0);


                // The endpoint name is added to the base URL from SplashNew_two.
                String url = SplashNew_two.apiBaseUrl + "CustomerProfileUpdate";

                JSONObject jsonObj = postJson(url);

                // A null result covers network errors, a thrown exception and a StatusId other
                // than 1.
                if (jsonObj == null) {

                    status = "FAIL";
                } else {
                    status = "SUCCESS";

                    if (jsonObj != null) {

                        try {
                            // Each element overwrites the fields and stored prefs, so the last
                            // record wins. If the array is empty, the fields stay as they were.
                            JSONArray customerArray = jsonObj.getJSONArray("objdbmlCustomerMaster");

                            for (int i = 0; i < customerArray.length(); i++) {
                                JSONObject obj = customerArray.getJSONObject(i);

                                customerName = obj.getString("CustomerName");
                                customerCode = obj.getString("CustomerCode");
                                email = obj.getString("EMail");
                                alternateNo = obj.getString("AlternateNo");
                                obj.getString("Address");
                                obj.getString("Gender");

                                // Stores the values so the next onCreate shows them.
                                LoginPrefs.setCustomerName(MyProfile.this, customerName);
                                LoginPrefs.setCustomerCode(MyProfile.this, customerCode);
                                LoginPrefs.setEMail(MyProfile.this, email);
                                LoginPrefs.setAlternateNo(MyProfile.this, alternateNo);

                            }
                        } catch (JSONException e) {
                            ErrorLogger.log(e);

                        }
                    }

                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // The result is carried by fields, not by the return value.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before the background work starts.
                dialogHelper.show(MyProfile.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Dismissed before branching, so the dialog closes on both success and failure.
                dialogHelper.dismiss();

                // The branch depends on the status that doInBackground set. Any other value,
                // including null, shows the server message.
                if (status == "SUCCESS") {

                    // Same name split as onCreate, now using the name returned by the server.
                    if(!customerName.equalsIgnoreCase("null") && !customerName.equals("")){
                    String fullName=customerName.toString();
                    String firstName="";
                    String lastName="";
                    if (fullName.split(" ", -1).length>1) {
                        lastName = fullName.substring(fullName.lastIndexOf(" ")+1);
                        firstName = fullName.substring(0, fullName.lastIndexOf(' '));
                    }
                    else {
                        firstName = fullName;
                        lastName="";
                    }
                    firstNameView.setText(firstName);
                    lastNameView.setText(lastName);
                    }
                    mobileView.setText(String.valueOf(customerCode));
                    emailView.setText(email);

                    // As in onCreate, the text "null" is shown as an empty box.
                    if (alternateNo.equals("null"))
                        alternateView.setText("");
                    else
                        alternateView.setText(alternateNo);
                } else {
                    // Shows the message that postJson last stored. It may come from an earlier
                    // call if this one failed before any response.
                    Toast.makeText(MyProfile.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

        }
    }

    /**
     * Same flow as UpdateCustomerTask, but it posts to the insert endpoint and also stores the new
     * account and customer ids.
     */
    class InsertCustomerTask extends AsyncTask<String, Void, String> {

        /**
         * Stays null if the request fails before postJson returns.
         */
        String status = null;


        @Override
        protected String doInBackground(String... arg0) {
            try {

                JSONArray array_objdbmlCustomerMaster = new JSONArray();
                JSONObject objdbmlCustomerMaster = new JSONObject();

                // Unlike the update body, this one sends 1 for CityId and StateId, and UserId is
                // the entered mobile number.
                objdbmlCustomerMaster.put("AccountId",accountId);
                objdbmlCustomerMaster.put("Address",address);
                objdbmlCustomerMaster.put("AddressType", addressType);
                objdbmlCustomerMaster.put("AlternateNo",alternateInput);
                objdbmlCustomerMaster.put("AniversaryDate",AppUtils.toJsonDate());
                objdbmlCustomerMaster.put("BalanceLimit",Double.valueOf(balanceLimit));
                objdbmlCustomerMaster.put("City",city);
                objdbmlCustomerMaster.put("CityId",1);
                objdbmlCustomerMaster.put("CustomerCode",mobileInput);
                objdbmlCustomerMaster.put("CustomerId", customerId);
                objdbmlCustomerMaster.put("CustomerName", firstName+ ' ' +lastName);
                objdbmlCustomerMaster.put("DOB", "/Date(928129800000+0530)/");
                objdbmlCustomerMaster.put("EMail", emailInput);
                objdbmlCustomerMaster.put("Gender", "0");
                objdbmlCustomerMaster.put("LandMark", "");
                objdbmlCustomerMaster.put("LocationId", locationId);
                objdbmlCustomerMaster.put("OpeningLimit", Double.valueOf(openingLimit));
                objdbmlCustomerMaster.put("Pincode", "");
                objdbmlCustomerMaster.put("State", state);
                objdbmlCustomerMaster.put("StateId", 1);
                objdbmlCustomerMaster.put("TransactionEntry",Double.valueOf(transactionEntry));
                objdbmlCustomerMaster.put("UpdateDate",AppUtils.toJsonDate());
                objdbmlCustomerMaster.put("UpdateId", 0);
                objdbmlCustomerMaster.put("UserId",mobileInput);
                objdbmlCustomerMaster.put("UserPassword",userPassword);
                array_objdbmlCustomerMaster.put(objdbmlCustomerMaster);

                requestJson = new JSONObject();
                requestJson.put("objdbmlCustomerMaster", array_objdbmlCustomerMaster);
                requestJson.put("Status", "");
                requestJson.put("StatusId", 0);


                // Insert endpoint, added to the same base URL as the update.
                String url = SplashNew_two.apiBaseUrl + "CustomerMasterInsert";

                JSONObject jsonObj = postJson(url);

                if (jsonObj == null) {

                    status = "FAIL";
                } else {
                    status = "SUCCESS";

                    if (jsonObj != null) {

                        try {
                            JSONArray customerArray = jsonObj.getJSONArray("objdbmlCustomerMaster");

                            for (int i = 0; i < customerArray.length(); i++) {
                                JSONObject obj = customerArray.getJSONObject(i);

                                customerName = obj.getString("CustomerName");
                                customerCode = obj.getString("CustomerCode");
                                email = obj.getString("EMail");
                                alternateNo = obj.getString("AlternateNo");
                                obj.getString("Address");
                                obj.getString("Gender");

                                // These server ids replace the fields, so a later Update from this
                                // screen sends them.
                                accountId = obj.getInt("AccountId");
                                customerId = obj.getInt("CustomerId");

                                LoginPrefs.setCustomerName(MyProfile.this, customerName);
                                LoginPrefs.setCustomerCode(MyProfile.this, customerCode);
                                LoginPrefs.setEMail(MyProfile.this, email);
                                LoginPrefs.setAlternateNo(MyProfile.this, alternateNo);
                                // With the ids and code stored, the next onCreate takes the
                                // existing-customer path.
                                LoginPrefs.setAccountId(MyProfile.this, accountId);
                                LoginPrefs.setCustomerId(MyProfile.this, customerId);

                            }
                        } catch (JSONException e) {
                            ErrorLogger.log(e);

                        }
                    }

                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(MyProfile.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                dialogHelper.dismiss();

                // On success the form is refilled just as after an update.
                if (status == "SUCCESS") {

                    if(!customerName.equalsIgnoreCase("null") && !customerName.equals("")){
                    String fullName=customerName.toString();
                    String firstName="";
                    String lastName="";
                    if (fullName.split(" ", -1).length>1) {
                        lastName = fullName.substring(fullName.lastIndexOf(" ")+1);
                        firstName = fullName.substring(0, fullName.lastIndexOf(' '));
                    }
                    else {
                        firstName = fullName;
                        lastName="";
                    }
                    firstNameView.setText(firstName);
                    lastNameView.setText(lastName);
                    }
                    mobileView.setText(String.valueOf(customerCode));
                    emailView.setText(email);

                    if (alternateNo.equals("null"))
                        alternateView.setText("");
                    else
                        alternateView.setText(alternateNo);
                    // After a successful insert only Update is offered, which keeps the same
                    // customer from being inserted again from this screen.
                    submitButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                } else {
                    // Shows the same status message as the update failure branch.
                    Toast.makeText(MyProfile.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

        }
    }

    /**
     * The activity receives only touches that no child view handles, such as taps on empty space.
     * These hide the soft keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing to hide when no view has focus
        View focus = getCurrentFocus();
        // No view has focus, so there is no window token and no keyboard to hide.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // Returning true marks every such touch as consumed.
        return true;
    }


}
