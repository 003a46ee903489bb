/*
 * Shows the signed-in customer's profile and sends new or edited details to the web service.
 * onCreate fills the form and many fields from LoginPrefs, then picks a mode: a stored customer
 * with a code sees read-only fields until the edit button unlocks them, while anyone else sees
 * only Add. onClick validates the form and, when the network is up, starts InsertCustomerTask or
 * UpdateCustomerTask. Each task builds the shared requestBody from form and stored values, posts
 * it through sendRequest, copies the returned customer into fields and LoginPrefs, then refills
 * the form on the main thread. statusMessage, statusId and each task's result field carry the
 * outcome from the background step to showResult.
 */
package com.tordavan.oye24order.userprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v7.app.ActionBar;
import unnamed.AppUtils;
import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;

public class MyProfileNew extends AppCompatActivity implements View.OnClickListener {

    /**
     * Written by sendRequest from the response's Status and StatusId on the background thread;
     * showResult later shows statusMessage in its toasts.
     */
    String statusMessage;
    int statusId;

    EditText firstNameField;

    EditText lastNameField;

    EditText emailField;

    EditText alternateField;

    ProgressHelper dialogHelper;

    /**
     * A task builds this just before calling sendRequest, which posts whatever it holds, so
     * building must come first.
     */
    JSONObject requestBody;


    /**
     * Loaded from LoginPrefs in onCreate; a successful insert replaces it and customerId with the
     * server's values.
     */
    int accountId = 0;

    int stateId;
    int cityId;
    int locationId;
    int customerId;
    int kitchenCounterId;
    int hubId;

    String address;
    /**
     * Sent by insert, and by update when the stored address type is null or empty.
     */
    String addressType = "0";
    String savedAddressType;
    String gender;
    String anniversaryDate;
    String openingLimit;
    String balanceLimit;
    String transactionEntry;
    String loginId;
    String password;
    String firstName,customerName;
    String lastName,customerCode;
    String customerInput;
    /**
     * email and alternateNo hold what the user typed; the response fields hold what the server
     * returned, and those are what get saved and shown.
     */
    String email, responseEmail;
    String alternateNo, responseAlternateNo;
    String city;
    String state;
    String birthDate;
    /**
     * Its text is validated as a 10-character value and sent as CustomerCode.
     */
    TextView codeView;


    ImageButton editButton;
    Button insertButton;
    Button updateButton;
    private boolean isValidEmail(String value) {
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return pattern.matcher(value).matches();
    }

    int unusedCount =0;


    @Override
    public void onClick(View view) {
        try {

            // Both buttons read and check the form the same way; only the task started at the end
            // differs.
            switch(view.getId())
            {

                case R.id.buttonAdd:

                    try{
                        firstName = firstNameField.getText().toString().trim();
                        lastName = lastNameField.getText().toString().trim();
                        customerInput = codeView.getText().toString().trim();
                        alternateNo = alternateField.getText().toString().trim();
                        email = emailField.getText().toString().trim();

                        // A name is letter runs split by dots or spaces: "Aa B.Cc" passes, while
                        // "Aa1", "Aa-Bb" and "Aa." fail; an empty name skips the check.
                        if(firstName.length() > 0 && !firstName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*") ) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Please enter alphabet only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if(lastName.length() > 0 && !lastName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*") ) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Please enter alphabet only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if (email.length() > 0 && !isValidEmail(email)) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Enter the correct format",
                                    Toast.LENGTH_SHORT).show();
                        }

                        else if (customerInput.length() !=10 && customerInput.length() >0) {
                            // Reached when the code has 1 to 9 or more than 10 characters; only
                            // the length is checked, and an empty code passes.
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Enter 10 digit only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if (alternateNo.length() !=10 && alternateNo.length() >0) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Enter 10 digit only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Checks run in order and only the first failure is shown; getting
                            // here means every field passed or was empty.
                            boolean connected = AppUtils.isNetworkAvailable(MyProfileNew.this);

                            if (connected) {

                                // Passing a String[] hands AsyncTask the array itself, so the cast
                                // to String[] in doInBackground works.
                                new InsertCustomerTask().execute(new String[0]);
                            } else {
                                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }}

                    }
                    catch (Exception ex)
                    {
                        ErrorLogger.log(ex);
                    }

                    break;

                case R.id.buttonUpdate:

                    try {

                        // Same reads and checks as Add.
                        firstName = firstNameField.getText().toString().trim();
                        lastName = lastNameField.getText().toString().trim();
                        customerInput = codeView.getText().toString().trim();
                        alternateNo = alternateField.getText().toString().trim();
                        email = emailField.getText().toString().trim();

                        if(firstName.length() > 0 && !firstName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*") ) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Please enter alphabet only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if(lastName.length() > 0 && !lastName.matches("(?i)[a-z]+([.\\s]+[a-z]+)*") ) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Please enter alphabet only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if (email.length() > 0 && !isValidEmail(email)) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Enter the correct format",
                                    Toast.LENGTH_SHORT).show();
                        }

                        else if (customerInput.length() !=10 && customerInput.length() >0) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Enter 10 digit only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if (alternateNo.length() !=10 && alternateNo.length() >0) {
                            Toast.makeText(
                                    MyProfileNew.this,
                                    "Enter 10 digit only",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {

                            boolean connected = AppUtils.isNetworkAvailable(MyProfileNew.this);

                            if (connected) {

                                new UpdateCustomerTask().execute(new String[0]);
                            } else {
                                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }

                        }
                    }

                    catch (Exception ex)
                    {
                        ErrorLogger.log(ex);
                    }

                    break;


            }
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Raw AsyncTask: onPreExecute shows progress, doInBackground posts the insert, and
     * onPostExecute hands over to showResult on the main thread.
     */
    class InsertCustomerTask extends AsyncTask {

        /**
         * Set to SUCCESS or FAIL by insertCustomer and read by showResult; it stays null if
         * building the request throws first.
         */
        String result = null;

        private InsertCustomerTask() {}

        @Override
        protected Object doInBackground(Object[] params) {
            return insertCustomer((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Paired with the dismiss at the start of showResult.
                dialogHelper.show(MyProfileNew.this);
                return;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return;
            }

        }

        /**
         * Always returns null; the outcome travels through result and the activity's fields
         * instead.
         */
        protected String insertCustomer(String... input) {
            try {
                JSONArray updateInfo = new JSONArray();
                JSONObject updateObject = new JSONObject();
                updateObject.put("AccountId", accountId);
                updateObject.put("Address", address);
                updateObject.put("AddressType", addressType);
                updateObject.put("AlternateNo", alternateNo);
                // Insert sends the current time as anniversary and a fixed DOB and gender rather
                // than the stored values.
                updateObject.put("AniversaryDate", AppUtils.toJsonDate());
                // A null or non-numeric stored value throws here before anything is sent, leaving
                // result null so showResult takes the failure branch.
                updateObject.put("BalanceLimit", Double
                        .valueOf(balanceLimit));
                updateObject.put("City", city);
                // Insert takes UserId from the code field, while update sends the stored loginId.
                updateObject.put("CityId", cityId);
                updateObject.put("CustomerCode", customerInput);
                updateObject.put("CustomerId", customerId);
                // Joined with one space, so an empty last name gives "Aa " for first name "Aa".
                updateObject.put("CustomerName", firstName +" "+ lastName);
                updateObject.put("DOB",
                        "/Date(928129800000+0530)/");
                updateObject.put("EMail", email);
                updateObject.put("Gender", "0");
                updateObject.put("LandMark", "");
                updateObject.put("LocationId", locationId);
                updateObject.put("OpeningLimit",
                        Double.valueOf(openingLimit));
                updateObject.put("Pincode", "");
                updateObject.put("State", state);
                updateObject.put("StateId", stateId);
                updateObject.put("TransactionEntry", Double
                        .valueOf(transactionEntry));
                updateObject.put("UpdateDate", AppUtils.toJsonDate());
                updateObject.put("UpdateId", 0);
                updateObject.put("UserId", customerInput);
                updateObject.put("UserPassword", password);
                updateInfo.put(updateObject);

                // A fresh object each run replaces any earlier request in the shared field.
                requestBody = new JSONObject();
                requestBody.put("objdbmlCustomerMaster", updateInfo);
                requestBody.put("Status", "");
                requestBody.put("StatusId", 0);

                String hitUrl = SplashNew_two.apiBaseUrl + "CustomerMasterInsert";
                // Null when the service's StatusId is not 1, which marks this run as FAIL.
                JSONObject responseBody = sendRequest(hitUrl);

                if (responseBody == null) {
                    result = "FAIL";
                } else {
                    result = "SUCCESS";

                    if (responseBody != null) {
                        try {
                            JSONArray customerArray = responseBody.getJSONArray("objdbmlCustomerMaster");
                            // Every element overwrites the same fields and preferences, so with
                            // several entries the last one wins.
                            for (int i = 0; i < customerArray.length(); i++) {
                                JSONObject customerObject = customerArray.getJSONObject(i);

                                customerName = customerObject.getString("CustomerName");
                                customerCode = customerObject.getString("CustomerCode");
                                responseEmail= customerObject.getString("EMail");
                                responseAlternateNo= customerObject.getString("AlternateNo");
                                customerObject.getString("Address");
                                customerObject.getString("Gender");
                                // Only insert copies back AccountId and CustomerId, which a later
                                // update then sends.
                                accountId = customerObject.getInt("AccountId");
                                customerId = customerObject.getInt("CustomerId");




                                // Saved so a later onCreate can find a customer id and code and
                                // open in read-only mode.
                                LoginPrefs.setCustomerName(MyProfileNew.this, customerName);
                                LoginPrefs.setCustomerCode(MyProfileNew.this, customerCode);
                                LoginPrefs.setEMail(MyProfileNew.this, responseEmail);
                                LoginPrefs.setAlternateNo(MyProfileNew.this, responseAlternateNo);
                                LoginPrefs.setAccountId(MyProfileNew.this, accountId);
                                LoginPrefs.setCustomerId(MyProfileNew.this, customerId);


                            }
                        } catch (JSONException e) {

                            // A malformed array is logged, but result stays SUCCESS.
                            ErrorLogger.log(e);
                        }
                    }
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }


        /**
         * Ignores its argument, which is always null, and decides by the task's result field.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            try {

                dialogHelper.dismiss();

                if (this.result == "SUCCESS") {


                    // If the response array was empty, customerName is still null here; the
                    // exception is caught below and the form is left as it was.
                    if (!(customerName.equalsIgnoreCase("null")) && !(customerName.equals(""))) {
                        // Split the full name at its last space into first and last name
                        String name = customerName.toString();
                        // Splitting at spaces: "Aa Bb Cc" gives length 3, so the first name is
                        // "Aa Bb" and the last is "Cc". A single word "Aa" (or "Aa-Bb") gives
                        // length 1 and stays whole as the first name.
                        String[] split = name.split(" ", -1);
                        // This local shadows the lastName field, so the field keeps the value
                        // typed before the request.
                        String lastName = "";
                        if (split.length > 1) {
                            lastName = name.substring(name.lastIndexOf(" ") + 1);
                            name = name.substring(0, name.lastIndexOf(' '));
                        }
                        firstNameField.setText(name);

                        lastNameField.setText(lastName);

                    }
                    // String.valueOf shows the text "null" when no code was returned.
                    codeView.setText(String.valueOf(customerCode));
                    emailField.setText(responseEmail);

                    // getString turns a JSON null into the text "null", which is cleared rather
                    // than shown.
                    if (responseAlternateNo.equals("null")) {
                        alternateField.setText("");
                    } else {
                        alternateField.setText(responseAlternateNo);
                    }

                }
                else
                {

                    // statusMessage holds the last Status read, which may come from an earlier
                    // request if this one failed before reading it.
                    Toast.makeText(MyProfileNew.this, statusMessage, Toast.LENGTH_SHORT).show();

                }



            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    // Posts the request body and returns the response only when the service reports StatusId 1
    public JSONObject sendRequest(String requestUrl) {
        // Runs on the caller's thread, here a task's background thread, and posts the shared
        // requestBody.
        JSONObject responseBody = null;
        try
        {
            HttpJsonClient httpClient = new HttpJsonClient(requestUrl);
            responseBody = httpClient.postJson(requestUrl, requestBody);
            // If postJson throws, null is returned; if reading Status or StatusId throws, the
            // response comes back without the StatusId check.
            statusMessage =  responseBody.getString("Status");
            statusId =  responseBody.getInt("StatusId");
            // Any StatusId other than 1, such as 0, makes the caller treat the request as failed.
            if (statusId != 1) {
                return null;
            }
        }

        catch (Exception ex){
            ErrorLogger.log(ex);
        }
        return  responseBody;

    }
    /**
     * Same flow as InsertCustomerTask, but posts to CustomerProfileUpdate and locks the form again
     * on success.
     */
    class UpdateCustomerTask extends AsyncTask {

        String result = null;

        private UpdateCustomerTask() {}

        @Override
        protected Object doInBackground(Object[] params) {
            return updateCustomer((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(MyProfileNew.this);
                return;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return;
            }

        }

        /**
         * Runs on the background thread and always returns null. Unlike insert, it sends the
         * stored loginId, and the stored address type, birth date, anniversary and gender.
         */
        protected String updateCustomer(String... input) {
            try {
                JSONArray updateInfo = new JSONArray();
                JSONObject updateObject = new JSONObject();
                updateObject.put("AccountId", accountId);
                updateObject.put("Address", address);
                // Each stored value falls back to insert's default when null or empty; for example
                // a missing gender is sent as "0".
                updateObject.put("AddressType", AppUtils.nullToEmpty(savedAddressType).isEmpty() ? addressType : savedAddressType);
                updateObject.put("AlternateNo", alternateNo);
                updateObject.put("AniversaryDate", AppUtils.nullToEmpty(anniversaryDate).isEmpty() ? AppUtils.toJsonDate() : anniversaryDate);
                updateObject.put("BalanceLimit", Double
                        .valueOf(balanceLimit));
                updateObject.put("City", city);
                updateObject.put("CityId", cityId);
                updateObject.put("CustomerCode", customerInput);
                updateObject.put("CustomerId", customerId);
                updateObject.put("CustomerName", firstName + " " + lastName);
                updateObject.put("DOB",
                        AppUtils.nullToEmpty(birthDate).isEmpty() ? "/Date(928129800000+0530)/" : birthDate);
                updateObject.put("EMail", email);
                updateObject.put("Gender", AppUtils.nullToEmpty(gender).isEmpty() ? "0" : gender);
                updateObject.put("LandMark", "");
                updateObject.put("LocationId", locationId);
                updateObject.put("OpeningLimit",
                        Double.valueOf(openingLimit));
                updateObject.put("Pincode", "");
                updateObject.put("State", state);
                updateObject.put("StateId", stateId);
                updateObject.put("TransactionEntry", Double
                        .valueOf(transactionEntry));
                updateObject.put("UpdateDate", AppUtils.toJsonDate());
                updateObject.put("UpdateId", 0);
                updateObject.put("UserId", loginId);
                updateObject.put("UserPassword", password);
                updateInfo.put(updateObject);

                requestBody = new JSONObject();
                requestBody.put("objdbmlCustomerMaster", updateInfo);
                requestBody.put("Status", "");
                requestBody.put("StatusId", 0);

                String hitUrl = SplashNew_two.apiBaseUrl + "CustomerProfileUpdate";
                JSONObject responseBody = sendRequest(hitUrl);

                if (responseBody == null) {
                    result = "FAIL";
                } else {
                    result = "SUCCESS";

                    if (responseBody != null) {
                        try {
                            // Unlike insert, AccountId and CustomerId are not copied back from the
                            // response.
                            JSONArray customerArray = responseBody.getJSONArray("objdbmlCustomerMaster");
                            for (int i = 0; i < customerArray.length(); i++) {
                                JSONObject customerObject = customerArray.getJSONObject(i);

                                customerName = customerObject.getString("CustomerName");
                                customerCode = customerObject.getString("CustomerCode");
                                responseEmail= customerObject.getString("EMail");
                                responseAlternateNo= customerObject.getString("AlternateNo");
                                customerObject.getString("Address");
                                customerObject.getString("Gender");




                                LoginPrefs.setCustomerName(MyProfileNew.this, customerName);
                                LoginPrefs.setCustomerCode(MyProfileNew.this, customerCode);
                                LoginPrefs.setEMail(MyProfileNew.this, responseEmail);
                                LoginPrefs.setAlternateNo(MyProfileNew.this, responseAlternateNo);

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
        /**
         * Shows statusMessage in both branches; on success it also refills and locks the form.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            try {

                dialogHelper.dismiss();
                Toast toast;
                if (this.result == "SUCCESS") {

                    if (!(customerName.equalsIgnoreCase("null")) && !(customerName.equals(""))) {
                        // Split the full name at its last space into first and last name
                        String name = customerName.toString();
                        String[] split = name.split(" ", -1);
                        String lastName = "";
                        if (split.length > 1) {
                            lastName = name.substring(name.lastIndexOf(" ") + 1);
                            name = name.substring(0, name.lastIndexOf(' '));
                        }
                        firstNameField.setText(name);

                        lastNameField.setText(lastName);

                    }
                    codeView.setText(String.valueOf(customerCode));
                    emailField.setText(responseEmail);

                    if (responseAlternateNo.equals("null")) {
                        alternateField.setText("");
                    } else {
                        alternateField.setText(responseAlternateNo);
                    }
                    // Returns the form to the read-only state onCreate sets for a registered
                    // customer, and hides Update until edit is pressed again.
                    firstNameField.setEnabled(false);
                    lastNameField.setEnabled(false);
                    emailField.setEnabled(false);
                    alternateField.setEnabled(false);
                    updateButton.setEnabled(false);
                    updateButton.setVisibility(View.GONE);

                    toast = Toast.makeText(
                            MyProfileNew.this,
                            statusMessage,
                            Toast.LENGTH_SHORT);
                    toast.show();

                }
                else
                {
                    toast = Toast.makeText(
                            MyProfileNew.this,
                            statusMessage,
                            Toast.LENGTH_SHORT);
                    toast.show();


                }


            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Fills the form from LoginPrefs and chooses between the read-only profile mode and the Add
     * mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_new);

        try {



            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            // Needed so getSupportActionBar returns this toolbar; enabling home-as-up sends
            // android.R.id.home to onOptionsItemSelected.
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);



            firstNameField = (EditText)findViewById(R.id.firstname);
            lastNameField = (EditText)findViewById(R.id.lastname);
            emailField = (EditText)findViewById(R.id.email);
            codeView = (TextView) findViewById(R.id.code);
            alternateField = (EditText) findViewById(R.id.alternate);

            updateButton = (Button) findViewById(R.id.buttonUpdate);
            insertButton = (Button) findViewById(R.id.buttonAdd);
            editButton = (ImageButton) findViewById(R.id.edit);


            // Shared by both tasks for the progress dialog and by onClick for the no-network
            // alert.
            dialogHelper = new ProgressHelper(this);


            updateButton.setOnClickListener(this);
            insertButton.setOnClickListener(this);


            // The locals below shadow the same-named fields, so those fields stay unset until
            // onClick or a response fills them; the customerName field stays null until then.
            customerId = LoginPrefs.getCustomerId(this);
            String code = LoginPrefs.getCustomerCode(this);
            String customerName = LoginPrefs.getCustomerName(this);
            String email = LoginPrefs.getEMail(this);
            String alternateNo = LoginPrefs.getAlternateNo(this);


            // A registered customer sees the saved profile read-only until edit is pressed
            if (customerId != 0 && !(code.equals("")) && !(code.equals("null"))) {
                if ( !(customerName.equalsIgnoreCase("null")) && !(customerName.equals(""))) {
                    // Split the full name at its last space into first and last name
                    String name = customerName.toString();
                    String[] split = name.split(" ", -1);
                    String lastName = "";
                    if (split.length > 1) {
                        lastName = name.substring(name.lastIndexOf(" ") + 1);
                        name = name.substring(0, name.lastIndexOf(' '));
                    }
                    firstNameField.setText(name);

                    lastNameField.setText(lastName);

                }

                codeView.setText(String.valueOf(code));
                emailField.setText(email);

                if (alternateNo.equals("null")) {
                    alternateField.setText("");
                } else {
                    alternateField.setText(alternateNo);
                }
                // Add is hidden and the form is locked; edit enables the fields and Update again.
                insertButton.setVisibility(View.GONE);
                firstNameField.setEnabled(false);
                lastNameField.setEnabled(false);
                emailField.setEnabled(false);
                alternateField.setEnabled(false);
                updateButton.setEnabled(false);


            }

            else {

                // Only Add is offered, and the code field still shows whatever code was stored.
                codeView.setText(String.valueOf(code));

                updateButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                insertButton.setVisibility(View.VISIBLE);
            }
            // Loaded in both modes; the tasks read these values when they build the request.
            accountId = LoginPrefs.getAccountId(this);
            address = LoginPrefs.getAddress(this);
            savedAddressType = LoginPrefs.getAddressType(this);
            // Stored as text and parsed with Double.valueOf each time a request is built.
            balanceLimit = LoginPrefs.getBalance(this);
            birthDate = LoginPrefs.getDob(this);
            gender = LoginPrefs.getGender(this);
            anniversaryDate = LoginPrefs.getAniversaryDate(this);
            openingLimit = LoginPrefs.getOpeningLimit(this);
            transactionEntry = LoginPrefs.getTransactionEntry(this);
            loginId = LoginPrefs.getLoginUserId(this);
            password = LoginPrefs.getLoginPassId(this);
            cityId = LoginPrefs.getCityId(this);
            locationId = LoginPrefs.getLocationId(this);
            stateId = LoginPrefs.getStateId(this);
            state = LoginPrefs.getState(this);
            city = LoginPrefs.getCity(this);
            kitchenCounterId = LoginPrefs.getKitchenCounterId(this);
            hubId = LoginPrefs.getHubId(this);

           // Set last inside the try, so an exception earlier in onCreate leaves edit without a
           // listener.
           editButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                   // Undoes the locking done in onCreate or after a successful update.
                   updateButton.setVisibility(View.VISIBLE);
                   firstNameField.setEnabled(true);
                   lastNameField.setEnabled(true);
                   emailField.setEnabled(true);
                   alternateField.setEnabled(true);
                   updateButton.setEnabled(true);
               }
           });

        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);

        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Reached from the toolbar's up arrow enabled in onCreate.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




}
