/*
 * Shows a referral screen: it reads the customer's referral code from LoginPrefs, lets the user
 * copy it, and loads promo text and terms from two JSON files under SplashNew_two.jsonBaseUrl.
 * onCreate wires the views and click handlers, then starts ReferInfoLoadTask when a network is
 * available; that task fetches through parseInfoResponse and, on success, fills the headline texts
 * and a horizontal share list. Tapping the terms button starts TncLoadTask, which fetches through
 * parseTncResponse and shows the rows in a dialog. Each task keeps its outcome in its own status
 * field and hands data to the UI through activity fields (infoList, tncList, infoStatus,
 * tncStatus), which are written in doInBackground and read in onPostExecute. When a load fails,
 * the whole content view is replaced by a no-data layout.
 */
package com.tordavan.oye24order.userprofile;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import android.support.v7.app.ActionBar;
import unnamed.AppUtils;
import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.ItemList;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;
import unnamed.PromoItem;
import unnamed.ShareAppsAdapter;
import unnamed.TextItemAdapter;

public class ReferEarnActivity extends AppCompatActivity {
    Context context;
    /**
     * infoStatusId and tncStatusId hold the StatusId of the latest info or terms response, set by
     * the matching parse method.
     */
    int userId, infoStatusId, tncStatusId;
    /**
     * infoStatus and tncStatus keep the server's "Status" text from the latest response and are
     * shown as a toast when the matching load does not succeed.
     */
    String referralCode, infoStatus, tncStatus, shareMessage = "Use my referral code";

    LinearLayout copyLayout;
    TextView codeText, infoButton, tncButton, headlineText, subtitleText;
    ProgressHelper progressHelper;

    RecyclerView shareRecycler, tncRecycler;
    /**
     * shareLabels and shareIcons are parallel four-entry lists matched by index and passed
     * together to ShareAppsAdapter; the fourth label is empty while its icon is ic_share.
     */
    ArrayList shareLabels = new ArrayList<>(Arrays.asList("WhatsApp", "Message", "Gmail", ""));
    ArrayList shareIcons = new ArrayList<>(Arrays.asList(R.drawable.ic_whatsapp, R.drawable.ic_sms, R.drawable.ic_gmail, R.drawable.ic_share));

    ArrayList<PromoItem> infoList;
    public ArrayList<ItemList> tncList;
    /**
     * Both dialogs are static, so each onCreate replaces them with dialogs bound to the newest
     * activity instance; their content is set again each time they are shown.
     */
    public static Dialog infoDialog, tncDialog;

    TextItemAdapter tncAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_referearn);
            // The toolbar is looked up only after setContentView, since it lives inside
            // activity_referearn.
            setSupportActionBar(findToolbar());
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            progressHelper = new ProgressHelper(this);

            copyLayout = (LinearLayout) findViewById(R.id.copyLayout);
            infoButton = (TextView) findViewById(R.id.infoButton);
            tncButton = (TextView) findViewById(R.id.tncButton);
            headlineText = (TextView) findViewById(R.id.headlineText);
            subtitleText = (TextView) findViewById(R.id.subtitleText);
            context = ReferEarnActivity.this;
            // FEATURE_NO_TITLE has to be requested before the dialog gets content, which happens
            // later in the click handlers and in showTnc.
            infoDialog = new Dialog(context);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            tncDialog = new Dialog(context);
            tncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            codeText = (TextView) findViewById(R.id.codeText);
            shareRecycler = (RecyclerView) findViewById(R.id.shareRecycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // Horizontal orientation lays the share targets out in a single row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            shareRecycler.setLayoutManager(layoutManager);

            userId = LoginPrefs.getCustomerId(this);
            referralCode = LoginPrefs.getCustomerCode(this);
            LoginPrefs.getCustomerName(this);
            LoginPrefs.getCustomerCode(this);
            LoginPrefs.getEMail(this);

            // The code is shown only when it is neither empty nor the literal "null"; otherwise
            // the layout's default text stays. A null code would throw here, and the outer catch
            // would then skip every later step, including the click handlers and the info load.
            if (!referralCode.equals("") && !referralCode.equals("null")) {
                codeText.setText(referralCode);
            }

            copyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Copies referralCode exactly as stored, including the "" or "null" values
                        // that the display check above filters out.
                        ClipData clip = ClipData.newPlainText("Copied Text", referralCode);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ReferEarnActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();

                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        infoDialog.setCanceledOnTouchOutside(false);
                        // Content is set again on every tap, so the close button has to be looked
                        // up and bound again afterwards; dialog_referinfo must hold an ImageButton
                        // with id closeButton, or the lookup gives null and the catch below logs
                        // the failure.
                        infoDialog.setContentView(R.layout.dialog_referinfo);
                        // setLayout comes after setContentView so the window is full width and as
                        // tall as its content, centred on screen.
                        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        infoDialog.getWindow().setGravity(Gravity.CENTER);
                        infoDialog.getWindow().getDecorView();
                        infoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                        infoDialog.show();

                        ImageButton closeButton = (ImageButton) infoDialog.findViewById(R.id.closeButton);

                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog.dismiss();
                            }
                        });

                    } catch (Exception ex) {
                        try {
                            ErrorLogger.log(ex);
                        } catch (Exception exc) {
                            ErrorLogger.log(exc);
                        }
                    }

                }

            });

            tncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Network is checked on every tap, and each tap starts a new TncLoadTask,
                        // so repeated taps start repeated fetches.
                        if (AppUtils.isNetworkAvailable(ReferEarnActivity.this)) {
                            new TncLoadTask().execute();
                        } else {
                            progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });

            // The info load starts only after all listeners are set; without a network the alert
            // shows and shareRecycler is left without an adapter.
            if (AppUtils.isNetworkAvailable(ReferEarnActivity.this)) {
                new ReferInfoLoadTask().execute();
            } else {
                progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }


    }

    private Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the referral promo text in the background and fills the headline, subtitle and share
     * list on the main thread.
     */
    class ReferInfoLoadTask extends AsyncTask<String, Void, String> {
        /**
         * status stays null if an exception is thrown before it is assigned; showInfo then takes
         * the same path as FAIL.
         */
        String status = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                progressHelper.show(ReferEarnActivity.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                String url = SplashNew_two.jsonBaseUrl + "sharerefnearn.json";
                JSONObject jobj = parseInfoResponse(url);
                if (jobj == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    // infoList is replaced before parsing, so if a getString below throws, the
                    // list stays empty while status is already SUCCESS, and showInfo shows the
                    // no-data layout.
                    infoList = new ArrayList<>();
                    PromoItem infoItem = new PromoItem();

                    if (jobj != null) {
                        if (jobj.length() > 0) {
                            // JSON keys map onto PromoItem crosswise: "Image" goes to title,
                            // "msg1" to imageUrl, "msg2" to link and "refermsg" to subtitle;
                            // showInfo reads imageUrl and link back, so for {"msg1":"Earn
                            // 50","msg2":"per friend"} the headline reads "Earn 50". Keys that are
                            // missing leave PromoItem's default in place.
                            if (jobj.has("Image"))
                                infoItem.setTitle(AppUtils.nullToEmpty(jobj.getString("Image")));

                            if (jobj.has("msg1"))
                                infoItem.setImageUrl(AppUtils.nullToEmpty(jobj.getString("msg1")));
                            if (jobj.has("msg2"))
                                infoItem.setLink(AppUtils.nullToEmpty(jobj.getString("msg2")));

                            if (jobj.has("refermsg"))
                                infoItem.setSubtitle(AppUtils.nullToEmpty(jobj.getString("refermsg")));
                        }
                    }
                    infoList.add(infoItem);

                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // The result is always null; the outcome travels in status and infoList instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after doInBackground returns, so the fields
            // written in the background are set before showInfo reads them.
            showInfo(result);
        }

        protected void showInfo(String message) {
            super.onPostExecute(message);
            try {
                // The progress indicator is dismissed first so it never stays on screen, whichever
                // branch follows.
                progressHelper.dismiss();

                if (status == "SUCCESS") {
                    if (infoList != null && infoList.size() > 0) {
                        try {
                            // The "" + prefix turns a null field into the text "null" rather than
                            // throwing.
                            headlineText.setText("" + infoList.get(0).getImageUrl());
                            subtitleText.setText("" + infoList.get(0).getLink());

                            // The adapter gets the parallel label and icon lists plus infoList and
                            // the referral code, so it can build each share target.
                            ShareAppsAdapter shareAdapter = new ShareAppsAdapter(ReferEarnActivity.this, shareLabels, shareIcons, infoList, referralCode);
                            shareRecycler.setAdapter(shareAdapter);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    } else {
                        // Replacing the content view drops every view from activity_referearn, so
                        // the toolbar is found and installed again; activity_nodata must contain a
                        // toolbar with a TextView titled by id title, an ImageView image and a
                        // TextView messageText.
                        setContentView(R.layout.activity_nodata);
                        TextView titleView = (TextView) findToolbar().findViewById(R.id.title);
                        ImageView bgImage = (ImageView) findViewById(R.id.image);
                        titleView.setText("Refer & Earn");
                        setSupportActionBar(findToolbar());
                        ActionBar actionBar = getSupportActionBar();
                        actionBar.setHomeButtonEnabled(true);
                        actionBar.setDisplayShowTitleEnabled(true);
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setDisplayShowCustomEnabled(false);
                        TextView messageText = (TextView) findViewById(R.id.messageText);
                        messageText.setText("No Internet Connection");
                        bgImage.setBackgroundResource(R.drawable.nointernet);
                    }
                } else {
                    // Failure path: the toast shows the server's Status text, and the screen is
                    // swapped for the same no-data layout as the empty-list case.
                    Toast.makeText(ReferEarnActivity.this, infoStatus, Toast.LENGTH_SHORT).show();
                    setContentView(R.layout.activity_nodata);
                    TextView titleView = (TextView) findToolbar().findViewById(R.id.title);
                    titleView.setText("Refer & Earn");
                    setSupportActionBar(findToolbar());
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowCustomEnabled(false);
                    TextView messageText = (TextView) findViewById(R.id.messageText);
                    messageText.setText("No Internet Connection");
                    ImageView bgImage = (ImageView) findViewById(R.id.image);
                    bgImage.setBackgroundResource(R.drawable.nointernet);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    // Returns the response only when its StatusId is 1
    public JSONObject parseInfoResponse(String url) {
        // Runs on the background thread. A StatusId of 1 returns the object and any other value
        // returns null. If the fetch throws, jobj1 is still null and null is returned; if the
        // fetch succeeds but reading Status or StatusId throws, the catch falls through and the
        // fetched object is returned.
        JSONObject jobj1 = null;
        try {
            jobj1 = new HttpJsonClient(url).fetchJson();
            // Status is read before StatusId, so a missing Status leaves both fields at their
            // previous values.
            infoStatus = jobj1.getString("Status");
            infoStatusId = jobj1.getInt("StatusId");
            if (infoStatusId == 1) {
                return jobj1;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return jobj1;
    }

    /**
     * Loads the referral terms in the background and shows them as a list in tncDialog, or swaps
     * to a no-data layout on failure.
     */
    class TncLoadTask extends AsyncTask<String, Void, String> {
        String status = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressHelper.show(ReferEarnActivity.this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                String url = SplashNew_two.jsonBaseUrl + "tncrefernearn.json";
                JSONObject jobj = parseTncResponse(url);
                if (jobj == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    // tncList is replaced first; getJSONObject throws when "TnC" is absent, which
                    // leaves the list empty with status SUCCESS, so showTnc shows neither the
                    // dialog nor the no-data screen.
                    tncList = new ArrayList<>();
                    JSONObject tncObject = jobj.getJSONObject("TnC");
                    ItemList tncItem = new ItemList();

                    if (tncObject != null) {
                        if (tncObject.length() > 0) {
                            if (tncObject.has("Description_in_Points")) {
                                tncObject.getString("Description_in_Points");
                                // Each array element must be an object; one that is not throws and
                                // ends parsing with tncList still empty.
                                JSONArray rows = tncObject.getJSONArray("Description_in_Points");
                                ArrayList<String> rowArray = new ArrayList<>();
                                // Elements without "row" are skipped:
                                // [{"row":"A"},{"x":1},{"row":"B"}] yields ["A","B"].
                                for (int k = 0; k < rows.length(); k++) {
                                    JSONObject row = rows.getJSONObject(k);
                                    if (row.has("row"))
                                        rowArray.add(row.getString("row"));
                                }
                                tncItem.setItems(rowArray);
                            }
                        }
                    }
                    // A single ItemList is added, carrying every row in its items; it is empty
                    // when "Description_in_Points" is absent.
                    tncList.add(tncItem);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showTnc(result);
        }

        protected void showTnc(String message) {
            super.onPostExecute(message);
            try {
                progressHelper.dismiss();

                // Any outcome other than SUCCESS, including a null status, shows the "No Details
                // Found" layout and returns before the dialog code runs.
                if (status != "SUCCESS") {
                    Toast.makeText(ReferEarnActivity.this, tncStatus, Toast.LENGTH_SHORT).show();
                    setContentView(R.layout.activity_nodata);
                    TextView titleView = findToolbar().findViewById(R.id.title);
                    ImageView bgImage = findViewById(R.id.image);
                    titleView.setText("Refer & Earn");
                    setSupportActionBar(findToolbar());
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowCustomEnabled(false);
                    TextView messageText = (TextView) findViewById(R.id.messageText);
                    messageText.setText("No Details Found");
                    bgImage.setBackgroundResource(R.drawable.nodetails);
                    return;
                }

                // The dialog opens only when parsing got far enough to add the ItemList.
                if (tncList != null && tncList.size() > 0) {
                    try {
                        tncDialog.setCanceledOnTouchOutside(false);
                        tncDialog.setContentView(R.layout.dialog_tnc);
                        tncDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tncDialog.getWindow().setGravity(Gravity.CENTER);
                        tncDialog.getWindow().getDecorView();
                        tncDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        // The dialog is shown before its views are looked up; they exist as soon
                        // as setContentView has run.
                        tncDialog.show();
                        tncRecycler = (RecyclerView) tncDialog.findViewById(R.id.tncRecycler);
                        tncRecycler.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        tncRecycler.setLayoutManager(linearLayoutManager);
                        // dialog_tnc must hold an ImageButton with id closeButton; it is bound
                        // again on each show because the content is set again.
                        ImageButton closeButton = (ImageButton) tncDialog.findViewById(R.id.closeButton);

                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tncDialog.dismiss();
                            }
                        });

                        // With no rows the list is hidden, but the dialog still opens with its
                        // close button.
                        if (tncList.get(0).getItems() != null && tncList.get(0).getItems().size() > 0) {
                            tncRecycler.setVisibility(View.VISIBLE);
                            // The adapter gets the whole tncList, whose one ItemList carries the
                            // rows.
                            tncAdapter = new TextItemAdapter(context, tncList);
                            tncRecycler.setAdapter(tncAdapter);
                        } else {
                            tncRecycler.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    // Returns the response only when its StatusId is 1
    public JSONObject parseTncResponse(String url) {
        // Same rules as parseInfoResponse, but it records into tncStatus and tncStatusId: a
        // StatusId of 1 returns the object, any other value returns null, and a failure after a
        // successful fetch returns the fetched object.
        JSONObject jobj1 = null;
        try {
            jobj1 = new HttpJsonClient(url).fetchJson();
            tncStatus = jobj1.getString("Status");
            tncStatusId = jobj1.getInt("StatusId");
            if (tncStatusId == 1) {
                return jobj1;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return jobj1;
    }

}
