/*
 * Shows the signed-in customer's order history. onCreate reads the customer code from login prefs,
 * sets up the toolbar and a vertical list, and starts LoadOrderHistoryTask only when the code is
 * non-empty and the network is available. The task's background step fetches the orders for that
 * contact number, clears the local order table and inserts each returned order with its dates
 * reformatted, recording "SUCCESS" or "FAIL" in its status field. Back on the UI thread,
 * showResult dismisses the progress dialog and either binds a cursor over the stored orders to the
 * list or toasts the server's status text. statusMessage and statusId are written on the
 * background thread and read afterwards on the UI thread.
 */
package com.tordavan.oye24order.userprofile;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.OrderAdapter;
import unnamed.OrderDatabaseHelper;
import unnamed.ProgressHelper;

public class OrderHistory extends AppCompatActivity {

    /**
     * Customer code from login prefs, used as the contact number in the request path; an empty
     * value means no request is made.
     */
    String contactNo;
    /**
     * Status text of the last response, toasted when the load fails; stays null if the fetch threw
     * before it was read.
     */
    String statusMessage;
    int statusId;
    RecyclerView recyclerView;
    ProgressHelper dialogHelper;
    /**
     * Local order store: the task replaces its order rows, and showResult reads them back through
     * a cursor.
     */
    OrderDatabaseHelper database;

    //It will make network call using given url and will return response in JSON Format
    //(null when the status id is not 1 or cannot be read)
    public JSONObject fetchOrderHistoryJson(String url) {
        JSONObject item=null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(url);
            item = jsonClient.fetchJson();
            // The status fields sit inside the nested result object, not at the top level; if that
            // object or a key is missing, the exception is caught and null is returned.
            JSONObject resultItem  = item.getJSONObject("OrderHeaderGetByContactNoResult");
            statusMessage = resultItem.getString("Status");
            statusId = resultItem.getInt("StatusId");
            // Only status id 1 counts as success; for example StatusId 0 falls through to the
            // final return null, so the task records "FAIL". The whole outer object is returned,
            // so the caller has to step into the result object again.
            if(statusId==1){
                return item;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderhistory);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar() ;
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        //The RecyclerView is a more advanced and flexible version of ListView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(OrderHistory.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        contactNo = LoginPrefs.getCustomerCode(OrderHistory.this);
        //getting instance of ProgressDialog helper
        dialogHelper = new ProgressHelper(this);
        // Created before the task starts, because the background step writes into it.
        database = new OrderDatabaseHelper(this);

        // With no customer code only a toast is shown; the list never gets an adapter.
        if(contactNo.equals(""))
        {
            Toast.makeText(OrderHistory.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        else
        {
            //checking for network connectivity
            if (AppUtils.isNetworkAvailable(this)) {
                // displaying progress bar and making api call
                new LoadOrderHistoryTask().execute(new String[0]);
            }

            else {
                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
            }
        }


    }

    //handles the toolbar's home button as a back press
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //This class creates a background thread to handle long-running operations while interacting with the UI
    class LoadOrderHistoryTask extends AsyncTask {
        String status = null;

        private LoadOrderHistoryTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
               // displaying progress dialog
                dialogHelper.show(OrderHistory.this);
            }
            catch (Exception e){
                ErrorLogger.log(e);
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadOrderHistory((String[])params);
        }

        protected String loadOrderHistory(String... args) {
            try {
                String orderHistoryUrl = SplashNew_two.apiBaseUrl+"OrderHeaderGetByContactNo/"+contactNo;
                JSONObject resObject = fetchOrderHistoryJson(orderHistoryUrl);

                if (resObject == null) {
                    status = "FAIL";
                }
                else {
                    status = "SUCCESS";
                    // Old rows are cleared only after a successful status, so a failed fetch
                    // leaves the table as it was. status is already "SUCCESS" here, so if a later
                    // item throws, showResult still lists whatever rows were inserted before it.
                    database.deleteOrderHistory();
                    JSONArray jsonArray = resObject.getJSONObject("OrderHeaderGetByContactNoResult").getJSONArray("objOrderHeaderGetByContactNoResult");
                    for(int ind = 0; ind < jsonArray.length(); ind++) {
                        // getting json object from jsonarray place by place
                        JSONObject ordItem = jsonArray.getJSONObject(ind);
                        String netAmount = ordItem.getString("NetAmount");
                        String orderCount = ordItem.getString("OrderCount");
                        String orderDate = ordItem.getString("OrderDate");
                        // dialogHelper created above is being used.
                        String orderFormateDate = dialogHelper.formatDate(orderDate, "dd/MM/yyyy-hh:mm a");
                        String orderDelivered = ordItem.getString("OrderDelivered");
                        String orderFormateDelDate = dialogHelper.formatDate(orderDelivered, "dd/MM/yyyy-hh:mm a");
                        int orderHeaderId = ordItem.getInt("OrderHeaderId");
                        String orderItemStatus = ordItem.getString("OrderItemStatus");
                        String orderNo = ordItem.getString("OrderNo");
                        int orderStatusId = ordItem.getInt("OrderStatusId");
                        // storing the order in the local database
                        database.insertOrderHistory(netAmount,orderCount,orderFormateDate,orderFormateDelDate,orderHeaderId,orderItemStatus,orderNo,orderStatusId);
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            // The return value carries nothing; the outcome reaches showResult through the status
            // field.
            return null;
        }

        //shows the result on the UI thread
        protected  void showResult(String  result){
            super.onPostExecute(result);
            try {
                dialogHelper.dismiss(); // dismiss displayed dialog

                // Reference comparison; it holds because status is only ever assigned these string
                // literals, which Java interns.
                if(status == "SUCCESS"){
                            Cursor cursor = database.getOrderHistory();
                            OrderAdapter orderAdapter = new OrderAdapter(OrderHistory.this,cursor);
                            recyclerView.setAdapter(orderAdapter);
                        }
                else {
                    Toast.makeText(OrderHistory.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }

}
