/*
 * Shows the full breakdown of one order. The item lines come from the local order-history table
 * through ItemAdapter, and the amounts, payment mode, delivery time, discount, offer code and tax
 * come from intent extras. onCreate turns the payment mode into one bracketed label, splits the
 * tax into CGST and SGST halves and hides the discount row when there is no discount. The up arrow
 * rebuilds the ThankyouActivity intent from the same fields and closes this screen.
 */
package com.tordavan.oye24order.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import android.support.v7.app.ActionBar;
import unnamed.AppUtils;
import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.ItemAdapter;
import unnamed.OrderDatabaseHelper;
import unnamed.ProgressHelper;

public class ViewDetail extends AppCompatActivity{

        TextView headerText,totalText,deliveryTimeText,paymentModeText,summaryTitleText,chargesText;
        RecyclerView itemList;
        LinearLayout discountLayout;
        TextView remarkText,discountText,offerText,taxText,taxDetailText;
        String customerName,customerNumber,email,totalAmount,orderNo,orderDate,trackingId,paymentMode,deliveredIn,remark,
        discountValue,offerCode,netAmount,tax = "0.0",difference;
        int charges = 0;
        String deliveryTime;
        OrderDatabaseHelper database;
        ImageButton backButton;
        ProgressHelper dialogHelper;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_order);
            // All setup shares one try block, so a failure at any step is logged and leaves the
            // later views unset.
            try {

                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                final ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                totalText = (TextView)findViewById(R.id.totalAmount);
                headerText = (TextView)findViewById(R.id.header);
                chargesText = (TextView)findViewById(R.id.chargesText);
                remarkText=(TextView)findViewById(R.id.remark);
                taxText = (TextView)findViewById(R.id.tax);
                paymentModeText=(TextView)findViewById(R.id.paymentMode);
                deliveryTimeText=(TextView)findViewById(R.id.deliveryTime);

                itemList=(RecyclerView)findViewById(R.id.itemList);

                discountText=(TextView)findViewById(R.id.discount);
                offerText=(TextView)findViewById(R.id.offerCode);
                taxDetailText=(TextView)findViewById(R.id.igst);
                backButton=(ImageButton)findViewById(R.id.btn_home);
                discountLayout=(LinearLayout)findViewById(R.id.discountLayout);
                summaryTitleText=(TextView)findViewById(R.id.itemsummarytitle);


                itemList.setHasFixedSize(true);

                // use a linear layout manager
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                itemList.setLayoutManager(layoutManager);


                database = new OrderDatabaseHelper(this);
                dialogHelper = new ProgressHelper(this);
                // The rows are the ones stored by ThankyouActivity's OrderFetchTask just before it
                // opened this screen.
                Cursor cursor = database.getOrderHistoryItemDetails();


                // With no rows the RecyclerView gets no adapter and stays empty.
                if(cursor.getCount()>0){
                    ItemAdapter adapter = new ItemAdapter(this,cursor);
                    itemList.setAdapter(adapter);
                }

                //Get Intent object to take values
                Intent intent=this.getIntent();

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
                    discountValue=intent.getStringExtra("Discount");
                    // Only the offer code goes through nullToEmpty, because the check below
                    // compares it with an empty string.
                    offerCode= AppUtils.nullToEmpty(intent.getStringExtra("OfferCode"));
                    netAmount=intent.getStringExtra("NetAmount");
                    tax=intent.getStringExtra("Tax");
                    difference= intent.getStringExtra("Diff");
                    charges = intent.getIntExtra("Charges", 0);
                }


                // The spelled-out and bracketed forms both map to one bracketed label, so Cash on
                // Delivery becomes (COD). Any mode not listed is shown as (Pay U Money).
                if(paymentMode.equals("Cash on Delivery")||paymentMode.equals("(COD)")){
                    paymentMode="(COD)";
                }
                else if(paymentMode.equals("(ICICIUPI)")||paymentMode.equals("ICICIUPI")){
                    paymentMode="(ICICIUPI)";
                }
                else if(paymentMode.equals("(PayTM)")||paymentMode.equals("PayTM")){
                    paymentMode="(PayTM)";
                }
                else if(paymentMode.equals("(PayPal)")||paymentMode.equals("PayPal")){
                    paymentMode="(PayPal)";
                }
                else{
                    paymentMode="(Pay U Money)";
                }

                // The part of deliveredIn before any "-" becomes the delivery time; a value with
                // no "-" is taken whole.
                if(deliveredIn.length()>0){
                    String []deliveredInParts=deliveredIn.split("-");
                    deliveryTime=deliveredInParts[0];
                }


                // For a Diff of 30 and a Deliveredin of 45-60 this reads 30 Min 45.
                deliveryTimeText.setText(difference+" Min "+deliveryTime);
                // The mode label is followed by the currency string and the net amount.
                paymentModeText.setText(paymentMode+getString(R.string.Rs)+netAmount);

                summaryTitleText.setText("Order Summary For "+orderNo);

                //Remark
                if(!remark.equalsIgnoreCase("null")){
                    remarkText.setText(remark);
                }
                // The discount row is shown only for a value other than 0 or null, so 50 shows the
                // currency string followed by 50, while 0 hides the row.
                if(!discountValue.equals("0") && !discountValue.equalsIgnoreCase("null")){
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText(getString(R.string.Rs)+discountValue);
                }
                else{
                    discountLayout.setVisibility(View.GONE);
                }
                //OfferCode
                if(!offerCode.equals("")){
                    offerText.setText(offerCode);
                }
                else{
                    offerText.setText("No");
                }
                //Tax
                if(!tax.equals("") && !tax.equalsIgnoreCase("null")){
                    taxText.setText(getString(R.string.Rs)+tax);
                    Double halfTax=Double.valueOf(tax)/2;
                    taxDetailText.setText("(IGST=0 , CGST="+halfTax+", SGST="+halfTax+")");
                }
                else{
                    taxText.setText(getString(R.string.Rs)+tax);
                }


                // totalAmount is parsed to a Double before display, so 250 appears as 250.0.
                totalText.setText(getString(R.string.Rs)+Double.valueOf(totalAmount));
                // Charges arrive as an int, so they appear without decimals, for example 40.
                chargesText.setText(getString(R.string.Rs)+String.valueOf(charges));

            }catch (Exception ex){ ErrorLogger.log(ex); }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case android.R.id.home:
                    try {
                        Intent intent=new Intent(ViewDetail.this,ThankyouActivity.class);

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
                        intent.putExtra("Discount",discountValue);
                        intent.putExtra("NetAmount",netAmount);
                        intent.putExtra("OfferCode",offerCode);
                        intent.putExtra("Tax",tax);
                        intent.putExtra("Charges", charges);

                        startActivity(intent);
                        finish();
                    }catch(Exception ex){ ErrorLogger.log(ex); }
                    // The up event is reported as handled even when building or starting the
                    // intent failed.
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }



}
