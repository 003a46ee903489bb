/*
 * Runs the app's main screen: a two-page pager with delivery and take-away fragments, a drawer
 * menu on the right edge, and a toolbar with a notification button and a menu button. onCreate
 * marks the user as signed in and deletes any cart rows left over. It then wires the views. If
 * Google Play services are missing it opens the app URL; otherwise it creates the notification
 * group and channel on Android O and later. Drawer taps are handled by list position, so the
 * switches in onItemClick must follow the order of the title and icon arrays in use. Location
 * callbacks keep the latest fix in location, latitude and longitude.
 */
package com.tordavan.oye24order.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.ChangePassword;
import com.tordavan.oye24order.userprofile.CustomerSupportActivity;
import com.tordavan.oye24order.userprofile.MyProfileNew;
import com.tordavan.oye24order.userprofile.OfferActivity;
import com.tordavan.oye24order.userprofile.OrderHistory;
import com.tordavan.oye24order.userprofile.PendingUPI_TransactionActivity;
import com.tordavan.oye24order.userprofile.ReferEarnActivity;
import com.tordavan.oye24order.userprofile.TrackOrderNew;
import com.tordavan.oye24order.userprofile.WalletActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.AppSessionState;
import unnamed.ErrorLogger;
import unnamed.HomeActivity2;
import unnamed.ImageTextAdapter;
import unnamed.StorageUtils;
import unnamed.TakeAwayOrderFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener {
    public static boolean sessionActive;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private TabLayout tabLayout;
    /**
     * setupTabs reads only indices 0 and 1, one icon for each of the two pager pages.
     */
    private int[] tabIcons = {
            R.drawable.food_tab,
            R.drawable.walk,
            R.drawable.user_top,
    };
    GoogleApiClient googleApiClient;
    protected Location location;
    /**
     * Latitude and longitude stay 0 until updateCoordinates copies them from a non-null fix.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Set by onActivityResult: true on RESULT_OK and false on RESULT_CANCELED.
     */
    boolean gpsEnabled = false;
    private String[] drawerTitles = {"My Profile", "Change Password", "Share"};
    private ImageTextAdapter drawerAdapter = null;
    /**
     * Drawer entries for a customer id of 0. Each title lines up by index with guestMenuIcons
     * (nine each) and with the guest switch in onItemClick, so the three must change together.
     */
    private String[] guestMenuTitles = {"MY PROFILE", "TRACK ORDER", "ORDER HISTORY", "OFFERS", "REFER & EARN", "CHANGE PASSWORD", "RESET CART", "CUSTOMER SUPPORT", "SIGN OUT"};
    private int[] guestMenuIcons = {R.drawable.user_top, R.drawable.gps_dropped_pin, R.drawable.history, R.drawable.tag, R.drawable.refer, R.drawable.edit, R.drawable.cart, R.drawable.headphone, R.drawable.shutdown};
    /**
     * Drawer entries for any non-zero customer id. There are eleven titles, paired by index with
     * menuIcons and with positions 0 to 10 in onItemClick.
     */
    private String[] menuTitles = {"MY PROFILE", "WALLET","TRACK ORDER", "ORDER HISTORY", "OFFERS", "REFER & EARN","PENDING TRANSACTIONS", "CHANGE PASSWORD", "RESET CART", "CUSTOMER SUPPORT", "SIGN OUT"};
    private int[] menuIcons = {R.drawable.user_top, R.drawable.purse, R.drawable.gps_dropped_pin, R.drawable.history, R.drawable.tag, R.drawable.refer, R.drawable.purse,R.drawable.edit, R.drawable.cart, R.drawable.headphone, R.drawable.shutdown};
    private int gpsRequestCode = 23;
    private int settingsRequestCode = 24;
    OrderDatabaseHelper cartDb;
    String customerName;
    /**
     * Holds the customer id from LoginPrefs. The value 0 selects the guest drawer menu and the
     * guest click mapping.
     */
    int userType;
    TextView locationView;
    ImageButton notificationButton;
    private ViewPager viewPager;
    /**
     * Assigned only when Play services are available. createNotificationChannel checks it for null
     * before registering.
     */
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        try {
            // Writes the signed-in state on every creation of this screen.
            LoginPrefs.setUserState(this, true);
            customerName = LoginPrefs.getCustomerName(this);
            userType = LoginPrefs.getCustomerId(this);
            Toolbar toolbar = findViewById(R.id.toolbar);
            TextView title = findViewById(R.id.myTripsTitle);
            drawerLayout = findViewById(R.id.drawer_layout);
            checkStorage();
            cartDb = new OrderDatabaseHelper(getApplicationContext());
            // Cart rows still stored when this screen is created are removed, so each visit starts
            // with an empty cart. The cursor is closed whether or not rows were deleted.
            Cursor itemsCursor = cartDb.getCartItems();
            if (itemsCursor != null && itemsCursor.getCount() > 0) {
                cartDb.deleteOrderItems();
            }
            if (itemsCursor != null) {
                itemsCursor.close();
            }
            viewPager = (ViewPager) findViewById(R.id.pager);
            locationView = (TextView) findViewById(R.id.locationView);

            // An empty stored name leaves the layout's own text in locationView.
            if (!customerName.equals("")) {
                locationView.setText(customerName);
            }
            // The order here matters. setupWithViewPager creates one tab per adapter page, and
            // setupTabs then calls getTabAt(0) and getTabAt(1), which exist only after that.
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabs();

            ImageButton menuButton = (ImageButton) toolbar.findViewById(R.id.menuButton);
            notificationButton = (ImageButton) toolbar.findViewById(R.id.notificationButton);
            notificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                 // Records "HomeActivity" in the shared AppSessionState before the notification
                 // panel opens.
                 AppSessionState.lastMenuScreen = "HomeActivity";
                Intent intent = new Intent(getApplicationContext(), NotificationPanelActivity.class);
                HomeActivity.this.startActivity(intent);
            }
                        });
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer is attached to the right edge, so the button toggles that side:
                    // it closes the drawer when open and opens it otherwise.
                    if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
            });
            // Without usable Play services, the app_url string is opened with ACTION_VIEW and the
            // notification setup is skipped, so notificationManager stays null.
            if (!checkPlayServices()) {
                try {
                    String url = getString(R.string.app_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            else{
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                createNotificationChannelGroup();
                createNotificationChannel();
            }

        } catch (Exception e){
            ErrorLogger.log(e);
        }

        // This sits outside the try block, so the drawer is still built if an earlier step throws.
        // If the throw came before userType was read, userType keeps its default 0 and the guest
        // menu is shown.
        drawerList = (ListView) findViewById(R.id.left_drawer);
        if (userType == 0) {
            drawerAdapter = new ImageTextAdapter(this, guestMenuIcons, guestMenuTitles);
        } else {
            drawerAdapter = new ImageTextAdapter(this, menuIcons, menuTitles);
        }
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are indexed in the order they are added: 0 is Home Delivery and 1 is Take Away,
        // which setupTabs relies on.
        FragmentPagerAdapterImpl adapter = new FragmentPagerAdapterImpl(getSupportFragmentManager());
        adapter.addFragment(new HomeActivity2(), "Home Delivery");
        adapter.addFragment(new TakeAwayOrderFragment(), "Take Away");
        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Home Delivery");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[0], 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("Take Away");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[1], 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each belongs to the same page. getItem hands back the stored instance instead of building a
     * new one.
     */
    class FragmentPagerAdapterImpl extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentPagerAdapterImpl(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the drawer before acting, so it is not left open behind the next screen.
        drawerLayout.closeDrawers();
        Intent loginIntent = null;
        String item = drawerList.getItemAtPosition(position).toString().trim();
        // Positions follow menuTitles for registered users and guestMenuTitles for guests. The
        // guest menu lacks WALLET and PENDING TRANSACTIONS, so its later entries sit one or two
        // positions lower; for example, RESET CART is 8 here and 6 for guests.
        if (userType != 0) {
            switch (position) {
                case 0:
                    loginIntent = new Intent(getApplicationContext(), MyProfileNew.class);
                    startActivity(loginIntent);
                    break;
                case 1:
                    loginIntent = new Intent(getApplicationContext(), WalletActivity.class);
                    startActivity(loginIntent);
                    break;
                case 2:
                    loginIntent = new Intent(getApplicationContext(), TrackOrderNew.class);
                    startActivity(loginIntent);
                    break;
                case 3:
                    loginIntent = new Intent(getApplicationContext(), OrderHistory.class);
                    startActivity(loginIntent);
                    break;
                case 4:
                    loginIntent = new Intent(getApplicationContext(), OfferActivity.class);
                    startActivity(loginIntent);
                    break;
                case 5:
                    loginIntent = new Intent(getApplicationContext(), ReferEarnActivity.class);
                    startActivity(loginIntent);
                    break;

                case 6:
                    loginIntent = new Intent(getApplicationContext(), PendingUPI_TransactionActivity.class);
                    startActivity(loginIntent);
                    break;
                case 7:
                    loginIntent = new Intent(getApplicationContext(), ChangePassword.class);
                    startActivity(loginIntent);
                    break;
                case 8:
                    // Reset cart: clears the cart and the shared AppSessionState values but keeps the
                    // user signed in and on this screen.
                    cartDb.deleteOrderItems();
                    AppSessionState.isVisible = false;
                    AppSessionState.pendingCount = 0;
                    AppSessionState.greetingText = "";
                    AppSessionState.maxCount = 0;
                    break;
                case 9:
                    loginIntent = new Intent(getApplicationContext(), CustomerSupportActivity.class);
                    startActivity(loginIntent);
                    break;
                case 10:
                    // Sign out: clears the stored login and the same cart and AppSessionState values as
                    // reset cart, then moves to number verification.
                    LoginPrefs.clearLogin(getApplicationContext());
                    cartDb.deleteOrderItems();
                    AppSessionState.isVisible = false;
                    AppSessionState.pendingCount = 0;
                    AppSessionState.greetingText = "";
                    AppSessionState.maxCount = 0;
                    loginIntent = new Intent(getApplicationContext(), NumberVerify_Activity.class);
                    // NEW_TASK together with CLEAR_TASK starts number verification in a fresh
                    // task, so Back cannot return to screens from the signed-out session. finish()
                    // then closes this screen.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                    break;
            }
        } else {


            switch (position) {
                case 0:
                    loginIntent = new Intent(getApplicationContext(), MyProfileNew.class);
                    startActivity(loginIntent);
                    break;
                case 1:
                    loginIntent = new Intent(getApplicationContext(), TrackOrderNew.class);
                    startActivity(loginIntent);
                    break;
                case 2:
                    loginIntent = new Intent(getApplicationContext(), OrderHistory.class);
                    startActivity(loginIntent);
                    break;
                case 3:
                    loginIntent = new Intent(getApplicationContext(), OfferActivity.class);
                    startActivity(loginIntent);
                    break;
                case 4:
                    loginIntent = new Intent(getApplicationContext(), ReferEarnActivity.class);
                    startActivity(loginIntent);
                    break;
                case 5:
                    loginIntent = new Intent(getApplicationContext(), ChangePassword.class);
                    startActivity(loginIntent);
                    break;
                // Same reset as position 8 for registered users: the cart rows and the shared
                // AppSessionState values are cleared, and the screen stays open.
                case 6:
                    cartDb.deleteOrderItems();
                    AppSessionState.isVisible = false;
                    AppSessionState.pendingCount = 0;
                    AppSessionState.greetingText = "";
                    AppSessionState.maxCount = 0;
                    break;
                case 7:
                    loginIntent = new Intent(getApplicationContext(), CustomerSupportActivity.class);
                    startActivity(loginIntent);
                    break;
                // Guest sign out, matching position 10 for registered users. It is the last case,
                // so it needs no break.
                case 8:
                    LoginPrefs.clearLogin(getApplicationContext());
                    cartDb.deleteOrderItems();
                    AppSessionState.isVisible = false;
                    AppSessionState.pendingCount = 0;
                    AppSessionState.greetingText = "";
                    AppSessionState.maxCount = 0;
                    loginIntent = new Intent(getApplicationContext(), NumberVerify_Activity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
            }
        }
    }
    /**
     * To check devices supported or not for google play services
     **/
    private boolean checkPlayServices() {
        boolean state = false;
        try {
            // Any status other than SUCCESS shows the Play services error dialog with request code
            // 0 and leaves the result false. An exception also yields false.
            int googlePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (googlePlayStatus != ConnectionResult.SUCCESS) {
                GooglePlayServicesUtil.getErrorDialog(googlePlayStatus, this, 0).show();
            } else {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return state;
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            Log.i("HomeActivity", "Connected to GoogleApiClient");
            // Fetches a location only when none is stored yet, so a fix already delivered to
            // onLocationChanged is not replaced.
            if (location == null) {
                // getLastLocation can return null. updateCoordinates then leaves latitude and
                // longitude as they were.
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                updateCoordinates();
            }
        } catch (SecurityException se) {
            ErrorLogger.log(se);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Copies coordinates from location only when a fix is held, so the fields keep their last
     * values, or 0, until one arrives.
     */
    private void updateCoordinates() {
        try {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;
        // Switches on resultCode only, so an OK or CANCELED result from any request updates
        // gpsEnabled and shows a toast. Any other result code returns without a toast.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                Log.e("HomeActivity", "RESULT OK");
                gpsEnabled = true;
                message = "Location is TurnON";
            }
            break;
            case Activity.RESULT_CANCELED: {
                Log.e("HomeActivity", "RESULT_CANCELED");
                gpsEnabled = false;
                message = "Please Enable your GPS Location ";
            }
            break;
            default:
                return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reads the name again on each resume, so a name changed on another screen shows when
            // the user comes back.
            customerName = LoginPrefs.getCustomerName(this);
            if (!customerName.equals("")) {
                locationView.setText(customerName);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onResult(LocationSettingsResult result) {

    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Storing the fix here also makes onConnected skip its own lookup, since that runs
            // only while location is null.
            this.location = location;
            updateCoordinates();
            latitude = this.location.getLatitude();
            longitude = this.location.getLongitude();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }



    private void checkStorage() {
        try {
            // Without mounted external storage, a dialog is shown whose OK button closes this
            // activity.
            if (!StorageUtils.isExternalStorageMounted()) {

                new AlertDialog.Builder(this)
                        .setMessage("Please insert SD Card")
                        .setTitle("Message")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();

            }
            String localVersion = LoginPrefs.getVersionNo(this);
            String onlineVersion = "5";
            if (localVersion.equals(onlineVersion) && localVersion != null) {
                localVersion.equals("");
            }
            // Stores "5" as the version number whatever was stored before.
            LoginPrefs.setVersionNo(this, "5");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Hide keyboard
        final InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Touches that no child view consumes end up here. The soft keyboard of the focused view
        // is hidden, and returning true marks the event as handled.
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(
                    focusedView.getWindowToken(), 0);
        }

        return true;
    }

    private void createNotificationChannelGroup() {
        // Channel groups and channels exist only on API 26 and later; older versions skip this.
        // The group's id and name are both the app_name string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            List<NotificationChannelGroup> notificationChannelGroup = new ArrayList<>();
            notificationChannelGroup.add(new NotificationChannelGroup(getString(R.string.app_name), getString(R.string.app_name)));
            notificationManager.createNotificationChannelGroups(notificationChannelGroup);
        }
    }

    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel id combines "Offers", an underscore and the app name. Notifications for
            // this channel must use the same id.
            String channelId = "Offers" + "_" + getString(R.string.app_name);
            NotificationChannel offerChannel = new NotificationChannel(channelId, "Offers", NotificationManager.IMPORTANCE_HIGH);
            offerChannel.enableLights(true);
            offerChannel.enableVibration(true);
            // Joins the group that createNotificationChannelGroup registered under the app_name
            // id, which is why onCreate creates the group first.
            offerChannel.setGroup(getString(R.string.app_name));
            offerChannel.setShowBadge(true);
            offerChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            offerChannel.setLockscreenVisibility(4);
            offerChannel.setDescription("Oye24 offers Awesome food ");
            offerChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(offerChannel);
            }
        }
    }

}
