/*
 * Shows the confirmation screen for a placed order. onCreate copies the order fields from the
 * launching intent, rebuilds the order date, fills the views and wires the buttons, and also asks
 * the wallet API for the hub's GST number, which is shown only when the response reports status 1.
 * The View Detail button runs OrderFetchTask, which fetches the order's item lines on a background
 * thread, stores them in the local order-history table and then opens ViewDetail with the same
 * extras plus the refreshed payment mode, tax and Diff values. AppSessionState.isReady decides the
 * landmark source and what the map button does, and a MAP_SYNC broadcast updates the map texts.
 */
package com.tordavan.oye24order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.TrackOrderNew;
import com.tordavan.oye24order.utils.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v7.app.ActionBar;
import unnamed.ApiClient;
import unnamed.AppSessionState;
import unnamed.AppUtils;
import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.FranchiseWalletResponse;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.ProgressHelper;

public class ThankyouActivity extends AppCompatActivity{

    TextView orderNoText,totalText,statusText,mapStatusText,contactText,landmarkText,emailText,customerNameText,orderDateText,gstinLabel,gstinValueText;
    String orderDate,month,year,hour,minute,orderDateTime,offerCode,netAmount,remark,discount,tax,difference;
    /**
     * landmark alone starts as an empty string; the other fields stay null until onCreate copies
     * the intent extras into them, and paymentMode, tax and difference are later overwritten by
     * OrderFetchTask.
     */
    String day,status,customerName,customerNumber,email,totalAmount,orderNo,deliveredIn,paymentMode,trackingId,landmark="";
    Button viewDetailButton,trackOrderButton;
    ImageButton homeButton;
    OrderDatabaseHelper database;
    ProgressHelper dialogHelper;
    int statusId;
    /**
     * Delivery charges; stays 0 when the intent has no Charges extra, and is passed on to
     * ViewDetail as an int extra.
     */
    int charges = 0;
    /**
     * Static, so one reference is shared by every instance of this activity and is replaced by the
     * newest layout's button each time onCreate runs.
     */
    public static Button mapActionButton;
    ApiInterface apiService;
    int hubId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thankyou_page);
        // All setup sits in one try block, so an exception at any step is only logged and the
        // views and listeners after that step are not set up.
        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            //get layout reference and assign
            orderNoText=(TextView)findViewById(R.id.orderNo);
            totalText=(TextView)findViewById(R.id.total);
            statusText=(TextView)findViewById(R.id.status);
            orderDateText = (TextView)findViewById(R.id.orderDate);
            mapStatusText=(TextView)findViewById(R.id.mapStatus);
            gstinLabel     = (TextView)findViewById(R.id.gsttitle);
            gstinValueText  = (TextView)findViewById(R.id.gstin);
            homeButton=(ImageButton)findViewById(R.id.btn_home);
            viewDetailButton=(Button)findViewById(R.id.btn_viewDetail);
            // apiService and hubId must be set here, before loadFranchiseWallet is called further
            // down in this method.
            apiService = ApiClient.getClient().create(ApiInterface.class);
            hubId = LoginPrefs.getHubId(this);
            mapActionButton=(Button)findViewById(R.id.btn_showMap);
            trackOrderButton=(Button)findViewById(R.id.btn_trackOrder);
            customerNameText=(TextView)findViewById(R.id.customerName);
            contactText=(TextView)findViewById(R.id.contact);
            landmarkText=(TextView)findViewById(R.id.landmark);
            emailText=(TextView)findViewById(R.id.email);
            // dialogHelper shows the connection alerts here and is dismissed by both the wallet
            // callback and OrderFetchTask.
            dialogHelper = new ProgressHelper(this);
            database = new OrderDatabaseHelper(this);

            //Get Intent object to take values
            Intent intent=getIntent();

            if(intent!=null){
                //assign to the local field
                customerName=intent.getStringExtra("CustName");
                customerNumber=intent.getStringExtra("CusNumber");
                email=intent.getStringExtra("Email");
                totalAmount=intent.getStringExtra("TotalAmount");
                orderNo=intent.getStringExtra("Orderno");
                orderDate=intent.getStringExtra("Orderdate");
                trackingId=intent.getStringExtra("TrackingID");
                paymentMode=intent.getStringExtra("PaymentMode");
                deliveredIn=intent.getStringExtra("Deliveredin");
                remark=intent.getStringExtra("Remark");
                discount=intent.getStringExtra("Discount");
                offerCode=intent.getStringExtra("OfferCode");
                netAmount=intent.getStringExtra("NetAmount");
                tax=intent.getStringExtra("Tax");
                // Only the landmark goes through AppUtils.nullToEmpty, because the equals checks
                // further down call methods on it.
                landmark= AppUtils.nullToEmpty(intent.getStringExtra("Landmark"));

                // getIntExtra falls back to 0, the same as the field's default.
                charges = intent.getIntExtra("Charges", 0);
            }

            //Creating Order Date Time
            if(orderDate.contains("/")){
                String []orderDateSplit=orderDate.split("/");
                day=orderDateSplit[0];
                month=orderDateSplit[1];
                String []orderTimeSplit=orderDateSplit[2].split("-");
                year=orderTimeSplit[0];
                String hourMinute=orderTimeSplit[1];
                String []splitHourMin=hourMinute.split(":");
                hour=splitHourMin[0];
                minute=splitHourMin[1];
            }
            // The date is rebuilt from its parts rather than shown raw; when orderDate has no "/",
            // the parts keep whatever they held before.
            orderDateTime=day+"/"+month+"/"+year+"-"+hour+":"+minute;
            orderNoText.setText(orderNo);
            orderDateText.setText(orderDateTime);
            // Shows NetAmount, not TotalAmount, after the currency string resource.
            totalText.setText(getString(R.string.Rs)+netAmount);
            // The status text is fixed to Confirmed and does not come from the intent or the
            // server.
            statusText.setText("Confirmed");
            customerNameText.setText(customerName);
            // The contact and email views are filled with the address and location stored in
            // LoginPrefs, not with the CusNumber and Email extras.
            contactText.setText(LoginPrefs.getAddress(this));
            emailText.setText(LoginPrefs.getLocation(this));
            //Landmark
            String landmarkString;
            // When isReady is set the stored landmark always wins; otherwise the intent's landmark
            // is used unless it is empty or the literal text null, in which case the stored one is
            // the fallback.
            if(AppSessionState.isReady){
                landmarkString = LoginPrefs.getLandmark(this);
            }
            else{
                if(!landmark.equals("") && !landmark.equalsIgnoreCase("null")){
                    landmarkString=landmark;
                }
                else {
                    landmarkString = LoginPrefs.getLandmark(this);
                }
            }
            landmarkText.setText(landmarkString);

            //Change map title according to arrival of command
            if(AppSessionState.isReady){
                mapStatusText.setText("You can see on Map");
                mapActionButton.setText("Show");
            }

            //Cehcking to receive value from server
            if(AppUtils.isNetworkAvailable(ThankyouActivity.this))
                loadFranchiseWallet();
            else
                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");


            //Track Order Button
            trackOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(ThankyouActivity.this,TrackOrderNew.class);
                    startActivity(intent);
                }
            });

            //Home Button
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ThankyouActivity.this,HomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the task, so HomeActivity becomes
                    // its only activity and back cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ThankyouActivity.this.finish();
                }
            });

            viewDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                       // A new OrderFetchTask is created on each click because an AsyncTask
                       // instance can be executed only once.
                       if(AppUtils.isNetworkAvailable(ThankyouActivity.this))
                        new OrderFetchTask().execute();
                       else
                           dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }catch(Exception ex){ ErrorLogger.log(ex); }
                }
            });


            mapActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // With isReady set, the saved hub coordinates are opened in the Google
                        // Maps app as a directions destination; otherwise MapsActivity is opened
                        // for this order's tracking id with From set to 3. Coordinates that do not
                        // parse as numbers throw, and the catch below only logs it.
                        if(AppSessionState.isReady){
                            AppSessionState.isReady = true;

                            String latitude=LoginPrefs.getLatitude(ThankyouActivity.this);
                            String longitude=LoginPrefs.getLongitude(ThankyouActivity.this);
                            double latitudeDouble=Double.parseDouble(latitude);
                            double longitudeDouble=Double.parseDouble(longitude);
                            String label="Where the hub is at";
                            // Locale.ENGLISH keeps a decimal point in the formatted coordinates
                            // whatever the device locale is.
                            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                    latitudeDouble, longitudeDouble, label);

                            Intent myMap = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(uri));
                            // setClassName targets that app's activity directly; if it is not
                            // installed, startActivity throws and the exception is only logged.
                            myMap.setClassName("com.google.android.apps.maps",
                                    "com.google.android.maps.MapsActivity");
                            startActivity(myMap);

                        }
                        else{
                            Intent intent=new Intent(ThankyouActivity.this,MapsActivity.class);
                            intent.putExtra("OrderNo",trackingId);
                            intent.putExtra("From",3);
                            startActivity(intent);
                        }
                    }catch(Exception ex){ ErrorLogger.log(ex); }
                }
            });

            // The receiver re-reads isReady on each MAP_SYNC broadcast to choose between the ready
            // texts and the location-shared texts.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try{
                        if(AppSessionState.isReady){
                            mapStatusText.setText("You can see on Map");
                            mapActionButton.setText("Show");
                        }
                        else{
                            mapStatusText.setText("Delivery Boy will reach at shared location, " +
                                    "can update by pressing again...");
                            mapActionButton.setText("Location shared");
                        }

                    }catch(Exception ex){ ErrorLogger.log(ex); }
                }
            }, new IntentFilter("MAP_SYNC"));



        }catch (Exception ex){ ErrorLogger.log(ex); }

    }
    /**
     * After a successful wallet response this holds the GST of the last wallet entry.
     */
    String tempGst = "";
    ArrayList<FranchiseWalletResponse.GstInfo> gstEntryList;
    public List<FranchiseWalletResponse.GstInfo> gstEntries;
    /**
     * Retrofit delivers onResponse on the main thread, so the views are set directly. A non-200
     * code returns early and leaves the GST views untouched; status id 1 with at least one wallet
     * shows the GSTIN label and a GST value; every other case blanks both views.
     */
    public void loadFranchiseWallet(){

        apiService.getFranchiseWalletGetByHubId(hubId + "").enqueue(new Callback<FranchiseWalletResponse>() {
            @Override
            public void onResponse(Call<FranchiseWalletResponse> call, Response<FranchiseWalletResponse> response) {
                dialogHelper.dismiss();
                if(response.code() != 200)
                    return;

                response.body().getResult().getStatus().getStatusId();
                if(response.body().getResult().getStatus().getStatusId() == 1){
                    gstEntries = response.body().getResult().getWallets();


                    if(gstEntries!=null && gstEntries.size()>0){
                        gstEntryList = new ArrayList<>(gstEntries);


                        if(gstEntryList !=null && gstEntryList.size()>0){
                            // The loop overwrites tempGst on each pass, so with wallets A, B and C
                            // only C's GST is shown.
                            for(int i=0;i<gstEntryList.size();i++){
                                tempGst = gstEntryList.get(i).getGst();
                            }

                            gstinLabel.setText("GSTIN");
                            gstinValueText.setText(tempGst + "");
                        }
                        else{
                            gstinLabel.setText("");
                            gstinValueText.setText("");
                        }
                    }
                    else{
                        gstinLabel.setText("");
                        gstinValueText.setText("");
                    }
                }
                else{
                    gstinLabel.setText("");
                    gstinValueText.setText("");
                }

            }

            @Override
            public void onFailure(Call<FranchiseWalletResponse> call, Throwable t) {
                String tag = CheckOutNew_PaytmUPI.class.getSimpleName();
                Log.e(tag, t.toString());
                Toast.makeText(ThankyouActivity.this,"Something Went Wrong "+ t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(ThankyouActivity.this,HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Called from OrderFetchTask's background thread. It stores Status and StatusId from the
     * result object in the activity fields and returns the whole JSON only for status ids 1, 2 and
     * 4, and null for any other id. If an exception is thrown after fetchJson has returned, the
     * parsed object is still returned.
     */
    public JSONObject fetchOrderDetail(String urlString){
        JSONObject json = null;
        try{

            HttpJsonClient client = new HttpJsonClient(urlString);
            json = client.fetchJson();

            JSONObject result = json.getJSONObject("OrderDetailViewNewGetByOrderHeaderIdResult");
            status = result.getString("Status");
            statusId = result.getInt("StatusId");

            // Only these status ids give back the whole response
            if(statusId==1)
                return json;
            else if(statusId==4)
                return json;
            else if(statusId==2)
                return json;
            else
                json = null;
            return json;
        }catch (Exception ex){ ErrorLogger.log(ex); }
        return json;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves exactly like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The String parameters and result go unused; the outcome is carried in the task's own status
     * field, which hides the activity's status field of the same name.
     */
    class OrderFetchTask extends AsyncTask<String, Void, String> {

        String status = null;

        @Override
        protected String doInBackground(String... param) {
            try{
                // The URL is built from the tracking id, not the order number.
                String orderNoString = SplashNew_two.apiBaseUrl + "OrderDetailViewNewGetByOrderHeaderId/" + trackingId;
                JSONObject json =  fetchOrderDetail(orderNoString);
                JSONObject sub = json.getJSONObject("OrderDetailViewNewGetByOrderHeaderIdResult");
                if (json == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    // Earlier item rows are cleared before the new ones are inserted, so
                    // ViewDetail reads this order's lines and not those of an earlier order.
                    database.deleteOrderHistoryItemDetails();
                    JSONArray jsonArray = sub.getJSONArray("objOrderDetailViewNewGetByOrderHeaderIdResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String amount = object.getString("Amount");
                        String itemName = object.getString("ItemName");
                        String ItemNetAmount = object.getString("ItemNetAmount");
                        String itemQty = object.getString("ItemQty");
                        String vendorName = object.getString("VendorName");
                        String rate = object.getString("Rate");
                        // paymentMode, tax and difference are written for every item, so the
                        // values of the last item are the ones sent to ViewDetail.
                        paymentMode = object.getString("PaymentMode");
                        tax = AppUtils.nullToEmpty(object.getString("TaxAmount"));
                        difference = AppUtils.nullToEmpty(object.getString("Diff"));
                        database.insertOrderHistoryItemDetail(amount,itemName,ItemNetAmount,itemQty,vendorName,rate);
                    }
                }
            }catch (Exception ex){ ErrorLogger.log(ex); }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shows the progress dialog on the main thread before doInBackground starts;
                // onPostExecute dismisses it.
                dialogHelper.show(ThankyouActivity.this);
            }catch(Exception ex){ ErrorLogger.log(ex); }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                dialogHelper.dismiss();
            // On success every order extra is forwarded to ViewDetail, including the payment mode,
            // tax and Diff refreshed by doInBackground; otherwise a toast is shown.
            if (status == "SUCCESS"){
                Intent intent=new Intent(ThankyouActivity.this,ViewDetail.class);
                intent.putExtra("CustName",customerName);
                intent.putExtra("CusNumber",customerNumber);
                intent.putExtra("Email",email);
                intent.putExtra("TotalAmount",totalAmount);
                intent.putExtra("Orderno",orderNo);
                intent.putExtra("Orderdate",orderDate);
                intent.putExtra("TrackingID",trackingId);
                intent.putExtra("PaymentMode",paymentMode);
                intent.putExtra("Deliveredin",deliveredIn);
                intent.putExtra("Remark",remark);
                intent.putExtra("Discount",discount);
                intent.putExtra("OfferCode",offerCode);
                intent.putExtra("NetAmount",netAmount);
                intent.putExtra("Tax",tax);
                intent.putExtra("Diff",difference);
                intent.putExtra("Charges", charges);
                startActivity(intent);
            }
            else{
                Toast.makeText(ThankyouActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            }catch(Exception ex){ ErrorLogger.log(ex); }
        }
    }

}
