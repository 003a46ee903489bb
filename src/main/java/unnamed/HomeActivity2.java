/*
 * Drives the home delivery tab through shared static views. onCreateView inflates them, shows the
 * stored addresses, starts the server address load and registers a REFRESHVIEW_SYNC receiver that
 * clears the address choice and rebuilds the list. The order button needs a chosen address or a
 * non-blank location and then runs MenuLoadTask. That task clears pending order items, reads the
 * server clock, replaces the local menu with the location's menu and opens FlipViewActivity.
 * statusId and statusMessage carry the server's reply from the background step to the UI step.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.FlipViewActivity;
import com.tordavan.oye24order.activity.LocationGetAllNew;
import com.tordavan.oye24order.activity.NewMapActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home delivery tab: the user picks a location (LocationGetAllNew) or a saved address
 * (AddressListAdapter), may place it on the map (NewMapActivity), and orders now: the menu of the
 * chosen location is loaded and FlipViewActivity opens. The static views are written by those
 * screens while this tab stays in the pager.
 */
public class HomeActivity2 extends Fragment implements View.OnClickListener {

    /**
     * Reassigned on every onCreateView, so they point to the most recently inflated views; other
     * screens write to them directly.
     */
    public static TextView locationField;
    public static TextView locationView;
    public static TextView selectedAddressView;
    public static TextView deliveryAddressView;
    public static View deliveryLayout;
    public static View pickupLayout;
    /**
     * When true, the order button accepts a blank location field; the refresh broadcast sets it
     * back to false.
     */
    public static boolean addressSelected;
    public static boolean addressChanged;
    /**
     * Read here only in onCreateView, to restore both layouts on a recreated view.
     */
    public static boolean deliveryActive;

    RecyclerView addressList;
    AddressListAdapter addressAdapter;
    OrderDatabaseHelper dbHelper;
    ProgressHelper dialogHelper;
    /**
     * Filled on MenuLoadTask's worker thread and read in onPostExecute for the alert.
     */
    String statusMessage;
    int statusId;

    /**
     * MapsActivity sends REFRESHVIEW_SYNC after an address edit, FlipViewActivity after the
     * location is cleared.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Clears the chosen address before the list is rebuilt, so placing an order needs
                // a new choice or a location.
                addressSelected = false;
                selectedAddressView.setText("");
                locationView.setText(LoginPrefs.getLocation(getContext()));
                // Builds a fresh adapter from the address table; the server address load is not
                // run again.
                showAddresses();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_home_delivery, container, false);
        locationField = (TextView) rootView.findViewById(R.id.location_field);
        locationView = (TextView) rootView.findViewById(R.id.location_text);
        selectedAddressView = (TextView) rootView.findViewById(R.id.selected_address_text);
        deliveryAddressView = (TextView) rootView.findViewById(R.id.delivery_address_text);
        deliveryLayout = rootView.findViewById(R.id.delivery_layout);
        pickupLayout = rootView.findViewById(R.id.pickup_layout);
        addressList = (RecyclerView) rootView.findViewById(R.id.address_list);
        Button orderButton = (Button) rootView.findViewById(R.id.order_button);

        dbHelper = new OrderDatabaseHelper(getContext());
        dialogHelper = new ProgressHelper(getContext());
        addressList.setLayoutManager(new LinearLayoutManager(getContext()));
        locationField.setOnClickListener(this);
        rootView.findViewById(R.id.map_button).setOnClickListener(this);
        orderButton.setOnClickListener(this);

        // NewMapActivity shows both layouts on confirm; a recreated view shows them again.
        deliveryLayout.setVisibility(deliveryActive ? View.VISIBLE : View.GONE);
        pickupLayout.setVisibility(deliveryActive ? View.VISIBLE : View.GONE);

        // The stored addresses show at once, and the server's list replaces them when it arrives.
        showAddresses();
        if (AppUtils.isNetworkAvailable(getContext())) {
            // showAddresses must run first, because the task is created through addressAdapter,
            // which showAddresses sets.
            addressAdapter.new LoadAddressesTask().execute();
        }
        // Registered on the activity and unregistered in onDestroyView, matching the view's
        // lifetime.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("REFRESHVIEW_SYNC"));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // NewMapActivity stores the place it located; show it when coming back.
        locationView.setText(LoginPrefs.getLocation(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    private void showAddresses() {
        // Each call creates a new adapter over a new cursor, replacing the previous adapter.
        addressAdapter = new AddressListAdapter(getActivity(), dbHelper.getAddresses());
        addressList.setAdapter(addressAdapter);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.location_field:
                    startActivity(new Intent(getContext(), LocationGetAllNew.class));
                    break;
                case R.id.map_button:
                    Intent intent = new Intent(getContext(), NewMapActivity.class);
                    // The current location text goes under the key "Location Address", space
                    // included.
                    intent.putExtra("Location Address", locationField.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.order_button:
                    // Blocks only when no address is chosen and the location field is blank or
                    // whitespace.
                    if (!addressSelected && locationField.getText().toString().trim().equals("")) {
                        dialogHelper.showMessage("Please select Location");
                    } else if (AppUtils.isNetworkAvailable(getContext())) {
                        // Home delivery orders now, not from a take-away counter.
                        AppSessionState.orderType = "Now";
                        AppSessionState.isReady = false;
                        new MenuLoadTask().execute();
                    } else {
                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Loads the menu of the stored LocationId into the local menu table and opens FlipViewActivity,
     * as the take-away tab's order-now load does for a counter. An item is orderable (1) when the
     * server time lies strictly inside its FromDate..ToDate, else 2.
     */
    class MenuLoadTask extends AsyncTask<String, Void, String> {
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogHelper.show(getContext());
        }

        @Override
        protected String doInBackground(String... args) {
            // Default text for any failure that happens before the server's own status is read.
            statusMessage = "Server not responding ! Please try later.";
            try {
                // Pending order items are cleared before the load, so they are gone even if the
                // load then fails.
                dbHelper.deleteOrderItems();
                // As on the take-away tab, the server clock is read first: FlipViewActivity takes
                // serverDateTime as the time the menu was loaded.
                JSONObject clock = new HttpJsonClient(SplashNew_two.apiBaseUrl + "CheckAPPVersion").fetchJson();
                // The clock reply's Status is split on a literal |, escaped because split takes a
                // regex, and the second field is kept; with no | the index fails and the default
                // message stays.
                AppSessionState.serverDateTime = clock.getString("Status").split("\\|")[1];
                String url = SplashNew_two.apiBaseUrl + "MenuGetByKitchenCounterFinalMenuSetAndroid/0/0/0/0/0/0/v-0/"
                        + LoginPrefs.getLocationId(getContext());
                JSONObject json = new HttpJsonClient(url).fetchJson();
                statusMessage = json.getString("Status");
                statusId = json.getInt("StatusId");
                // Status ids 1 and 4 both count as success.
                if (statusId == 1 || statusId == 4) {
                    // Server time is parsed as month/day/year with a 12-hour clock, seconds and
                    // AM/PM; text that does not match throws, and the load fails.
                    Date orderDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(AppSessionState.serverDateTime);
                    SimpleDateFormat itemFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                    // The old menu is deleted only after a success status, so a failed reply keeps
                    // it.
                    dbHelper.deleteMenuItems();
                    JSONArray items = json.getJSONArray("objMenuTableGetForItemResult");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // Reformatted into the pattern that itemFormat parses, and stored as the
                        // item's window.
                        String fromDate = dialogHelper.formatDate(item.getString("FromDate"), "MM/dd/yyyy hh:mm a");
                        String toDate = dialogHelper.formatDate(item.getString("ToDate"), "MM/dd/yyyy hh:mm a");
                        // Both bounds are exclusive. Example: a window from 10:00 AM to 2:00 PM
                        // gives 1 at 11:30 AM, and gives 2 at exactly 10:00 AM or at 3:00 PM.
                        int availability = orderDate.after(itemFormat.parse(fromDate)) && orderDate.before(itemFormat.parse(toDate)) ? 1 : 2;
                        // Written for every item, so the last item's KitchenId is the hub id that
                        // remains.
                        LoginPrefs.setHubId(getContext(), item.getInt("KitchenId"));
                        // One row per item; Rate is read as an int and stored as its text, and
                        // ItemSpecification passes through AppUtils.nullToEmpty.
                        dbHelper.insertMenuItem(item.getString("ActiveDeactive"), item.getString("Category"), item.getInt("CategoryId"),
                                item.getInt("CategoryWiseSequence"), item.getString("City"), item.getInt("CityId"), item.getString("FullVendorCode"),
                                item.getInt("HubId"), item.getString("HubName"), item.getInt("ItemCode"), item.getInt("ItemId"), item.getString("ItemName"),
                                AppUtils.nullToEmpty(item.getString("ItemSpecification")), item.getString("ItemWiseSequence"),
                                item.getString("KitchenCounterAddress"), item.getInt("KitchenCounterId"), item.getString("KitchenCounterName"),
                                item.getInt("KitchenCounterTypeId"), item.getInt("KitchenId"), item.getInt("LocationId"), item.getString("MenuDate"),
                                item.getInt("MenuTableId"), item.getString("Remark"), item.getString("State"), item.getInt("StateId"),
                                item.getString("Stock"), item.getString("SubCategory"), item.getInt("SubCategoryId"), item.getInt("VendorId"),
                                item.getString("VendorName"), item.getString("VendorType"), item.getInt("VendorTypePropertyId"),
                                String.valueOf(item.getInt("Rate")), item.getInt("LocationTime"), item.getInt("DeliveryTime"),
                                item.getString("VendorRate"), fromDate, toDate, availability, item.getString("TaxAmount"), item.getString("TaxRate"));
                    }
                    result = "SUCCESS";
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
                dialogHelper.dismiss();
                // Checks the task's result field, because doInBackground always returns null.
                if ("SUCCESS".equals(result)) {
                    // Set from the freshly loaded menu before FlipViewActivity opens.
                    AppSessionState.categoryCount = dbHelper.getCategories().getCount();
                    startActivity(new Intent(getContext(), FlipViewActivity.class));
                } else {
                    // Shows the server's status text, or the default message when the load failed
                    // before the server status was read.
                    dialogHelper.showAlert("Attention!!", statusMessage);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
