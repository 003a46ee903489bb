/*
 * Displays a list of OrderDetails2 records as rows, each with a button that opens Trackorder_N for
 * that row. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindHolder. bindHolder fills the four text views and attaches the click
 * handler. On a tap, the handler writes the adapter-level fields orderNo, orderHeaderId, latitude
 * and longitude and copies them straight into the Intent extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.Trackorder_N;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter {

    Context context;
ProgressHelper dialog;

    View inflatedView;

public ArrayList<OrderDetails2> orders;


    /**
     * The context must be an Activity, because it is cast for ProgressHelper; any other Context
     * throws ClassCastException here. The list is kept by reference, so changes made to it later
     * appear after a notify call.
     */
    public OrderListAdapter(Context ctx, ArrayList<OrderDetails2> order){

        this.context=ctx;
        this.orders=order;
        dialog = new ProgressHelper((Activity) this.context);


    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public class OrderListViewHolder extends  RecyclerView.ViewHolder{


        protected TextView orderNoText;
        TextView dateText,amountText,statusText;
        Button trackButton;
        public OrderListViewHolder(View itemView) {
            super(itemView);
            orderNoText=(TextView) itemView.findViewById(R.id.txt_order_no);
            dateText=(TextView) itemView.findViewById(R.id.txt_order_date);
            amountText=(TextView) itemView.findViewById(R.id.txt_amount);
            statusText=(TextView) itemView.findViewById(R.id.txt_order_status);
            trackButton=(Button) itemView.findViewById(R.id.btn_track_order);

        }}

    /**
     * Every row shares these fields. Each click overwrites them just before building the Intent,
     * so they only ever hold the last clicked row's values.
     */
    String orderNo,orderHeaderId,latitude,longitude;

    public OrderListAdapter.OrderListViewHolder createHolder(ViewGroup parent, int viewType) {

   // Passing parent with attachToRoot false applies the row layout's params without adding the
   // view to parent, since RecyclerView adds it itself. inflatedView is replaced each time a new
   // holder is made.
   inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_track_list_row, parent, false);

      OrderListAdapter.OrderListViewHolder viewHolder = new OrderListViewHolder(inflatedView);
        return viewHolder;
    }

    public void bindHolder(OrderListViewHolder holder, final int position) {

        // The row fields come from these getters: order number from getEmail, date from
        // getCustomerName, amount from getOrderId after the rupee sign string, and status from
        // getPhone.
        holder.orderNoText.setText(orders.get(position).getEmail());
        holder.dateText.setText(orders.get(position).getCustomerName());
        holder.amountText.setText(context.getString(R.string.rupee_sign)+orders.get(position).getOrderId());
        holder.statusText.setText(orders.get(position).getPhone());

holder.trackButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        try {

            // The extras are taken from getEmail, getQuantity, getStatus and getRemarks, in that
            // order, and String.valueOf turns the first two into text.
            orderNo = String.valueOf(orders.get(position).getEmail());
            orderHeaderId = String.valueOf(orders.get(position).getQuantity());
            latitude = orders.get(position).getStatus();
            longitude = orders.get(position).getRemarks();

            Intent in = new Intent(context, Trackorder_N.class);
            in.putExtra("OrderNo", orderNo);
            in.putExtra("strOrderHeaderID", orderHeaderId);
            in.putExtra("Latitude", latitude);
            in.putExtra("Longitude", longitude);

            // Any exception while building or starting the Intent, such as no matching activity,
            // goes to ErrorLogger instead of ending the tap with a crash.
            context.startActivity(in);

        }catch (Exception e)

        {
            ErrorLogger.log(e);
        }
    }
});


    }


}
