/*
 * Shows the status history of one order and offers a location button. onCreate reads the order id,
 * number and coordinates from the launching intent and, when online, starts StatusLoadTask. That
 * task calls fetchOrderStatus on a background thread, builds timeLines from the response, and then
 * on the UI thread hands the list to a TimelineAdapter. The activity fields statusText, statusId
 * and timeLines are written by the background work and read afterwards by onPostExecute and the
 * button listener. The button's action depends on the take-away flag of the first timeline entry:
 * directions in the external maps app, or the in-app MapsActivity.
 */
package com.tordavan.oye24order.timeLine_Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.MapsActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.ProgressHelper;
import unnamed.TimelineAdapter;

public class TimelineActivity extends AppCompatActivity {

    /**
     * Set by fetchOrderStatus from each response; statusText is what the failure toast shows.
     */
    int statusId;
    String statusText;

    /**
     * Intent extras kept as strings; latitude and longitude are parsed to doubles only when the
     * button opens directions.
     */
    String orderHeaderId, orderNo, latitude, longitude;

    /**
     * The background task assigns a new list here rather than clearing this one, so the adapter
     * and the button read whichever list was assigned last.
     */
    public ArrayList<TimeLineModel> timeLines = new ArrayList<>();
    private RecyclerView timelineView;

    TextView orderNoView,statusMessageView;
    ProgressHelper dialogHelper;
    Button actionButton;

    private LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline1);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            timelineView = (RecyclerView) findViewById(R.id.recyclerView);
            timelineView.setLayoutManager(createLayoutManager());
            timelineView.setHasFixedSize(true);

            dialogHelper = new ProgressHelper(this);
            orderNoView = (TextView) findViewById(R.id.order_no);
            statusMessageView = (TextView) findViewById(R.id.status);
            actionButton = (Button) findViewById(R.id.button_status);

            Intent intent = getIntent();
            // Without an intent, all four fields stay null.
            if (intent != null) {
                orderHeaderId = intent.getStringExtra("OrderHeaderId");
                orderNo = intent.getStringExtra("OrderNo");
                latitude = intent.getStringExtra("Latitude");
                longitude = intent.getStringExtra("Longitude");
            }

            orderNoView.setText(orderNo);

            if(orderNo.equals("")) {
                Toast.makeText(this,"Something went wrong",Toast.LENGTH_SHORT).show();
            } else {
                if (AppUtils.isNetworkAvailable(this)) {
                    new StatusLoadTask().execute();
                } else {
                    dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                }
            }

            // The listener is attached even when loading was skipped; a click before any entry
            // exists makes timeLines.get(0) throw, and the catch below logs it.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Take-away orders get directions to the given coordinates; other orders
                        // open MapsActivity with From set to 3 and the header id passed under the
                        // OrderNo key.
                        if (timeLines.get(0).getTakeAway().equals(true)) {
                            double latitudeValue = Double.parseDouble(latitude);
                            double longitudeValue = Double.parseDouble(longitude);
                            String label = "Where the hub is at";
                            String uriString = "http://maps.google.com/maps?daddr=%f,%f (%s)";
                            // Locale.ENGLISH keeps a dot as the decimal separator whatever the
                            // device locale, e.g. latitude 12.5 becomes daddr=12.500000, so the
                            // coordinates stay readable in the URL.
                            String uri = String.format(Locale.ENGLISH, uriString, latitudeValue, longitudeValue, label);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            // Pins the intent to the Maps app component, so startActivity throws
                            // if that app is missing; the catch below logs it.
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(TimelineActivity.this, MapsActivity.class);
                            intent.putExtra("OrderNo", orderHeaderId);
                            intent.putExtra("Latitude", latitude);
                            intent.putExtra("Longitude", longitude);
                            intent.putExtra("From", 3);
                            startActivity(intent);
                        }
                    } catch(Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });

        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs onPreExecute (progress dialog), then doInBackground (network and parsing), then
     * onPostExecute (UI). Its parameters and return value are unused; results travel through
     * resultStatus and the activity fields.
     */
    class StatusLoadTask extends AsyncTask<String, String, String> {

        /**
         * Stays null if doInBackground throws before assigning it, and onPostExecute then takes
         * the failure branch.
         */
        String resultStatus = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The request path is the shared base URL plus AllOrderStatus/ plus the header id
                // from the intent.
                String url = SplashNew_two.apiBaseUrl + "AllOrderStatus/" + orderHeaderId;
                JSONObject jsonObject = fetchOrderStatus(url);
                // Null means the server StatusId was not 1, or the fetch produced no object at
                // all.
                if (jsonObject == null) {
                    resultStatus = "FAIL";
                } else {
                    resultStatus = "SUCCESS";
                    JSONObject resultObj = jsonObject.getJSONObject("AllOrderStatusResult");
                    JSONArray jsonArray = resultObj.getJSONArray("objList");

                    // A parse error part-way through leaves resultStatus at SUCCESS with only the
                    // entries added before it.
                    timeLines = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        final TimeLineModel timeLineModel = new TimeLineModel();
                        String updateDate = obj.getString("UpdateDate");
                        // Reformats the server date for display as day/month/year-hour:minute with
                        // an AM/PM marker.
                        String updateDateNew = dialogHelper.formatDate(updateDate, "dd/MM/yyyy-hh:mm a");
                        timeLineModel.setUpdateDate(updateDateNew);
                        timeLineModel.setOrderHeaderId(obj.getInt("OrderHeaderId"));
                        timeLineModel.setOrderStatusId(obj.getInt("OrderStatusId"));
                        timeLineModel.setTakeAway(obj.getBoolean("TakeAway"));
                        timeLines.add(timeLineModel);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(TimelineActivity.this);
            } catch(Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                dialogHelper.dismiss();
                // Success with an empty list shows a no-record alert. Any other outcome shows the
                // server status text, which is null if the response never got that far, and hides
                // the button.
                if (resultStatus == "SUCCESS") {
                    if (timeLines != null && timeLines.size() > 0) {
                        actionButton.setVisibility(View.VISIBLE);
                        TimelineAdapter adapter = new TimelineAdapter(TimelineActivity.this, timeLines);
                        timelineView.setAdapter(adapter);

                        // Only take-away orders change the prompt and button text; other orders
                        // keep the layout's own texts.
                        if (timeLines.get(0).getTakeAway().equals(true)) {
                            statusMessageView.setText("You can see on Map");
                            actionButton.setText("Show");

                        }
                    } else {
                        dialogHelper.showAlert("Attention !", "No record found");
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(TimelineActivity.this, statusText, Toast.LENGTH_SHORT).show();
                    actionButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in onCreate behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Returns the response only when its StatusId is 1; on a parse error, whatever was fetched.
    public JSONObject fetchOrderStatus(String url) {
        JSONObject jsonObject = null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(url);
            jsonObject = jsonClient.fetchJson();
           JSONObject obj=jsonObject.getJSONObject("AllOrderStatusResult");
            // Status and StatusId are read before the check, so statusText is set even on failure
            // and is what the toast later shows.
            statusText = obj.getString("Status");
            statusId = obj.getInt("StatusId");
            if (statusId == 1) {
                return jsonObject;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // If the expected fields are missing, the raw object comes back. doInBackground treats
            // that as success, then fails on the same missing field, so the user sees the
            // no-record alert.
            return jsonObject;
        }
    }
}
