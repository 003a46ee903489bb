/*
 * Shows past orders from a database cursor and, when a row's details button is tapped, downloads
 * that order's full detail from the web API on a background task. The tap stores the row's header
 * id and order number in adapter fields. FetchOrderTask builds the URL from them, fetchOrderDetail
 * copies the header values into further fields, and the task replaces the locally stored item
 * details with the downloaded lines. On completion the task opens ItemDetail with the header
 * values as extras or shows a toast. All rows share these fields, so each tap overwrites the
 * previous order's values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.ItemDetail;
import com.tordavan.oye24order.activity.SplashNew_two;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

    Context context;
    Cursor cursor;
    OrderDatabaseHelper db;
    View orderView;
    ProgressHelper helper;

    /**
     * Header values set by fetchOrderDetail on the worker thread and read by onPostExecute on the
     * main thread to build the ItemDetail extras.
     */
    int statusId;
    String status;
    String amount;
    String netAmount;
    String deliveryTime;
    String coupon;
    String remark;
    String taxAmount;
    String address;
    String location;
    String orderHeaderId;
    String orderNo;
    /**
     * Starts as an empty string and keeps its previous value if parsing stops before the charge
     * field is read.
     */
    String chargeAmount = "";

    public OrderAdapter(Context context, Cursor cursor){
        this.context = context;
        this.cursor = cursor;
        db = new OrderDatabaseHelper(this.context);
        // The progress helper is built from an Activity, so passing any other Context type throws
        // ClassCastException here.
        helper = new ProgressHelper((Activity)this.context);
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        orderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_row, parent, false);
        return new OrderHolder(orderView);
    }

    public static class OrderHolder extends RecyclerView.ViewHolder {

        protected TextView orderNoText;
        TextView orderDateText;
        TextView amountText;
        TextView statusText;
        Button detailsButton;

        public OrderHolder(View orderView) {
            super(orderView);

            orderNoText = (TextView) orderView.findViewById(R.id.orderid);
            orderDateText = (TextView) orderView.findViewById(R.id.orderDate);
            amountText = (TextView) orderView.findViewById(R.id.txtamnt);
            statusText = (TextView) orderView.findViewById(R.id.txtstts);
            detailsButton = (Button)orderView.findViewById(R.id.btnDetails);
        }
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, final int position) {
        // Positions the shared cursor; every column read below comes from this row.
        cursor.moveToPosition(position);

        holder.orderNoText.setText(cursor.getString(cursor.getColumnIndex("OrderNo")));
        holder.orderDateText.setText(cursor.getString(cursor.getColumnIndex("OrderDate")));
        holder.amountText.setText(context.getString(R.string.rupee_sign) + cursor.getString(cursor.getColumnIndex("NetAmount")));
                holder.statusText.setText(cursor.getString(cursor.getColumnIndex("OrderItemStatus")));

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Moves the cursor back to this row because binding other rows since then has
                    // moved it.
                    cursor.moveToPosition(position);
                    orderHeaderId = cursor.getString(cursor.getColumnIndex("OrderHeaderId"));
                    orderNo = cursor.getString(cursor.getColumnIndex("OrderNo"));
                    FetchOrderTask fetchOrderTask = new FetchOrderTask();
                    // onPreExecute shows the progress dialog on the main thread before
                    // doInBackground runs off it.
                    fetchOrderTask.execute();
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Downloads the URL, takes the OrderDetailViewNewGetByOrderHeaderIdResult object and copies
     * its header fields into the adapter. For status ids 1, 2 and 4 it returns the whole response,
     * and for any other status it returns null. On an exception it returns whatever had been
     * fetched so far, which is null if the download or JSON parse itself failed.
     */
    public JSONObject fetchOrderDetail(String apiUrl){
        JSONObject jsonObj = null;
        try {
            HttpJsonClient mClient = new HttpJsonClient(apiUrl);
            jsonObj = mClient.fetchJson();

            JSONObject jsonObject = jsonObj.getJSONObject("OrderDetailViewNewGetByOrderHeaderIdResult");
            status = jsonObject.getString("Status");
            statusId = jsonObject.getInt("StatusId");
            amount = jsonObject.getString("Amount");
            coupon = jsonObject.getString("Coupon");
            netAmount = jsonObject.getString("NetAmount");
            deliveryTime = jsonObject.getString("StrOrderDeliveryScheduleTime");
            remark = jsonObject.getString("Remark");
            taxAmount = jsonObject.getString("TaxAmount");
            address = jsonObject.getString("Address");
            location = jsonObject.getString("Location");
            // Passed through nullToEmpty because it becomes the ZZChargeAmount extra.
            chargeAmount =  AppUtils.nullToEmpty(jsonObject.getString("ZZChargeAmount"));

            // For example, StatusId 4 returns the response, while StatusId 3 falls through to the
            // null return below.
            if(statusId==1){
                return jsonObj;
            }
            if(statusId==2){
                return jsonObj;
            }
            if(statusId==4){
                return jsonObj;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
            return jsonObj;
        }

        // Any other status counts as no result
        return null;
    }

    /**
     * The outcome reaches onPostExecute through the result field, which stays null unless the
     * download path sets it; doInBackground itself always returns null.
     */
    class FetchOrderTask extends AsyncTask<String, Void, String> {

        String result = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The base URL comes from a static field on the splash activity, so it must be set
                // before any tap.
                String url = SplashNew_two.apiBaseUrl + "OrderDetailViewNewGetByOrderHeaderId/" + orderHeaderId;
                JSONObject orderDetail = fetchOrderDetail(url);
                JSONObject jsonObject = orderDetail.getJSONObject("OrderDetailViewNewGetByOrderHeaderIdResult");
                if (orderDetail == null) {
                    result = "FAIL";
                } else {
                    result = "SUCCESS";
                    // Deletes the stored order-history item rows before inserting, so the table
                    // holds only this order's lines; if an insert throws, only the lines inserted
                    // before it remain.
                    db.deleteOrderHistoryItemDetails();
                    JSONArray jsonArray = jsonObject.getJSONArray("objOrderDetailViewNewGetByOrderHeaderIdResult");
                    // Each element of the objOrderDetailViewNewGetByOrderHeaderIdResult array
                    // becomes one stored row.
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String orderAmount = jsonObj.getString("Amount");
                        String itmname = jsonObj.getString("ItemName");
                        String totPrice = jsonObj.getString("ItemNetAmount");
                        String itmqty = jsonObj.getString("ItemQty");
                        String vendorName = jsonObj.getString("VendorName");
                        String rate = jsonObj.getString("Rate");
                        db.insertOrderHistoryItemDetail(orderAmount, itmname, totPrice, itmqty, vendorName, rate);
                    }
                }
            }catch (Exception e){
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                // Dismisses the dialog shown in onPreExecute before choosing between opening the
                // detail screen and showing the toast.
                helper.dismiss();
                if (result == "SUCCESS") {
                    // The extras read the adapter fields that fetchOrderDetail set during this
                    // task.
                    Intent i = new Intent(context, ItemDetail.class);
                    i.putExtra("TotalAmount", amount);
                    i.putExtra("Coupon", coupon);
                    i.putExtra("NetAmount", netAmount);
                    i.putExtra("Deliveredin", deliveryTime);
                    i.putExtra("Remark", remark);
                    i.putExtra("TaxAmount", taxAmount);
                    i.putExtra("Location", location);
                    i.putExtra("Address", address);
                    i.putExtra("OrderNo", orderNo);
                    i.putExtra("ZZChargeAmount", chargeAmount);
                    context.startActivity(i);
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                ErrorLogger.log(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                helper.show(context);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }
}
