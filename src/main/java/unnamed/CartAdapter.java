/*
 * Shows the cart's order rows from a cursor in a RecyclerView and lets each row's add and remove
 * buttons change its quantity in the order database. bindItem fills a row from the cursor and
 * attaches click handlers that re-read the same cursor position, recompute the line total and tax
 * difference, write them through OrderDatabaseHelper and broadcast CART_SYNC and ORDER_SYNC. Rate,
 * quantity, ids and amounts are adapter fields shared by every row's handlers and overwritten on
 * each click. Binds and clicks can also delete the first row returned by getOrderItemsByRate(0).
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter
{
  Context context;
  Cursor cursor;
  View currentView;
  OrderDatabaseHelper db;
  String rate;
  /**
   * quantity, rate, vendorId, itemId, total, taxAmount and taxDifference are written by whichever
   * row's handler ran last; no row keeps its own copy.
   */
  int quantity = 0;
  int vendorId;
  /**
   * Set to the vendor of the most recently bound row.
   */
  String vendorName;
  int itemId;
  Double total,taxAmount = 0.0,taxDifference= 0.0;

  /**
   * The cursor stays owned by the caller; this adapter reads it but never closes it.
   */
  public CartAdapter(Context paramContext, Cursor paramCursor)
  {
    this.context = paramContext;
    this.cursor = paramCursor;
    this.db =  new OrderDatabaseHelper(paramContext);
  }

  public CartAdapter.CartViewHolder createHolder(ViewGroup parent, int viewType)
  {
    // Inflates cart_item without attaching it to the parent; currentView only keeps the latest
    // inflated row.
    this.currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false);
    CartAdapter.CartViewHolder localCartViewHolder = new CartAdapter.CartViewHolder(this.currentView);
    return localCartViewHolder;
  }

  @Override
  public int getItemCount()
  {
    // One list row per cursor row, so the cursor must be open and non-null while the list shows
    // it.
    return this.cursor.getCount();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    bindItem((CartViewHolder)holder, position);
  }

  /**
   * Any exception while filling or wiring the row is logged, and the row is left partly bound.
   */
  public void bindItem(CartViewHolder paramCartViewHolder, int position)
  {
    try
    {
      // The shared cursor is positioned here and again in each handler, since other binds move it
      // in between.
      this.cursor.moveToPosition(position);
      paramCartViewHolder.quantityText.setText(this.cursor.getString(this.cursor.getColumnIndex("Quantity")));
      int rowItemId = this.cursor.getInt(this.cursor.getColumnIndex("ItemId"));
      String rowVendorName = this.cursor.getString(this.cursor.getColumnIndex("VendorName"));
      vendorName= rowVendorName;
      String itemName = this.cursor.getString(this.cursor.getColumnIndex("ItemName"));
      paramCartViewHolder.nameText.setText(itemName);
      // The stored TotalAmount is shown after the Rupee string; clicks later replace it with the
      // computed total without that prefix.
      paramCartViewHolder.totalText.setText(this.context.getString(R.string.Rupee)+this.cursor.getString(this.cursor.getColumnIndex("TotalAmount")));
      paramCartViewHolder.vendorText.setText(rowVendorName);
      // On every bind, the first row returned by getOrderItemsByRate(0), if any, is deleted.
      Cursor orderCursor = db.getOrderItemsByRate(0);
      if(orderCursor.getCount() > 0 ){
        orderCursor.moveToFirst();
        vendorId = orderCursor.getInt(orderCursor.getColumnIndex("VendorId"));
        itemId =  orderCursor.getInt(orderCursor.getColumnIndex("ItemId"));
        db.deleteOrderItem(itemId,vendorId);
      }
      orderCursor.close();
      // Only sets isVisible when the shared pendingCount equals this row's ItemId; the remove
      // handler is what clears it.
      if (AppSessionState.pendingCount == rowItemId)
        AppSessionState.isVisible = true;
      paramCartViewHolder.addButton.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {
          try
          {
            // Uses the position captured at bind time; each bind replaces the listener, so it is
            // the position this holder was last bound to.
            cursor.moveToPosition(position);
            // The displayed quantity, not the cursor's, is the starting value; non-numeric text
            // throws and skips the update, though the broadcasts below still go out.
            quantity = Integer.parseInt(paramCartViewHolder.quantityText.getText().toString().trim());
            rate = cursor.getString(cursor.getColumnIndex("Rate"));
            int vendorIdData = cursor.getInt(cursor.getColumnIndex("VendorId"));
            int itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
            String taxData = cursor.getString(cursor.getColumnIndex("Tax"));
            ++quantity;
            paramCartViewHolder.quantityText.setText(String.valueOf(quantity));
            // Example: Rate "50" and a shown quantity of 2 give quantity 3 and total 150.0.
            total = Double.parseDouble(rate) * quantity;
            // Only the exact text "0.0" skips the tax step; with Tax "60.0" and quantity 3,
            // taxAmount is 180.0 and taxDifference 30.0.
            if(!taxData.equals("0.0")){
              taxAmount = Double.parseDouble(taxData) * quantity;
              taxDifference = taxAmount - total;
              // Rounds to at most two decimals, e.g. 30.456 becomes "30.46"; US symbols keep '.'
              // as the separator so parseDouble can read it back.
              DecimalFormat df =new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
              String data = df.format(taxDifference);
              taxDifference = Double.parseDouble(data);
            }else taxDifference = 0.0;
            paramCartViewHolder.totalText.setText(String.valueOf(total));
            // Stores the new quantity with total and taxDifference as their String.valueOf text,
            // keyed by the tapped row's ItemId and VendorId.
            db.updateOrderQuantity(itemId,vendorIdData,quantity,String.valueOf(total),String.valueOf(taxDifference));
            // When the new quantity is 2 or more, the first getOrderItemsByRate(0) row is also
            // deleted; the local cursor here shadows the adapter's cursor field.
            if(quantity > 1){
              Cursor cursor = db.getOrderItemsByRate(0);
              if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                int vendorId = cursor.getInt(cursor.getColumnIndex("VendorId"));
                int firstItemId =  cursor.getInt(cursor.getColumnIndex("ItemId"));
                db.deleteOrderItem(firstItemId,vendorId);
              }
            }

          }
          catch(Exception exception)
          {
            ErrorLogger.log(exception);
          }
          // Outside the try, so both sync broadcasts are sent even when parsing or the update
          // failed.
          Intent cartIntent = new Intent("CART_SYNC");
          context.sendBroadcast(cartIntent);
          Intent orderIntent = new Intent("ORDER_SYNC");
          context.sendBroadcast(orderIntent);
        }
      });
      paramCartViewHolder.removeButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          try
          {
            cursor.moveToPosition(position);
            quantity = Integer.parseInt(paramCartViewHolder.quantityText.getText().toString().trim());
            rate = cursor.getString(cursor.getColumnIndex("Rate"));
            // These assign the shared fields, which the quantity-zero delete below relies on.
            vendorId = cursor.getInt(cursor.getColumnIndex("VendorId"));
            itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
            String taxData = cursor.getString(cursor.getColumnIndex("Tax"));
            // A shown quantity of 0 skips the decrement and update but still reaches the delete
            // below.
            if(quantity > 0) {
              --quantity;
              int id = 0;
              // Unlike add, the first rate-0 row is deleted before the update on every decrement,
              // not only at 2 or more.
              Cursor cursor = db.getOrderItemsByRate(id);
              if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                // Locals, as in the add handler: the updates below keep the tapped row's ids.
                int vendorId = cursor.getInt(cursor.getColumnIndex("VendorId"));
                int itemId =  cursor.getInt(cursor.getColumnIndex("ItemId"));
                db.deleteOrderItem(itemId,vendorId);
              }
              paramCartViewHolder.quantityText.setText(String.valueOf(quantity));
              // Example: Rate "50" and a shown quantity of 1 give quantity 0 and total 0.0, which
              // is written before the row is deleted below.
              total = Double.parseDouble(rate) * quantity;
              if(!taxData.equals("0.0")){
                taxAmount = Double.parseDouble(taxData) * quantity;
                taxDifference = taxAmount - total;
                DecimalFormat df =new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                String data = df.format(taxDifference);
                taxDifference = Double.parseDouble(data);
              }else taxDifference = 0.0;
              paramCartViewHolder.totalText.setText(String.valueOf(total));
              db.updateOrderQuantity(itemId,vendorId,quantity,String.valueOf(total),String.valueOf(taxDifference));
            }
            // Deleting with the fields set above removes the tapped row; if its ItemId equals
            // pendingCount, the session's visibility, greeting text, maxCount and pendingCount are
            // reset.
            if(quantity == 0){
              int i  = db.deleteOrderItem(itemId,vendorId);
              System.out.println(i);
              if(AppSessionState.pendingCount == itemId){
                AppSessionState.isVisible = false;
                AppSessionState.greetingText = "";
                AppSessionState.maxCount = 0;
                AppSessionState.pendingCount = 0;
              }
            }
            // Inside the try, so a failed parse or update sends no sync broadcast, unlike the add
            // handler.
            Intent cartIntent = new Intent("CART_SYNC");
            context.sendBroadcast(cartIntent);
            Intent orderIntent = new Intent("ORDER_SYNC");
            context.sendBroadcast(orderIntent);
          }
          catch(Exception exception)
          {
            ErrorLogger.log(exception);
          }

        }

      });
    }
    catch(Exception exception)
    {
      ErrorLogger.log(exception);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return createHolder(paramViewGroup, paramInt);
  }

  /**
   * Looks up the six row views once per holder, so binds only set text and listeners.
   */
  public static class CartViewHolder extends RecyclerView.ViewHolder
  {
    Button addButton;
    Button removeButton;
    TextView quantityText;
    TextView nameText;
    TextView totalText;
    TextView vendorText;

    public CartViewHolder(View paramView)
    {
      super(paramView);
      this.addButton = ((Button)paramView.findViewById(R.id.button_cart_add));
      this.removeButton = ((Button)paramView.findViewById(R.id.button_cart_remove));
      this.quantityText = ((TextView)paramView.findViewById(R.id.text_cart_quantity));
      this.nameText = ((TextView)paramView.findViewById(R.id.text_cart_name));
      this.totalText = ((TextView)paramView.findViewById(R.id.text_cart_total));
      this.vendorText = ((TextView)paramView.findViewById(R.id.text_cart_vendor));
    }
  }
}
