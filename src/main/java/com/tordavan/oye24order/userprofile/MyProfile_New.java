package com.tordavan.oye24order.userprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.FirebaseAuth;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.aci;
import unnamed.ack;
import unnamed.acn;
import unnamed.acv;
import unnamed.acw;
import unnamed.adl;
import unnamed.agb;
import unnamed.agc;
import unnamed.arl;
import unnamed.asf;
import unnamed.avr;
import unnamed.avw;
import unnamed.cox;
import unnamed.coy;
import unnamed.cps;
import unnamed.cqo;
import unnamed.cqs;
import unnamed.crk;
import unnamed.crt;
import unnamed.crx;
import unnamed.ko;
import unnamed.kp;
import unnamed.kq;

public class MyProfile_New extends kq implements View.OnClickListener, avr.c {

    String customerName;
    String customerCode;
    String email;
    String alternateNo;

    String firstName;
    String lastName;
    String emailAddress;
    String customerLoginCode;
    String alternatePhone;
    TextView mobileText;

    String transactionEntry;
    String address;
    String balanceLimit;
    String openingLimit;
    String savedRegion;

    String savedZone;
    String savedTitle;
    String city;
    String state;
    String userId;
    String userPassword;
    int cityId;
    int locationId;
    int stateId;
    int customerId;
    int accountId;

    int creditPeriod;

    EditText firstNameField;
    EditText lastNameField;
    EditText emailField;
    EditText alternatePhoneField;

    Button updateButton;
    Button registerButton;
    ImageButton editButton;
    ProgressHelper progressHelper;

    String addressType = "0";
    String statusMessage;

    JSONObject requestJson;

    int statusId;
    int retryCount = 0;
    int pendingFlag;

    aci callbackManager;

    LoginButton facebookLoginButton;
    private String
            facebookId,
            facebookFirstName,
            facebookMiddleName,
            facebookLastName,
            facebookEmail,
            facebookProfileImage,
            facebookFullName,
            facebookLocale;

    private SignInButton googleSignInButton;
    private GoogleSignInOptions googleSignInOptions;
    private avr googleApiClient;
    private FirebaseAuth firebaseAuth;
    private String tag = MyProfile_New.class.getSimpleName();
    private int signInRequestCode = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.my_profile_new_design);
            Toolbar myToolbar = findViewById(R.id.my_toolbar);
            a(myToolbar);
            ko actionBar = h();
            actionBar.d(true);
            actionBar.b(true);
            actionBar.a(true);
            actionBar.c(false);

            firstNameField = (EditText) findViewById(R.id.tvFirstName);
            lastNameField = (EditText) findViewById(R.id.tvLastName);
            emailField = (EditText) findViewById(R.id.tvEmail);
            mobileText = (TextView) findViewById(R.id.tvMobileNumber);

            alternatePhoneField = (EditText) findViewById(R.id.tvAlternatePhone);

            updateButton = (Button) findViewById(R.id.register);
            registerButton = (Button) findViewById(R.id.btnRegister);
            editButton = (ImageButton) findViewById(R.id.ivEditProfile);
            progressHelper = new ProgressHelper(this);

            callbackManager = aci.a.a();
            facebookLoginButton = findViewById(R.id.login_button);
            googleSignInButton = findViewById(R.id.sign_in_button);
            googleSignInOptions = new GoogleSignInOptions.a(GoogleSignInOptions.d)
                    .a(getString(R.string.default_web_client_id))
                    .b()
                    .d();

            googleApiClient = new avr.a(this)
                    .a(arl.f, googleSignInOptions)
                    .b();

            firebaseAuth = FirebaseAuth.b();

            updateButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);

            customerId = LoginPrefs.getCustomerId(this);
            String customerCode = LoginPrefs.getCustomerCode(this);
            String displayName = LoginPrefs.getCustomerName(this);
            String displayMail = LoginPrefs.getEMail(this);
            String displayAlternateNo = LoginPrefs.getAlternateNo(this);

            if ((customerId == 0) || customerCode.equals("") || customerCode.equals("null")) {
                mobileText.setText(String.valueOf(customerCode));
                updateButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.VISIBLE);
            } else {
                if ((!displayName.equalsIgnoreCase("null")) && (!displayName.equals(""))) {
                    // Split the stored full name at its last space into first and last name
                    String NAME = displayName.toString();
                    String m_fname = NAME, m_lname = "";
                    String arr[] = NAME.split("\\w+");
                    if (arr.length > 1) {
                        m_lname = NAME.substring(NAME.lastIndexOf(" ") + 1);
                        m_fname = NAME.substring(0, NAME.lastIndexOf(' '));
                    }
                    firstNameField.setText(m_fname);
                    lastNameField.setText(m_lname);
                }
                mobileText.setText(String.valueOf(customerCode));
                emailField.setText(displayMail);

                if (displayAlternateNo.equals("null")) {
                    alternatePhoneField.setText("");
                } else {
                    alternatePhoneField.setText(displayAlternateNo);
                }
                registerButton.setVisibility(View.GONE);
                firstNameField.setEnabled(false);
                lastNameField.setEnabled(false);
                emailField.setEnabled(false);
                alternatePhoneField.setEnabled(false);
                updateButton.setEnabled(false);
            }

            accountId = LoginPrefs.getAccountId(this);
            address = LoginPrefs.getAddress(this);
            savedTitle = LoginPrefs.getAniversaryDate(this);
            balanceLimit = LoginPrefs.getBalance(this);
            savedRegion = LoginPrefs.getDob(this);
            savedZone = LoginPrefs.getGender(this);
            openingLimit = LoginPrefs.getOpeningLimit(this);
            transactionEntry = LoginPrefs.getTransactionEntry(this);
            userId = LoginPrefs.getLoginUserId(this);
            userPassword = LoginPrefs.getLoginPassId(this);
            cityId = LoginPrefs.getCityId(this);
            locationId = LoginPrefs.getLocationId(this);
            stateId = LoginPrefs.getStateId(this);
            state = LoginPrefs.getState(this);
            city = LoginPrefs.getCity(this);
            pendingFlag = LoginPrefs.getKitchenCounterId(this);
            creditPeriod = LoginPrefs.getHubId(this);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateButton.setVisibility(View.VISIBLE);
                    firstNameField.setEnabled(true);
                    lastNameField.setEnabled(true);
                    emailField.setEnabled(true);
                    alternatePhoneField.setEnabled(true);
                    updateButton.setEnabled(true);
                }
            });

            if (AccessToken.a() != null) {
                loadFacebookProfile();
                Log.v("User is login", "YES");
                findViewById(R.id.login_button).setVisibility(View.GONE);
                findViewById(R.id.btn_unlink_fb).setVisibility(View.VISIBLE);
            } else {
                Log.v("User is not login", "OK");
                findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_unlink_fb).setVisibility(View.GONE);
            }

            facebookLoginButton.a(callbackManager, new ack<agc>() {
                @Override
                public void a(agc loginResult) {
                    facebookId = "";
                    facebookFirstName = "";
                    facebookMiddleName = "";
                    facebookLastName = "";
                    facebookEmail = "";
                    facebookProfileImage = "";
                    facebookFullName = "";
                    facebookLocale = "";
                    if (AccessToken.a() != null) {
                        loadFacebookProfile();
                        Profile profile = Profile.a();
                        if (profile != null) {
                            facebookId = profile.c();
                            Log.e("facebook_id", facebookId);
                            facebookFirstName = profile.d();
                            Log.e("f_name", facebookFirstName);
                            facebookMiddleName = profile.e();
                            Log.e("m_name", facebookMiddleName);
                            facebookLastName = profile.f();
                            Log.e("l_name", facebookLastName);
                            facebookFullName = profile.g();
                            Log.e("full_name", facebookFullName);
                            facebookProfileImage = profile.a(400, 400).toString();
                            Log.e("profile_image", facebookProfileImage);
                        }

                        findViewById(R.id.login_button).setVisibility(View.GONE);
                        findViewById(R.id.btn_unlink_fb).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_unlink_fb).setVisibility(View.GONE);
                    }
                }

                @Override
                public void a() {
                    Toast toast = Toast.makeText(getApplicationContext(), "Login Cancel", Toast.LENGTH_SHORT);
                    toast.show();
                }

                @Override
                public void a(acn exception) {
                    Toast toast = Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            });

            findViewById(R.id.btn_unlink_fb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showConfirmDialog("Attention!!", "Are you sure you want to Unlink Account From Facebook?", "Facebook");
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });

            googleSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = arl.k.a(googleApiClient);
                    startActivityForResult(intent, signInRequestCode);
                }
            });

            findViewById(R.id.btn_unlink_google).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        firebaseAuth.d();
                        arl.k.b(googleApiClient).a(new avw<com.google.android.gms.common.api.Status>() {
                            @Override
                            public void a(com.google.android.gms.common.api.Status status) {
                                Toast.makeText(getApplicationContext(), "Logged Out", Toast.LENGTH_SHORT).show();
                                updateSignInUi(null);
                            }
                        });
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void showConfirmDialog(final String title, final String message, final String loginedWith) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                kp alertDialog = new kp.a(MyProfile_New.this)
                        .b(message)
                        .a(title)
                        .a(false)
                        .a("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (loginedWith.equals("Facebook")) {
                                    unlinkFacebook();
                                }
                                dialog.dismiss();
                            }
                        }).b("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).b();
                alertDialog.show();
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return Pattern.compile(emailPattern).matcher(email).matches();
    }

    public void loadFacebookProfile() {

        GraphRequest request = GraphRequest.a(AccessToken.a(), new GraphRequest.c() {
            @Override
            public void a(JSONObject object, acv response) {

                JSONObject object_respo = response.b();
                System.out.println("Json data :" + object_respo);

                if (object_respo != null) {
                    try {
                        String data = object_respo.toString();
                        data = data.trim();
                        progressHelper.showMessage("Facebok Details:-", "" + Html.fromHtml(data));
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }

                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,link,email,picture,first_name,gender,hometown,languages,last_name,locale,location,address,age_range,birthday,cover,currency,devices,education,about,timezone");
        request.a(bundle);
        request.j();
    }

    public void unlinkFacebook() {
        if (AccessToken.a() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.a(), "/me/permissions/", null, acw.DELETE, new GraphRequest.b() {
            @Override
            public void a(acv response) {
                agb.c().d();
                findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_unlink_fb).setVisibility(View.GONE);

            }
        }).j();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == signInRequestCode) {
            asf googleSignInResult = arl.k.a(data);
            googleSignInResult.b().g();
            handleGoogleSignInResult(googleSignInResult);
            asf result = arl.k.a(data);
            try {
                firebaseAuthWithGoogle(result.a());
            } catch (Exception e) {
                Log.w(tag, "Google sign in failed", e);
                updateSignInUi(null);
            }
        } else {
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    private void handleGoogleSignInResult(asf result) {
        if (result.c())
        {
            final GoogleSignInAccount googleSignInAccount = result.a();
            googleSignInAccount.d();
            googleSignInAccount.c();
            coy.f.a(googleApiClient, googleSignInAccount.a()).a(new avw<cox.a>() {
                @Override
                public void a(cox.a peopleData) {
                    cps person = peopleData.c().b(0);
                    Log.d("GivenName ", person.i().f());
                    Log.d("FamilyName ", person.i().e());
                    Log.d("DisplayName ", person.g());

                    Log.d("gender ", String.valueOf(person.h()));
                    String myGender = person.h() == 0 ? "Male" : "Female";
                    if (!person.f()) {
                        progressHelper.showMessage("Google Details:-",
                                person.i().f() + " \n"
                                + person.i().e() + " \n"
                                + myGender
                        );
                    }
                    else {
                        progressHelper.showMessage("Google Details:-",
                                person.i().f() + " \n"
                                + person.i().e() + " \n"
                                + myGender + "\n"
                                + person.e()
                        );
                    }

                    Log.d("Uriddd",googleSignInAccount.g().toString());
                }
            });

        }
        else
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            googleSignInOptions = new GoogleSignInOptions.a(GoogleSignInOptions.d)
                    .a(getString(R.string.default_web_client_id))
                    .b()
                    .d();

            googleApiClient = new avr.a(this)
                    .a(arl.f, googleSignInOptions)
                    .b();
            googleApiClient.e();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adl.a(this);
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(tag, "firebaseAuthWithGoogle:" + acct.a());
        crk credential = crx.a(acct.b(), null);
        firebaseAuth.a(credential)
                .a(this, new cqo<Object>() {
                    @Override
                    public void a(cqs<Object> task) {
                        if (task.a()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(tag, "signInWithCredential:success");
                            crt user = firebaseAuth.a();
                            updateSignInUi(user);
                        } else {
                            Log.w(tag, "signInWithCredential:failure", task.c());
                            updateSignInUi(null);
                        }
                    }
                });
    }

    @Override
    public void a(ConnectionResult connectionResult) {
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnRegister:
                    firstName = firstNameField.getText().toString().trim();
                    lastName = lastNameField.getText().toString().trim();
                    customerLoginCode = mobileText.getText().toString().trim();
                    alternatePhone = alternatePhoneField.getText().toString().trim();
                    emailAddress = emailField.getText().toString().trim();
                    String ALPHA_PATTERN = "(?i)[a-z]+([.\\s]+[a-z]+)*";
                    if (firstName.length() > 0 && !firstName.matches(ALPHA_PATTERN)) {
                        Toast.makeText(this, "Please enter alphabet only", Toast.LENGTH_SHORT).show();
                    } else if (lastName.length() > 0 && !lastName.matches(ALPHA_PATTERN)) {
                        Toast.makeText(this, "Please enter alphabet only", Toast.LENGTH_SHORT).show();
                    } else if (emailAddress.length() > 0 && !isValidEmail(emailAddress)) {
                        Toast.makeText(this, "Enter the correct format", Toast.LENGTH_SHORT).show();
                    } else if (customerLoginCode.length() != 10 && customerLoginCode.length() > 0) {
                        Toast.makeText(this, "Enter 10 digit only", Toast.LENGTH_SHORT).show();
                    } else if (alternatePhone.length() == 10 || alternatePhone.length() <= 0) {
                        boolean isConnected = AppUtils.isNetworkAvailable(this);
                        if (isConnected) {
                            new InsertCustomerTask().execute(new String[0]);
                        } else {
                            progressHelper.showMessage("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    } else {
                        Toast.makeText(this, "Enter 10 digit only", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.register:
                    firstName = firstNameField.getText().toString().trim();
                    lastName = lastNameField.getText().toString().trim();
                    customerLoginCode = mobileText.getText().toString().trim();
                    alternatePhone = alternatePhoneField.getText().toString().trim();
                    emailAddress = emailField.getText().toString().trim();
                    ALPHA_PATTERN = "(?i)[a-z]+([.\\s]+[a-z]+)*";
                    if (firstName.length() > 0 && !firstName.matches(ALPHA_PATTERN)) {
                        Toast.makeText(this, "Please enter alphabet only", Toast.LENGTH_SHORT).show();
                    } else if (lastName.length() > 0 && !lastName.matches(ALPHA_PATTERN)) {
                        Toast.makeText(this, "Please enter alphabet only", Toast.LENGTH_SHORT).show();
                    } else if (emailAddress.length() > 0 && !isValidEmail(emailAddress)) {
                        Toast.makeText(this, "Enter the correct format", Toast.LENGTH_SHORT).show();
                    } else if (customerLoginCode.length() != 10 && customerLoginCode.length() > 0) {
                        Toast.makeText(this, "Enter 10 digit only", Toast.LENGTH_SHORT).show();
                    } else if (alternatePhone.length() == 10 || alternatePhone.length() <= 0) {
                        boolean isConnected = AppUtils.isNetworkAvailable(this);
                        if (isConnected) {
                            new UpdateCustomerTask().execute(new String[0]);
                        } else {
                            progressHelper.showMessage("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    } else {
                        Toast.makeText(this, "Enter 10 digit only", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null && googleApiClient.i()) {
            googleApiClient.g();
        }
    }

    class UpdateCustomerTask extends AsyncTask {
        String status = null;

        protected String submitProfileUpdate(String... url) {

            String requestURL;

            try {
                JSONArray parentArray = new JSONArray();
                JSONObject parentJsonObj = new JSONObject();

                parentJsonObj.put("AccountId", accountId);
                parentJsonObj.put("Address", address);
                parentJsonObj.put("AddressType", addressType);
                parentJsonObj.put("AlternateNo", alternatePhone);
                parentJsonObj.put("AniversaryDate", AppUtils.toJsonDate());
                parentJsonObj.put("BalanceLimit", Double.valueOf(balanceLimit));
                parentJsonObj.put("City", city);
                parentJsonObj.put("CityId", cityId);
                parentJsonObj.put("CustomerCode", customerLoginCode);
                parentJsonObj.put("CustomerId", customerId);
                parentJsonObj.put("CustomerName", firstName + " " + lastName);
                parentJsonObj.put("DOB", "/Date(928129800000+0530)/");
                parentJsonObj.put("EMail", emailAddress);
                parentJsonObj.put("Gender", "0");
                parentJsonObj.put("LandMark", "");
                parentJsonObj.put("LocationId", locationId);
                parentJsonObj.put("OpeningLimit", Double.valueOf(openingLimit));
                parentJsonObj.put("Pincode", "");
                parentJsonObj.put("State", state);
                parentJsonObj.put("StateId", stateId);
                parentJsonObj.put("TransactionEntry", Double.valueOf(transactionEntry));
                parentJsonObj.put("UpdateDate", AppUtils.toJsonDate());
                parentJsonObj.put("UpdateId", 0);
                parentJsonObj.put("UserId", userId);
                parentJsonObj.put("UserPassword", userPassword);

                parentArray.put(parentJsonObj);

                requestJson = new JSONObject();
                requestJson.put("objdbmlCustomerMaster", parentArray);
                requestJson.put("Status", "");
                requestJson.put("StatusId", 0);

                requestURL = SplashNew_two.apiBaseUrl + "CustomerProfileUpdate";

                JSONObject returnJson = postRequest(requestURL);
                if (returnJson == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    if (returnJson != null) {
                        try {
                            JSONArray accountDetails = returnJson.getJSONArray("objdbmlCustomerMaster");
                            for (int i = 0; i < accountDetails.length(); i++) {
                                JSONObject c = accountDetails.getJSONObject(i);
                                customerName = c.getString("CustomerName");
                                customerCode = c.getString("CustomerCode");
                                email = c.getString("EMail");
                                alternateNo = c.getString("AlternateNo");
                                c.getString("Address");
                                c.getString("Gender");

                                LoginPrefs.setCustomerName(MyProfile_New.this, customerName);
                                LoginPrefs.setCustomerCode(MyProfile_New.this, customerCode);
                                LoginPrefs.setEMail(MyProfile_New.this, email);
                                LoginPrefs.setAlternateNo(MyProfile_New.this, alternateNo);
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

        protected void showUpdateResult(String result) {
            super.onPostExecute(result);

            try {
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    if ((!customerName.equalsIgnoreCase("null")) && (!customerName.equals(""))) {
                        String NAME = customerName.toString();
                        String m_fname = NAME, m_lname = "";
                        String arr[] = NAME.split("\\w+");
                        if (arr.length > 1) {
                            m_lname = NAME.substring(NAME.lastIndexOf(" ") + 1);
                            m_fname = NAME.substring(0, NAME.lastIndexOf(' '));
                        }
                        firstNameField.setText(m_fname);
                        lastNameField.setText(m_lname);
                    }
                    mobileText.setText(String.valueOf(customerCode));
                    emailField.setText(email);

                    if (alternateNo.equals("null")) {
                        alternatePhoneField.setText("");
                    } else {
                        alternatePhoneField.setText(alternateNo);
                    }
                    firstNameField.setEnabled(false);
                    lastNameField.setEnabled(false);
                    emailField.setEnabled(false);
                    alternatePhoneField.setEnabled(false);
                    updateButton.setEnabled(false);
                    updateButton.setVisibility(View.GONE);
                    Toast.makeText(MyProfile_New.this, statusMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyProfile_New.this, statusMessage, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressHelper.show(MyProfile_New.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitProfileUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showUpdateResult((String) o);
        }
    }

    class InsertCustomerTask extends AsyncTask {
        String status = null;

        protected String submitCustomer(String... url) {

            String requestURL;

            try {
                JSONArray parentArray = new JSONArray();
                JSONObject parentJsonObj = new JSONObject();

                parentJsonObj.put("AccountId", accountId);
                parentJsonObj.put("Address", address);
                parentJsonObj.put("AddressType", addressType);
                parentJsonObj.put("AlternateNo", alternatePhone);
                parentJsonObj.put("AniversaryDate", AppUtils.toJsonDate());
                parentJsonObj.put("BalanceLimit", Double.valueOf(balanceLimit));
                parentJsonObj.put("City", city);
                parentJsonObj.put("CityId", 1);
                parentJsonObj.put("CustomerCode", customerLoginCode);
                parentJsonObj.put("CustomerId", customerId);
                parentJsonObj.put("CustomerName", firstName + " " + lastName);
                parentJsonObj.put("DOB", "/Date(928129800000+0530)/");
                parentJsonObj.put("EMail", emailAddress);
                parentJsonObj.put("Gender", "0");
                parentJsonObj.put("LandMark", "");
                parentJsonObj.put("LocationId", locationId);
                parentJsonObj.put("OpeningLimit", Double.valueOf(openingLimit));
                parentJsonObj.put("Pincode", "");
                parentJsonObj.put("State", state);
                parentJsonObj.put("StateId", 1);
                parentJsonObj.put("TransactionEntry", Double.valueOf(transactionEntry));
                parentJsonObj.put("UpdateDate", AppUtils.toJsonDate());
                parentJsonObj.put("UpdateId", 0);
                parentJsonObj.put("UserId", customerLoginCode);
                parentJsonObj.put("UserPassword", userPassword);

                parentArray.put(parentJsonObj);

                requestJson = new JSONObject();
                requestJson.put("objdbmlCustomerMaster", parentArray);
                requestJson.put("Status", "");
                requestJson.put("StatusId", 0);

                requestURL = SplashNew_two.apiBaseUrl + "CustomerMasterInsert";

                JSONObject returnJson = postRequest(requestURL);

                if (returnJson == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    if (returnJson != null) {
                        try {
                            JSONArray accountDetails = returnJson.getJSONArray("objdbmlCustomerMaster");
                            for (int i = 0; i < accountDetails.length(); i++) {
                                JSONObject c = accountDetails.getJSONObject(i);
                                customerName = c.getString("CustomerName");
                                customerCode = c.getString("CustomerCode");
                                email = c.getString("EMail");
                                alternateNo = c.getString("AlternateNo");
                                c.getString("Address");
                                c.getString("Gender");
                                accountId = c.getInt("AccountId");
                                customerId = c.getInt("CustomerId");
                                LoginPrefs.setCustomerName(MyProfile_New.this, customerName);
                                LoginPrefs.setCustomerCode(MyProfile_New.this, customerCode);
                                LoginPrefs.setEMail(MyProfile_New.this, email);
                                LoginPrefs.setAlternateNo(MyProfile_New.this, alternateNo);
                                LoginPrefs.setAccountId(MyProfile_New.this, accountId);
                                LoginPrefs.setCustomerId(MyProfile_New.this, customerId);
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

        protected void showResult(String result) {
            super.onPostExecute(result);
            try {
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    if ((!customerName.equalsIgnoreCase("null")) && (!customerName.equals(""))) {
                        String NAME = customerName.toString();
                        String m_fname = NAME, m_lname = "";
                        String arr[] = NAME.split("\\w+");
                        if (arr.length > 1) {
                            m_lname = NAME.substring(NAME.lastIndexOf(" ") + 1);
                            m_fname = NAME.substring(0, NAME.lastIndexOf(' '));
                        }
                        firstNameField.setText(m_fname);
                        lastNameField.setText(m_lname);
                    }
                    mobileText.setText(String.valueOf(customerCode));
                    emailField.setText(email);

                    if (alternateNo.equals("null")) {
                        alternatePhoneField.setText("");
                    } else {
                        alternatePhoneField.setText(alternateNo);
                    }
                } else {
                    Toast.makeText(MyProfile_New.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressHelper.show(MyProfile_New.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitCustomer((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

    }


    public JSONObject postRequest(String apiPathUrl) {
        String requestUrl;

        JSONObject jsonObject = null;
        try {
            requestUrl = apiPathUrl;
            HttpJsonClient httpJsonClient = new HttpJsonClient(requestUrl);

            jsonObject = httpJsonClient.postJson(requestUrl, requestJson);
            statusMessage = jsonObject.getString("Status");
            statusId = jsonObject.getInt("StatusId");

            if (statusId != 1) {
                jsonObject = null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return jsonObject;
    }

    private void updateSignInUi(crt user) {
        if (user != null) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.btn_unlink_google).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_unlink_google).setVisibility(View.GONE);
        }
    }
}
