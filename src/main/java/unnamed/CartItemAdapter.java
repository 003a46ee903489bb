/*
 * Shows cart rows from a cursor as list cells and, when a row is tapped, opens a dialog where the
 * user picks one of up to two vendor rates and adds or removes units of that item in the order
 * tables behind OrderDatabaseHelper. getView moves the shared cursor to the row, copies the row's
 * location fields into LoginPrefs, loads the thumbnail with Glide and attaches two click handlers
 * that build the same dialog. Each add or remove finds the vendor row by the chosen rate text,
 * updates or inserts the order row with a recomputed total and margin, deletes the first row that
 * getOrderItemsByRate(0) returns, and broadcasts an ORDER_SYNC intent. The cursor and many working
 * fields are instance state shared by all rows and dialogs, so every handler moves the cursor back
 * to its own position before reading.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * BaseAdapter whose row count follows the given cursor; nothing in this class closes or requeries
 * that cursor, so its lifetime is the caller's.
 */
public class CartItemAdapter extends BaseAdapter {

    Context context;
    /**
     * One cursor is shared by getView and every click handler, and its position is wherever the
     * last reader left it, so each reader calls moveToPosition before reading columns.
     */
    Cursor cursor;
    /**
     * Overwritten on every bind, so after a pass over the list it holds the name of the last bound
     * row, not the tapped one.
     */
    String itemName;
    /**
     * Working quantity shared by every open dialog's add and remove handlers; each handler reloads
     * it from the order table before changing it, then shows it in the dialog label.
     */
    int quantity=0;
    /**
     * Line total for the current change: the unit rate times the quantity, e.g. rate "40" at
     * quantity 3 gives 120.0.
     */
    double total =0;
    /**
     * Difference between taxTotal and total, rounded to at most two decimals; set to 0.0 when the
     * vendor's TaxAmount text is exactly "0.0".
     */
    double margin =0;
    /**
     * TaxAmount times quantity; it is only recomputed when TaxAmount is not the text "0.0", so in
     * that case it keeps a value from an earlier change.
     */
    double taxTotal =0;

    /**
     * Item keys of the last bound or last tapped row; the dialog seeds its quantity labels with
     * them, while the add and remove handlers read their own copies from the cursor.
     */
    int itemId;
    int categoryId;
    int subCategoryId;
    /**
     * Built as the base URL plus the item id plus "_thumb.jpg", e.g. item 57 gives the base
     * followed by "57_thumb.jpg".
     */
    String imageUrl;
    /**
     * Rate text copied from the checked dialog row; it is parsed as the unit price and also passed
     * as text to getMenuItemsByRate to find the vendor row.
     */
    String unitRate;
    /**
     * Vendor name of the checked dialog row, stored by insertOrder when a new order line is
     * created.
     */
    String selectedVendor;

    /**
     * Opened by the constructor and used for all vendor lookups and order writes in the dialogs.
     */
    OrderDatabaseHelper database;

    /**
     * Vendor of the chosen rate until the cleanup step after each change overwrites it with the
     * vendor of the order row it deletes.
     */
    int vendorId;
    /**
     * Delivery and location times, vendor rate and vendor item name are copied from the vendor row
     * found by rate and passed unchanged to insertOrder.
     */
    int deliveryTime =0;
    int locationTime =0;
    String vendorRate;
    String vendorItemName;

    /**
     * Caches a cell's views so a recycled cell skips findViewById; one instance is stored as the
     * cell's tag and again on its image under the key R.id.image.
     */
    static class ViewHolder {
        public TextView code, price, title;
        public ImageView image;
        public ProgressBar progress;
        public CardView card;

        /**
         * Only createViewHolder builds holders.
         */
        private ViewHolder() {}
    }

    /**
     * TaxAmount text from the vendor row; it is compared as a string, so only the exact text "0.0"
     * skips the margin calculation.
     */
    String taxAmount;
    String taxRate;
    /**
     * Location values of the bound row, written into LoginPrefs on each bind.
     */
    int locationId;
    int cityId;
    int stateId;
    String city;
    String state;
    int kitchenCounterId;

    /**
     * Keeps the caller's cursor as given and opens its own OrderDatabaseHelper for the dialog
     * queries and order writes.
     */
    public CartItemAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;

        database = new OrderDatabaseHelper(context);
    }

    /**
     * Finds the cart_row views and applies the PTC55F.ttf asset font to title and price;
     * createFromAsset runs once per newly inflated cell, not for recycled ones. If a view is
     * missing or the font fails to load, the error is logged and the partly filled holder is still
     * returned, so a null field later fails inside getView's catch.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        try {
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.code = (TextView) v.findViewById(R.id.code);
            holder.price = (TextView) v.findViewById(R.id.price);
            holder.progress = (ProgressBar) v.findViewById(R.id.card_progress);
            holder.card = (CardView) v.findViewById(R.id.cardView12);

            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "PTC55F.ttf");

            holder.title.setTypeface(tf);
            holder.price.setTypeface(tf);

            return holder;
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return holder;
    }

    /**
     * Count is read from the cursor on each call, so it always matches the cursor the adapter
     * holds.
     */
    @Override
    public int getCount() {
        return cursor.getCount();
    }

    /**
     * Returns the boxed position rather than row data; callers that need values must read the
     * cursor at that position themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * The position doubles as the id, so ids are not tied to any database key.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves the cursor to the row, reuses or inflates a cart_row cell, binds name, code, image and
     * either a hidden price or a time window, then attaches the image and card click handlers. Any
     * exception, such as a missing column or a short date string, is logged and the cell is
     * returned bound only as far as it got; if inflation itself failed, convertView, which may be
     * null, is returned.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        try{
            // Must run first: every column read below depends on the cursor sitting at this row.
            cursor.moveToPosition(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            // Recycled cells carry their holder as the tag; new cells get one built and stored on
            // both the cell and its image.
            if (convertView != null) {
                vi = convertView;
                holder = (ViewHolder) vi.getTag();
            } else {
                // Inflated without a parent, so the list supplies layout params when it adds the
                // cell.
                vi = inflater.inflate(R.layout.cart_row, null);
                holder = createViewHolder(vi);
                vi.setTag(holder);
                // Lets the image click handler recover the holder from the clicked view alone,
                // without the adapter's state.
                holder.image.setTag(R.id.image, holder);
            }

            // These reads overwrite the shared fields on every bind; the click handlers read the
            // cursor again rather than trust them.
            itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
            itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
            categoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
            subCategoryId=cursor.getInt(cursor.getColumnIndex("SubCategoryId"));
            locationId=cursor.getInt(cursor.getColumnIndex("LocationId"));
            cityId=cursor.getInt(cursor.getColumnIndex("CityId"));
            stateId=cursor.getInt(cursor.getColumnIndex("StateId"));
            city=cursor.getString(cursor.getColumnIndex("City"));
            state=cursor.getString(cursor.getColumnIndex("State"));
            kitchenCounterId=cursor.getInt(cursor.getColumnIndex("KitchenCounterId"));

            // Every bound row writes its location, state, city and kitchen counter into
            // LoginPrefs, so after a scroll the prefs hold the values of whichever row was bound
            // last.
            LoginPrefs.setLocationId(context,locationId);
            LoginPrefs.setState(context,state);
            LoginPrefs.setStateId(context,stateId);
            LoginPrefs.setCity(context,city);
            LoginPrefs.setCityId(context,cityId);
            LoginPrefs.setKitchenCounterId(context,kitchenCounterId);

            int sequence=cursor.getInt(cursor.getColumnIndex("Sequence"));
            // Both date strings are split on whitespace below; a value with fewer than three
            // tokens makes nextToken throw NoSuchElementException, which ends binding through the
            // outer catch.
            String from = cursor.getString(cursor.getColumnIndex("FromDate"));
            String to = cursor.getString(cursor.getColumnIndex("ToDate"));

            // skip the leading date token and join the next two tokens
            StringTokenizer fromDate=new StringTokenizer(from);
            fromDate.nextToken();
            // With tokens A, B and C the result is "BC", the second and third tokens joined with
            // no space.
            String time =fromDate.nextToken() + fromDate.nextToken();

            StringTokenizer toDate=new StringTokenizer(to);
            toDate.nextToken();
            // Same split for the end of the window, giving the text shown after the dash.
            String time1 =toDate.nextToken() + toDate.nextToken();

            // Sequence 1 shows an enabled item with its price hidden. Any other value shows the
            // from-to time window in the price view, draws the thumbnail through
            // GrayscaleTransformation and disables the image and card.
            if(sequence==1){
                // Hiding the price here and enabling image and card matter for recycled cells,
                // which may have been bound by the other branch with price shown and clicks
                // disabled.
                holder.price.setVisibility(View.GONE);

                // The URL is built the same way in both branches and in both dialogs.
                imageUrl =SplashNew_two.imageBaseUrl+itemId+"_thumb.jpg";
                holder.image.setEnabled(true);
                holder.card.setEnabled(true);
                // A final copy lets the anonymous listener reach this holder.
                final ViewHolder holder1= holder;
                // Loads with the full disk cache, then center-crops and rounds the corners with
                // radius 20 and no margin.
                Glide.with(context).load( imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new Transformation[]{new CenterCrop(context), new RoundedCornersTransformation(context,20,0)})
                        .listener(new RequestListener<String, GlideDrawable>(){

                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                holder1.progress.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable imageResource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                holder1.progress.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.image);

            }else {
                // The price view is reused for the time window, e.g. tokens A B C and D E F give
                // "BC-EF".
                holder.price.setVisibility(View.VISIBLE);
                imageUrl =SplashNew_two.imageBaseUrl+itemId+"_thumb.jpg";
              final ViewHolder holder1=holder;
                // Same thumbnail, drawn in grayscale with no crop or rounding.
                Glide.with(context).load(imageUrl)
                        .bitmapTransform(new Transformation[]{new GrayscaleTransformation(context)})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception error, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                holder1.progress.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                holder1.progress.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.image);

                holder.price.setText(time + "-" + time1);
                // A disabled view does not deliver taps to its click listener, so in this branch
                // neither dialog opens for the row.
                holder.image.setEnabled(false);
                holder.card.setEnabled(false);
            }
            // Item code is bound the same way for both branches.
            String itemCode=cursor.getString(cursor.getColumnIndex("ItemCode"));

            holder.code.setText(itemCode);

            holder.title.setText(itemName);

            // Builds and shows the vendor dialog for this row; position is captured as final,
            // while the holder is taken from the clicked view's R.id.image tag.
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        final ViewHolder vh = (ViewHolder) view.getTag(R.id.image);

                        // Other rows may have been bound since this cell, which moves the cursor,
                        // so it is moved back before any read.
                        cursor.moveToPosition(position);
                        String itemSpecification = cursor.getString(cursor.getColumnIndex("ItemSpecification"));
                        vh.title.setText(cursor.getString(cursor.getColumnIndex("ItemName")));
                        vh.code.setText(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // LocationId is read as text and parsed with AppUtils.parseIntSafe here,
                        // while getView reads the same column with getInt.
                        LoginPrefs.setLocationId(context, AppUtils.parseIntSafe(cursor.getString(cursor.getColumnIndex("LocationId"))));

                        // A new dialog is built on every tap, so each tap gets fresh listeners
                        // that capture this row's position.
                        final Dialog dialog1 = new Dialog(context);
                        // requestWindowFeature must come before setContentView; Android rejects a
                        // feature request once content has been added.
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        // A tap outside the dialog closes it, as the close button does.
                        dialog1.setCanceledOnTouchOutside(true);

                        dialog1.setContentView(R.layout.dialog_row);

                        // Width fills the screen and height wraps the content of dialog_row.
                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog1.getWindow().setGravity(Gravity.CENTER);
                        // A transparent decor lets the dialog_row layout's own background and
                        // shape show at the edges.
                        dialog1.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

                        // Keeps the soft keyboard hidden when the dialog opens.
                        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // The dialog is shown first and its views are found and filled while it is
                        // already visible.
                        dialog1.show();

                        // Category and name are the key for the vendor lookup; the id fields feed
                        // the order lookup further down.
                        String category = cursor.getString(cursor.getColumnIndex("Category"));
                        String itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
                        // Overwrites the shared id fields with the tapped row's values, which the
                        // order lookup below uses.
                        itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
                        categoryId=cursor.getInt(cursor.getColumnIndex("CategoryId"));
                        subCategoryId=cursor.getInt(cursor.getColumnIndex("SubCategoryId"));

                        final ImageView pic = (ImageView) dialog1.findViewById(R.id.thumbNail);
                        final TextView vendorItemName1 = (TextView) dialog1.findViewById(R.id.vendorItemName);
                        final TextView itemSpec = (TextView) dialog1.findViewById(R.id.itemSpec);
                        final TextView vendorName1 = (TextView) dialog1.findViewById(R.id.vendorName1);
                        final TextView vendorName2 = (TextView) dialog1.findViewById(R.id.vendorName2);
                        final TextView rate1 = (TextView) dialog1.findViewById(R.id.rate1);
                        final TextView rate2 = (TextView) dialog1.findViewById(R.id.rate2);
                        final CheckBox check1 = (CheckBox) dialog1.findViewById(R.id.check1);
                        final CheckBox check2 = (CheckBox) dialog1.findViewById(R.id.check2);
                        Button addBtn = (Button) dialog1.findViewById(R.id.addBtn);
                        Button addBtn1 = (Button) dialog1.findViewById(R.id.addBtn1);
                        Button removeBtn = (Button) dialog1.findViewById(R.id.removeBtn);
                        RelativeLayout remove = (RelativeLayout) dialog1.findViewById(R.id.remove);
                        LinearLayout quantityLayout = (LinearLayout) dialog1.findViewById(R.id.quantity);
                        final TextView taxAmountView = (TextView) dialog1.findViewById(R.id.taxAmount);
                        final TextView taxRateView = (TextView) dialog1.findViewById(R.id.taxRate);
                        ImageButton close = (ImageButton) dialog1.findViewById(R.id.close);
                        final TextView quantity1 = (TextView) dialog1.findViewById(R.id.quantity1);
                        final TextView quantity2 = (TextView) dialog1.findViewById(R.id.quantity2);
                        final TextView rt = (TextView) dialog1.findViewById(R.id.rt);
                        final TextView rt1 = (TextView) dialog1.findViewById(R.id.rt1);

                        imageUrl = SplashNew_two.imageBaseUrl + itemId + "_thumb.jpg";
                        // The load callbacks toggle the list row's progress bar, not a view inside
                        // the dialog.
                        final ViewHolder holder2 = vh;

                        // The dialog picture uses a larger corner radius of 70 with no margin.
                        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .bitmapTransform(new Transformation[]{new CenterCrop(context), new RoundedCornersTransformation(context,70,0)})
                                .listener(new RequestListener<String, GlideDrawable>(){

                                    @Override
                                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                        holder2.progress.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable imageResource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                        holder2.progress.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(pic);

                        vendorItemName1.setText(itemName);
                        itemSpec.setText(itemSpecification);
                        // Each returned row is one vendor's offer for this item, with its
                        // VendorName and Rate.
                        Cursor vendorCursor = database.getMenuItemsByName(category, itemName);

                        int count = vendorCursor.getCount();
                        int i;
                        // The first vendor fills slot 1 and is checked; each later vendor
                        // overwrites slot 2, so with three vendors only the third appears there.
                        // check2 becomes visible only when at least two rows exist.
                        for (i = 0; i < count; i++) {
                            vendorCursor.moveToPosition(i);
                            String vendorName = vendorCursor.getString(vendorCursor.getColumnIndex("VendorName"));
                            String rate = vendorCursor.getString(vendorCursor.getColumnIndex("Rate"));

                            if (i == 0) {
                                vendorName1.setPressed(true);
                                rate1.setPressed(true);
                                // check1 is checked before its listener is attached, so no
                                // callback runs for this call.
                                check1.setChecked(true);
                                vendorName1.setText(vendorName);
                                rate1.setText(String.valueOf(rate));
                                // Slot 2 is cleared while binding the first row so that nothing
                                // stale shows when only one vendor exists.
                                vendorName2.setText("");
                                rate2.setText("");
                                quantity2.setText("");
                                rt.setText(R.string.rate);
                                rt.setPressed(true);
                            } else {
                                // Only here is the second box made visible, which the check1
                                // listener tests to decide where the choice moves.
                                check2.setVisibility(View.VISIBLE);
                                vendorName2.setText(vendorName);
                                rate2.setText(String.valueOf(rate));
                                rt1.setText(R.string.rate);
                            }
                        }
                        // Dismisses only; the add and remove handlers have already written their
                        // changes.
                        close.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                dialog1.dismiss();
                            }
                        });

                        // Together with the check1 listener this keeps exactly one box checked
                        // after any user toggle: checking check2 unchecks check1 and marks slot 2
                        // pressed.
                        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked == true) {
                                    check1.setChecked(false);
                                    vendorName1.setPressed(false);
                                    rate1.setPressed(false);
                                    vendorName2.setPressed(true);
                                    rate2.setPressed(true);
                                    rt.setPressed(false);
                                    rt1.setPressed(true);
                                } else {
                                    // Setting check1 fires check1's listener, which clears check2
                                    // again; the second call then changes nothing.
                                    check1.setChecked(true);
                                    check2.setChecked(false);
                                }
                            }
                        });

                        // Checking check1 unchecks check2, which fires check2's listener; that
                        // listener's else branch re-checks check1, which is already checked, so
                        // the chain stops there.
                        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked == true) {
                                    check2.setChecked(false);
                                    vendorName2.setPressed(false);
                                    rate2.setPressed(false);
                                    vendorName1.setPressed(true);
                                    rate1.setPressed(true);
                                    rt1.setPressed(true);
                                    rt.setPressed(true);
                                    rt1.setPressed(false);
                                } else {
                                    // A user cannot leave both boxes unchecked: with no second
                                    // vendor check1 is re-checked, otherwise the choice moves to
                                    // check2.
                                    if (check2.getVisibility() == View.GONE) {
                                        check1.setChecked(true);
                                        check2.setChecked(false);
                                    } else {
                                        check1.setChecked(false);
                                        check2.setChecked(true);
                                    }

                                }
                            }
                        });

                        try {
                            // Reads the current order rows for this item by item, category and
                            // sub-category to seed the quantity labels; a failure here is logged
                            // and the dialog stays open.
                            Cursor orderCursor = database.getOrderItemsByItem(itemId, categoryId, subCategoryId);
                            if (orderCursor != null && orderCursor.getCount() > 0) {
                                int orderCount = orderCursor.getCount();
                                int j;
                                // Order rows map to labels by the order getOrderItemsByItem returns
                                // them. The first row's quantity goes to quantity1 and every later
                                // row's goes to quantity2.
                                for (j = 0; j < orderCount; j++) {
                                    orderCursor.moveToPosition(j);
                                    String rate = orderCursor.getString(orderCursor.getColumnIndex("Rate"));
                                    int qty=orderCursor.getInt(orderCursor.getColumnIndex("Quantity"));
                                    if(j==0){
                                        quantity1.setText("x "+qty);
                                    }else{
                                        quantity2.setText("x "+qty);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }

                        // Adds one unit of the checked vendor's offer. The steps run in order:
                        // pick the rate, find the vendor row by rate, update or insert the order
                        // line, delete one row from getOrderItemsByRate(0), update the label and
                        // broadcast. Any failure is logged and the later steps are skipped, while
                        // earlier database writes stay.
                        addBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    // With neither box checked, unitRate and selectedVendor keep
                                    // their values from an earlier click.
                                    if (check1.isChecked()) {
                                        unitRate = rate1.getText().toString().trim();
                                        selectedVendor = vendorName1.getText().toString().trim();
                                    } else if (check2.isChecked()) {
                                        unitRate = rate2.getText().toString().trim();
                                        selectedVendor = vendorName2.getText().toString().trim();
                                    }

                                    // The adapter cursor is moved back here because the list may
                                    // have rebound rows while the dialog was open.
                                    cursor.moveToPosition(position);

                                    // getColumnIndexOrThrow makes a missing column throw with its
                                    // name rather than read at index -1.
                                    int catId=cursor.getInt(cursor.getColumnIndexOrThrow("CategoryId"));
                                    int subCatId=cursor.getInt(cursor.getColumnIndexOrThrow("SubCategoryId"));
                                    int itmId=cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"));

                                    // Paired with the remove handler, which resets these session
                                    // fields when this item's quantity reaches zero.
                                    if(AppSessionState.pendingCount==itmId){
                                        AppSessionState.isVisible=true;
                                    }

                                    // This local cursor shadows the adapter's cursor for the rest
                                    // of the block. The vendor row is found by category, item and
                                    // rate text; if none matches, the getInt below throws and
                                    // nothing is written.
                                    Cursor cursor = database.getMenuItemsByRate(catId, itmId, unitRate);
                                    cursor.moveToFirst();
                                    vendorId = cursor.getInt(cursor.getColumnIndexOrThrow("VendorId"));
                                    deliveryTime = cursor.getInt(cursor.getColumnIndex("DeliveryTime"));
                                    locationTime= cursor.getInt(cursor.getColumnIndex("LocationTime"));
                                    vendorRate=cursor.getString(cursor.getColumnIndex("VendorRate"));
                                    vendorItemName=cursor.getString(cursor.getColumnIndex("ItemName"));
                                    taxAmount=cursor.getString(cursor.getColumnIndex("TaxAmount"));
                                    taxRate=cursor.getString(cursor.getColumnIndex("TaxRate"));

                                    // An existing order line for this item and vendor decides
                                    // between update and insert.
                                    Cursor orderCursor = database.getOrderItem(itmId, vendorId, subCatId, catId);
                                    if (orderCursor != null && orderCursor.getCount() > 0) {
                                        orderCursor.moveToFirst();
                                        // The new quantity counts from the stored value, not from
                                        // the label, e.g. a stored 2 becomes 3.
                                        quantity = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("Quantity"));
                                        quantity++;
                                        // Example: rate "40" at quantity 3 gives total 120.0; with
                                        // TaxAmount "42" taxTotal is 126.0 and margin 6.0.
                                        total = Double.parseDouble(unitRate) * quantity;
                                        if(!taxAmount.equals("0.0")){
                                            taxTotal = Double.parseDouble(taxAmount) * quantity;
                                            margin = taxTotal-total;
                                            // Formats with at most two fraction digits and US
                                            // symbols, then parses back, e.g. 6.456 becomes "6.46"
                                            // and 6.0 becomes "6"; Locale.US keeps the decimal
                                            // separator a dot so parseDouble accepts the text.
                                            margin=Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(margin));
                                        }else
                                            margin=0.0;

                                        // Total and margin are stored as strings from
                                        // String.valueOf, e.g. "120.0".
                                        database.updateOrderQuantity(itmId, vendorId, quantity, String.valueOf(total),String.valueOf(margin));
                                    } else {
                                        // No order line yet, so the item starts at quantity 1 with
                                        // total equal to one unit rate.
                                        quantity=0;
                                        quantity++;
                                        total = Double.parseDouble(unitRate) * quantity;
                                        if(!taxAmount.equals("0.0")){
                                            taxTotal = Double.parseDouble(taxAmount) * quantity;
                                            margin = taxTotal-total;
                                            margin=Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(margin));
                                        }else
                                            margin=0.0;

                                        // A new line carries the chosen vendor's name, rate text,
                                        // times, tax values and the computed total and margin.
                                        database.insertOrder(catId, itmId, subCatId, vendorId, unitRate, quantity, String.valueOf(total),locationTime,deliveryTime,selectedVendor,vendorRate,vendorItemName,taxAmount,String.valueOf(margin),taxRate);
                                    }

                                    // After each change the first row returned by
                                    // getOrderItemsByRate(0) is deleted by its item and vendor id;
                                    // at most one such row is removed per click.
                                    Cursor cursor1=database.getOrderItemsByRate(0);
                                    if(cursor1!=null&&cursor1.getCount()>0){
                                        cursor1.moveToFirst();

                                        // This overwrites the vendorId field, so after this step
                                        // it no longer names the chosen vendor.
                                        vendorId=cursor1.getInt(cursor1.getColumnIndex("VendorId"));
                                        int itemId=cursor1.getInt(cursor1.getColumnIndex("ItemId"));

                                        database.deleteOrderItem(itemId,vendorId);
                                    }

                                    // The label follows the box checked at click time, e.g. "x 3".
                                    if(check1.isChecked()){
                                        quantity1.setText("x "+ quantity);
                                    }else{
                                        quantity2.setText("x "+ quantity);
                                    }

                                    // Implicit broadcast with action ORDER_SYNC and no extras,
                                    // sent after the order rows have changed.
                                    Intent intent= new Intent("ORDER_SYNC");
                                    context.sendBroadcast(intent);

                                }catch(Exception e){
                                    ErrorLogger.log(e);
                                }
                            }
                        });

                        // Removes one unit from the checked vendor's order line and deletes the
                        // line when it reaches zero; the vendor lookup matches the add handler's.
                        removeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try{
                                    if (check1.isChecked()) {
                                        unitRate = rate1.getText().toString().trim();
                                        selectedVendor = vendorName1.getText().toString().trim();
                                    } else if (check2.isChecked()) {
                                        unitRate = rate2.getText().toString().trim();
                                        selectedVendor = vendorName2.getText().toString().trim();
                                    }

                                    cursor.moveToPosition(position);

                                    int catId=cursor.getInt(cursor.getColumnIndexOrThrow("CategoryId"));
                                    int subCatId=cursor.getInt(cursor.getColumnIndexOrThrow("SubCategoryId"));
                                    int itmId=cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"));

                                    Cursor cursor = database.getMenuItemsByRate(catId, itmId, unitRate);
                                    cursor.moveToFirst();
                                    vendorId = cursor.getInt(cursor.getColumnIndexOrThrow("VendorId"));
                                    deliveryTime = cursor.getInt(cursor.getColumnIndex("DeliveryTime"));
                                    locationTime= cursor.getInt(cursor.getColumnIndex("LocationTime"));
                                    vendorRate=cursor.getString(cursor.getColumnIndex("VendorRate"));
                                    vendorItemName=cursor.getString(cursor.getColumnIndex("ItemName"));
                                    taxAmount=cursor.getString(cursor.getColumnIndex("TaxAmount"));
                                    taxRate=cursor.getString(cursor.getColumnIndex("TaxRate"));

                                    Cursor orderCursor = database.getOrderItem(itmId, vendorId, subCatId, catId);
                                    // A null order cursor shows quantity 0; an empty one leaves
                                    // the table and the quantity field unchanged before the label
                                    // is set.
                                    if (orderCursor != null) {
                                        if(orderCursor.getCount()>0){
                                            orderCursor.moveToFirst();
                                            quantity = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("Quantity"));
                                            // Example: stored 1 becomes 0 with total 0.0, and the
                                            // zero check below then deletes the line.
                                            if(quantity>0) {
                                                quantity--;
                                                total = Double.parseDouble(unitRate) * quantity;
                                                if(!taxAmount.equals("0.0")){
                                                    taxTotal = Double.parseDouble(taxAmount) * quantity;
                                                    margin = taxTotal-total;
                                                    margin=Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(margin));
                                                }else
                                                    margin=0.0;
                                                database.updateOrderQuantity(itmId, vendorId, quantity, String.valueOf(total),String.valueOf(margin));
                                            }else {
                                                database.insertOrder(catId, itmId, subCatId, vendorId, unitRate, quantity, String.valueOf(total),locationTime,deliveryTime,selectedVendor,vendorRate,vendorItemName,taxAmount,String.valueOf(margin),taxRate);
                                            }

                                            // At zero the line is removed, and the count returned
                                            // by deleteOrderItem is printed to standard output.
                                            if(quantity==0){
                                                int result=database.deleteOrderItem(itmId, vendorId);

                                                System.out.println(result);

                                                // If the session was tracking this item, its
                                                // visibility, greeting, maximum and pending fields
                                                // are reset.
                                                if(AppSessionState.pendingCount==itmId){
                                                    AppSessionState.isVisible=false;
                                                    AppSessionState.greetingText="";
                                                    AppSessionState.maxCount=0;
                                                    AppSessionState.pendingCount=0;
                                                }
                                            }

                                            // Same cleanup as after an add: the first row from
                                            // getOrderItemsByRate(0) is deleted, overwriting
                                            // vendorId.
                                            Cursor cursor1=database.getOrderItemsByRate(0);
                                            if(cursor1!=null&&cursor1.getCount()>0){
                                                cursor1.moveToFirst();

                                                vendorId=cursor1.getInt(cursor1.getColumnIndex("VendorId"));
                                                int itemId1=cursor1.getInt(cursor1.getColumnIndex("ItemId"));
                                                database.deleteOrderItem(itemId1,vendorId);

                                            }
                                        }
                                    } else {
                                        quantity=0;
                                    }

                                    // The remove handler writes the label without a space, e.g.
                                    // "x2".
                                    if(check1.isChecked()){
                                        quantity1.setText("x"+quantity);
                                    }else{
                                        quantity2.setText("x"+quantity);
                                    }

                                    // Broadcast whenever the handler reaches this point, even when
                                    // the quantity did not change.
                                    Intent intent= new Intent("ORDER_SYNC");
                                    context.sendBroadcast(intent);
                                }catch(Exception e){
                                    ErrorLogger.log(e);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Errors while building the dialog are logged; the dialog may already be
                        // showing partly filled.
                        ErrorLogger.log(e);
                    }
                }
            });

            // Same dialog and add/remove flow as the image click, so a change to one handler must
            // be repeated in the other. Here the holder is the bound row's own.
            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        // This is the holder captured when getView bound the cell; a recycled cell
                        // keeps the same holder object, so it still points at the cell's views.
                        final ViewHolder vh = holder;

                        // Moved back for the same reason as in the image handler, since other rows
                        // may have been bound since.
                        cursor.moveToPosition(position);
                        String itemSpecification = cursor.getString(cursor.getColumnIndex("ItemSpecification"));
                        vh.title.setText(cursor.getString(cursor.getColumnIndex("ItemName")));
                        vh.code.setText(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // As in the image handler, LocationId is parsed from its text with
                        // AppUtils.parseIntSafe.
                        LoginPrefs.setLocationId(context, AppUtils.parseIntSafe(cursor.getString(cursor.getColumnIndex("LocationId"))));

                        final Dialog dialog1 = new Dialog(context);
                        // The feature request must again precede setContentView.
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog1.setCanceledOnTouchOutside(true);

                        dialog1.setContentView(R.layout.dialog_row);

                        // Same full-width, wrap-height, centered, transparent window as the image
                        // handler's dialog.
                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog1.getWindow().setGravity(Gravity.CENTER);
                        dialog1.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

                        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Shown before its views are filled, as in the image handler.
                        dialog1.show();

                        String category = cursor.getString(cursor.getColumnIndex("Category"));
                        String itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
                        // Overwrites the shared id fields, which the order lookup further down
                        // uses.
                        itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
                        categoryId=cursor.getInt(cursor.getColumnIndex("CategoryId"));
                        subCategoryId=cursor.getInt(cursor.getColumnIndex("SubCategoryId"));

                        final ImageView pic = (ImageView) dialog1.findViewById(R.id.thumbNail);
                        final TextView vendorItemName1 = (TextView) dialog1.findViewById(R.id.vendorItemName);
                        final TextView itemSpec = (TextView) dialog1.findViewById(R.id.itemSpec);
                        final TextView vendorName1 = (TextView) dialog1.findViewById(R.id.vendorName1);
                        final TextView vendorName2 = (TextView) dialog1.findViewById(R.id.vendorName2);
                        final TextView rate1 = (TextView) dialog1.findViewById(R.id.rate1);
                        final TextView rate2 = (TextView) dialog1.findViewById(R.id.rate2);
                        final CheckBox check1 = (CheckBox) dialog1.findViewById(R.id.check1);
                        final CheckBox check2 = (CheckBox) dialog1.findViewById(R.id.check2);
                        Button addBtn = (Button) dialog1.findViewById(R.id.addBtn);
                        Button addBtn1 = (Button) dialog1.findViewById(R.id.addBtn1);
                        Button removeBtn = (Button) dialog1.findViewById(R.id.removeBtn);
                        RelativeLayout remove = (RelativeLayout) dialog1.findViewById(R.id.remove);
                        LinearLayout quantityLayout = (LinearLayout) dialog1.findViewById(R.id.quantity);
                        final TextView taxAmountView = (TextView) dialog1.findViewById(R.id.taxAmount);
                        final TextView taxRateView = (TextView) dialog1.findViewById(R.id.taxRate);
                        ImageButton close = (ImageButton) dialog1.findViewById(R.id.close);
                        final TextView quantity1 = (TextView) dialog1.findViewById(R.id.quantity1);
                        final TextView quantity2 = (TextView) dialog1.findViewById(R.id.quantity2);
                        final TextView rt = (TextView) dialog1.findViewById(R.id.rt);
                        final TextView rt1 = (TextView) dialog1.findViewById(R.id.rt1);

                        imageUrl = SplashNew_two.imageBaseUrl + itemId + "_thumb.jpg";
                        // Progress callbacks again act on the row's progress bar, not on the
                        // dialog.
                        final ViewHolder holder2 = vh;

                        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .bitmapTransform(new Transformation[]{new CenterCrop(context), new RoundedCornersTransformation(context,70,0)})
                                .listener(new RequestListener<String, GlideDrawable>(){

                                    @Override
                                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                        holder2.progress.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable imageResource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                        holder2.progress.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(pic);

                        vendorItemName1.setText(itemName);
                        itemSpec.setText(itemSpecification);
                        // Vendor offers for this category and item name fill the two slots below.
                        Cursor vendorCursor = database.getMenuItemsByName(category, itemName);

                        int count = vendorCursor.getCount();
                        int i;
                        // First vendor to slot 1 and checked; each later vendor overwrites slot 2,
                        // and check2 becomes visible only when two or more rows exist.
                        for (i = 0; i < count; i++) {
                            vendorCursor.moveToPosition(i);
                            String vendorName = vendorCursor.getString(vendorCursor.getColumnIndex("VendorName"));
                            String rate = vendorCursor.getString(vendorCursor.getColumnIndex("Rate"));

                            if (i == 0) {
                                vendorName1.setPressed(true);
                                rate1.setPressed(true);
                                // Checked before the listeners exist, so no callback fires here.
                                check1.setChecked(true);
                                vendorName1.setText(vendorName);
                                rate1.setText(String.valueOf(rate));
                                vendorName2.setText("");
                                rate2.setText("");
                                quantity2.setText("");
                                rt.setText(R.string.rate);
                                rt.setPressed(true);
                            } else {
                                check2.setVisibility(View.VISIBLE);
                                vendorName2.setText(vendorName);
                                rate2.setText(String.valueOf(rate));
                                rt1.setText(R.string.rate);
                            }
                        }
                        close.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                dialog1.dismiss();
                            }
                        });

                        // Same mutual exclusion as the image handler's dialog: checking check2
                        // unchecks check1.
                        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked == true) {
                                    check1.setChecked(false);
                                    vendorName1.setPressed(false);
                                    rate1.setPressed(false);
                                    vendorName2.setPressed(true);
                                    rate2.setPressed(true);
                                    rt.setPressed(false);
                                    rt1.setPressed(true);
                                } else {
                                    // Re-checking check1 fires its listener, which clears check2
                                    // again.
                                    check1.setChecked(true);
                                    check2.setChecked(false);
                                }
                            }
                        });

                        // Checking check1 unchecks check2; the user cannot leave both boxes
                        // unchecked.
                        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked == true) {
                                    check2.setChecked(false);
                                    vendorName2.setPressed(false);
                                    rate2.setPressed(false);
                                    vendorName1.setPressed(true);
                                    rate1.setPressed(true);
                                    rt1.setPressed(true);
                                    rt.setPressed(true);
                                    rt1.setPressed(false);
                                } else {
                                    // Falls back to check1 when only one vendor exists, otherwise
                                    // moves the choice to check2.
                                    if (check2.getVisibility() == View.GONE) {
                                        check1.setChecked(true);
                                        check2.setChecked(false);
                                    } else {
                                        check1.setChecked(false);
                                        check2.setChecked(true);
                                    }

                                }
                            }
                        });

                        try {
                            // Seeds the labels from the order rows for this item; the first row's
                            // quantity goes to quantity1, later rows to quantity2.
                            Cursor orderCursor = database.getOrderItemsByItem(itemId, categoryId, subCategoryId);
                            if (orderCursor != null && orderCursor.getCount() > 0) {
                                int orderCount = orderCursor.getCount();
                                int j;
                                for (j = 0; j < orderCount; j++) {
                                    orderCursor.moveToPosition(j);
                                    String rate = orderCursor.getString(orderCursor.getColumnIndex("Rate"));
                                    int qty=orderCursor.getInt(orderCursor.getColumnIndex("Quantity"));
                                    if(j==0){
                                        quantity1.setText("x "+qty);
                                    }else{
                                        quantity2.setText("x "+qty);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }

                        // Same add sequence as the image handler: pick rate, find vendor, update
                        // or insert, cleanup, label and broadcast, with any failure logged and
                        // later steps skipped.
                        addBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    // If neither box is checked, rate and vendor keep the values
                                    // from an earlier click.
                                    if (check1.isChecked()) {
                                        unitRate = rate1.getText().toString().trim();
                                        selectedVendor = vendorName1.getText().toString().trim();
                                    } else if (check2.isChecked()) {
                                        unitRate = rate2.getText().toString().trim();
                                        selectedVendor = vendorName2.getText().toString().trim();
                                    }

                                    // Reposition before reading, since the list may have moved the
                                    // cursor while the dialog was open.
                                    cursor.moveToPosition(position);

                                    int catId=cursor.getInt(cursor.getColumnIndexOrThrow("CategoryId"));
                                    int subCatId=cursor.getInt(cursor.getColumnIndexOrThrow("SubCategoryId"));
                                    int itmId=cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"));

                                    // Matches the reset done by the remove handler when the item's
                                    // quantity reaches zero.
                                    if(AppSessionState.pendingCount==itmId){
                                        AppSessionState.isVisible=true;
                                    }

                                    // Local cursor shadows the adapter's cursor; with no vendor
                                    // row for this rate text the getInt below throws and nothing
                                    // is written.
                                    Cursor cursor = database.getMenuItemsByRate(catId, itmId, unitRate);
                                    cursor.moveToFirst();
                                    vendorId = cursor.getInt(cursor.getColumnIndexOrThrow("VendorId"));
                                    deliveryTime = cursor.getInt(cursor.getColumnIndex("DeliveryTime"));
                                    locationTime= cursor.getInt(cursor.getColumnIndex("LocationTime"));
                                    vendorRate=cursor.getString(cursor.getColumnIndex("VendorRate"));
                                    vendorItemName=cursor.getString(cursor.getColumnIndex("ItemName"));
                                    taxAmount=cursor.getString(cursor.getColumnIndex("TaxAmount"));
                                    taxRate=cursor.getString(cursor.getColumnIndex("TaxRate"));

                                    Cursor orderCursor = database.getOrderItem(itmId, vendorId, subCatId, catId);
                                    // An existing line is incremented from its stored quantity;
                                    // otherwise a new line starts at 1.
                                    if (orderCursor != null && orderCursor.getCount() > 0) {
                                        orderCursor.moveToFirst();
                                        quantity = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("Quantity"));
                                        quantity++;
                                        // Example: rate "25" at quantity 2 gives total 50.0;
                                        // TaxAmount "26.25" gives taxTotal 52.5 and margin 2.5.
                                        total = Double.parseDouble(unitRate) * quantity;
                                        if(!taxAmount.equals("0.0")){
                                            taxTotal = Double.parseDouble(taxAmount) * quantity;
                                            margin = taxTotal-total;
                                            // Rounded to at most two decimals through a US-symbol
                                            // format so the text parses back with a dot.
                                            margin=Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(margin));
                                        }else
                                            margin=0.0;

                                        database.updateOrderQuantity(itmId, vendorId, quantity, String.valueOf(total),String.valueOf(margin));
                                    } else {
                                        quantity=0;
                                        quantity++;
                                        total = Double.parseDouble(unitRate) * quantity;
                                        if(!taxAmount.equals("0.0")){
                                            taxTotal = Double.parseDouble(taxAmount) * quantity;
                                            margin = taxTotal-total;
                                            margin=Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(margin));
                                        }else
                                            margin=0.0;

                                        // The new line stores the chosen vendor's name and rate
                                        // text together with the computed total and margin.
                                        database.insertOrder(catId, itmId, subCatId, vendorId, unitRate, quantity, String.valueOf(total),locationTime,deliveryTime,selectedVendor,vendorRate,vendorItemName,taxAmount,String.valueOf(margin),taxRate);
                                    }

                                    // One row from getOrderItemsByRate(0) is deleted after each
                                    // add, overwriting vendorId.
                                    Cursor cursor1=database.getOrderItemsByRate(0);
                                    if(cursor1!=null&&cursor1.getCount()>0){
                                        cursor1.moveToFirst();

                                        vendorId=cursor1.getInt(cursor1.getColumnIndex("VendorId"));
                                        int itemId=cursor1.getInt(cursor1.getColumnIndex("ItemId"));

                                        database.deleteOrderItem(itemId,vendorId);
                                    }

                                    // The label follows the box checked at click time, with a
                                    // space, e.g. "x 2".
                                    if(check1.isChecked()){
                                        quantity1.setText("x "+ quantity);
                                    }else{
                                        quantity2.setText("x "+ quantity);
                                    }

                                    // Other components listening for ORDER_SYNC learn that order
                                    // rows changed.
                                    Intent intent= new Intent("ORDER_SYNC");
                                    context.sendBroadcast(intent);

                                }catch(Exception e){
                                    ErrorLogger.log(e);
                                }
                            }
                        });

                        // Same remove sequence as the image handler: decrement, delete at zero,
                        // cleanup, label and broadcast.
                        removeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try{
                                    if (check1.isChecked()) {
                                        unitRate = rate1.getText().toString().trim();
                                        selectedVendor = vendorName1.getText().toString().trim();
                                    } else if (check2.isChecked()) {
                                        unitRate = rate2.getText().toString().trim();
                                        selectedVendor = vendorName2.getText().toString().trim();
                                    }

                                    cursor.moveToPosition(position);

                                    int catId=cursor.getInt(cursor.getColumnIndexOrThrow("CategoryId"));
                                    int subCatId=cursor.getInt(cursor.getColumnIndexOrThrow("SubCategoryId"));
                                    int itmId=cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"));

                                    // Vendor row found by category, item and rate text;
                                    // moveToFirst on an empty result makes the getInt below throw,
                                    // so nothing is written.
                                    Cursor cursor = database.getMenuItemsByRate(catId, itmId, unitRate);
                                    cursor.moveToFirst();
                                    vendorId = cursor.getInt(cursor.getColumnIndexOrThrow("VendorId"));
                                    deliveryTime = cursor.getInt(cursor.getColumnIndex("DeliveryTime"));
                                    locationTime= cursor.getInt(cursor.getColumnIndex("LocationTime"));
                                    vendorRate=cursor.getString(cursor.getColumnIndex("VendorRate"));
                                    vendorItemName=cursor.getString(cursor.getColumnIndex("ItemName"));
                                    taxAmount=cursor.getString(cursor.getColumnIndex("TaxAmount"));
                                    taxRate=cursor.getString(cursor.getColumnIndex("TaxRate"));

                                    Cursor orderCursor = database.getOrderItem(itmId, vendorId, subCatId, catId);
                                    // A null order cursor leads to quantity 0; an empty one
                                    // changes nothing in the table.
                                    if (orderCursor != null) {
                                        if(orderCursor.getCount()>0){
                                            orderCursor.moveToFirst();
                                            quantity = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("Quantity"));
                                            // Example: stored 3 becomes 2 and total is rate times
                                            // 2.
                                            if(quantity>0) {
                                                quantity--;
                                                total = Double.parseDouble(unitRate) * quantity;
                                                if(!taxAmount.equals("0.0")){
                                                    taxTotal = Double.parseDouble(taxAmount) * quantity;
                                                    margin = taxTotal-total;
                                                    margin=Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(margin));
                                                }else
                                                    margin=0.0;
                                                database.updateOrderQuantity(itmId, vendorId, quantity, String.valueOf(total),String.valueOf(margin));
                                            }else {
                                                // With a stored quantity not above zero, insertOrder
                                                // is called with it, and at 0 the check below
                                                // deletes the line.
                                                database.insertOrder(catId, itmId, subCatId, vendorId, unitRate, quantity, String.valueOf(total),locationTime,deliveryTime,selectedVendor,vendorRate,vendorItemName,taxAmount,String.valueOf(margin),taxRate);
                                            }

                                            // At zero the line for this item and vendor is deleted
                                            // and the session fields for this item are reset.
                                            if(quantity==0){
                                                int result=database.deleteOrderItem(itmId, vendorId);

                                                System.out.println(result);

                                                if(AppSessionState.pendingCount==itmId){
                                                    AppSessionState.isVisible=false;
                                                    AppSessionState.greetingText="";
                                                    AppSessionState.maxCount=0;
                                                    AppSessionState.pendingCount=0;
                                                }
                                            }

                                            // Same cleanup as after an add, deleting the first row
                                            // from getOrderItemsByRate(0).
                                            Cursor cursor1=database.getOrderItemsByRate(0);
                                            if(cursor1!=null&&cursor1.getCount()>0){
                                                cursor1.moveToFirst();

                                                vendorId=cursor1.getInt(cursor1.getColumnIndex("VendorId"));
                                                int itemId1=cursor1.getInt(cursor1.getColumnIndex("ItemId"));


                                                database.deleteOrderItem(itemId1,vendorId);

                                            }
                                        }
                                    } else {
                                        quantity=0;
                                    }

                                    if(check1.isChecked()){
                                        // Written without a space, e.g. "x0" once the line is
                                        // gone.
                                        quantity1.setText("x"+quantity);
                                    }else{
                                        quantity2.setText("x"+quantity);
                                    }

                                    // Broadcast after every remove that reaches this point.
                                    Intent intent= new Intent("ORDER_SYNC");
                                    context.sendBroadcast(intent);
                                }catch(Exception e){
                                    ErrorLogger.log(e);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Errors while building this dialog are logged; a dialog already shown
                        // stays open.
                        ErrorLogger.log(e);
                    }
                }
            });

            // The cell is returned fully bound, with both click handlers attached.
            return vi;

        }catch (Exception e){
            // Any bind failure is logged rather than thrown, so one bad row does not stop the list
            // from drawing.
            ErrorLogger.log(e);
        }

        // Reached only after an exception; returns the cell as far as it was bound, or convertView
        // if inflation failed.
        return vi;
    }
}
