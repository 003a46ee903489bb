/*
 * Shows the signed-in customer's profile, lets the user edit or register it, and links or unlinks
 * Facebook and Google sign-in. onCreate reads the saved customer from LoginPrefs and picks a mode.
 * With no usable id or code it shows only the register button. Otherwise it fills read-only fields
 * that the edit button unlocks. The register and update buttons run the same checks, then start
 * one of two AsyncTasks that build the request into the shared requestJson, send it through
 * postRequest, and write the returned values back to LoginPrefs and the screen. Facebook results
 * reach the login button through callbackManager, while the Google result is matched by
 * signInRequestCode in onActivityResult.
 */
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
import com.google.firebase.auth.AuthResult;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Acts as the click listener for both the register and the update button; onClick tells them apart
 * by view id.
 */
public class MyProfile_New extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Values from the last server response, written by a task's background step and read by its
     * result step on the UI thread.
     */
    String customerName;
    String customerCode;
    String email;
    String alternateNo;

    /**
     * Trimmed input captured in onClick just before a task starts, then read by that task's
     * background step when it builds the request.
     */
    String firstName;
    String lastName;
    String emailAddress;
    String customerLoginCode;
    String alternatePhone;
    TextView mobileText;

    /**
     * Loaded from LoginPrefs in onCreate and copied into every request. balanceLimit, openingLimit
     * and transactionEntry go through Double.valueOf, so they must hold numeric text or the
     * request is never sent.
     */
    String transactionEntry;
    String address;
    String balanceLimit;
    String openingLimit;
    String birthDate;

    String gender;
    String anniversaryDate;
    String city;
    String state;
    String userId;
    String userPassword;
    /**
     * Ids loaded from LoginPrefs in onCreate; accountId and customerId are also overwritten by a
     * successful registration.
     */
    int cityId;
    int locationId;
    int stateId;
    int customerId;
    int accountId;

    int hubId;

    EditText firstNameField;
    EditText lastNameField;
    EditText emailField;
    EditText alternatePhoneField;

    Button updateButton;
    Button registerButton;
    ImageButton editButton;
    ProgressHelper progressHelper;

    /**
     * Sent as AddressType in both the insert and the update request.
     */
    String addressType = "0";
    /**
     * Status text from the last response, set by postRequest and shown in the toast after a task
     * finishes.
     */
    String statusMessage;

    /**
     * Request body shared between a task's background step, which builds it, and postRequest,
     * which sends it, so it must be assigned before postRequest is called.
     */
    JSONObject requestJson;

    /**
     * StatusId from the last response; postRequest treats only 1 as success.
     */
    int statusId;
    int retryCount = 0;
    int kitchenCounterId;

    /**
     * Receives every activity result whose request code is not signInRequestCode, so the Facebook
     * login button's callback can fire.
     */
    CallbackManager callbackManager;

    LoginButton facebookLoginButton;
    /**
     * Filled from Profile.getCurrentProfile in the login success callback; they are reset to empty
     * strings first so values from an earlier login cannot remain.
     */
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
    /**
     * Built in onCreate and built again and connected in onStart, then disconnected in onStop;
     * sign-in and sign-out use whichever instance is current.
     */
    private GoogleApiClient googleApiClient;
    private FirebaseAuth firebaseAuth;
    private String tag = MyProfile_New.class.getSimpleName();
    /**
     * Lets onActivityResult tell the Google sign-in result apart from results meant for
     * callbackManager.
     */
    private int signInRequestCode = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup shares one try block, so if any step throws, every later step, including the
        // listener registrations, is skipped and the exception is only logged.
        try {
            setContentView(R.layout.my_profile_new_design);
            Toolbar myToolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(myToolbar);
            // The up arrow enabled here is handled in onOptionsItemSelected as a back press.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            firstNameField = (EditText) findViewById(R.id.tvFirstName);
            lastNameField = (EditText) findViewById(R.id.tvLastName);
            emailField = (EditText) findViewById(R.id.tvEmail);
            mobileText = (TextView) findViewById(R.id.tvMobileNumber);

            alternatePhoneField = (EditText) findViewById(R.id.tvAlternatePhone);

            updateButton = (Button) findViewById(R.id.register);
            registerButton = (Button) findViewById(R.id.btnRegister);
            editButton = (ImageButton) findViewById(R.id.ivEditProfile);
            progressHelper = new ProgressHelper(this);

            callbackManager = CallbackManager.Factory.create();
            facebookLoginButton = findViewById(R.id.login_button);
            googleSignInButton = findViewById(R.id.sign_in_button);
            // The ID token requested for the web client id is what firebaseAuthWithGoogle later
            // exchanges for a Firebase credential.
            googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();

            firebaseAuth = FirebaseAuth.getInstance();

            updateButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);

            // The local customerCode below hides the field of the same name, so the field stays
            // unset until a task fills it.
            customerId = LoginPrefs.getCustomerId(this);
            String customerCode = LoginPrefs.getCustomerCode(this);
            String displayName = LoginPrefs.getCustomerName(this);
            String displayMail = LoginPrefs.getEMail(this);
            String displayAlternateNo = LoginPrefs.getAlternateNo(this);

            // Registration mode applies when the id is 0 or the code is empty or the literal text
            // "null". For example, id 0 with code "9876543210" shows that number with only the
            // register button visible.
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
                    // The limit of -1 keeps trailing empty parts, so "First " splits into two
                    // parts and gives first name "First" and an empty last name. "First Middle
                    // Last" gives "First Middle" and "Last"; a single word leaves the last name
                    // empty.
                    String arr[] = NAME.split(" ", -1);
                    if (arr.length > 1) {
                        m_lname = NAME.substring(NAME.lastIndexOf(" ") + 1);
                        m_fname = NAME.substring(0, NAME.lastIndexOf(' '));
                    }
                    firstNameField.setText(m_fname);
                    lastNameField.setText(m_lname);
                }
                mobileText.setText(String.valueOf(customerCode));
                emailField.setText(displayMail);

                // The stored alternate number may be the literal text "null", and it is shown as
                // an empty field.
                if (displayAlternateNo.equals("null")) {
                    alternatePhoneField.setText("");
                } else {
                    alternatePhoneField.setText(displayAlternateNo);
                }
                // An existing customer sees locked fields; the update button stays in the layout
                // but disabled until the edit button enables it.
                registerButton.setVisibility(View.GONE);
                firstNameField.setEnabled(false);
                lastNameField.setEnabled(false);
                emailField.setEnabled(false);
                alternatePhoneField.setEnabled(false);
                updateButton.setEnabled(false);
            }

            // These profile values are not shown on screen; they are sent back unchanged in each
            // insert or update request.
            accountId = LoginPrefs.getAccountId(this);
            address = LoginPrefs.getAddress(this);
            anniversaryDate = LoginPrefs.getAniversaryDate(this);
            balanceLimit = LoginPrefs.getBalance(this);
            birthDate = LoginPrefs.getDob(this);
            gender = LoginPrefs.getGender(this);
            openingLimit = LoginPrefs.getOpeningLimit(this);
            transactionEntry = LoginPrefs.getTransactionEntry(this);
            userId = LoginPrefs.getLoginUserId(this);
            userPassword = LoginPrefs.getLoginPassId(this);
            cityId = LoginPrefs.getCityId(this);
            locationId = LoginPrefs.getLocationId(this);
            stateId = LoginPrefs.getStateId(this);
            state = LoginPrefs.getState(this);
            city = LoginPrefs.getCity(this);
            kitchenCounterId = LoginPrefs.getKitchenCounterId(this);
            hubId = LoginPrefs.getHubId(this);

            // Unlocks all four fields and shows and enables the update button. Only a successful
            // update locks them again.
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

            // An access token that is already present means Facebook is linked: the Graph profile
            // is fetched and the unlink button replaces the login button.
            if (AccessToken.getCurrentAccessToken() != null) {
                loadFacebookProfile();
                Log.v("User is login", "YES");
                findViewById(R.id.login_button).setVisibility(View.GONE);
                findViewById(R.id.btn_unlink_fb).setVisibility(View.VISIBLE);
            } else {
                Log.v("User is not login", "OK");
                findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_unlink_fb).setVisibility(View.GONE);
            }

            facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Cleared before reading the new profile so a missing profile leaves empty
                    // strings rather than an earlier user's values.
                    facebookId = "";
                    facebookFirstName = "";
                    facebookMiddleName = "";
                    facebookLastName = "";
                    facebookEmail = "";
                    facebookProfileImage = "";
                    facebookFullName = "";
                    facebookLocale = "";
                    if (AccessToken.getCurrentAccessToken() != null) {
                        loadFacebookProfile();
                        // When no current profile is available yet, the fields stay empty and only
                        // the buttons are switched.
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {
                            facebookId = profile.getId();
                            Log.e("facebook_id", facebookId);
                            facebookFirstName = profile.getFirstName();
                            Log.e("f_name", facebookFirstName);
                            facebookMiddleName = profile.getMiddleName();
                            Log.e("m_name", facebookMiddleName);
                            facebookLastName = profile.getLastName();
                            Log.e("l_name", facebookLastName);
                            facebookFullName = profile.getName();
                            Log.e("full_name", facebookFullName);
                            // Requests a 400 by 400 picture URI and keeps it as text.
                            facebookProfileImage = profile.getProfilePictureUri(400, 400).toString();
                            Log.e("profile_image", facebookProfileImage);
                        }

                        // The buttons follow the token, not the profile, so a login with no
                        // profile still shows the unlink button.
                        findViewById(R.id.login_button).setVisibility(View.GONE);
                        findViewById(R.id.btn_unlink_fb).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_unlink_fb).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling only shows a toast; the buttons are left as they were.
                    Toast toast = Toast.makeText(getApplicationContext(), "Login Cancel", Toast.LENGTH_SHORT);
                    toast.show();
                }

                @Override
                public void onError(FacebookException exception) {
                    Toast toast = Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            });

            // Goes through a confirmation first; "Facebook" is the only loginedWith value that
            // showConfirmDialog acts on.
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
                    // The result returns to onActivityResult tagged with signInRequestCode.
                    Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    startActivityForResult(intent, signInRequestCode);
                }
            });

            findViewById(R.id.btn_unlink_google).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Signs out of Firebase first, then out of Google. The buttons switch back
                        // to signed-out only in the Google sign-out callback.
                        firebaseAuth.signOut();
                        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                            @Override
                            public void onResult(com.google.android.gms.common.api.Status status) {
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

    /**
     * Builds the dialog on the UI thread, so it can be called from any thread. It cannot be
     * cancelled, so the user must pick Yes or No. Yes calls unlinkFacebook only when loginedWith
     * is "Facebook"; any other value, and No, just dismiss the dialog.
     */
    public void showConfirmDialog(final String title, final String message, final String loginedWith) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(MyProfile_New.this)
                        .setMessage(message)
                        .setTitle(title)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (loginedWith.equals("Facebook")) {
                                    unlinkFacebook();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }

        });
    }

    /**
     * The toolbar home arrow behaves like the back button; any other item goes to the default
     * handling.
     */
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

    /**
     * Sends an asynchronous Graph "me" request for the listed fields and shows the raw response
     * JSON in an alert. Nothing from it is stored. When the response holds no JSON object, nothing
     * is shown.
     */
    public void loadFacebookProfile() {

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                JSONObject responseJson = response.getJSONObject();
                System.out.println("Json data :" + responseJson);

                if (responseJson != null) {
                    try {
                        String data = responseJson.toString();
                        data = data.trim();
                        progressHelper.showAlert("Facebok Details:-", "" + Html.fromHtml(data));
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }

                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,link,email,picture,first_name,gender,hometown,languages,last_name,locale,location,address,age_range,birthday,cover,currency,devices,education,about,timezone");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Does nothing when no token is present; otherwise it sends a DELETE to the permissions edge.
     */
    public void unlinkFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The callback does not inspect the response, so the local logout and the button
                // swap happen whatever the server answered.
                LoginManager.getInstance().logOut();
                findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_unlink_fb).setVisibility(View.GONE);

            }
        }).executeAsync();
    }

    /**
     * Google sign-in results are matched by signInRequestCode; every other request code is handed
     * to callbackManager so the Facebook login callback can run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == signInRequestCode) {
            // The result is first shown through handleGoogleSignInResult and then parsed again for
            // Firebase. When sign-in failed the account is null, the call below throws, and the
            // catch resets the Google buttons to signed-out.
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            googleSignInResult.getStatus().getStatusCode();
            handleGoogleSignInResult(googleSignInResult);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            try {
                firebaseAuthWithGoogle(result.getSignInAccount());
            } catch (Exception e) {
                Log.w(tag, "Google sign in failed", e);
                updateSignInUi(null);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success, looks up the Plus person for the account id and shows given name, family name,
     * gender and, if present, birthday in an alert. On failure, shows a toast.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess())
        {
            final GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            googleSignInAccount.getDisplayName();
            googleSignInAccount.getEmail();
            Plus.PeopleApi.load(googleApiClient, googleSignInAccount.getId()).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                @Override
                public void onResult(People.LoadPeopleResult peopleData) {
                    // Only the first person in the returned buffer is used.
                    Person person = peopleData.getPersonBuffer().get(0);
                    Log.d("GivenName ", person.getName().getGivenName());
                    Log.d("FamilyName ", person.getName().getFamilyName());
                    Log.d("DisplayName ", person.getDisplayName());

                    Log.d("gender ", String.valueOf(person.getGender()));
                    // Gender code 0 is shown as "Male" and every other code as "Female".
                    String myGender = person.getGender() == 0 ? "Male" : "Female";
                    // The birthday line is added only when the person has one; otherwise the alert
                    // has three lines.
                    if (!person.hasBirthday()) {
                        progressHelper.showAlert("Google Details:-",
                                person.getName().getGivenName() + " \n"
                                + person.getName().getFamilyName() + " \n"
                                + myGender
                        );
                    }
                    else {
                        progressHelper.showAlert("Google Details:-",
                                person.getName().getGivenName() + " \n"
                                + person.getName().getFamilyName() + " \n"
                                + myGender + "\n"
                                + person.getBirthday()
                        );
                    }

                    Log.d("Uriddd",googleSignInAccount.getPhotoUrl().toString());
                }
            });

        }
        else
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds fresh sign-in options and a new client on every start and connects it, replacing the
     * instance made in onCreate; onStop disconnects it.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
            googleApiClient.connect();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports app activation to Facebook app events each time the screen resumes.
        AppEventsLogger.activateApp(this);
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. The listener is bound
     * to this activity, and the outcome decides which Google button is shown through
     * updateSignInUi.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(tag, "firebaseAuthWithGoogle:" + acct.getId());
        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(tag, "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateSignInUi(user);
                        } else {
                            Log.w(tag, "signInWithCredential:failure", task.getException());
                            updateSignInUi(null);
                        }
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Both buttons read and trim the same inputs and run the same checks in the same order: first
     * name, last name, email, mobile, alternate number. An empty field passes every check, and the
     * first failed check shows a toast and stops. Register starts InsertCustomerTask and update
     * starts UpdateCustomerTask.
     */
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
                    // Case-insensitive words of letters separated by dots or whitespace, ending in
                    // a letter. "J. Doe" matches; "Ann2" and "Ann." do not.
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
                        // Without a network connection the task is not started and an alert is
                        // shown instead.
                        boolean isConnected = AppUtils.isNetworkAvailable(this);
                        if (isConnected) {
                            new InsertCustomerTask().execute(new String[0]);
                        } else {
                            progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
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
                            progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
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

    /**
     * Disconnects only a client that is connected, so a stop before onStart connected it does
     * nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Untyped AsyncTask: doInBackground delegates to submitProfileUpdate and onPostExecute to
     * showUpdateResult. The outcome travels in status and the outer fields, not in the returned
     * value.
     */
    class UpdateCustomerTask extends AsyncTask {
        String status = null;

        /**
         * Builds a one-record request from the saved fields and the typed input. An empty
         * anniversary date becomes the current date from AppUtils.toJsonDate, and empty DOB and
         * gender get fixed defaults. If any step throws before the send, status stays null and the
         * result step takes the failure branch.
         */
        protected String submitProfileUpdate(String... url) {

            String requestURL;

            try {
                JSONArray parentArray = new JSONArray();
                JSONObject parentJsonObj = new JSONObject();

                parentJsonObj.put("AccountId", accountId);
                parentJsonObj.put("Address", address);
                parentJsonObj.put("AddressType", addressType);
                parentJsonObj.put("AlternateNo", alternatePhone);
                parentJsonObj.put("AniversaryDate", AppUtils.nullToEmpty(anniversaryDate).isEmpty() ? AppUtils.toJsonDate() : anniversaryDate);
                // Double.valueOf throws on null or non-numeric text, which skips the request
                // entirely.
                parentJsonObj.put("BalanceLimit", Double.valueOf(balanceLimit));
                parentJsonObj.put("City", city);
                parentJsonObj.put("CityId", cityId);
                parentJsonObj.put("CustomerCode", customerLoginCode);
                parentJsonObj.put("CustomerId", customerId);
                // With an empty last name this sends "First ", which the split on display turns
                // back into first name "First" and an empty last name.
                parentJsonObj.put("CustomerName", firstName + " " + lastName);
                parentJsonObj.put("DOB", AppUtils.nullToEmpty(birthDate).isEmpty() ? "/Date(928129800000+0530)/" : birthDate);
                parentJsonObj.put("EMail", emailAddress);
                parentJsonObj.put("Gender", AppUtils.nullToEmpty(gender).isEmpty() ? "0" : gender);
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

                // The record is wrapped in an array under objdbmlCustomerMaster next to empty
                // Status and StatusId; it is stored in the field because postRequest reads it from
                // there.
                requestJson = new JSONObject();
                requestJson.put("objdbmlCustomerMaster", parentArray);
                requestJson.put("Status", "");
                requestJson.put("StatusId", 0);

                requestURL = SplashNew_two.apiBaseUrl + "CustomerProfileUpdate";

                // Runs on the background thread; a null result means the send failed or StatusId
                // was not 1.
                JSONObject returnJson = postRequest(requestURL);
                if (returnJson == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    if (returnJson != null) {
                        try {
                            // status is already SUCCESS here, so a missing key is logged and the
                            // success branch still runs with whatever fields were set. With
                            // several records, the last one wins for the fields and for
                            // LoginPrefs.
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

        /**
         * Runs on the UI thread after the background step. It dismisses the progress indicator; on
         * success it refills the fields with the same last-space split, locks them, hides the
         * update button and toasts the server's status text, and on failure it only toasts that
         * text.
         */
        protected void showUpdateResult(String result) {
            super.onPostExecute(result);

            try {
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    if ((!customerName.equalsIgnoreCase("null")) && (!customerName.equals(""))) {
                        String NAME = customerName.toString();
                        String m_fname = NAME, m_lname = "";
                        String arr[] = NAME.split(" ", -1);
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

        /**
         * Shows progress before the background step starts; the result step dismisses it.
         */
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

    /**
     * Registration version of UpdateCustomerTask with the same request shape. It always sends the
     * current date as the anniversary, the fixed DOB, gender "0" and the entered mobile text as
     * UserId. It also reads AccountId and CustomerId back, so the next onCreate sees a non-zero id
     * and opens in edit mode.
     */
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
                // Unlike the update request, no saved anniversary date, DOB or gender is used
                // here; the defaults are always sent.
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
                // The login user id is the mobile text typed here, not the userId loaded from
                // LoginPrefs.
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
                                // getInt throws if either key is missing, in which case the ids
                                // stay unchanged and are not saved.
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

        /**
         * On success it refills the fields from the response but leaves them enabled and the
         * register button visible; a toast appears only on failure.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            try {
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    if ((!customerName.equalsIgnoreCase("null")) && (!customerName.equals(""))) {
                        String NAME = customerName.toString();
                        String m_fname = NAME, m_lname = "";
                        String arr[] = NAME.split(" ", -1);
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

        /**
         * Shows progress before the background step starts; showResult dismisses it.
         */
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


    /**
     * Blocking POST of requestJson, called only from the tasks' background steps. It records
     * Status and StatusId and returns the response only when StatusId is 1. Any exception is
     * logged: if the call itself fails the result is null, but if the response lacks Status or
     * StatusId the parsed object is returned as is.
     */
    public JSONObject postRequest(String apiPathUrl) {

        JSONObject jsonObject = null;
        try {
            HttpJsonClient httpJsonClient = new HttpJsonClient(apiPathUrl);

            jsonObject = httpJsonClient.postJson(apiPathUrl, requestJson);
            statusMessage = jsonObject.getString("Status");
            statusId = jsonObject.getInt("StatusId");

            // For example, StatusId 0 yields null, so the task sets status to "FAIL" and toasts
            // the Status text recorded just above.
            if (statusId != 1) {
                jsonObject = null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return jsonObject;
    }

    /**
     * A signed-in Firebase user swaps the Google sign-in button for the unlink button; null
     * restores the sign-in button.
     */
    private void updateSignInUi(FirebaseUser user) {
        if (user != null) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.btn_unlink_google).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_unlink_google).setVisibility(View.GONE);
        }
    }
}
