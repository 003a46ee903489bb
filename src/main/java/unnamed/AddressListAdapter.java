/*
 * Lists the saved addresses held in a local database cursor as cards in a RecyclerView, and lets
 * the user select, edit or delete one. Tapping a card copies that row's address, location,
 * landmark and coordinates into LoginPrefs and sets the static selection flags on HomeActivity2.
 * Edit asks for confirmation, then fills a shared dialog from the row, loads address types into
 * the database and the spinner on a background task, and on Save checks the input and starts
 * MapsActivity with the values as extras. Delete asks for confirmation, calls the delete endpoint,
 * and on success chains a reload that rewrites the local address table and swaps in a fresh
 * cursor. Click handlers and tasks pass values through shared fields such as addressId, the
 * coordinate strings and status, so each handler sees whatever the latest click or response left
 * there.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.LocationGetAllNew_Address;
import com.tordavan.oye24order.activity.MapsActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RecyclerView adapter that reads its rows straight from a Cursor by column name. The Context
 * given to it must be an Activity, because the constructor casts it for ProgressHelper.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>{


    /**
     * Static, so it points at the location field of the edit dialog opened most recently and can
     * be reached without an adapter instance.
     */
    public static EditText locationField;
    /**
     * Working values shared by the handlers and tasks: addressId is set by the edit, delete and
     * locate clicks, selectedType by the spinner, and status by whichever fetch ran last.
     */
    String selectedType,addressId,status,propertyName,propertyType;
   /**
    * Static. It is set by an edit click only when the row's type is non-blank, so a blank row
    * keeps the type left by an earlier edit. LoadPropertyTypesTask uses it to preselect the
    * spinner.
    */
   public static String selectedAddressType;
    /**
     * statusId is overwritten by each fetch method. locationId starts as the row's location and
     * may be replaced on Save by a newly picked one.
     */
    int statusId,locationId,propertyId;

    CheckBox sequenceCheckBox;

    /**
     * Built from the context cast to Activity. It shows alerts and messages and runs the progress
     * indicator that the tasks dismiss.
     */
    ProgressHelper alertHelper;
    Spinner typeSpinner;
    SimpleCursorAdapter adapter;
    /**
     * One Dialog, created by each constructor and reused for every edit. Because it is static, a
     * newly built adapter replaces it for all instances.
     */
    public static Dialog dialog;


    /**
     * The coordinate strings start as "" so the empty checks in the Save handler have a value to
     * test before any edit click fills them from the cursor.
     */
    String name,address,landmark,email,latitude = "",longitude = "",
            dbLatitude = "",dbLongitude = "",locationLatitude="",locationLongitude="";

   String contactNo;
    OrderDatabaseHelper dbHelper;
    Context context;
    Cursor cursor;
    /**
     * -1 means no card is highlighted. A card click sets it, and the bind step compares each row's
     * position against it.
     */
    int selectedPosition = -1;
    List<Address> addresses = null;
    /**
     * Address type names in the order they are inserted after the placeholder row, so list index i
     * matches spinner position i + 1.
     */
    ArrayList<String> propertyNames = new ArrayList<String>();

    /**
     * Creates the database helper, the alert helper and the shared no-title dialog. It also reads
     * the customer code, which later becomes the contact number in the reload URL.
     */
    public AddressListAdapter(Context context, Cursor cursor2) {
        this.context = context;
        this.cursor = cursor2;
        dbHelper = new OrderDatabaseHelper(this.context);
        alertHelper = new ProgressHelper((Activity) this.context);
        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.contactNo = LoginPrefs.getCustomerCode(this.context);

    }


    @Override
    public int getItemCount() {
        // Counts rows in whatever cursor the field holds now. After a reload the field points at
        // the new cursor.
        return cursor.getCount();
    }


    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateItemView(viewGroup, i);
    }

    View itemView;

    /**
     * Inflates one card without attaching it to the parent, because RecyclerView attaches it
     * itself. The itemView field only keeps the view inflated last.
     */
    public AddressViewHolder inflateItemView(ViewGroup viewGroup, int i){

        itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.list_item_saved_address,
                        viewGroup, false);

        AddressViewHolder addressViewHolder = new AddressViewHolder(itemView);

        return addressViewHolder;

    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        bindAddressView(holder,position);
    }

    /**
     * Moves the shared cursor to the row, fills the card's texts, and attaches four click
     * listeners that capture this position. Each listener moves the cursor back to its row,
     * because binding other rows moves the same cursor later.
     */
    public void bindAddressView(final AddressViewHolder holder,final int position) {
        cursor.moveToPosition(position);
        holder.addressView.setText(cursor.getString(cursor.getColumnIndex("CustomerAddress")));
        holder.nameView.setText(cursor.getString(cursor.getColumnIndex("CustomerName")));
        String addType = cursor.getString(cursor.getColumnIndex("AddressType"));
        // A missing type may be stored as the text "null". It is shown blank, like an empty one.
        if (addType.equalsIgnoreCase("null") || addType.equals("")) {
            holder.typeView.setText("");
        } else {
                    holder.typeView.setText(addType);
        }

        String addseq = cursor.getString(cursor.getColumnIndex("AddSequence"));
        // Only the exact text "1" shows the sequence badge. Any other value hides it, so recycled
        // cards do not keep a badge from an earlier row.
        if (addseq.equals("1")) {
            holder.sequenceBadge.setVisibility(View.VISIBLE);
        } else {
            holder.sequenceBadge.setVisibility(View.GONE);

        }

        holder.locationView.setText(cursor.getString(cursor.getColumnIndex("LocationName")));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try{
                // Moves the cursor back to this row, because it may have been moved by binds after
                // this listener was created.
                cursor.moveToPosition(position);
                selectedPosition = position;
                   HomeActivity2.addressSelected = true;
                   HomeActivity2.addressChanged = true;
                // Rebinds every visible row, so the new selection gets the highlight colours and
                // the old one loses them.
                notifyDataSetChanged();



                String land = cursor.getString(cursor.getColumnIndex("Lendmark"));



                // An empty value or the text "null" is saved to LoginPrefs as an empty landmark.
                if (land == null || land.length() <= 0 || land.equalsIgnoreCase("null") || land.equalsIgnoreCase(""))
                {
                    LoginPrefs.setLandmark(context, "");
                }else{

                    LoginPrefs.setLandmark(context, land);
                }

                // The address and type come from the card's text views, so the type is the value
                // already blanked for "null" when the card was bound.
                String add = holder.addressView.getText().toString().trim();
                String addt = holder.typeView.getText().toString().trim();
                String locName = cursor.getString(cursor.getColumnIndex("LocationName"));
                String ld = cursor.getString(cursor.getColumnIndex("LocationId"));
                // LocationId is read as a string and converted through AppUtils.parseIntSafe
                // before it is saved to LoginPrefs.
                int ldid = AppUtils.parseIntSafe(ld);
                String latt = cursor.getString(cursor.getColumnIndex("Lat"));
                String lngg = cursor.getString(cursor.getColumnIndex("Long"));
                String AlterNo = cursor.getString(cursor.getColumnIndex("AlternateNumber"));
                String FinLat = cursor.getString(cursor.getColumnIndex("FinalLat"));
                String FinLng = cursor.getString(cursor.getColumnIndex("FinalLong"));
                String CustLat = cursor.getString(cursor.getColumnIndex("CustLat"));
                String CustLng = cursor.getString(cursor.getColumnIndex("CustLong"));
                String DB_Lat = cursor.getString(cursor.getColumnIndex("DBLat"));
                String DB_Lng = cursor.getString(cursor.getColumnIndex("DBLong"));



                LoginPrefs.setAddress(context, add);

                LoginPrefs.setLocation(context, locName);
                LoginPrefs.setLocationId(context, ldid);
                LoginPrefs.setAddressType(context, addt);
                LoginPrefs.setAlternateNo(context, AppUtils.nullToEmpty(AlterNo));

                // Use the first available coordinate pair: final, customer, DB, then location
                if (FinLat.equals("") || FinLat.equals("null") || FinLng.equals("") || FinLng.equals("null"))
                {
                    // Only the final pair is checked for the text "null". The customer pair is
                    // skipped only when both values are empty. Example: FinalLat "null", CustLat
                    // "", CustLong "", DBLat "12.9", DBLong "77.6" leads to the DB pair being
                    // saved.
                    if(CustLat.equals("") && CustLng.equals("")){
                        if(DB_Lat.equals("") && DB_Lng.equals("")){
                            // The location pair is saved if either of its values is non-empty. If
                            // all four pairs are empty, LoginPrefs keeps the coordinates from an
                            // earlier selection.
                            if(!(latt.equals("")) || !(lngg.equals("")))
                            {
                                LoginPrefs.setLatitude(context, String.valueOf(latt));
                                LoginPrefs.setLongitude(context, String.valueOf(lngg));


                            }
                        }else {
                            LoginPrefs.setLatitude(context, String.valueOf(DB_Lat));
                            LoginPrefs.setLongitude(context, String.valueOf(DB_Lng));
                        }
                    }else{
                        LoginPrefs.setLatitude(context, String.valueOf(CustLat));
                        LoginPrefs.setLongitude(context, String.valueOf(CustLng));
                    }


                }else{
                    LoginPrefs.setLatitude(context, String.valueOf(FinLat));
                    LoginPrefs.setLongitude(context,String.valueOf(FinLng));
               }
               // The flag was set to true earlier in this same handler, so the home screen's
               // address text is updated on every click that gets this far.
               if(HomeActivity2.addressSelected)
               {

                    HomeActivity2.selectedAddressView.setText(add);
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Copies the row's id, coordinates, email, location id and DB pair into fields
                    // before the confirmation is shown. The Save handler reads these fields later.
                    cursor.moveToPosition(position);
                    addressId = cursor.getString(cursor.getColumnIndex("AddressId"));
                    locationLatitude = cursor.getString(cursor.getColumnIndex("Lat"));
                    locationLongitude = cursor.getString(cursor.getColumnIndex("Long"));
                    latitude = cursor.getString(cursor.getColumnIndex("CustLat"));
                    longitude = cursor.getString(cursor.getColumnIndex("CustLong"));
                    email = cursor.getString(cursor.getColumnIndex("Email"));
                    locationId = cursor.getInt(cursor.getColumnIndex("LocationId"));
                    dbLatitude = cursor.getString(cursor.getColumnIndex("DBLat"));
                    dbLongitude = cursor.getString(cursor.getColumnIndex("DBLong"));

                    String tempSelectedAddressType = cursor.getString(cursor.getColumnIndex("AddressType"));
                    // A blank type does not change the static value, so the spinner may preselect
                    // the type of an earlier edited row.
                    if (tempSelectedAddressType.equalsIgnoreCase("null") || tempSelectedAddressType.equals("")) {
                    }else{
                        selectedAddressType = tempSelectedAddressType;
                    }

                        // Because it is not cancelable, only YES or NO can close the confirmation.
                        new AlertDialog.Builder(context)

                                .setMessage("Are you sure you want to edit this saved Address?")
                                .setTitle("Attention!")
                                .setPositiveButton("YES", new
                                        DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //Yes button clicked
                                                try {
                                                    // The parameter named dialog hides the static field,
                                                    // so the edit dialog must be named in full as
                                                    // AddressListAdapter.dialog.
                                                    dialog.dismiss();
                                                    AddressListAdapter.dialog.setCanceledOnTouchOutside(false);
                                                    // Setting the content view again makes fresh views
                                                    // for each edit, so every listener below is attached
                                                    // again to the new views.
                                                    AddressListAdapter.dialog.setContentView(R.layout.address_dialog);
                                                    AddressListAdapter.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    AddressListAdapter.dialog.getWindow().setGravity(Gravity.CENTER);
                                                    AddressListAdapter.dialog.getWindow().getDecorView();
                                                    AddressListAdapter.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                   AddressListAdapter.dialog.show();

                                                    final EditText nameText = (EditText) AddressListAdapter.dialog.findViewById(R.id.nameText);
                                                    final EditText addressText = (EditText) AddressListAdapter.dialog.findViewById(R.id.addressText);
                                                    final EditText landmarkText = (EditText) AddressListAdapter.dialog.findViewById(R.id.landmarkText);
                                                    locationField = (EditText) AddressListAdapter.dialog.findViewById(R.id.locationField);
                                                    typeSpinner = (Spinner) AddressListAdapter.dialog.findViewById(R.id.typeSpinner);
                                                    sequenceCheckBox = (CheckBox) AddressListAdapter.dialog.findViewById(R.id.addressSequenceCheckBox);
                                                    ImageButton closeButton = (ImageButton) AddressListAdapter.dialog.findViewById(R.id.closeAddressDialogButton);
                                                    Button saveButton = (Button) AddressListAdapter.dialog.findViewById(R.id.saveAddressButton);

                                                    closeButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                           AddressListAdapter.dialog.dismiss();
                                                        }
                                                    });


                                                    // Moves the cursor back to this row, because binds
                                                    // may have moved it while the confirmation was open.
                                                    cursor.moveToPosition(position);

                                                    String cusadd = cursor.getString(cursor.getColumnIndex("CustomerAddress"));
                                                    String cuslnd = cursor.getString(cursor.getColumnIndex("Lendmark"));
                                                    String cusname = cursor.getString(cursor.getColumnIndex("CustomerName"));
                                                    String cuslocnmae = cursor.getString(cursor.getColumnIndex("LocationName"));
                                                    nameText.setText(cusname);
                                                    addressText.setText(cusadd);
                                                    landmarkText.setText(cuslnd);
                                                    // The row's location name is kept in cuslocnmae so
                                                    // Save can tell whether the field was changed by a
                                                    // new pick.
                                                    locationField.setText(cuslocnmae);

                                                    String cusSequnec = cursor.getString(cursor.getColumnIndex("AddSequence"));
                                                    // The checkbox is ticked only for the exact text
                                                    // "1", the same rule that shows the badge on the
                                                    // card.
                                                    if (cusSequnec.equals("1")) {
                                                        sequenceCheckBox.setChecked(true);
                                                    } else {
                                                        sequenceCheckBox.setChecked(false);
                                                    }



                                                    // Address types load on a background task. Until it
                                                    // finishes, the spinner has no adapter and
                                                    // selectedType keeps its earlier value, or null.
                                                    if (AppUtils.isNetworkAvailable(context))
                                                    {
                                                        new LoadPropertyTypesTask().execute();
                                                    } else {
                                                        alertHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                                                    }



                                                    // Opens the location picker as a separate screen.
                                                    // Nothing is returned to this listener, and Save
                                                    // reads the result from the location field and
                                                    // LoginPrefs.
                                                    locationField.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            try {


                                                                Intent i = new Intent(context, LocationGetAllNew_Address.class);
                                                                context.startActivity(i);
                                                            } catch (Exception e) {
                                                                ErrorLogger.log(e);
                                                            }
                                                        }
                                                    });
                                                    // The spinner's position parameter hides the row
                                                    // position. The type is looked up by querying
                                                    // address types again at that position, which relies
                                                    // on the query returning rows in the same order as
                                                    // the cursor behind the spinner.
                                                    typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                            try{
                                                                Cursor mCursor = dbHelper.getAddressTypes();
                                                                mCursor.moveToPosition(position);

                                                                selectedType = mCursor.getString(mCursor.getColumnIndex("Property"));

                                                            } catch (Exception e) {
                                                                ErrorLogger.log(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                                        }
                                                    });

                                                    saveButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            try
                                                            {
                                                                // The three text fields are read on each Save tap,
                                                                // so edits made after a failed check are picked up.
                                                                name = nameText.getText().toString().trim();
                                                                address = addressText.getText().toString().trim();
                                                                landmark = landmarkText.getText().toString().trim();
                                                                // A location picked during this edit changes the
                                                                // location field and stores its id and point, which
                                                                // then replace the row's. Otherwise the stored ones
                                                                // are the selected card's, and the row's stay.
                                                                boolean picked = !locationField.getText().toString().equals(cuslocnmae);
                                                                // The stored location id replaces the row's id only
                                                                // when a new location was picked and the stored id
                                                                // is not 0.
                                                                if (picked && LoginPrefs.getLocationId(context) != 0) {
                                                                    locationId = LoginPrefs.getLocationId(context);
                                                                }
                                                                String loc = locationField.getText().toString().trim();
                                                                String lat = LoginPrefs.getLatitude(context);
                                                                String lng = LoginPrefs.getLongitude(context);

                                                                // If no location was picked, or the stored point is
                                                                // incomplete, the fallback order is customer, then
                                                                // DB, then location, with no final pair. Example:
                                                                // CustLat "" and CustLong "" with DBLat "12.9" send
                                                                // the DB pair.
                                                                if (picked && !lat.equals("") && !lng.equals("")) {
                                                                    latitude = LoginPrefs.getLatitude(context);
                                                                    longitude = LoginPrefs.getLongitude(context);

                                                                } else {
                                                                    if ((latitude.equals("")) && (longitude.equals(""))) {
                                                                        if (dbLatitude.equals("") && dbLongitude.equals("")) {
                                                                            if (!(locationLatitude.equals("")) || !(locationLongitude.equals("")))
                                                                            {
                                                                                latitude = locationLatitude;
                                                                                longitude = locationLongitude;
                                                                            }
                                                                        } else {
                                                                            latitude = dbLatitude;
                                                                            longitude = dbLongitude;
                                                                        }
                                                                    }
                                                                }


                                                                // The checks run in order and the first one that
                                                                // fails shows its message and stops. For each text
                                                                // field, the text "null" counts as empty.
                                                                if (name.equals("") || name.equalsIgnoreCase("null")) {
                                                                    alertHelper.showMessage("Please enter Name");
                                                                    nameText.requestFocus();
                                                                } else if (address.equals("") || address.equalsIgnoreCase("null")) {
                                                                    alertHelper.showMessage("Please enter Address");
                                                                    addressText.requestFocus();
                                                                } else if (landmark.equals("") || landmark.equalsIgnoreCase("null")) {
                                                                    alertHelper.showMessage("Please enter Landmark");
                                                                    landmarkText.requestFocus();
                                                                } else if ((locationId == 0) && (loc.equals("") || loc.equalsIgnoreCase("null"))) {
                                                                    alertHelper.showMessage("please select Location");
                                                                } else if (selectedType.equals("Select AddressType")) {
                                                                    alertHelper.showMessage("Please select AddressType");
                                                                    typeSpinner.performClick();
                                                                }
                                                                else {
                                                                    // Passes every checked value to MapsActivity as
                                                                    // extras. The key spellings are used exactly as
                                                                    // written here.
                                                                    Intent i = new Intent(context, MapsActivity.class);
                                                                    i.putExtra("AddressId", addressId);
                                                                    i.putExtra("Latitude", latitude);
                                                                    i.putExtra("Lognitude", longitude);
                                                                    i.putExtra("From", 0);
                                                                    i.putExtra("Name", name);
                                                                    i.putExtra("Address", address);
                                                                    i.putExtra("Landmark", landmark);
                                                                    i.putExtra("Locationid", locationId);
                                                                    i.putExtra("StrAddressTypeSpn", selectedType);
                                                                    i.putExtra("Email", email);
                                                                    i.putExtra("LocLat", locationLatitude);
                                                                    i.putExtra("LocLong", locationLongitude);
                                                                    // The checkbox is sent as the number 1 or 0.
                                                                    if (sequenceCheckBox.isChecked()) {
                                                                        i.putExtra("Sequence", 1);
                                                                    } else {
                                                                        i.putExtra("Sequence", 0);
                                                                    }
                                                                    context.startActivity(i);
                                                                }

                                                            }
                                                            catch (Exception ex)
                                                            {
                                                                ErrorLogger.log(ex);
                                                            }
                                                        }
                                                    });
                                                } catch (Exception ex) {
                                                    ErrorLogger.log(ex);
                                                }
                                            }
                                        })
                                .setNegativeButton("NO", new
                                        DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //No button clicked
                                                dialog.dismiss();
                                            }
                                        })
                                .setCancelable(false)
                                .create().show();
                    } catch (
                            Exception e)

                    {
                        ErrorLogger.log(e);
                    }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The id is saved in the shared field, and the YES button reads that field
                    // when it is tapped.
                    cursor.moveToPosition(position);
                    addressId = cursor.getString(cursor.getColumnIndex("AddressId"));

                        new AlertDialog.Builder(context)
                                .setMessage("Are you sure you want to delete this saved Address?")
                                .setTitle("Attention!")
                                .setPositiveButton("YES", new
                                        DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //Yes button clicked
                                                dialog.dismiss();
                                                if (AppUtils.isNetworkAvailable(context)) {
                                                    // The address id is passed as the first argument,
                                                    // which the task trims and appends to the delete
                                                    // path.
                                                    new DeleteAddressTask().execute(addressId);
                                                } else {
                                                    alertHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                                                }
                                            }
                                        })
                                .setNegativeButton("NO", new
                                        DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //No button clicked
                                                dialog.dismiss();
                                            }
                                        })
                                .setCancelable(false)
                                .create().show();


                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
        holder.locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cursor.moveToPosition(position);
                    addressId = cursor.getString(cursor.getColumnIndex("AddressId"));
                    latitude = cursor.getString(cursor.getColumnIndex("Lat"));
                    longitude = cursor.getString(cursor.getColumnIndex("Long"));

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });

        // This runs on every bind of the selected row, including rebinds after
        // notifyDataSetChanged and scrolling. Each time it sets the chosen flag and clears any
        // cart items.
        if(selectedPosition==position){
            AppSessionState.locationChosen = true;
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ae0300"));
            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            holder.addressView.setTextColor(Color.parseColor("#ffffff"));
            holder.typeView.setTextColor(Color.parseColor("#ffffff"));
            holder.locationView.setTextColor(Color.parseColor("#ffffff"));
            holder.sequenceBadge.setTextColor(Color.parseColor("#ffffff"));

            Cursor cursor1 = this.dbHelper.getCartItems();
            // Order items are deleted only when the cart query returns at least one row.
            if ((cursor1 != null) && (cursor1.getCount() > 0))
            {
              this.dbHelper.deleteOrderItems();
            }


        }
        else{
            // Other rows are reset to the default colours, because recycled holders may still show
            // the highlight from another position.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.nameView.setTextColor(Color.parseColor("#000000"));
            holder.addressView.setTextColor(Color.parseColor("#000000"));
            holder.typeView.setTextColor(Color.parseColor("#000000"));
            holder.locationView.setTextColor(Color.parseColor("#000000"));
            holder.sequenceBadge.setTextColor(Color.parseColor("#000000"));
        }
    }



    /**
     * Looks up the card's views once per holder, so bind only sets text, colours and listeners.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameView,typeView;
        CardView cardView;
        protected TextView addressView;
        TextView locationView,sequenceBadge;
        ImageView editButton,deleteButton,locateButton;

        public AddressViewHolder(View itemView) {
            super(itemView);


            addressView = (TextView) itemView.findViewById(R.id.addressViewText);
            nameView = (TextView) itemView.findViewById(R.id.nameViewText);
            typeView = (TextView) itemView.findViewById(R.id.typeViewText);
            cardView = (CardView) itemView.findViewById(R.id.addressCardView);
            locationView = (TextView) itemView.findViewById(R.id.locationViewText);
            sequenceBadge = (TextView) itemView.findViewById(R.id.sequenceBadgeView);
            editButton = (ImageView) itemView.findViewById(R.id.editButton);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteButton);
            locateButton = (ImageView) itemView.findViewById(R.id.locateButton);

        }
    }

    /**
     * Returns the whole response only when StatusId under OrderHeaderAddressGetByContactNoResult
     * is 1, and null for any other status. If the fetch succeeds but parsing throws, the exception
     * is logged and the fetched object is still returned.
     */
    public JSONObject fetchAddressesByContactNo(String url) {

        JSONObject result = null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(url);
            result = jsonClient.fetchJson();

            JSONObject resultObject = result.getJSONObject("OrderHeaderAddressGetByContactNoResult");
            // Status and StatusId go into shared fields, and a task's failure branch shows that
            // status in a Toast.
            status = resultObject.getString("Status");
            statusId = resultObject.getInt("StatusId");

            if (statusId != 1)
                return null;

        } catch (Exception e) {
            ErrorLogger.log( e);
        }
        return result;

    }

    /**
     * Like the other fetch methods, except that Status and StatusId are read from the top level of
     * the response, not from a nested result object.
     */
    public JSONObject requestJson(String url) {

        JSONObject result = null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(url);
            result = jsonClient.fetchJson();
            status = result.getString("Status");

            statusId = result.getInt("StatusId");

            if (statusId != 1)
                return null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;

    }

    /**
     * Returns the response only when StatusId under PropertiesGetByPropertyTypeResult is 1, and
     * the same exception rule applies as for the address fetch.
     */
    public JSONObject fetchPropertyTypes(String url) {

        JSONObject result = null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(url);
            result = jsonClient.fetchJson();

            JSONObject resultObject = result.getJSONObject("PropertiesGetByPropertyTypeResult");
            status = resultObject.getString("Status");
            statusId = resultObject.getInt("StatusId");


            if (statusId != 1)
                return null;

        } catch (Exception e) {
            ErrorLogger.log( e);
        }
        return result;

    }



    /**
     * Loads address types from the server into the local table, then binds the spinner to that
     * table. onPreExecute shows no progress, but onPostExecute still dismisses the alert helper.
     */
    class LoadPropertyTypesTask extends AsyncTask<String, Void, String> {

        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            String path = null;
            try {
                // The path is built from the static base URL held by SplashNew_two.
                path = SplashNew_two.apiBaseUrl + "PropertiesGetByPropertyType/AddressType";
                JSONObject propertiesResult = fetchPropertyTypes(path);
                if (propertiesResult == null)
                {
                    result = "FAIL";
                }else {
                    result = "SUCCESS";
                    // The table is cleared and the placeholder is inserted first with id 0, so the
                    // placeholder is always at spinner position 0.
                    dbHelper.deleteAddressTypes();
                    dbHelper.insertAddressType("Select AddressType", 0, "AddressType");
                    JSONObject resultObject = propertiesResult.getJSONObject("PropertiesGetByPropertyTypeResult");
                    JSONArray propertyArray = resultObject.getJSONArray("objPropertiesGetByPropertyTypeResult");


                    for (int i = 0; i < propertyArray.length(); i++) {
                        JSONObject jsonObject = propertyArray.getJSONObject(i);

                        propertyName = jsonObject.getString("Property");
                        propertyId = jsonObject.getInt("PropertyId");
                        propertyType = jsonObject.getString("PropertyType");

                        // TakeAway is left out of both the table and propertyNames, so list
                        // indexes stay one behind spinner positions.
                        if(!propertyName.equals("TakeAway")) {
                            dbHelper.insertAddressType(propertyName, propertyId, propertyType);
                            propertyNames.add(propertyName);
                        }

                    }
                }
            } catch (Exception e) {
                ErrorLogger.log( e);
            }
            // The outcome travels in the result field, not in the return value, and onPostExecute
            // reads it on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);
            try {
                alertHelper.dismiss();

                if (result == "SUCCESS") {
                    // Binds the spinner to a fresh cursor over the rewritten table, showing the
                    // Property column.
                    Cursor cursor = dbHelper.getAddressTypes();
                    String[] from = new String[]{"Property"};
                    int[] to = new int[]{R.id.spinnerItem};

                    adapter = new SimpleCursorAdapter(context, R.layout.abc_simple_dropdown_hint, cursor, from, to, 0);
                    adapter.setDropDownViewResource(R.layout.abc_simple_dropdown_hint);
                    // indexOf gives the list index, and +1 skips the placeholder. Example:
                    // "Office" at index 1 selects position 2. A type not in the list gives -1,
                    // which selects position 0, the placeholder.
                    int propertyPosition  = propertyNames.indexOf(selectedAddressType);
                    typeSpinner.setAdapter(adapter);
                    typeSpinner.setSelection(propertyPosition+ 1);

                } else {
                    // Shows the status left by the last response. If the fetch threw before status
                    // was set, the value from an earlier call is shown.
                    Toast.makeText(context,status,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }

    /**
     * Shows progress, calls the delete endpoint for one address id, and on success chains a reload
     * of the address list.
     */
    class DeleteAddressTask extends AsyncTask<String, Void, String> {
        String result;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                alertHelper.show(AddressListAdapter.this.context);
            } catch (Exception e) {
                ErrorLogger.log( e);
            }
        }

        protected String doInBackground(String... args) {



            try {

                // Requires the address id as args[0]. It is trimmed and appended to the path.
                String path = SplashNew_two.apiBaseUrl + "CustomerUniqueAddressDetele/" + args[0].trim();
                JSONObject propertiesResult = requestJson(path);
                if (propertiesResult == null)
                {
                    result = "FAIL";
                }else {
                    result = "SUCCESS";
                }
            } catch (Exception e) {
                ErrorLogger.log( e);
            }
            return null;
        }



        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);
            try {
                alertHelper.dismiss();

                if (result == "SUCCESS") {
                       if (AppUtils.isNetworkAvailable(context)) {
                           // The reload runs only if the network is available. It replaces the
                           // cursor and refreshes the list.
                           new LoadAddressesTask().execute();
                          } else {
                          alertHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                             }

                } else {
                    Toast.makeText(context,status,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }

    /**
     * Fetches this customer's addresses, rewrites the local address table, and then points the
     * adapter at a new cursor over it.
     */
    class LoadAddressesTask extends AsyncTask<String, Void, String> {
        String result;





        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... args) {
            String path = null;
            try {
                // contactNo is the customer code read in the constructor.
                path = SplashNew_two.apiBaseUrl + "OrderHeaderAddressGetByContactNo/" + contactNo;
                JSONObject addresssResult = fetchAddressesByContactNo(path);
                if (addresssResult == null) {
                    result = "FAIL";
                } else {
                    result = "SUCCESS";
                    // Old rows are deleted before new ones are inserted. If a row throws part way
                    // through, the table holds only the rows before it, and result is already
                    // SUCCESS.
                    dbHelper.deleteAddresses();
                    JSONObject contactNoResultObject = addresssResult.getJSONObject("OrderHeaderAddressGetByContactNoResult");
                    JSONArray contactNoArray = contactNoResultObject.getJSONArray("objOrderHeaderAddressGetByContactNoResult");

                    for (int i = 0; i < contactNoArray.length(); i++) {
                        JSONObject jsonObject = contactNoArray.getJSONObject(i);

                        String selectedContactNum = jsonObject.getString("ContactNo");
                        String selectedAddress = jsonObject.getString("CustomerAddress");
                        String selectedName = jsonObject.getString("CustomerName");
                        String selectedEmail = jsonObject.getString("Email");
                        String selectedLandmark = jsonObject.getString("Lendmark");
                        int selectedLocationId = jsonObject.getInt("LocationId");
                        String selectedLocationName = jsonObject.getString("LocationName");
                        // This local variable hides the static field, so reloading does not change
                        // the spinner's preselected type.
                        String selectedAddressType = jsonObject.getString("AddressType");
                        String latitude = jsonObject.getString("Lat");
                        String longitude = jsonObject.getString("Long");
                        int addressid = jsonObject.getInt("AddressId");
                        // Sequence is converted through parseIntSafe. The DB, customer, final and
                        // alternate-number values pass through nullToEmpty, but Lat and Long are
                        // stored as received.
                        int sequence = AppUtils.parseIntSafe(jsonObject.getString("Sequence"));
                        String DBLat = AppUtils.nullToEmpty(jsonObject.getString("DBLat"));
                        String DBLng = AppUtils.nullToEmpty(jsonObject.getString("DBLong"));
                        String CustLat = AppUtils.nullToEmpty(jsonObject.getString("CustLat"));
                        String CustLng = AppUtils.nullToEmpty(jsonObject.getString("CustLong"));
                        String alterNo = AppUtils.nullToEmpty(jsonObject.getString("AlternateNumber"));
                        String finalLat = AppUtils.nullToEmpty(jsonObject.getString("FinalLat"));
                        String finalLng = AppUtils.nullToEmpty(jsonObject.getString("FinalLong"));

                        dbHelper.insertAddress(selectedContactNum, selectedAddress, selectedName, selectedEmail, selectedLandmark, selectedLocationId, selectedLocationName, selectedAddressType, latitude, longitude, addressid, sequence, DBLat, DBLng, CustLat, CustLng, alterNo, finalLat, finalLng);

                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);
            try {
                alertHelper.dismiss();

                if (result == "SUCCESS") {
                    // The cursor field is replaced, so getItemCount and binding read the new rows.
                    // selectedPosition keeps its old index.
                    cursor = dbHelper.getAddresses();
                    AddressListAdapter.this.notifyDataSetChanged();

                } else {
                    // The Toast shows the status from the last response that set it.
                    Toast.makeText(context,status,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }

    }

}
