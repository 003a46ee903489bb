package com.tordavan.oye24order.userprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.support.v7.app.ActionBar;
import unnamed.AppUtils;
import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.OfferAdapter;
import unnamed.ProductRecord;
import unnamed.ProgressHelper;

/**
 * Screen that lists offers fetched from the server. The parsed list is kept in the static offers
 * field, which every instance of this activity shares.
 */
public class OfferActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressHelper dialogHelper;
    /**
     * statusMessage and statusId are written on the background thread and read later in showResult
     * on the UI thread. statusMessage stays null if the request fails before "Status" is read.
     */
    String statusMessage;
    int statusId;
    /**
     * Public and static. Each successful load assigns a new list rather than clearing this one, so
     * any code holding the old reference keeps the old contents.
     */
    public static ArrayList<ProductRecord> offers = new ArrayList<ProductRecord>();

    private Toolbar getToolbar(){return (Toolbar)findViewById(R.id.toolbar);}

    // It will make network call using given url and will return response in JSON Format
    // (null when the status id is not 1; whatever was fetched when parsing the status fails)
    public JSONObject fetchOffersJson(String url) {
        // item stays null if the client throws, so the catch branch also returns null. If only the
        // status fields fail, the fetched response is returned and the caller sets "SUCCESS".
        JSONObject item=null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(url);
            item = jsonClient.fetchJson();
            // getString and getInt throw when the key is missing or has the wrong type, which
            // sends control to the catch below.
            statusMessage = item.getString("Status");    // getting status message
            statusId = item.getInt("StatusId");          //getting status id
            // returning json object on status id =1
            if(statusId==1){
                return item;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return item;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        // try block is for handling exception so that app does not crash for any reason
        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // setting up toolbar
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            // getting instance of ProgressDialog helper
            dialogHelper=new ProgressHelper(this);

            // getting instance of recycler view and attaching layout manager to it
            recyclerView = (RecyclerView)findViewById(R.id.offer_recycler);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            // checking for network connectivity
            if (AppUtils.isNetworkAvailable(this)) {
                // displaying progress bar and making api call
                new LoadOffersTask().execute(new String[0]);
            } else {
                // Without a network the task never runs, so no adapter is attached and only this
                // alert appears.
                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
            }
        }
       catch (Exception ex){
            ErrorLogger.log(ex);
        }
    }

    // handles the toolbar's home button as a back press
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // class creates a background thread to handle long-running operations while interacting with the UI
    class LoadOffersTask extends AsyncTask {
        String status = null;

        private LoadOffersTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // displaying progress dialog
                dialogHelper.show(OfferActivity.this);
            }
            catch (Exception e){
                ErrorLogger.log(e);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because execute is always called with a String[].
            return loadOffers((String[])params);
        }

        /**
         * This always returns null. The outcome is carried by the status field, not by the return
         * value.
         */
        protected String loadOffers(String... params) {
            try {
                String offerURL = SplashNew_two.jsonBaseUrl+"offers.json";
                JSONObject resObject = fetchOffersJson(offerURL);
                if (resObject == null) {
                    status = "FAIL";
                }
                else {
                   // status is set before parsing starts, so a parse error partway through still
                   // reports "SUCCESS" with a partial offers list.
                   status = "SUCCESS";
                    // getting json array "offers" from response object
                    JSONArray jsonArray = resObject.getJSONArray("offers");
                    // Initializing Static Offers collection
                    offers=new ArrayList<>();

                    // Looping through response and assigning values into offers list
                    for(int ind = 0; ind < jsonArray.length(); ind++) {
                        // getting json object from jsonarray place by place
                        JSONObject jsonObjItem = jsonArray.getJSONObject(ind);
                        ProductRecord product = new ProductRecord();
                        // Setting values by parsing the respective json object property
                        if (jsonObjItem.has("ActiveDeActive")) {
                            product.setCode(AppUtils.nullToEmpty(jsonObjItem.getString("ActiveDeActive")));
                        }
                        if (jsonObjItem.has("CustomerCategoryId")) {
                            product.setTitle(AppUtils.nullToEmpty(jsonObjItem.getString("CustomerCategoryId")));
                        }
                        if (jsonObjItem.has("FromDate")) {
                            product.setDescription(AppUtils.nullToEmpty(jsonObjItem.getString("FromDate")));
                        }
                        if (jsonObjItem.has("ImageURL")) {
                            product.setCategory(AppUtils.nullToEmpty(jsonObjItem.getString("ImageURL")));
                        }
                        if (jsonObjItem.has("OfferCode")) {
                            product.setBrand(AppUtils.nullToEmpty(jsonObjItem.getString("OfferCode")));
                        }
                        if (jsonObjItem.has("OfferName")) {
                            product.setModel(AppUtils.nullToEmpty(jsonObjItem.getString("OfferName")));
                        }
                        if (jsonObjItem.has("ToDate")) {
                            product.setColor(AppUtils.nullToEmpty(jsonObjItem.getString("ToDate")));
                        }
                        if (jsonObjItem.has("UpdateDate")) {
                            product.setSize(AppUtils.nullToEmpty(jsonObjItem.getString("UpdateDate")));
                        }
                        if (jsonObjItem.has("OfferId")) {
                            product.setSku(AppUtils.nullToEmpty(jsonObjItem.getString("OfferId")));

                        }
                        if (jsonObjItem.has("UpdateId")) {
                            product.setWeight(AppUtils.nullToEmpty(jsonObjItem.getString("UpdateId")));
                        }

                        // Every array element is added, even one that has none of the keys.
                        offers.add(product);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        // shows the result on the UI thread
        protected  void showResult(String  result){
            super.onPostExecute(result);
            try {
                // dismiss displayed dialog
                dialogHelper.dismiss();
                // If status is not "SUCCESS" , nodata image and message is displayed
                if (status != "SUCCESS") {
                    Toast.makeText(OfferActivity.this, statusMessage, Toast.LENGTH_SHORT).show();

                    setContentView(R.layout.noitem_showntext);

                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    TextView tv = (TextView)toolbar.findViewById(R.id.tv_subcategory);
                    tv.setText("Offers");
                    // getToolbar reads R.id.toolbar from the current layout, which is the same
                    // view found just above.
                    setSupportActionBar(getToolbar());

                    ActionBar ab = getSupportActionBar();
                    ab.setDisplayShowHomeEnabled(true);
                    ab.setDisplayHomeAsUpEnabled(true);
                    ab.setHomeButtonEnabled(true);
                    ab.setDisplayShowTitleEnabled(false);

                    TextView txtnoresult = (TextView)findViewById(R.id.noresult);
                    txtnoresult.setText("No Offers yet");
                    ImageView imgnoresult = (ImageView)findViewById(R.id.imgnoresult);
                    imgnoresult.setBackgroundResource(R.drawable.noproductfound);
                }
                // If status is "SUCCESS", new object of offerAdapter is being created and setting up adapter for recycler view
                else {
                    // On success with an empty list, no adapter is set and no empty-state view is
                    // shown.
                    if (offers != null && offers.size() > 0) {
                        OfferAdapter offerAdapter = new OfferAdapter(OfferActivity.this, offers);
                        recyclerView.setAdapter(offerAdapter);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

    }
}
