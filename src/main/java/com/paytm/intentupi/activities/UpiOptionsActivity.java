/*
 * Lists each installed activity that can open the UPI payment URI passed in the "data" extra, and
 * hands the payment to whichever app the user taps. onCreate sets up the toolbar and the amount
 * label and stores the URI, then calls loadApps. loadApps queries the package manager, builds the
 * UpiApp list and installs an adapter whose click handler launches the chosen app with that same
 * URI. Tapping an app or pressing Up ends the screen, and onDestroy reports this to the UpiSdk
 * singleton's listener.
 */
package com.paytm.intentupi.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnAppClickListener;
import unnamed.UpiApp;
import unnamed.UpiAppsAdapter;
import unnamed.UpiSdk;

public class UpiOptionsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private String dataUri;
    /**
     * Filled once by loadApps; the click handler indexes into it by adapter position, so the
     * adapter and this list must keep the same order.
     */
    private ArrayList<UpiApp> resolvedApps = new ArrayList<>();

    private void loadApps() {
        Intent newIntent = new Intent();
        newIntent.setAction(Intent.ACTION_VIEW);
        newIntent.setData(Uri.parse(dataUri));
        // Flags 0 means every activity with a matching filter for this VIEW URI is returned; an
        // empty result leaves the list empty and the screen shows no rows.
        List<ResolveInfo> infoList = getPackageManager().queryIntentActivities(newIntent, 0);
        for (ResolveInfo info : infoList) {
            // Paytm goes to the top of the list
            if ("net.one97.paytm".equalsIgnoreCase(info.activityInfo.packageName)) {
                // Inserting at index 0 puts a Paytm entry ahead of those already added, e.g.
                // resolve order [A, Paytm, B] gives [Paytm, A, B]; if two Paytm activities match,
                // the later one ends up first.
                resolvedApps.add(0, new UpiApp(info, info.loadLabel(getPackageManager())
                        .toString(), info.loadIcon(getPackageManager())));
            } else {
                resolvedApps.add(new UpiApp(info, info.loadLabel(getPackageManager())
                        .toString(), info.loadIcon(getPackageManager())));
            }
        }

        recyclerView.setAdapter(new UpiAppsAdapter(resolvedApps, new OnAppClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                ActivityInfo info = resolvedApps.get(i).getResolveInfo().activityInfo;
                // An explicit component sends the intent straight to the chosen activity instead
                // of letting the system pick or show a chooser.
                ComponentName name = new ComponentName(info.applicationInfo.packageName, info.name);
                Intent priorIntent = new Intent(android.content.Intent.ACTION_VIEW);
                priorIntent.setData(Uri.parse(dataUri));
                priorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                priorIntent.setComponent(name);
                startActivity(priorIntent);
                // Finishing after launch removes the picker from the back stack, which also leads
                // to onDestroy and the SDK callback.
                finish();
            }
        }));

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_options);
        recyclerView = (RecyclerView) findViewById(R.id.rv_apps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.paytm_intent_payment_options));
        // Must be stored before loadApps runs, since both the query and the click handler parse
        // this string.
        dataUri = getIntent().getStringExtra("data");
        ((TextView) findViewById(R.id.txtAmount)).setText(getResources().getString(R.string.paytm_intent_amount, getIntent().getStringExtra("amount")));


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Runs last because it needs recyclerView, its layout manager and dataUri to be set.
        loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the user picked an app, pressed Up or the system ended
        // the activity; it dereferences the listener, so the SDK must already hold one.
        UpiSdk.getInstance().getListener().onActivityDestroyed();
    }
}
