/*
 * Shows product categories in a horizontally flipping view, with a cart bar, two search inputs and
 * a side drawer menu. onCreate wires the views and listeners, picks the drawer menu by the stored
 * customer id, installs an unfiltered CategoryAdapter and registers an "ORDER_SYNC" receiver that
 * redraws the cart bar from the order database. Typing in either search input swaps in a
 * query-filtered adapter and sets the shared AppSessionState.isFiltered flag. The cart button
 * checks the cart and AppSessionState; for "Now" orders it runs VersionCheckTask, whose server
 * time decides whether the menu is stale or checkout opens.
 */
package com.tordavan.oye24order.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.aphidmobile.flip.FlipViewController;
import com.tordavan.oye24order.drawer.SimpleSideDrawer;
import com.tordavan.oye24order.userprofile.ChangePassword;
import com.tordavan.oye24order.userprofile.CustomerSupportActivity;
import com.tordavan.oye24order.userprofile.MyProfileNew;
import com.tordavan.oye24order.userprofile.OfferActivity;
import com.tordavan.oye24order.userprofile.OrderHistory;
import com.tordavan.oye24order.userprofile.PendingUPI_TransactionActivity;
import com.tordavan.oye24order.userprofile.ReferEarnActivity;
import com.tordavan.oye24order.userprofile.TrackOrderNew;
import com.tordavan.oye24order.userprofile.WalletActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.OrderDatabaseHelper;
import unnamed.HttpJsonClient;
import unnamed.AppSessionState;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.ErrorLogger;
import android.support.v7.app.AppCompatActivity;
import unnamed.HomeActivity2;
import unnamed.IconListAdapter;
import unnamed.CategoryAdapter;

public class FlipViewActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Parallel arrays: title i is drawn with icon i. onItemClick switches on the list position, so
     * its first branch depends on this exact order of 9 entries (positions 0 to 8).
     */
    private String[] menuTitles = {"MY PROFILE", "TRACK ORDER", "ORDER HISTORY", "OFFERS", "REFER & EARN", "CHANGE PASSWORD", "RESET CART", "CUSTOMER SUPPORT", "SIGN OUT"};
    private Integer[] menuIcons = {R.drawable.ic_profile, R.drawable.ic_track, R.drawable.ic_order_history, R.drawable.ic_offer, R.drawable.ic_referearn, R.drawable.ic_password, R.drawable.ic_reset_cart, R.drawable.ic_support, R.drawable.ic_signout};

    /**
     * Extended menu of 11 entries, used when the customer id is not 0. The else branch of
     * onItemClick maps positions 0 to 10 in this order, so adding, removing or moving an entry
     * means changing that switch as well.
     */
    String[] menuTitlesExtended = {"MY PROFILE", "WALLET", "TRACK ORDER", "ORDER HISTORY", "OFFERS", "REFER & EARN", "PENDING TRANSACTIONS", "CHANGE PASSWORD", "RESET CART", "CUSTOMER SUPPORT", "SIGN OUT"};
    Integer[] menuIconsExtended = {R.drawable.ic_profile, R.drawable.ic_wallet, R.drawable.ic_track, R.drawable.ic_order_history, R.drawable.ic_offer, R.drawable.ic_referearn, R.drawable.ic_wallet, R.drawable.ic_password, R.drawable.ic_reset_cart, R.drawable.ic_support, R.drawable.ic_signout};

    private LinearLayout flipContainer;
    private FlipViewController flipController;
    Button cartButton, orderButton;
    SearchView searchView;
    SimpleSideDrawer sideDrawer;
    ListView menuList;
    TextView userNameView;
    TextView titleView;
    TextView subtitleView;
    ImageButton drawerButton;
    ImageButton notificationButton;
    EditText searchEdit;
    LinearLayout cartLayout;
    String userName;
    /**
     * Order database shared by refreshCartStatus, the cart button check and the reset-cart and
     * sign-out menu actions.
     */
    OrderDatabaseHelper database;
    ProgressHelper alerter;
    Dialog locationDialog;
    BroadcastReceiver orderSyncReceiver;
    /**
     * status and statusId are written by requestStatus on the background thread of
     * VersionCheckTask and read later in onPostExecute; serverTime is the time part taken out of
     * status.
     */
    String serverTime;
    String status;
    /**
     * menuType holds the customer id from LoginPrefs; 0 selects the short menu and any other value
     * the extended one.
     */
    int statusId, menuType;

    /**
     * Reads the first row of the total-quantity and total-amount cursors. The bar is shown only
     * when both values are non-null and not "0"; if either cursor has no rows, the bar's
     * visibility is left as it was. Example: TotalAmount "245.5" gives the text "YOUR
     * CART-Rs.245.50".
     */
    private void refreshCartStatus() {
        try {
            Cursor quantityCursor = database.getTotalQuantity();
            Cursor amountCursor = database.getTotalAmount();
            int quantityCount = quantityCursor.getCount();
            int amountCount = amountCursor.getCount();

            if (quantityCount > 0 && amountCount > 0) {

                quantityCursor.moveToFirst();
                amountCursor.moveToFirst();
                String quantity = quantityCursor.getString(quantityCursor.getColumnIndex("Quantity"));
                String totalAmount = amountCursor.getString(amountCursor.getColumnIndex("TotalAmount"));

                if (quantity != null && !quantity.equals("0") && totalAmount != null && !totalAmount.equals("0")) {
                    cartLayout.setVisibility(View.VISIBLE);
                    // Locale.US keeps a dot as the decimal separator whatever the device locale
                    // is.
                    cartButton.setText(String.format(Locale.US, "YOUR CART-Rs.%.2f", Double.parseDouble(totalAmount)));
                } else {
                    cartLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Returning false lets the SearchView run its default submit handling; filtering is done on
     * each text change instead.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        try {

            // The toolbar SearchView filters from 2 characters, while the EditText watcher below
            // filters only from 4. Shorter input restores the unfiltered adapter.
            // AppSessionState.isFiltered is true exactly while a query-filtered adapter is installed.
            if (s.length() >= 2) {
                String query = s.toString();
                AppSessionState.isFiltered = true;
                flipController.setAdapter(new CategoryAdapter(FlipViewActivity.this, query));
                return false;
            } else {
                AppSessionState.isFiltered = false;
                flipController.setAdapter(new CategoryAdapter(FlipViewActivity.this));
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * Fetches JSON from url and, as a side effect, stores its "Status" and "StatusId" in fields.
     * It returns the response only when StatusId is 0 and null for any other id. If fetching or
     * reading a field throws, the exception is logged and apiResponse is returned as it stands,
     * which is null when the fetch itself failed.
     */
    public JSONObject requestStatus(String url) {
        JSONObject apiResponse = null;
        try {

            HttpJsonClient service = new HttpJsonClient(url);
            apiResponse = service.fetchJson();
            status = apiResponse.getString("Status");
            statusId = apiResponse.getInt("StatusId");
            if (statusId == 0) {
                return apiResponse;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return apiResponse;
    }

    /**
     * Builds a confirmation dialog from dialog_alert; OK clears the stored location and closes
     * this screen, and Cancel only dismisses the dialog.
     */
    public void showLocationChangeDialog() {
        try {
            locationDialog = new Dialog(FlipViewActivity.this);
            locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            locationDialog.setCanceledOnTouchOutside(true);
            locationDialog.setContentView(R.layout.dialog_alert);
            // Full width and only as tall as its content, centred on screen, with the soft
            // keyboard kept hidden.
            locationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            locationDialog.getWindow().setGravity(Gravity.CENTER);
            locationDialog.getWindow().getDecorView();
            locationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            TextView messageText = (TextView) locationDialog.findViewById(R.id.alert);
            Button okButton = (Button) locationDialog.findViewById(R.id.alertOkButton);
            Button cancelButton = (Button) locationDialog.findViewById(R.id.alertCancelButton);
            // This second call overrides the true set above, so a touch outside the dialog does
            // not close it.
            locationDialog.setCanceledOnTouchOutside(false);
            messageText.setText("Are you sure you want to change this Location?");
            locationDialog.show();
            // Clears the six stored location fields to "", blanks the location text on
            // HomeActivity2, broadcasts "REFRESHVIEW_SYNC" so listeners can redraw, and finishes
            // this activity.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDialog.dismiss();
                    LoginPrefs.setLocation(FlipViewActivity.this.getApplicationContext(), "");
                    LoginPrefs.setLandmark(FlipViewActivity.this.getApplicationContext(), "");
                    LoginPrefs.setAddress(FlipViewActivity.this.getApplicationContext(), "");
                    LoginPrefs.setAddressType(FlipViewActivity.this.getApplicationContext(), "");
                    LoginPrefs.setLatitude(FlipViewActivity.this.getApplicationContext(), "");
                    LoginPrefs.setLongitude(FlipViewActivity.this.getApplicationContext(), "");
                    HomeActivity2.locationView.setText("");

                    Intent i1 = new Intent("REFRESHVIEW_SYNC");
                    FlipViewActivity.this.sendBroadcast(i1);
                    FlipViewActivity.this.finish();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDialog.dismiss();
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                // Counts every cart row and, separately, the rows in category 100010. When the two
                // counts match and AppSessionState.isReady is false, checkout is refused. An empty cart
                // gives 0 == 0, so it is refused too.
                case R.id.btncart:
                    // Walks the cursor by position; cartCount ends equal to c.getCount(), and
                    // addonCount counts the rows in the add-on category.
                    Cursor c=database.getAllOrders();
                    int addonCount=0;
                    int cartCount=0;
                    for(int i=0; i<c.getCount(); i++){
                        cartCount++;
                        c.moveToPosition(i);
                        int catId=c.getInt(c.getColumnIndex("CategoryId"));
                        // 100010 is the add-on category
                        if(catId == 100010){
                            addonCount++;
                        }
                    }

                    if((addonCount == cartCount) && !AppSessionState.isReady){
                        alerter.showAlert("Attention!","Only Addons are not allowed");
                    }else if(!AppSessionState.orderType.equals("Now")){
                        Intent intent = new Intent(this, CheckOutNew_PaytmUPI.class);
                        startActivity(intent);
                    }else{
                        // "Now" orders need the network because VersionCheckTask asks the server
                        // for its time before checkout is allowed.
                        if (AppUtils.isNetworkAvailable(this)) {
                            new VersionCheckTask().execute();
                        } else {
                            alerter.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    }

                    break;
                case R.id.drawer_button:
                    sideDrawer.toggleDrawer();
                    break;

                case R.id.imgbtnNotification:
                    AppSessionState.lastMenuScreen = "FlipViewActivity";
                    // lastMenuScreen records this screen for the notification panel before it
                    // opens.
                    Intent intent = new Intent(getApplicationContext(), NotificationPanelActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flip_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        subtitleView = (TextView) findViewById(R.id.toolbarSubTitle);
        flipContainer = (LinearLayout) findViewById(R.id.flipped_content);
        cartLayout = (LinearLayout) findViewById(R.id.lbtncontainer);
        orderButton = (Button) findViewById(R.id.btnOrdernow);
        cartButton = (Button) findViewById(R.id.btncart);
        drawerButton = (ImageButton) toolbar.findViewById(R.id.drawer_button);
        searchEdit = (EditText) findViewById(R.id.edtSearch);
        searchView = (SearchView) toolbar.findViewById(R.id.searchView);

        userName = LoginPrefs.getCustomerName(FlipViewActivity.this);
        final String userLocation = LoginPrefs.getLocation(FlipViewActivity.this);

        alerter = new ProgressHelper(FlipViewActivity.this);
        // The font is loaded from the app assets and shared by both cart-bar buttons and the
        // title.
        Typeface font = Typeface.createFromAsset(getAssets(), "PTC55F.ttf");
        cartButton.setTypeface(font);
        orderButton.setTypeface(font);
        titleView.setTypeface(font);
        // When AppSessionState.isReady is set, the title cannot be tapped, so the location dialog is
        // unreachable. Otherwise the title shows the stored location with an edit icon.
        if (AppSessionState.isReady) {
            titleView.setEnabled(false);
        } else {
            titleView.setEnabled(true);
            titleView.setText(userLocation);

            Drawable img = getResources().getDrawable(R.drawable.ic_editicon_small);
            titleView.setCompoundDrawables(null, null, img, null);
        }

        // Resets the shared filter flag, because this screen always starts with the unfiltered
        // adapter installed below.
        AppSessionState.isFiltered = false;
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.app_search_item) + "</font>"));

        sideDrawer = new SimpleSideDrawer(FlipViewActivity.this);
        sideDrawer.setBehindContentView(R.layout.drawer_list);
        menuList = (ListView) sideDrawer.findViewById(R.id.sideList);
        userNameView = (TextView) sideDrawer.findViewById(R.id.username);

        notificationButton = (ImageButton) toolbar.findViewById(R.id.imgbtnNotification);
        notificationButton.setOnClickListener(FlipViewActivity.this);

        // The customer id decides which menu array pair is shown, and onItemClick reads the same
        // value to pick its branch.
        menuType = LoginPrefs.getCustomerId(this);

        IconListAdapter listAdapter = null;
        if (menuType == 0) {
            listAdapter = new IconListAdapter(FlipViewActivity.this, menuTitles, menuIcons);
        } else {
            listAdapter = new IconListAdapter(FlipViewActivity.this, menuTitlesExtended, menuIconsExtended);
        }
        menuList.setAdapter(listAdapter);

        // With an empty stored name the drawer keeps the text from its layout.
        if (!userName.equals("")) {
            userNameView.setText(userName);
        }

        // onPause and onResume below forward to this controller so it can pause and resume its own
        // rendering.
        flipController = new FlipViewController(this, FlipViewController.HORIZONTAL);
        flipController.setAdapter(new CategoryAdapter(FlipViewActivity.this));
        flipContainer.addView(flipController);

        database = new OrderDatabaseHelper(FlipViewActivity.this);

        cartButton.setOnClickListener(FlipViewActivity.this);
        drawerButton.setOnClickListener(FlipViewActivity.this);
        menuList.setOnItemClickListener(FlipViewActivity.this);
        searchView.setOnQueryTextListener(FlipViewActivity.this);

        titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    showLocationChangeDialog();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });

        // The receiver is kept in a field so onDestroy can unregister it; registering here pairs
        // with that call. Each "ORDER_SYNC" broadcast redraws the cart bar.
        this.registerReceiver(orderSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    refreshCartStatus();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }, new IntentFilter("ORDER_SYNC"));

        // Only afterTextChanged acts; the 4-character threshold here differs from the 2-character
        // one of the toolbar SearchView.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() >= 4) {
                        String query = s.toString();
                        AppSessionState.isFiltered = true;
                        flipController.setAdapter(new CategoryAdapter(FlipViewActivity.this, query));
                    } else {
                        AppSessionState.isFiltered = false;
                        flipController.setAdapter(new CategoryAdapter(FlipViewActivity.this));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        try {
            sideDrawer.closeDrawer();
            menuList.getItemAtPosition(index).toString().trim();
            Intent intent = null;

            // Positions are matched against the menu arrays chosen in onCreate; any position
            // without a case returns without starting anything.
            if (menuType == 0) {
                switch (index) {
                    case 0:
                        intent = new Intent(getApplicationContext(), MyProfileNew.class);
                        break;

                    case 1:
                        intent = new Intent(getApplicationContext(), TrackOrderNew.class);
                        break;

                    case 2:
                        intent = new Intent(getApplicationContext(), OrderHistory.class);
                        break;

                    case 3:
                        intent = new Intent(getApplicationContext(), OfferActivity.class);
                        break;

                    case 4:
                        intent = new Intent(getApplicationContext(), ReferEarnActivity.class);
                        break;

                    case 5:
                        intent = new Intent(getApplicationContext(), ChangePassword.class);
                        break;
                    // Reset cart deletes the stored orders and zeroes the AppSessionState counters, then
                    // refreshes the bar in place. It returns early so no activity is started.
                    case 6:
                        database.deleteOrderItems();
                        AppSessionState.isVisible = false;
                        AppSessionState.pendingCount = 0;
                        AppSessionState.greetingText = "";
                        AppSessionState.maxCount = 0;
                        refreshCartStatus();
                        return;

                    case 7:
                        intent = new Intent(getApplicationContext(), CustomerSupportActivity.class);
                        break;

                    // Sign out clears login, cart and counters, then opens NumberVerify_Activity
                    // with NEW_TASK and CLEAR_TASK so the current task's activities are removed
                    // and Back cannot return here.
                    case 8:
                        LoginPrefs.clearLogin(getApplicationContext());
                        database.deleteOrderItems();
                        AppSessionState.isVisible = false;
                        AppSessionState.pendingCount = 0;
                        AppSessionState.greetingText = "";
                        AppSessionState.maxCount = 0;
                        Intent i = new Intent(getApplicationContext(), NumberVerify_Activity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        return;
                    default:
                        return;
                }
            } else {
                switch (index) {
                    case 0:
                        intent = new Intent(getApplicationContext(), MyProfileNew.class);
                        break;
                    case 1:
                        intent = new Intent(getApplicationContext(), WalletActivity.class);
                        break;

                    case 2:
                        intent = new Intent(getApplicationContext(), TrackOrderNew.class);
                        break;

                    case 3:
                        intent = new Intent(getApplicationContext(), OrderHistory.class);
                        break;

                    case 4:
                        intent = new Intent(getApplicationContext(), OfferActivity.class);
                        break;

                    case 5:
                        intent = new Intent(getApplicationContext(), ReferEarnActivity.class);
                        break;

                    case 6:
                        intent = new Intent(getApplicationContext(), PendingUPI_TransactionActivity.class);
                        break;

                    case 7:
                        intent = new Intent(getApplicationContext(), ChangePassword.class);
                        break;
                    // Reset cart in the extended menu; it does the same work as position 6 in the
                    // short menu.
                    case 8:
                        database.deleteOrderItems();
                        AppSessionState.isVisible = false;
                        AppSessionState.pendingCount = 0;
                        AppSessionState.greetingText = "";
                        AppSessionState.maxCount = 0;
                        refreshCartStatus();
                        return;

                    case 9:
                        intent = new Intent(getApplicationContext(), CustomerSupportActivity.class);
                        break;

                    // Sign out in the extended menu, matching position 8 in the short menu.
                    case 10:
                        LoginPrefs.clearLogin(getApplicationContext());
                        database.deleteOrderItems();
                        AppSessionState.isVisible = false;
                        AppSessionState.pendingCount = 0;
                        AppSessionState.greetingText = "";
                        AppSessionState.maxCount = 0;
                        Intent i = new Intent(getApplicationContext(), NumberVerify_Activity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        return;
                    default:
                        return;
                }
            }
            // intent is non-null here, because every case that does not assign it returns first.
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        flipController.onPause();

    }

    @Override
    protected void onResume() {
        // Redraws the cart bar on each resume so that changes made on other screens show here.
        try {
            super.onResume();
            flipController.onResume();
            refreshCartStatus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is destroyed.
        unregisterReceiver(orderSyncReceiver);
        super.onDestroy();
    }

    /**
     * doInBackground calls checkVersion, which calls requestStatus; resultStatus becomes "SUCCESS"
     * when StatusId is 0, "FAIL" when it is not, and stays null if checkVersion throws.
     * onPostExecute runs on the UI thread and acts on that value along with the status field.
     */
    class VersionCheckTask extends AsyncTask<String, Void, String> {

        String resultStatus = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String checkVersion(String... arg0) {
            try {
                // The endpoint is built from the base URL held by SplashNew_two.
                final String apiWithParam = SplashNew_two.apiBaseUrl + "CheckAPPVersion";
                JSONObject apiResponse = requestStatus(apiWithParam);
                if (apiResponse == null) {
                    resultStatus = "FAIL";
                } else {
                    resultStatus = "SUCCESS";
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // The return value is not used; the outcome is passed through resultStatus and the
            // activity's status field.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                alerter.dismiss();
                if (resultStatus == "SUCCESS") {

                    // Status is "<text>|<server time>"
                    StringTokenizer ste = new StringTokenizer(status, "|");
                    // The first token is discarded. If status has no "|", the second nextToken
                    // throws and the outer catch logs it, so neither checkout nor the refresh
                    // message happens.
                    ste.nextToken();
                    serverTime = ste.nextToken();
                    // Pattern for a 12-hour clock: "hh" is paired with the "a" AM/PM marker, so a
                    // server time and a stored time must both carry that marker to parse.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.US);
                    Date pastDate=null, currentDate=null;
                    try {
                        // AppSessionState.serverDateTime holds when the menu was loaded, in this same format.
                        // If either parse fails, its Date stays null and getTime below throws into
                        // the outer catch.
                        pastDate = sdf.parse(AppSessionState.serverDateTime);
                        currentDate = sdf.parse(serverTime);
                    } catch (ParseException e) {
                        ErrorLogger.log(e);
                    }

                    // diff is in milliseconds. Example: stored 01:00:00 PM and server 01:25:00 PM
                    // on the same day give 1,500,000 ms, which is at least 1,200,000, so the
                    // screen finishes; 01:15:00 PM gives 900,000 and checkout opens.
                    long diff = currentDate.getTime() - pastDate.getTime();
                    long seconds = diff / 1000;
                    long minutes = diff / (60 * 1000);
                    long hours = diff / (60 * 60 * 1000);

                    // Menu loaded 20 minutes ago or earlier is stale
                    if (diff >= (20*60*1000)) {
                        // The activity finishes first, and the message is then shown through the
                        // helper.
                        finish();
                        alerter.showMessage("Menu got refresh. Please try again");
                    }else{
                        Intent intent = new Intent(FlipViewActivity.this, CheckOutNew_PaytmUPI.class);
                        startActivity(intent);
                    }



                } else {
                    // Reached for "FAIL" and for the case where resultStatus was never set.
                    Toast.makeText(FlipViewActivity.this.getApplicationContext(), "Something went wrong please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }


        @Override
        protected String doInBackground(String... params) {
            return checkVersion(params);
        }
    }
}
