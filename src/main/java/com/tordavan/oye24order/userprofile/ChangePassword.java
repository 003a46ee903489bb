/*
 * Lets the logged-in customer set a new password, either by typing the current password or, after
 * tapping the forgot-password text, by typing a four-digit code. Submit checks the three fields in
 * a fixed order. In normal mode CheckPasswordTask asks the server about the typed password and
 * starts UpdatePasswordTask only on StatusId 1. In ForgotPassword mode the typed code is compared
 * with the one in LoginPrefs, and UpdatePasswordTask runs directly. The tasks share activity
 * fields: statusId and statusMessage are written by the request helpers on the worker thread and
 * read later in onPostExecute.
 */
package com.tordavan.oye24order.userprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import org.json.JSONObject;

import java.security.SecureRandom;

import unnamed.AppUtils;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.ErrorLogger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    EditText passwordOrOtpField;
    EditText newPasswordField;
    EditText confirmPasswordField;
    CheckBox showOldPasswordBox;
    CheckBox showNewPasswordBox;
    CheckBox showConfirmPasswordBox;
    Button submitButton;
    Button cancelButton;
    TextView forgotPasswordView;
    /**
     * Empty for a normal change and set to "ForgotPassword" by the forgot-password text. Nothing
     * shown sets it back, so the mode lasts until the activity is closed.
     */
    String mode = "";
    /**
     * These hold the trimmed field text copied on each submit. The tasks build their URLs from
     * these copies, not from the EditTexts.
     */
    String passwordOrOtp;
    String newPassword;
    String confirmPassword;
    ProgressHelper dialogHelper;
    BroadcastReceiver otpReceiver;
    /**
     * Read once from LoginPrefs in onCreate; phoneNumber is filled from the customer code.
     */
    int userId;
    String phoneNumber;
    String loginName;
    /**
     * Every call to requestAndCheckStatus or requestStatusOk overwrites both fields on the worker
     * thread. The task that made the request reads them afterwards in onPostExecute.
     */
    int statusId;
    String statusMessage;
    /**
     * Set by generateOtp and sent by SendOtpTask. It is copied to LoginPrefs only after the server
     * accepts it.
     */
    String otp;
    @Override
    public void onClick(View _v) {
        try
        {
            switch (_v.getId())
            {
                case R.id.buttonUpdatePass:
                    newPassword = newPasswordField.getText().toString().trim();
                    confirmPassword = confirmPasswordField.getText().toString().trim();
                    passwordOrOtp = passwordOrOtpField.getText().toString().trim();
                    // This is the code SendOtpTask stored after its last successful send, and it
                    // is what the typed code must equal.
                    String sentOtp = LoginPrefs.getOtp(this);

                    if (mode.equals("ForgotPassword")) {

                        // The checks run top to bottom and only the first failing one shows a
                        // toast, so the code is compared before emptiness is checked.
                        if (!sentOtp.equals(passwordOrOtp))
                        {
                            Toast.makeText(ChangePassword.this,"Invalid OTP", Toast.LENGTH_SHORT).show();
                        }
                        else if(passwordOrOtp.equals(""))
                        {
                            Toast.makeText(ChangePassword.this,"Please enter OTP", Toast.LENGTH_SHORT).show();
                        }
                        else if(newPassword.equals(""))
                        {
                            Toast.makeText(ChangePassword.this,"Please enter NewPassword", Toast.LENGTH_SHORT).show();
                        }
                        else if(newPassword.length() > 0 && newPassword.length()<8)
                        {
                            Toast.makeText(ChangePassword.this,"Please enter Password with atleast 8 character", Toast.LENGTH_SHORT).show();
                        }
                        else if(confirmPassword.equals(""))
                        {
                            Toast.makeText(ChangePassword.this,"Please enter ConfirmPassword", Toast.LENGTH_SHORT).show();
                        }
                        else if(confirmPassword.length() > 0 && confirmPassword.length()<8)
                        {
                            Toast.makeText(ChangePassword.this,"Please enter ConfirmPassword with alteast 8 character", Toast.LENGTH_SHORT).show();
                        }
                        else if (newPassword.equals(confirmPassword))
                        {
                            if(AppUtils.isNetworkAvailable(this))
                            {
                                // Execute task if network is available
                                new UpdatePasswordTask().execute();
                            }
                            else
                            {
                                // If network is not available
                                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }

                        }
                        else
                            Toast.makeText(ChangePassword.this,"Password not match", Toast.LENGTH_SHORT).show();

                    }else{
                        // In normal mode the first field holds the current password, which
                        // CheckPasswordTask sends to the server before any update.
                        if(passwordOrOtp.equals(""))
                        {
                            Toast.makeText(ChangePassword.this,"Please enter Password", Toast.LENGTH_SHORT).show();
                        }
                        else if(newPassword.equals(""))
                        {
                            Toast.makeText(ChangePassword.this,"Please enter NewPassword", Toast.LENGTH_SHORT).show();
                        }
                        else if(newPassword.length() > 0 && newPassword.length()<8)
                        {
                            Toast.makeText(ChangePassword.this,"Please enter Password with atleast 8 character", Toast.LENGTH_SHORT).show();
                        }
                        else if(confirmPassword.equals(""))
                        {
                            Toast.makeText(ChangePassword.this,"Please enter ConfirmPassword", Toast.LENGTH_SHORT).show();
                        }
                        else if(confirmPassword.length() > 0 && confirmPassword.length()<8)
                        {
                            Toast.makeText(ChangePassword.this,"Please enter ConfirmPassword with alteast 8 character", Toast.LENGTH_SHORT).show();
                        }
                        else if (newPassword.equals(confirmPassword))
                        {
                            if(AppUtils.isNetworkAvailable(this))
                            {
                                // Execute task if network is available
                                new CheckPasswordTask().execute();
                            }
                            else
                            {
                                // If network is not available
                                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }

                        }
                        else
                            Toast.makeText(ChangePassword.this,"Password not match", Toast.LENGTH_SHORT).show();

                    }

                    break;

                case R.id.textForgotPassword:
                    // The first field is reused for the code; only its hint changes.
                    mode = "ForgotPassword";
                    passwordOrOtpField.setHint("Enter OTP");
                    // A new code is drawn on every tap, even when offline. It reaches LoginPrefs
                    // only through a successful SendOtpTask, so an unsent code never becomes the
                    // one that submit checks.
                    otp = generateOtp();
                    if(AppUtils.isNetworkAvailable(this))
                    {
                        // Execute task if network is available
                        new SendOtpTask().execute();
                    }
                    else
                    {
                        // If network is not available
                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }

                    break;

                case R.id.buttonCancel:
                    // Cancel behaves the same as the back key and the Up button.
                    onBackPressed();
                    break;
            }
        }catch (Exception e)
        {
            ErrorLogger.log(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Initialize toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarSettings);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();

        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Show title
        actionBar.setDisplayShowTitleEnabled(true);

        // Show logo
        actionBar.setDisplayUseLogoEnabled(true);

        // Don't show home icon
        actionBar.setDisplayShowHomeEnabled(false);
        dialogHelper = new ProgressHelper(this);
        passwordOrOtpField = (EditText)findViewById(R.id.editTextOldUpdPassword);
        newPasswordField = (EditText)findViewById(R.id.editTextNewUpdatePassword);
        confirmPasswordField = (EditText)findViewById(R.id.editTextConfirmUpdPassword);
        forgotPasswordView = (TextView) findViewById(R.id.textForgotPassword);
        submitButton = (Button)findViewById(R.id.buttonUpdatePass);
        cancelButton = (Button)findViewById(R.id.buttonCancel);
        forgotPasswordView =(TextView) findViewById(R.id.textForgotPassword);
        showOldPasswordBox = (CheckBox) findViewById(R.id.showOldpasswordbox);
        showNewPasswordBox = (CheckBox) findViewById(R.id.showNewpasswordbox);
        showConfirmPasswordBox = (CheckBox) findViewById(R.id.showConfirmpasswordbox);
        showOldPasswordBox.setOnCheckedChangeListener(this);
        showNewPasswordBox.setOnCheckedChangeListener(this);
        showConfirmPasswordBox.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        // These first copies are replaced on every submit before any task reads them.
        passwordOrOtp = passwordOrOtpField.getText().toString().trim();
        newPassword = newPasswordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();
        userId = LoginPrefs.getCustomerId(this);
        phoneNumber = LoginPrefs.getCustomerCode(this);
        loginName = LoginPrefs.getLoginUserId(this);
        // The receiver is only created here. It is registered in onResume and removed in onPause,
        // so a code broadcast only fills the first field while the screen is in the foreground.
        otpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The IntentFilter in onResume already limits this receiver to the "otp" action,
                // so this check repeats that filter.
                if (intent.getAction().equalsIgnoreCase("otp")) {
                    final String message = intent.getStringExtra("message");
                    passwordOrOtpField.setText(message);
                }
            }
        };

    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume, so each pause and resume cycle registers
        // the receiver exactly once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks the typed current password with the server and starts the update when the server
     * accepts it.
     */
    class CheckPasswordTask extends AsyncTask<String, String, String> {

        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try
            {
                dialogHelper.show(ChangePassword.this);
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }


        }

        @Override
        protected String doInBackground(String... _fields) {
            try
            {
                // The password is URL-encoded, while phoneNumber is appended to the path as it is.
                final String url = SplashNew_two.apiBaseUrl +
                        "GetByName/"+Uri.encode(passwordOrOtp)+"/CheckVersion-Version-"+phoneNumber;
                JSONObject _request = requestAndCheckStatus(url);
                // The helper returns an object for StatusId 1, 2 or 4, so all three count as
                // SUCCESS here, and the branch in onPostExecute tells them apart.
                result = _request == null ? "FAIL" : "SUCCESS";
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }

            // The outcome reaches onPostExecute through the result field and the activity's status
            // fields, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            try
            {
                dialogHelper.dismiss();

                // result only ever holds one of the two literals set in doInBackground, or null if
                // that method threw before assigning it.
                if(result == "SUCCESS") {

                    // Only StatusId 1 leads to the update. For 2 and 4 the server's Status text is
                    // shown and the screen stays open.
                    if (statusId == 1)
                    {
                        new UpdatePasswordTask().execute();
                    } else if (statusId == 2) {
                        Toast.makeText(ChangePassword.this, statusMessage, Toast.LENGTH_SHORT).show();
                    } else if (statusId == 4) {
                        Toast.makeText(ChangePassword.this, statusMessage, Toast.LENGTH_SHORT).show();
                    }

                }
                else
                    Toast.makeText(ChangePassword.this, statusMessage, Toast.LENGTH_SHORT).show();
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }


        }
    }

    /**
     * Sends the new password to the server and closes the screen on success.
     */
    class UpdatePasswordTask extends AsyncTask<String, String, String> {

        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try
            {
                dialogHelper.show(ChangePassword.this);
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }

        }

        @Override
        protected String doInBackground(String... _fields) {
            try
            {
                final String url = SplashNew_two.apiBaseUrl +
                        "CustomerMasterUserIdPWDUpdate/"+userId+"/"+loginName+"/"+Uri.encode(confirmPassword);
                // For this task, StatusId 2 and 4 also count as SUCCESS, because the same helper
                // is used.
                JSONObject _request = requestAndCheckStatus(url);
                result = _request == null ? "FAIL" : "SUCCESS";
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            try
            {
                dialogHelper.dismiss();

                if(result == "SUCCESS") {

                    Toast.makeText(ChangePassword.this,statusMessage,Toast.LENGTH_SHORT).show();
                    // Leaves the screen after a successful change, the same way the back key does.
                    onBackPressed();

                }
                else
                {
                    Toast.makeText(ChangePassword.this,statusMessage,Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }


        }
    }

    /**
     * Asks the server to deliver the generated code for phoneNumber, and stores the code once the
     * server accepts.
     */
    class SendOtpTask extends AsyncTask<String, String, String> {

        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try
            {
                dialogHelper.show(ChangePassword.this);
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }


        }

        @Override
        protected String doInBackground(String... _fields) {
            try
            {
                final String url = SplashNew_two.apiBaseUrl +
                        "SendOTP/"+phoneNumber+"/"+otp;
                // This uses the stricter helper, so only StatusId 1 counts as a successful send.
                JSONObject _request = requestStatusOk(url);
                result = _request == null ? "FAIL" : "SUCCESS";
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            try
            {
                dialogHelper.dismiss();

                if(result == "SUCCESS") {

                    // Storing the code only here means the submit check compares against the last
                    // code the server accepted, not against a code that failed to send.
                    LoginPrefs.setOtp(ChangePassword.this,otp);
                }
                else
                {
                    Toast.makeText(ChangePassword.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e)
            {
                ErrorLogger.log(e);
            }


        }
    }

    /**
     * Fetches JSON from the URL and copies Status and StatusId into the activity fields. It
     * returns the response for StatusId 1, 4 or 2 and null for any other id. If fetchJson throws,
     * the exception is logged and null is returned.
     */
    public JSONObject requestAndCheckStatus(String url)
    {
        JSONObject _request = null;
        try
        {
            _request = new HttpJsonClient(url).fetchJson();
            statusMessage = _request.getString("Status");

            statusId = _request.getInt("StatusId");
            if (statusId == 1) {

                return _request;
            }
            else if (statusId == 4) {

                return _request;
            }
            else if (statusId == 2) {

                return _request;
            } else {
                // Any other id, for example 3, gives null, which the calling task records as FAIL.
                _request = null;
            }
        }catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return _request;
    }

    /**
     * Works like requestAndCheckStatus but accepts only StatusId 1. Status and StatusId are still
     * written to the fields, so a failing call leaves the server's message ready for the toast.
     */
    public JSONObject requestStatusOk(String _url)
    {
        JSONObject _request = null;
        try
        {
            _request = new HttpJsonClient(_url).fetchJson();
            statusMessage = _request.getString("Status");

            statusId = _request.getInt("StatusId");
            if (statusId == 1) {
                return _request;
            }
            else {

                _request = null;
            }
        }catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return _request;
    }

    public String generateOtp()
    {
        String otp = null;
        try
        {
            // Four-digit code in the range 1000..9999
            int otp_generate = new SecureRandom().nextInt(9000) + 1000;
            // The number becomes its decimal text, so 4821 gives "4821" and every code is exactly
            // four characters. null is returned only if something above throws.
            otp = otp_generate+"";
        }catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return otp;
    }

    /**
     * The changed button is ignored; all three boxes are read and applied on every change. A
     * checked box shows its field as plain text, and an unchecked box masks it with the password
     * variation.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(showOldPasswordBox.isChecked()) {
            showOldPasswordBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_checked_command));
            passwordOrOtpField.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            showOldPasswordBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_unchecked));
            passwordOrOtpField.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if(showNewPasswordBox.isChecked()) {
            showNewPasswordBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_checked_command));
            newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            showNewPasswordBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_unchecked));
            newPasswordField.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if(showConfirmPasswordBox.isChecked()) {
            showConfirmPasswordBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_checked_command));
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            showConfirmPasswordBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_unchecked));
            confirmPasswordField.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }


    }

    /**
     * A touch that no view consumed hides the soft keyboard from the focused field. Returning true
     * marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }

}
