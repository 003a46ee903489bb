/*
 * Shows BookRecord data in the order-history row layout, reusing its views for the record's
 * fields. The thumbnail goes in the order-number slot, the publisher in the date slot, the title
 * after a rupee sign in the amount slot and the url in the status slot. Only the first record is
 * displayed, as a single row, and the details button is hidden.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.util.ArrayList;

public class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryAdapter.SummaryHolder> {

    Context context;
    ArrayList<BookRecord> items;
    OrderDatabaseHelper db;
    View summaryView;
    /**
     * Set by the details button listener from the first record.
     */
    String selectedId;
    String selectedName;
    ProgressHelper helper;

    public OrderSummaryAdapter(Context context, ArrayList<BookRecord> items){
        this.context = context;
        this.items = items;
        db = new OrderDatabaseHelper(this.context);
        // The context is cast to Activity for the progress helper, so any other Context type
        // throws ClassCastException here.
        helper = new ProgressHelper((Activity)this.context);
    }

    @Override
    public SummaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        summaryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_row, parent, false);
        return new SummaryHolder(summaryView);
    }

    public static class SummaryHolder extends RecyclerView.ViewHolder {

        protected TextView titleText;
        TextView dateText;
        TextView amountText;
        TextView statusText;
        Button detailsButton;

        public SummaryHolder(View summaryView) {
            super(summaryView);

            titleText = (TextView) summaryView.findViewById(R.id.orderid);
            dateText = (TextView) summaryView.findViewById(R.id.orderDate);
            amountText = (TextView) summaryView.findViewById(R.id.txtamnt);
            statusText = (TextView) summaryView.findViewById(R.id.txtstts);
            detailsButton = (Button)summaryView.findViewById(R.id.btnDetails);
        }
    }

    @Override
    public void onBindViewHolder(SummaryHolder holder, final int position) {
        // Always shows the first record
        holder.titleText.setText(items.get(0).getThumbnail());
        holder.dateText.setText(items.get(0).getPublisher());
        holder.amountText.setText(context.getString(R.string.rupee_sign) + items.get(0).getTitle());
        holder.statusText.setText(items.get(0).getUrl());

        // Hidden, so the listener below runs only if the button is made visible again.
        holder.detailsButton.setVisibility(View.GONE);

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stores the first record's page count as text, e.g. 120 becomes "120",
                    // together with its thumbnail.
                    selectedId = items.get(0).getPages() + "";
                    selectedName = items.get(0).getThumbnail();
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a count of 1, binding always happens at position 0; an empty items list shows no
        // row.
        return items.isEmpty() ? 0 : 1;
    }
}
