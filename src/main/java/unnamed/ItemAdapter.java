/*
 * Binds order line items into RecyclerView rows from one of two sources chosen by the constructor:
 * a list of RegistryItem objects or a database Cursor. When the list is non-null it takes
 * precedence in both getItemCount and onBindViewHolder, and only the name text is filled;
 * otherwise each row is read from the cursor by column name.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    Context context;
    Cursor cursor;
    OrderDatabaseHelper db;
    View itemView;
    ArrayList<RegistryItem> items;

    /**
     * Cursor mode: the caller keeps ownership of the cursor, which must stay open while the
     * adapter is shown, since counting and binding read it directly.
     */
    public ItemAdapter(Context context, Cursor cursor){
        this.context = context;
        this.cursor = cursor;
        db = new OrderDatabaseHelper(this.context);
    }

    public ItemAdapter(Context context, ArrayList<RegistryItem> items){
        this.context = context;
        this.items = items;
        db = new OrderDatabaseHelper(this.context);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderdetailrow, parent, false);
        return new ItemHolder(itemView);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView qtyText;
        TextView priceText;
        Button btnView;
        Button btnRemove;
        TextView vendorText;

        public ItemHolder(View itemView) {
            super(itemView);
            btnView = (Button)itemView.findViewById(R.id.btnView);
            btnRemove = (Button)itemView.findViewById(R.id.btnRemove);
            qtyText = (TextView) itemView.findViewById(R.id.itmQty);
            nameText = (TextView) itemView.findViewById(R.id.itmName);
            priceText = (TextView) itemView.findViewById(R.id.itmPrice);
            vendorText = (TextView) itemView.findViewById(R.id.vendorName);

        }


    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        try {
            // A non-null list, even an empty one, selects list mode for this row.
            if (items != null) {
                holder.nameText.setText(items.get(position).getName());
                return;
            }
            // The cursor is shared by all rows, so it is moved to this position before any column
            // is read.
            cursor.moveToPosition(position);
            // Joins the rupee sign, the ItemNetAmount text and a literal "0", e.g. a stored "12.5"
            // displays as the rupee sign followed by "12.50".
            holder.priceText.setText(context.getString(R.string.rupee_sign) + "" + cursor.getString(cursor.getColumnIndex("ItemNetAmount")) + "0");
            holder.nameText.setText(cursor.getString(cursor.getColumnIndex("ItemName")));
            holder.qtyText.setText(cursor.getString(cursor.getColumnIndex("ItemQty")));
            holder.vendorText.setText(cursor.getString(cursor.getColumnIndex("VendorName")));
        }catch (Exception e){
            // A failure here, such as a missing column giving getColumnIndex -1, is logged and
            // leaves the row partly bound instead of stopping the list.
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getItemCount() {
        // Same precedence as binding: a non-null list decides the count, otherwise the cursor's
        // row count is used.
        if (items != null) {
            return items.size();
        }
        return cursor.getCount();
    }
}
