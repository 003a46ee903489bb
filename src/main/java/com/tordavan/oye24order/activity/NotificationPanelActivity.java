/*
 * Shows the notifications stored in the local database as a list, built by MessageAdapter over the
 * cursor from OrderDatabaseHelper.getNotifications. On creation it deletes one stored row when
 * more than seven exist. It then either binds the list or swaps to an empty-state layout. A swipe
 * re-reads the same table, but only when a network is available. The launching intent's extras
 * fill message, notificationId and dateStamp, and onResume uses notificationId to clear the
 * matching system notification. Back and the toolbar home button both go to FlipViewActivity or
 * HomeActivity, depending on AppSessionState.lastMenuScreen.
 */
package com.tordavan.oye24order.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import unnamed.AppSessionState;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.MessageAdapter;
import unnamed.OrderDatabaseHelper;
import unnamed.ProgressHelper;

public class NotificationPanelActivity extends AppCompatActivity {
    private SwipeRefreshLayout swipeRefresh = null;
    /**
     * True only while a swipe refresh is being served; it is reset when the spinner is stopped.
     */
    boolean refreshing = false;
    ListView listView;
    ProgressHelper progressHelper;
    int pendingId = -1;
    String message, dateStamp;
    /**
     * Filled from the NOTIFICATION_ID extra. Bundle.getInt yields 0 when that key is absent, and
     * the field also stays 0 when there are no extras at all, so onResume then cancels
     * notification id 0.
     */
    int notificationId;

    /**
     * Static so it can be called with any context; NotificationManager.cancel removes the posted
     * notification with this id and does nothing if none is showing.
     */
    public static void cancelNotification(Context appContext, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    OrderDatabaseHelper dbHelper;

    private Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Anchored to the toolbar view, so the snackbar attaches to whichever layout is currently set.
     */
    public void showSnackbar(String message) {
        Snackbar.make(findToolbar(), message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = null;
        // Only the screen name FlipViewActivity, in any letter case, returns there; any other
        // value falls back to HomeActivity.
        if (AppSessionState.lastMenuScreen.equalsIgnoreCase("FlipViewActivity")) {
            intent = new Intent(this, FlipViewActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        // CLEAR_TOP removes the activities above the target when it is already in the task, so the
        // chosen screen comes to the front instead of another copy stacking on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // This screen is finished after the target starts, so it is not left underneath it.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initial layout with the toolbar, list and swipe container; the empty branch below may
        // replace it.
        setContentView(R.layout.notificach_panel_layout);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            listView = (ListView) findViewById(R.id.listView);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
            progressHelper = new ProgressHelper(NotificationPanelActivity.this);
            dbHelper = new OrderDatabaseHelper(NotificationPanelActivity.this);
            // Without extras, message and dateStamp stay null and notificationId stays 0.
            Bundle bundleVal = getIntent().getExtras();
            if (bundleVal != null) {

                message = bundleVal.getString("Message", "");
                notificationId = bundleVal.getInt("NOTIFICATION_ID");
                dateStamp = bundleVal.getString("dateStamp", "");
            }
            // The refresh spinner cycles through these four colours.
            swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.swipe_color_1), getResources().getColor(R.color.swipe_color_2),
                    getResources().getColor(R.color.swipe_color_3), getResources().getColor(R.color.swipe_color_4));
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The list is read from the local table, and the re-read happens only when a
                    // network is available; offline, only the snackbar is shown.
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        refreshing = true;
                        Cursor c1 = dbHelper.getNotifications();
                        // A null or empty cursor leaves the current adapter and list untouched.
                        if (c1 != null && c1.getCount() > 0) {
                            MessageAdapter adapter = new MessageAdapter(
                                    NotificationPanelActivity.this, c1);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Stops the spinner started by the swipe and clears the flag set above.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                            refreshing = false;
                        }
                    } else {
                        showSnackbar("Attention! \n Internet connection issue, \n Please check your internet connection.");
                    }
                }
            });

            // With more than seven stored notifications, drop the one returned first by the lookup
            Cursor c = dbHelper.getNotifications();
            // Only one row is removed per open. With 10 stored this leaves 9, and repeated opens
            // bring the table down to 7.
            if (c != null && c.getCount() > 7) {
                Cursor c1 = dbHelper.getMinNotificationId();
                c1.getCount();
                // moveToFirst positions the cursor on the first row, so getString(0) reads that
                // row's first column.
                c1.moveToFirst();
                String notificationId = c1.getString(0);
                // A null or empty id skips the delete; a non-numeric id makes parseInt throw,
                // which the outer catch logs.
                if (notificationId != null && !notificationId.equals("")) {
                    dbHelper.deleteNotification(Integer.parseInt(notificationId));
                }
            }
            // Queried again so the list reflects the deletion above.
            Cursor c1 = dbHelper.getNotifications();
            if (c1 != null && c1.getCount() > 0) {
                MessageAdapter adapter = new MessageAdapter(
                        NotificationPanelActivity.this, c1);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // Swapping layouts replaces the whole view tree, so the toolbar has to be found
                // and set up again from the new layout. Its title goes on its own text view
                // because the action bar title is hidden.
                setContentView(R.layout.nopendingcontact);
                Toolbar toolbar1 = findToolbar();
                TextView title = (TextView) toolbar1.findViewById(R.id.toolbarTitleNew);
                title.setText("Notification");
                setSupportActionBar(findToolbar());
                ActionBar actionBar1 = getSupportActionBar();
                actionBar1.setDisplayHomeAsUpEnabled(true);
                actionBar1.setDisplayShowHomeEnabled(true);
                actionBar1.setHomeButtonEnabled(true);
                actionBar1.setDisplayShowTitleEnabled(false);
                final TextView txtEmpty = (TextView) findViewById(R.id.txtnopendingcontect);
                txtEmpty.setText("No notifications yet");
                final ImageView notificationImage = (ImageView) findViewById(R.id.imgnopendingcontect);
                notificationImage.setBackgroundResource(R.drawable.notifycontect);
            }
        } catch (Exception ex) {
            // Any failure during setup is only logged, and the activity stays in whatever state it
            // had reached.
            ErrorLogger.log(ex);
        }
    }// onCreate


    @Override
    protected void onNewIntent(Intent intent) {
        // Refreshes the fields from a newly delivered intent but does not reload the list;
        // onResume runs afterwards and cancels the new id. getIntent still returns the first
        // intent because setIntent is not called.
        Bundle bundleVal = intent.getExtras();
        if (bundleVal != null) {
            message = bundleVal.getString("Message", "");
            notificationId = bundleVal.getInt("NOTIFICATION_ID");
            dateStamp = bundleVal.getString("dateStamp", "");
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves exactly like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, clearing the system notification that opened it, or
        // id 0 when no id was passed.
        cancelNotification(getApplicationContext(), notificationId);
    }
}
