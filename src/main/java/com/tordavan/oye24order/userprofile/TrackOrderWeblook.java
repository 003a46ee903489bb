/*
 * Shows live tracking for one order and lets the customer send a call request. onCreate reads
 * OrderNo and strOrderHeaderID from the launching intent and requests the tracking items for that
 * header id through Retrofit. It then either loads the link of the last item into a
 * JavaScript-enabled WebView or shows the error layout. The call button opens a dialog offering
 * the customer code and the stored alternate number, or calls requestCustomerCall straight away
 * when no alternate number is stored. requestCustomerCall checks a server property before sending
 * the call request, and it closes the shared static dialog when that request succeeds.
 */
package com.tordavan.oye24order.userprofile;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.bumptech.glide.Glide;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.utils.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.AppSessionState;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.OrderTrackResponse;
import unnamed.PropertyValue;
import unnamed.StatusResponse;

public class TrackOrderWeblook extends AppCompatActivity {

    WebView trackingWebView;
    ImageView backgroundImage;
    ProgressHelper dialogHelper;
    LinearLayout contentLayout, errorLayout;
    String trackingUrl;
    String orderTitle;
    String orderStatus;
    String orderId;
    public List<OrderTrackResponse.OrderTrackItem> trackingItems;
    public ArrayList<OrderTrackResponse.OrderTrackItem> trackingItemsCopy;
    TextView titleText, subtitleText;
    CircleButton callButton;
    String orderNo = "";
    String orderHeaderId = "";
    /**
     * Because it is static, each onCreate replaces it with a dialog owned by the newest instance.
     * requestCustomerCall dismisses whichever dialog this holds.
     */
    public static Dialog dialog;
    /**
     * Created in onCreate and used by both the tracking request and requestCustomerCall.
     */
    ApiInterface apiService;

    /**
     * ExternalBrowserClient hands every link the page follows to another app, so only the URL
     * loaded here stays in the WebView.
     */
    private void loadTrackingPage(String url){
        trackingWebView.getSettings().setJavaScriptEnabled(true);
        trackingWebView.setWebViewClient(new ExternalBrowserClient());
        trackingWebView.loadUrl(url);
    }

    /**
     * Two steps: first it reads the property for AppSessionState.trackingPropertyId. Only the value "Y"
     * lets the call request go out; any other non-empty value shows "can't call".
     */
    public void requestCustomerCall(final String customerContactNo, final String dbNo, final String orderNumber){
        Call<PropertyValue> propCall = apiService.getParameterGetByPropertyId(AppSessionState.trackingPropertyId+"");
        propCall.enqueue(new Callback<PropertyValue>() {
            @Override
            public void onResponse(Call<PropertyValue> call, Response<PropertyValue> response) {
                // Retrofit runs these callbacks on the main thread, so the toasts and dialog calls
                // touch the UI directly.
                dialogHelper.dismiss();
                if(response.code()==200){
                    // Since the value goes through nullToEmpty, the length test decides the
                    // branch. An empty value ends with no message and no second request.
                    String propValue = AppUtils.nullToEmpty(response.body().getValue());

                    if(propValue!=null&&propValue.length()>0){

                        if(propValue.equals("Y")){

                            // The second request goes out only after the property call returns
                            // exactly Y. The three arguments pass through unchanged.
                            Call<StatusResponse.StatusData> statusDataCall = apiService.getCustomerCallingNew(customerContactNo, dbNo, orderNumber);
                            statusDataCall.enqueue(new Callback<StatusResponse.StatusData>() {
                                @Override
                                public void onResponse(Call<StatusResponse.StatusData> call, Response<StatusResponse.StatusData> response) {

                                    dialogHelper.dismiss();

                                    if(response.code()==200){
                                        // The server's Status text is shown trimmed. The call
                                        // dialog is closed only on this 200 path; after a non-200
                                        // reply or a failure it stays open for another try. Where
                                        // the dialog was never shown, as on the direct call path,
                                        // dismiss has no visible effect.
                                        String status = AppUtils.nullToEmpty(response.body().getStatus());
                                        int statusId = response.body().getStatusId();
                                        Toast.makeText(TrackOrderWeblook.this, status.toString().trim(), Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }else{
                                        Toast.makeText(TrackOrderWeblook.this, "Something Went Wrong "+response.message().toString().trim(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(Call<StatusResponse.StatusData> call, Throwable t) {
                                    // Log error here since request failed
                                    Log.e(TrackOrderWeblook.class.getSimpleName(), t.toString());
                                    Toast.makeText(TrackOrderWeblook.this, "Something Went Wrong "+t.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });


                        }else{
                            Toast.makeText(TrackOrderWeblook.this, "You Can't call at this time!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // A non-200 reply to the property check shows only the HTTP message and sends
                    // no call request.
                    Toast.makeText(TrackOrderWeblook.this, response.message().toString().trim(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PropertyValue> call, Throwable t) {
                Toast.makeText(TrackOrderWeblook.this, "Something Went Wrong "+t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returning true stops the WebView from loading the link itself. Each link goes to another app
     * through ACTION_VIEW. If no app handles the URI, the link is left unopened.
     */
    class ExternalBrowserClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorLogger.log(e);
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_track_order_web);
            titleText = (TextView)findViewById(R.id.track_title);
            subtitleText = (TextView)findViewById(R.id.track_sub_title);
            trackingWebView = (WebView)findViewById(R.id.webview);
            contentLayout = (LinearLayout) findViewById(R.id.layout_track_order_web_available);
            errorLayout = (LinearLayout)findViewById(R.id.layout_track_order_no_availabale);
            callButton = (CircleButton)findViewById(R.id.btn_call);
            dialogHelper = new ProgressHelper(this);

            apiService = ApiClient.getClient().create(ApiInterface.class);

            backgroundImage = (ImageView)findViewById(R.id.bg_imageview);

            // Glide decodes the bundled drawable as a bitmap in the background and puts it into
            // the background image view.
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.doodle_metz))
                    .asBitmap()
                    .into(backgroundImage);
            dialog = new Dialog(TrackOrderWeblook.this);
            // The title bar has to be removed before the dialog gets any content, because
            // requestWindowFeature must precede setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Intent intent =getIntent();
            if(intent!=null){
                // getStringExtra returns null when an extra is absent, which replaces the empty
                // defaults. A null header id is then passed to the tracking request as is.
                orderNo = intent.getStringExtra("OrderNo");
                orderHeaderId =intent.getStringExtra("strOrderHeaderID");


            }


            // Without a network the tracking request is skipped, and both layouts keep the
            // visibility set in the layout file.
            if(AppUtils.isNetworkAvailable(this)){

                Call<OrderTrackResponse> orderTrackCall = apiService.getOrderTrackZuwagonGetByOrderHeaderId(orderHeaderId);
                orderTrackCall.enqueue(new Callback<OrderTrackResponse>() {
                    @Override
                    public void onResponse(Call<OrderTrackResponse> call, Response<OrderTrackResponse> response) {

                        dialogHelper.dismiss();

                        if(response.code()==200){

                            OrderTrackResponse.OrderTrackResult orderTrackResult = response.body().getResult();

                            OrderTrackResponse.OrderTrackStatus orderTrackMeta =orderTrackResult.getStatus();
                            String metaStatus = orderTrackMeta.getStatusText();
                            int metaStatusId = orderTrackMeta.getStatusId();
                            // Only status id 1 with a non-empty item list shows the WebView. Any
                            // other id, a null or empty item list, or a non-200 reply shows the
                            // error layout instead.
                            if(metaStatusId==1){
                                trackingItems = orderTrackResult.getItems();
                                if(trackingItems!=null&&trackingItems.size()>0){
                                    trackingItemsCopy = new ArrayList<OrderTrackResponse.OrderTrackItem>();

                                    trackingItemsCopy.addAll(trackingItems);

                                    if (trackingItemsCopy!=null && trackingItemsCopy.size()>0){
                                        // Each pass overwrites the same four fields, so the last
                                        // item wins. With three items, only the third item's link
                                        // and user name are used.
                                        for (int i=0; i<trackingItemsCopy.size(); i++){
                                            trackingUrl = trackingItemsCopy.get(i).getLink();
                                            orderTitle = trackingItemsCopy.get(i).getUserName();
                                            orderStatus = trackingItemsCopy.get(i).getUpdateDate();
                                            orderId = trackingItemsCopy.get(i).getKeyName();
                                        }

                                        contentLayout.setVisibility(View.VISIBLE);
                                        errorLayout.setVisibility(View.GONE);
                                        // Appending an empty string turns a null user name into
                                        // the text null.
                                        titleText.setText(orderTitle+"");
                                        loadTrackingPage(trackingUrl);
                                    }else{
                                        contentLayout.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    contentLayout.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                }
                            }else{
                                contentLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }else{
                            contentLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(Call<OrderTrackResponse> call, Throwable t) {
                        // Log error here since request failed
                        Log.e(TrackOrderWeblook.class.getSimpleName(), t.toString());
                        // A failed request only shows a toast. Neither layout is switched, so the
                        // screen keeps its layout-file state.
                        Toast.makeText(TrackOrderWeblook.this,"Something Went Wrong "+t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });


            }else{
                dialogHelper.showAlert("Attention!!","Internet connection issue, \n Please check your internet connection.");
            }

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(AppUtils.isNetworkAvailable(TrackOrderWeblook.this)){

                            // Both numbers are read from LoginPrefs on every tap, so values
                            // changed while this screen is open are picked up.
                            final String mobileNo = AppUtils.nullToEmpty(LoginPrefs.getAlternateNo(TrackOrderWeblook.this));
                            final String customerCode = AppUtils.nullToEmpty(LoginPrefs.getCustomerCode(TrackOrderWeblook.this));

                            // A stored alternate number opens the chooser dialog. Without one, the
                            // customer code is used directly and no dialog is shown.
                            if(mobileNo!=null&&mobileNo.length()>0){

                                // Touching outside cannot close the dialog. It is closed by
                                // requestCustomerCall after a successful reply, or by the back
                                // key.
                                dialog.setCanceledOnTouchOutside(false);
                                // Setting the content on every tap inflates new views, so the
                                // texts and listeners below are set again each time and the old
                                // views are discarded.
                                dialog.setContentView(R.layout.dialog_helpdesk);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                dialog.show();
                                TextView tvPhone = (TextView) dialog.findViewById(R.id.customer_care);
                                TextView tvMobile = (TextView) dialog.findViewById(R.id.alternate_no);

                                LinearLayout callBtn1 = (LinearLayout)dialog.findViewById(R.id.call1);
                                LinearLayout callBtn2 = (LinearLayout)dialog.findViewById(R.id.call2);

                                // The customer code goes into the customer_care field and the
                                // alternate number into alternate_no. Each row below requests a
                                // call to the number it shows.
                                tvPhone.setText(customerCode);
                                tvMobile.setText(mobileNo);

                                callBtn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Connectivity is checked again on each choice, because
                                        // the dialog can stay open after the network drops.
                                        if(AppUtils.isNetworkAvailable(TrackOrderWeblook.this)){
                                            // "0" is sent as the DB number and the order number as
                                            // the third argument, on both call paths.
                                            requestCustomerCall(customerCode, "0", orderNo);
                                        }else{
                                            dialogHelper.showAlert("Attention!!","Internet connection issue, \n Please check your internet connection.");
                                        }
                                    }
                                });
                                // Alternate no
                                callBtn2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if(AppUtils.isNetworkAvailable(TrackOrderWeblook.this)){
                                            requestCustomerCall(mobileNo, "0", orderNo);
                                        }else{
                                            dialogHelper.showAlert("Attention!!","Internet connection issue, \n Please check your internet connection.");
                                        }

                                    }
                                });

                            }else{
                                if(AppUtils.isNetworkAvailable(TrackOrderWeblook.this)){
                                    requestCustomerCall(customerCode, "0", orderNo);
                                }else{
                                    dialogHelper.showAlert("Attention!!","Internet connection issue, \n Please check your internet connection.");
                                }
                            }
                        }else{
                            dialogHelper.showAlert("Attention!!","Internet connection issue, \n Please check your internet connection.");
                        }
                    }catch (Exception e){
                        ErrorLogger.log(e);
                    }
                }
            });


        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
