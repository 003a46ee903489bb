/*
 * Shows the signed-in customer's order history as a vertical list. onCreate reads the customer
 * code from LoginPrefs and, when it is non-empty and a network is available, starts
 * OrderFetchTask. The task's background step calls fetchOrderHeader, which downloads the order
 * headers, stores the server's Status text in orderStatus and accepts the reply only when StatusId
 * is 1. The step then turns each kept header into an OrderDetails2. onPostExecute runs on the main
 * thread and either binds the list to OrderListAdapter, swaps in a no-orders layout when the list
 * is empty, or toasts orderStatus on failure.
 */
package com.tordavan.oye24order.userprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.OrderDetails2;
import unnamed.OrderListAdapter;

public class TrackOrderNew extends AppCompatActivity {

    RecyclerView ordersRecycler;
    TextView headerText, subtitleText;
    TextView amountText;
    ProgressHelper dialogHelper;
    String orderStatus;
    String contactNo;
    int statusId;
    String statusPrefix = "";
    String statusSuffix = "";
    /**
     * Built on the background thread by OrderFetchTask and read in onPostExecute. It stays null
     * until a successful reply has been parsed, and onPostExecute checks for that.
     */
    public ArrayList<OrderDetails2> orders;

    String[] statusLabels = {"Order Placed", "Preparing", "On the Way", "Delivered"};

    /**
     * Looks the toolbar up in whatever layout is current, so after setContentView swaps layouts it
     * returns the new layout's toolbar.
     */
    private Toolbar getToolbar(){
        return (Toolbar) findViewById(R.id.toolbar_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order_new);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);

            // The customer code is the contact number that goes into the request URL.
            contactNo = LoginPrefs.getCustomerCode(this);
            ordersRecycler = (RecyclerView) findViewById(R.id.orders_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(TrackOrderNew.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ordersRecycler.setLayoutManager(layoutManager);
            // Initialize dialog
            dialogHelper = new ProgressHelper(TrackOrderNew.this);

            headerText = (TextView) findViewById(R.id.text_track_order_success_header);
            subtitleText = (TextView) findViewById(R.id.text_track_order_success_subtitle);
            amountText = (TextView) findViewById(R.id.text_track_order_amount);

            // An empty code ends here with a toast and sends no request. A null code would throw
            // on equals, and the catch below would log it.
            if(contactNo.equals("")){
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }else{
                if (AppUtils.isNetworkAvailable(this)) {
                    new OrderFetchTask().execute();
                } else {
                    dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                }
            }



        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    class OrderFetchTask extends AsyncTask<String, String, String> {
        /**
         * Carries the outcome to onPostExecute, because the return value of doInBackground is
         * always null. It holds null, FAIL or SUCCESS.
         */
        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(TrackOrderNew.this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                // The contact number is appended as the last path segment. For example, a code of
                // 1234 gives the base URL followed by OrderHeaderGetByContactNo/1234.
                String orderHeaderFetchUrl = SplashNew_two.apiBaseUrl+"OrderHeaderGetByContactNo/"+contactNo;
                JSONObject jsonObject = fetchOrderHeader(orderHeaderFetchUrl);

                // Null means either StatusId was not 1 or the download itself failed. If the
                // download worked but Status or StatusId could not be read, fetchOrderHeader still
                // returns the object, and it is treated as success.
                if(jsonObject==null){
                    result = "FAIL";
                }else{
                    // SUCCESS is set before parsing. If a later key is missing, the catch below
                    // leaves it set, and onPostExecute shows the orders added so far, or the
                    // no-orders layout if none were added.
                    result = "SUCCESS";

                    JSONObject bodyObject = jsonObject.getJSONObject("OrderHeaderGetByContactNoResult");
                    JSONArray headerArray = bodyObject.getJSONArray("objOrderHeaderGetByContactNoResult");

                    orders = new ArrayList<>();


                    for(int i=0;i<headerArray.length();i++){

                        JSONObject headerObj = headerArray.getJSONObject(i);
                        OrderDetails2 order = new OrderDetails2();

                        // This local hides the statusId field set by fetchOrderHeader. Headers
                        // whose OrderStatusId is 7 or 31 are skipped, so they never reach the list
                        // or count toward the empty check. For example, three headers with ids 2,
                        // 7 and 5 give a list of two.
                        int statusId = headerObj.getInt("OrderStatusId");
                        if(statusId!=7&&statusId!=31){
                            // JSON keys go into setters with different names: NetAmount into
                            // orderId, OrderCount into position, formatted OrderDate into
                            // customerName, formatted OrderDelivered into address, OrderHeaderId
                            // into quantity, OrderItemStatus into phone, OrderNo into email, Lat
                            // into status and Long into remarks.
                            order.setOrderId(headerObj.getString("NetAmount"));
                            // An OrderCount that is not an integer string throws
                            // NumberFormatException here, which ends the loop with the orders
                            // collected so far.
                            order.setPosition(Integer.parseInt(headerObj.getString("OrderCount")));

                            String orderDate = headerObj.getString("OrderDate");
                            order.setCustomerName(dialogHelper.formatDate(orderDate, "dd/MM/yyyy-hh:mm a"));

                            String orderDelivered = headerObj.getString("OrderDelivered");
                            order.setAddress(dialogHelper.formatDate(orderDelivered, "dd/MM/yyyy-hh:mm a"));

                            order.setQuantity(headerObj.getInt("OrderHeaderId"));
                            order.setPhone(headerObj.getString("OrderItemStatus"));
                            order.setEmail(headerObj.getString("OrderNo"));

                            order.setStatus(headerObj.getString("Lat"));
                            order.setRemarks(headerObj.getString("Long"));

                            orders.add(order);
                        }
                    }


                }




            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            try {
                // The progress dialog is dismissed before the branch, so it closes on every
                // outcome.
                dialogHelper.dismiss();
                // This compares references. It matches because result only ever holds the literals
                // assigned in doInBackground, and equal string literals are the same object.
                if(result=="SUCCESS"){
                    if(orders!=null&&orders.size()>0){
                        OrderListAdapter orderListAdapter = new OrderListAdapter(TrackOrderNew.this,orders);
                        ordersRecycler.setAdapter(orderListAdapter);
                    }else{
                        // Replacing the content view discards the recycler and the original
                        // toolbar. The new layout's toolbar must therefore be installed as the
                        // action bar again and configured the same way as in onCreate.
                        setContentView(R.layout.test_no_order);
                        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
                        TextView profileTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
                        profileTitle.setText("Order");
                        setSupportActionBar(getToolbar());

                        ActionBar actionBar = getSupportActionBar();
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setDisplayShowTitleEnabled(true);
                        actionBar.setDisplayUseLogoEnabled(true);
                        actionBar.setDisplayShowHomeEnabled(false);


                        TextView tvMsg = (TextView) findViewById(R.id.text_no_orders);
                        tvMsg.setText("No Order yet");
                        ImageView errorImage = (ImageView)findViewById(R.id.image_error);
                        errorImage.setBackgroundResource(R.drawable.doodle_nocart);


                    }
                }else{
                    // orderStatus holds the server's Status text set by fetchOrderHeader. It is
                    // null if the download failed before that text was read.
                    Toast.makeText(TrackOrderNew.this, orderStatus, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }
    }

    /**
     * Stores Status in orderStatus and StatusId in statusId before the check. It returns the
     * parsed reply only when StatusId is 1 and null for any other id. For example, StatusId 0
     * returns null with orderStatus still set. It runs on the AsyncTask background thread.
     */
    public JSONObject fetchOrderHeader(String url) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new HttpJsonClient(url).fetchJson();
            JSONObject bodyObject = jsonObject.getJSONObject("OrderHeaderGetByContactNoResult");
            orderStatus = bodyObject.getString("Status");
            statusId  = bodyObject.getInt("StatusId");
            if(statusId==1){
                return jsonObject;
            }else{
                return null;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
            // Returns whatever was fetched before the exception: null if the download failed, or
            // the full object if only the status fields could not be read.
            return jsonObject;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and acts like the back
        // key.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
