/*
 * Opens a payment URL in a Custom Tab, using Chrome as the tab's package when it is installed.
 * onCreate reads the "From" extra, and only the value "1" copies the "Paypalurl" extra into
 * paypalUrl; in every other case the URL stays the empty string set in the constructor. The tab is
 * started for a result with request code 100. Any exception during setup is logged rather than
 * thrown.
 */
package com.tordavan.oye24order.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tordavan.oye24order.R;

import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;

import unnamed.ErrorLogger;

public class CustomPayPal_Payment extends AppCompatActivity {

    private String paypalUrl;
    Context context;
    String source = "";
    boolean started = false;
    final String chromePackage = "com.android.chrome";
    private final int requestCode = 100;

    public CustomPayPal_Payment() {
        this.paypalUrl = "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Asks the package manager for info on the named package, with flags 0 so no extra details are
     * loaded. A NameNotFoundException means the package is not installed, so the method returns
     * false.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("firing ", "Fire in the hole");
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_custom_pay_pal__payment);

            this.context = this;
            final Intent intent = getIntent();
            if (intent != null) {
                this.source = intent.getStringExtra("From");
                if (this.source.equals("1")) {
                    this.paypalUrl = intent.getStringExtra("Paypalurl");
                } else if (source.equals("2")) {
                }
            }

            final CustomTabsIntent customTabsIntent =

                    new CustomTabsIntent.Builder().build();
            // Prefer Chrome for the custom tab when it is installed
            if (isPackageInstalled(chromePackage))
                customTabsIntent.intent.setPackage(chromePackage);

            // setFlags replaces any flags the builder put on the tab intent with NO_HISTORY, so
            // the tab is not kept in the history stack once the user leaves it. addFlags then adds
            // CLEAR_TOP on top of that rather than replacing it.
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            customTabsIntent.intent.setData(Uri.parse(paypalUrl));
            startActivityForResult(customTabsIntent.intent, requestCode);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
