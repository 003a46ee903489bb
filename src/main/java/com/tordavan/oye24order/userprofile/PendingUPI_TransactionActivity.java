/*
 * Lists the customer's pending UPI gateway transactions and supports pull-to-refresh. onCreate
 * sets up the toolbar, the list and the swipe-refresh colours and listener, then starts
 * LoadPendingUpiTask if the network is available; each pull starts another task. The task fetches
 * the transactions for the contact number, maps each "Result" entry into an OrderDetails and
 * replaces the transactions list. showResult stops the refresh spinner, dismisses the dialog and
 * binds OrderStatusAdapter when the list has items; otherwise it swaps to the empty-state layout
 * and rebuilds the toolbar. statusMessage, statusId and transactions are written in the background
 * and read on the UI thread.
 */
package com.tordavan.oye24order.userprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import unnamed.OrderDetails;
import unnamed.OrderStatusAdapter;
import unnamed.ProgressHelper;

public class PendingUPI_TransactionActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    String contactNo;
    ProgressHelper dialogHelper;
    String statusMessage;
    int statusId;
    /**
     * Replaced by a new list on each successful load, so a refresh never appends; null until the
     * first successful load.
     */
    public ArrayList<OrderDetails> transactions;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set to true when a pull-to-refresh starts a load.
     */
    boolean refreshing = false;

    private Toolbar getToolbar(){return (Toolbar)findViewById(R.id.toolbar);}

    // returns null when the status id is not 1; whatever was fetched when parsing the status fails
    public JSONObject fetchPendingTransactionsJson(String url) {
        JSONObject item=null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(url);
            // Read through fetchJsonSecure; unlike the order history response, the status fields
            // here are at the top level.
            item = jsonClient.fetchJsonSecure();
            statusMessage = item.getString("Status");
            statusId = item.getInt("StatusId");
            if(statusId==1){
                return item;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // If the fetch succeeded but reading Status or StatusId failed, the fetched object is
            // returned anyway and the caller records "SUCCESS"; only when the fetch itself threw
            // is item still null, giving "FAIL".
            return item;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendingupi);
        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar() ;
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            recyclerView = (RecyclerView) findViewById(R.id.UPIrecycler_view);
            LinearLayoutManager llm = new LinearLayoutManager(PendingUPI_TransactionActivity.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);

            contactNo = LoginPrefs.getCustomerCode(PendingUPI_TransactionActivity.this);
            dialogHelper = new ProgressHelper(this);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.upi_swiperefresh);
            // The spinner cycles through these four colours while a pull-to-refresh is running.
            swipeRefresh.setColorSchemeColors(
                    getResources().getColor(R.color.refresh_progress_1),

                    getResources().getColor(R.color.colorPrimary),
                    getResources().getColor(R.color.refresh_progress_2),
                    getResources().getColor(R.color.refresh_progress_3));
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh()
                {
                    if (AppUtils.isNetworkAvailable(PendingUPI_TransactionActivity.this)) {
                        refreshing = true;
                        // A new task instance is created for each refresh, because an AsyncTask
                        // instance can be executed only once.
                        new LoadPendingUpiTask().execute(new String[0]);
                    } else {
                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }
                }
            });
            if (AppUtils.isNetworkAvailable(this)) {
                new LoadPendingUpiTask().execute(new String[0]);
            } else {
                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
            }

        }
        catch (Exception ex){
            ErrorLogger.log(ex);
        }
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

    class LoadPendingUpiTask extends AsyncTask {
        String status = null;

        private LoadPendingUpiTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                //pull to refresh sets this flag; the progress dialog is shown either way
                if(refreshing==true)
                {}
                dialogHelper.show(PendingUPI_TransactionActivity.this);
            }
            catch (Exception e){
                ErrorLogger.log(e);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPendingTransactions((String[])params);
        }

        protected String loadPendingTransactions(String... params) {
            try {
                // The contact number is passed as a query parameter.
                String transactionsUrl = SplashNew_two.gatewayBaseUrl + "GatewayTransGetByContactNoStatusPaymentType?ContactNo="+contactNo;
                JSONObject resObject = fetchPendingTransactionsJson(transactionsUrl);
                if (resObject == null) {
                    status = "FAIL";
                }
                else {
                    status = "SUCCESS";
                    JSONArray jsonArray = resObject.getJSONArray("Result");
                    // The new list is assigned before parsing, so if an entry throws midway,
                    // showResult still shows the entries parsed so far, because status is already
                    // "SUCCESS".
                    transactions=new ArrayList<>();
                    for(int ind = 0; ind < jsonArray.length(); ind++) {
                        OrderDetails item = new OrderDetails();
                        JSONObject jsonObjItem = jsonArray.getJSONObject(ind);
                        // Every key is required: getString throws JSONException when one is
                        // missing, which ends the loop. The ids and the amount are turned into
                        // ints through AppUtils, and the response keys go into OrderDetails
                        // setters whose names differ from them (TransDate into address,
                        // CustomerMobileNo into city).
                        item.setOrderId(AppUtils.parseIntSafe(jsonObjItem.getString("GatewayTransId")));
                        item.setQuantity(AppUtils.parseIntSafe(jsonObjItem.getString("OrderHeaderId")));
                        item.setProductName(AppUtils.nullToEmpty(jsonObjItem.getString("OrderNo")));
                        item.setAddress(AppUtils.nullToEmpty(jsonObjItem.getString("TransDate")));
                        item.setCity(AppUtils.nullToEmpty(jsonObjItem.getString("CustomerMobileNo")));
                        item.setTotal(AppUtils.parseIntFromDecimal(jsonObjItem.getString("Amount")));
                        item.setNote(AppUtils.nullToEmpty(jsonObjItem.getString("RefGateway")));
                        item.setCode(AppUtils.nullToEmpty(jsonObjItem.getString("StatusDescription")));
                        transactions.add(item);
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            return null;
        }

        protected  void showResult(String  result){
            super.onPostExecute(result);
            try {
                // The swipe spinner is only running when a pull started this load, so it is
                // stopped only in that case.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                dialogHelper.dismiss(); // dismiss displayed dialog
                // Reference comparison; it holds because status is only ever assigned these string
                // literals.
                if (status == "SUCCESS") {
                    if (transactions != null && transactions.size() > 0) {
                        OrderStatusAdapter orderStatusAdapter = new OrderStatusAdapter(PendingUPI_TransactionActivity.this, transactions);
                        recyclerView.setAdapter(orderStatusAdapter);
                    }
                    else {
                        // Success with no entries: the server's message is shown, then the
                        // empty-state layout with fixed text.
                        dialogHelper.showMessage(statusMessage);
                        // setContentView replaces the whole view hierarchy, so the toolbar must be
                        // looked up again and set as the action bar.
                        setContentView(R.layout.noitem_showntext);
                        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                        TextView tv = (TextView)toolbar.findViewById(R.id.tv_subcategory);
                        tv.setText("Pending Transaction");
                        setSupportActionBar(getToolbar());

                        ActionBar ab = getSupportActionBar();
                        ab.setDisplayShowHomeEnabled(true);
                        ab.setDisplayHomeAsUpEnabled(true);
                        ab.setHomeButtonEnabled(true);
                        ab.setDisplayShowTitleEnabled(false);

                        TextView txtnoresult = (TextView)findViewById(R.id.noresult);
                        txtnoresult.setText("No Transactions yet");
                        ImageView imgnoresult = (ImageView)findViewById(R.id.imgnoresult);
                        imgnoresult.setBackgroundResource(R.drawable.noproductfound);
                    }
                } else {
                    // On failure, statusMessage may be null if the fetch failed before the status
                    // was read.
                    Toast.makeText(PendingUPI_TransactionActivity.this, statusMessage, Toast.LENGTH_SHORT).show();

                    setContentView(R.layout.noitem_showntext);

                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    TextView tv = (TextView)toolbar.findViewById(R.id.tv_subcategory);
                    tv.setText("Pending Transaction");
                    setSupportActionBar(getToolbar());

                    ActionBar ab = getSupportActionBar();
                    ab.setDisplayShowHomeEnabled(true);
                    ab.setDisplayHomeAsUpEnabled(true);
                    ab.setHomeButtonEnabled(true);
                    ab.setDisplayShowTitleEnabled(false);

                    TextView txtnoresult = (TextView)findViewById(R.id.noresult);
                    // Unlike the empty-success case, the empty-state text here is the server's
                    // status message.
                    txtnoresult.setText(statusMessage);
                    ImageView imgnoresult = (ImageView)findViewById(R.id.imgnoresult);
                    imgnoresult.setBackgroundResource(R.drawable.noproductfound);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }
}
