/*
 * Shows a support screen with four cards: one places a phone call, one composes an email, and two
 * start WebViewActivity after setting AppSessionState.webPage. onCreate reads the customer name,
 * the customer code and a version string into fields that sendEmail later writes into the message
 * body. The call card goes through a runtime permission check. When the permission is missing, the
 * answer to the request arrives in onRequestPermissionsResult, which places the call if it was
 * granted. Failures in each action are logged or shown as a toast instead of being thrown.
 */
package com.tordavan.oye24order.userprofile;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.List;

import unnamed.AppSessionState;
import unnamed.ErrorLogger;
import unnamed.LoginPrefs;

public class CustomerSupportActivity extends AppCompatActivity
{
    CardView callCard, emailCard;
    CardView termsCard, cancellationCard;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the two
     * must stay equal or a grant never leads to a call.
     */
    int permissionRequestCode = 100;
    String phoneNumber = "";
    String userName = "";
    String userId = "";
    /**
     * userName, userId and appVersion stay empty until onCreate fills them; sendEmail reads them
     * to build the footer of the message.
     */
    String appVersion = "";

    /**
     * True only while CALL_PHONE is currently granted to this app.
     */
    private boolean hasCallPermission()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        return permissionCheck == (PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks the system to show its CALL_PHONE dialog; the user's answer comes back later through
     * onRequestPermissionsResult, tagged with permissionRequestCode.
     */
    private void requestCallPermission()
    {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);

        // Give a popup to grant the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, permissionRequestCode);
    }

    /**
     * Starts WebViewActivity; the click handlers set AppSessionState.webPage just before calling
     * this, and any exception is logged rather than thrown.
     */
    public void openWebPage(String url)
    {
        try
        {
            Uri webPage = Uri.parse(url);
            if(!url.startsWith("http://") && !url.startsWith("https://"))
            {
                webPage = Uri.parse("http://" + url);
            }

            Intent intent = new Intent(this, WebViewActivity.class);
            startActivity(intent);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer, so it needs CALL_PHONE; without it
     * startActivity throws SecurityException, and with no handling app it throws
     * ActivityNotFoundException, and both are only logged.
     */
    public void callSupport()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_CALL);
            phoneNumber= "01234567890";


            intent.setData(Uri.parse("tel:" + this.phoneNumber));
            startActivity(intent);
        }
        catch (SecurityException | ActivityNotFoundException ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected void sendEmail()
    {
        try
        {
            String[] TO = {"info@shop.example"};
            String[] CC = {"agent@shop.example"};

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_CC, CC);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer enquiry [Android]");
            // The body starts with nine blank lines for the user to type into, followed by the
            // version and the user as name(code), e.g. name N and code 42 give "USER : N(42)".
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n\n\n\n ANDROID APP v" + this.appVersion + "\n USER : " + this.userName + "(" + this.userId + ")");

            emailIntent.setType("text/plain");

            // Prefer Gmail if it is installed
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resInfos = pm.queryIntentActivities(emailIntent, 0);

            ResolveInfo best = null;
            // The loop does not break, so when several apps match, the last match in the resolver
            // list is used; with no match the intent stays implicit and the system chooses the
            // app.
            for (ResolveInfo info : resInfos)
            {
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;
            }
            if (best != null)
            {
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            }
            startActivity(emailIntent);
        }
        catch (android.content.ActivityNotFoundException ex)
        {
            // Reached when no installed app can handle ACTION_SEND with text/plain.
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);

        // Everything after setContentView sits in one try, so an exception at any step, such as
        // getPackageInfo failing, skips the remaining steps and leaves the later cards without
        // click listeners.
        try
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            this.userName = LoginPrefs.getCustomerName(this);
            this.userId = LoginPrefs.getCustomerCode(this);
            // Joins SplashNew_two.versionCode with the installed versionName, e.g. 12 and "1.4"
            // give "12 v1.4", which the email shows as "ANDROID APP v12 v1.4".
            this.appVersion = SplashNew_two.versionCode + " v" + getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;


            callCard = (CardView)findViewById(R.id.card_call);
            emailCard = (CardView)findViewById(R.id.card_email);
            termsCard = (CardView)findViewById(R.id.card_tnc);
            cancellationCard = (CardView)findViewById(R.id.card_cancellation);

            callCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Below API 21 the call is placed directly; from API 21 a missing CALL_PHONE
                    // grant triggers the request and returns, and onRequestPermissionsResult
                    // places the call once the permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (!hasCallPermission()) {
                            requestCallPermission();
                            return;
                        }
                    }
                    callSupport();
                }
            });

            emailCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sendEmail();
                }
            });

            termsCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // webPage is set before the page opens: "TNC" for terms, empty for
                    // cancellation.
                    AppSessionState.webPage = "TNC";
                    openWebPage("www.shop.example/Home/TermsConditions");
                }
            });

            cancellationCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppSessionState.webPage = "";
                    openWebPage("www.shop.example/Home/CancellationRefund");
                }
            });
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The toolbar's up arrow acts as the back button; any other item goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results for other request codes are ignored; grantResults can be empty when the request
        // is interrupted, and the length check treats that as a denial.
        if (requestCode == permissionRequestCode)
        {
            // Check if the only required permission has been granted
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                callSupport();
            }
            else
            {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
