/*
 * Shows the terms and conditions of an offer. onCreate binds the views and, based on the From
 * extra, starts one of two AsyncTasks. Each task downloads JSON, copies its fields into one
 * ContactRecord held in the static offers list, then fills the banner, title, dates, offer code
 * and terms list. PopupBannerTask reads the TnC object of popupbanner.json, while OfferDetailsTask
 * reads the top level of offersDetails/<OfferId>.json. Both fetch methods store the server's
 * Status text in a shared field, which a failed load shows as a toast before swapping in an
 * empty-state layout. Tapping the offer code copies the first record's zip value to the clipboard.
 */
package com.tordavan.oye24order.userprofile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ContactRecord;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.ProgressHelper;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import unnamed.TextListAdapter;
import com.bumptech.glide.load.Transformation;

public class TNCActivity extends AppCompatActivity {
	
	/**
	 * Read from the OfferId extra only when From is not 1, and used only to build the offer-detail
	 * URL.
	 */
	String offerId;
	/**
	 * Static list shared by both tasks, the offer-code click listener and the terms adapter. Each
	 * successful load replaces it with a new list holding one record, and onCreate clears it
	 * first, so a record from an earlier screen is neither shown nor copied.
	 */
	public static ArrayList<ContactRecord> offers=new ArrayList<ContactRecord>();
	
	ProgressHelper dialogHelper;
	ImageView banner;
	TextView titleView,validFromView,descriptionView,offerCodeView;
	RecyclerView tncRecycler;
	TextListAdapter adapter;
	/**
	 * statusId holds the last StatusId read by either fetch method. from picks the task: 1 loads
	 * the popup banner, and any other value loads one offer by its id.
	 */
	int statusId,from;
	/**
	 * Status text from the last fetch, shown as the failure toast. It keeps its previous value,
	 * null at first, when the request throws before Status is read.
	 */
	String status;
	TextView validTillView;
	LinearLayout validTillLayout;
	CollapsingToolbarLayout collapsingToolbar;

	/**
	 * Called from onCreate and again from each failure path, because setContentView there replaces
	 * the layout and the toolbar has to be found anew.
	 */
	private Toolbar findToolbar() {
		return (Toolbar) findViewById(R.id.toolbar_offersList);
	}
	/**
	 * Must run after collapsingToolbar is assigned in onCreate; otherwise the field is still null
	 * and the call throws.
	 */
	private void applyTitleAppearance(){
		collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
		collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
	}
	/**
	 * Runs on the background thread for PopupBannerTask. It returns the whole response only when
	 * StatusId is 1, and null for any other id. If fetching or reading Status/StatusId throws, the
	 * exception is logged and jObj is returned as it stands, which is null when the fetch itself
	 * failed.
	 */
	public JSONObject fetchBannerJson(String url) {
		JSONObject jObj=null;
		try {
			HttpJsonClient httpJsonClient = new HttpJsonClient(url);
			jObj = httpJsonClient.fetchJson();
			status=jObj.getString("Status");
			statusId=jObj.getInt("StatusId");	
			switch (statusId) {
			case 1:
				return jObj;
			default:
				return null;
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
		return jObj;
	} 
	/**
	 * Same acceptance rule as fetchBannerJson (StatusId 1 only); the offer-detail task calls this
	 * one.
	 */
	public JSONObject fetchOfferJson(String url) {
		JSONObject jObj=null;
		try {
			HttpJsonClient httpJsonClient = new HttpJsonClient(url);
			jObj = httpJsonClient.fetchJson();
			status=jObj.getString("Status");
			statusId=jObj.getInt("StatusId");	
			switch (statusId) {
			case 1:
				return jObj;
			default:
				return null;
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
		return jObj;
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup sits in one try, so a missing view id stops the rest of onCreate, including
		// the click listener, and is only logged.
		try {
			setContentView(R.layout.activity_offersdetail); 
			setSupportActionBar(findToolbar());
			if (getSupportActionBar() != null) {
				ActionBar actionBar = getSupportActionBar();
				actionBar.setDisplayHomeAsUpEnabled(true);

			}
			collapsingToolbar=(CollapsingToolbarLayout)findViewById(R.id.collapsingtoolbar_offerslist);
			collapsingToolbar.setTitle("Terms & Conditions");
			applyTitleAppearance();

			dialogHelper=new ProgressHelper(this);
			banner=(ImageView)findViewById(R.id.banner_offerdetail);
			titleView=(TextView)findViewById(R.id.title_offerdetail);
			validFromView=(TextView)findViewById(R.id.validfrom_offerdetail);
			validTillView=(TextView)findViewById(R.id.validtill_offerdetail);
			descriptionView=(TextView)findViewById(R.id.description_offerdetail);
			offerCodeView=(TextView)findViewById(R.id.offercode_offerdetail);
			validTillLayout=(LinearLayout)findViewById(R.id.validtill_offerdetail_layout);
			tncRecycler=(RecyclerView)findViewById(R.id.tnc_offerdetail);	
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			tncRecycler.setLayoutManager(mLayoutManager);
			offers.clear();
			Bundle bd =getIntent().getExtras();
			// With no extras, neither task starts and the detail layout stays unfilled.
			if(bd!=null)
			{
				from=bd.getInt("From");
				if(from==1){
					//run popupbanner api..
					if(AppUtils.isNetworkAvailable(this))
					{
						// The task shows the progress dialog in onPreExecute and dismisses it in
						// its show method, both on the main thread.
						new PopupBannerTask().execute();
					}
					else
					{
						dialogHelper.showAlert("Attention!","Internet connection issue, \n Please check your internet connection.");
					}
				}else{
					offerId=bd.getString("OfferId");
					//run offerdetail api..
					if(AppUtils.isNetworkAvailable(this))
					{
						new OfferDetailsTask().execute();
					}
					else
					{
						dialogHelper.showAlert("Attention!","Internet connection issue, \n Please check your internet connection.");
					}
				}
			}
			// Before a load succeeds, offers is empty, so get(0) throws and the catch only logs
			// it. After a load, it copies the offer code, which both tasks store as the record's
			// zip.
			offerCodeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						ClipboardManager clipboard = (ClipboardManager) 

								getSystemService(Context.CLIPBOARD_SERVICE);

						clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", offers.get(0).getZip()));

						Toast.makeText(TNCActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
					}catch(Exception e){
						ErrorLogger.log(e);
					}
				}
			});
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	/**
	 * Loads one offer off the main thread and renders it. The result field, written in
	 * doInBackground and read in onPostExecute, carries SUCCESS or FAIL between the two threads.
	 */
	class OfferDetailsTask extends AsyncTask<String, String, String> {
		String result = null;
		private OfferDetailsTask() {}

		protected String loadOfferDetails(String... aurl) {
			try{
				JSONObject myjson;
				// Example: OfferId 42 gives jsonBaseUrl followed by offersDetails/42.json.
				String jsonurl = SplashNew_two.jsonBaseUrl+"offersDetails/"+offerId+".json";
				myjson= fetchOfferJson(jsonurl);
				if (null == myjson) {
					result = "FAIL";
				} else {

					// result is already SUCCESS here, so if parsing below throws, the show method
					// takes the success path with offers possibly still empty; its size check
					// covers that case.
					result = "SUCCESS";
					// Keys go to ContactRecord setters whose names differ from them: Description
					// to name, OfferDetail to type, OfferId to address, UpdateDate to phone,
					// UpdateId to email, title to city, Image to state, offerCode to zip,
					// Offer_Start_Date to country, and Offer_end_date to notes. The show methods
					// read them back through the matching getters.
					offers=new ArrayList<ContactRecord>();
					ContactRecord record=new ContactRecord();
					if(myjson.has("Description"))
						record.setName(AppUtils.nullToEmpty(myjson.getString("Description")));
					if(myjson.has("OfferDetail"))
						record.setType(AppUtils.nullToEmpty(myjson.getString("OfferDetail")));
					if(myjson.has("OfferId"))
						record.setAddress(AppUtils.nullToEmpty(myjson.getString("OfferId")));
					if(myjson.has("UpdateDate"))
						record.setPhone(AppUtils.nullToEmpty(myjson.getString("UpdateDate")));
					if(myjson.has("UpdateId"))
						record.setEmail(AppUtils.nullToEmpty(myjson.getString("UpdateId")));
					if(myjson.has("title"))
						record.setCity(AppUtils.nullToEmpty(myjson.getString("title")));
					if(myjson.has("Image"))
						record.setState(AppUtils.nullToEmpty(myjson.getString("Image")));
					if(myjson.has("offerCode"))
						record.setZip(AppUtils.nullToEmpty(myjson.getString("offerCode")));
					if(myjson.has("Offer_Start_Date"))
						record.setCountry(AppUtils.nullToEmpty(myjson.getString("Offer_Start_Date")));
					if(myjson.has("Offer_end_date"))
						record.setNotes(AppUtils.nullToEmpty(myjson.getString("Offer_end_date")));
					if(myjson.has("Description_in_Points")){
						myjson.getString("Description_in_Points");
						JSONArray Description_in_PointsArray=myjson.getJSONArray("Description_in_Points");
						ArrayList<String>items=new ArrayList<String>(); 
						// Items are set only when the array has at least one entry. Entries
						// without a row key are skipped, so [{row:"A"},{x:1},{row:"B"}] gives
						// items A and B; an array with no row keys gives an empty list, and the
						// terms list is then hidden.
						if(Description_in_PointsArray!=null&&Description_in_PointsArray.length()>0)
						{
							for (int i = 0; i < Description_in_PointsArray.length(); i++) {
								JSONObject unit = Description_in_PointsArray.getJSONObject(i);
								if(unit.has("row"))
									items.add(unit.getString("row").toString());
							}	
							record.setItems(items);
						}
					}
					offers.add(record);
				}	
			} catch (Exception exception) {
				ErrorLogger.log(exception);
			}

			return null;
		}
		/**
		 * Runs on the main thread after loadOfferDetails has finished.
		 */
		protected void showOfferDetails(String unused) {
			super.onPostExecute(unused);
			try{
				dialogHelper.dismiss();
				// Failure path: the toast shows the server's Status text, then the whole content
				// view is replaced by an empty-state layout, which detaches every view bound in
				// onCreate.
				if (result != "SUCCESS") {
					Toast.makeText(TNCActivity.this, status, Toast.LENGTH_SHORT).show(); 
					setContentView(R.layout.layout_notlist);
					Toolbar tempToolbar=(Toolbar) findViewById(R.id.toolbar_offersList);
					TextView empty_titlebar = (TextView)tempToolbar.findViewById(R.id.txtv_title);
					empty_titlebar.setText("Terms & Conditions");
					// The earlier toolbar went away with the replaced layout, so the action bar is
					// attached again. Its own title is hidden because the layout's title TextView
					// now carries it.
					setSupportActionBar(findToolbar());
					ActionBar actionBar = getSupportActionBar();
					actionBar.setDisplayShowHomeEnabled(true);
					actionBar.setDisplayHomeAsUpEnabled(true);
					actionBar.setHomeButtonEnabled(true);
					actionBar.setDisplayShowTitleEnabled(false);
					TextView emptyMessage = (TextView)findViewById(R.id.txtv_emptymessage);
					emptyMessage.setText("No Details yet");
					ImageView image = (ImageView)findViewById(R.id.imageView_nodata);
					image.setBackgroundResource(R.drawable.bg_tnc); 
				}else{
					// Guards against a SUCCESS result whose parsing threw before the record was
					// added.
					if(offers!=null&&offers.size()>0){
						// The record's state holds the Image URL. DiskCacheStrategy.ALL keeps both
						// the source and the transformed image on disk. Both listener callbacks
						// return false, so Glide still handles setting the image or the failure
						// itself.
						Glide.with(TNCActivity.this)
						.load(offers.get(0).getState())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.bitmapTransform(new Transformation[]{new CenterCrop(TNCActivity.this),new RoundedCornersTransformation(TNCActivity.this, 0, 0)})
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {

								return false;
							}
							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {
								return false;
							}
						})
						.into(banner);
						titleView.setText(offers.get(0).getCity());
						validFromView.setText("Valid from :- "+offers.get(0).getCountry()); 
						descriptionView.setText(offers.get(0).getName());

						offerCodeView.setText(offers.get(0).getZip());
						String validtill=offers.get(0).getNotes();
						// The valid-till row is hidden when Offer_end_date was absent, leaving
						// notes unset, or empty.
						if(validtill!=null&&validtill.length()>0){
							validTillLayout.setVisibility(View.VISIBLE);
							validTillView.setText("Valid till :- "+validtill);
						}else{
							validTillLayout.setVisibility(View.GONE);
						}
						// The adapter receives the whole offers list, not only the items; the list
						// is shown only when the first record has at least one item.
						if(offers.get(0).getItems()!=null&&offers.get(0).getItems().size()>0){
							tncRecycler.setVisibility(View.VISIBLE);
							adapter = new TextListAdapter(TNCActivity.this, offers);
							tncRecycler.setAdapter(adapter);
						}else{
							tncRecycler.setVisibility(View.GONE);
						}
					}
				}
			}catch(Exception exception){
				ErrorLogger.log(exception);
			}
		}
		@Override
		protected String doInBackground(String... aurl) {
			return loadOfferDetails(aurl);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialogHelper.show(TNCActivity.this);           
			} catch (Exception exception) {
				ErrorLogger.log(exception);
			}
		}
		@Override
		protected void onPostExecute(String unused) {
			showOfferDetails(unused);
		}
	}
	/**
	 * Same flow as OfferDetailsTask, but it reads popupbanner.json, which needs no offer id.
	 */
	class PopupBannerTask extends AsyncTask<String, String, String> {
		String result = null;
		private PopupBannerTask() {}

		protected String loadPopupDetails(String... aurl) {
			try{
				JSONObject myjson;
				String jsonurl = SplashNew_two.jsonBaseUrl+"popupbanner.json";
				myjson= fetchBannerJson(jsonurl);
				if (null == myjson) {
					result = "FAIL";
				} else {

					result = "SUCCESS";
					offers=new ArrayList<ContactRecord>();
					// Here the offer fields are nested under TnC. A response without that object
					// throws, is logged, and leaves result at SUCCESS with an empty offers list,
					// so the success path draws nothing.
					JSONObject jsonObjTnc=myjson.getJSONObject("TnC");
					ContactRecord record=new ContactRecord();
					if(jsonObjTnc.has("Description"))
						record.setName(AppUtils.nullToEmpty(jsonObjTnc.getString("Description")));
					if(jsonObjTnc.has("OfferDetail"))
						record.setType(AppUtils.nullToEmpty(jsonObjTnc.getString("OfferDetail")));
					if(jsonObjTnc.has("OfferId"))
						record.setAddress(AppUtils.nullToEmpty(jsonObjTnc.getString("OfferId")));
					if(jsonObjTnc.has("UpdateDate"))
						record.setPhone(AppUtils.nullToEmpty(jsonObjTnc.getString("UpdateDate")));
					if(jsonObjTnc.has("UpdateId"))
						record.setEmail(AppUtils.nullToEmpty(jsonObjTnc.getString("UpdateId")));
					if(jsonObjTnc.has("title"))
						record.setCity(AppUtils.nullToEmpty(jsonObjTnc.getString("title")));
					if(jsonObjTnc.has("Image"))
						record.setState(AppUtils.nullToEmpty(jsonObjTnc.getString("Image")));
					if(jsonObjTnc.has("offerCode"))
						record.setZip(AppUtils.nullToEmpty(jsonObjTnc.getString("offerCode")));
					if(jsonObjTnc.has("Offer_Start_Date"))
						record.setCountry(AppUtils.nullToEmpty(jsonObjTnc.getString("Offer_Start_Date")));
					if(jsonObjTnc.has("Offer_end_date"))
						record.setNotes(AppUtils.nullToEmpty(jsonObjTnc.getString("Offer_end_date")));
					if(jsonObjTnc.has("Description_in_Points")){
						jsonObjTnc.getString("Description_in_Points");
						JSONArray Description_in_PointsArray=jsonObjTnc.getJSONArray("Description_in_Points");
						ArrayList<String>items=new ArrayList<String>(); 
						// Unlike the offer-detail task, this sets items even when the array is
						// empty; showPopupDetails then hides the terms list.
						for (int i = 0; i < Description_in_PointsArray.length(); i++) {
							JSONObject unit = Description_in_PointsArray.getJSONObject(i);
							if(unit.has("row"))
								items.add(unit.getString("row").toString());
						}	
						record.setItems(items);
					}
					offers.add(record);
				}	
			} catch (Exception exception) {
				ErrorLogger.log(exception);
			}

			return null;
		}
		protected void showPopupDetails(String unused) {
			super.onPostExecute(unused);
			try{
				dialogHelper.dismiss();
				// Failure path matches showOfferDetails: Status toast, empty-state layout, and the
				// toolbar re-attached.
				if (result != "SUCCESS") {
					Toast.makeText(TNCActivity.this, status, Toast.LENGTH_SHORT).show(); 
					setContentView(R.layout.layout_notlist);
					Toolbar tempToolbar=(Toolbar) findViewById(R.id.toolbar_offersList);
					TextView empty_titlebar = (TextView)tempToolbar.findViewById(R.id.txtv_title);
					empty_titlebar.setText("Terms & Conditions");
					setSupportActionBar(findToolbar());
					ActionBar actionBar = getSupportActionBar();
					actionBar.setDisplayShowHomeEnabled(true);
					actionBar.setDisplayHomeAsUpEnabled(true);
					actionBar.setHomeButtonEnabled(true);
					actionBar.setDisplayShowTitleEnabled(false);
					TextView emptyMessage = (TextView)findViewById(R.id.txtv_emptymessage);
					emptyMessage.setText("No Details yet");
					ImageView imageView = (ImageView)findViewById(R.id.imageView_nodata);
					imageView.setBackgroundResource(R.drawable.bg_tnc); 
				}else{
					// Renders exactly as the offer-detail task does, from the same record getters.
					if(offers!=null&&offers.size()>0){
						Glide.with(TNCActivity.this)
						.load(offers.get(0).getState())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.bitmapTransform(new Transformation[]{new CenterCrop(TNCActivity.this),new RoundedCornersTransformation(TNCActivity.this, 0, 0)})
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {
								return false;
							}
							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {
								return false;
							}
						})
						.into(banner);
						titleView.setText(offers.get(0).getCity());
						validFromView.setText("Valid from :-"+offers.get(0).getCountry()); 
						descriptionView.setText(offers.get(0).getName());

						offerCodeView.setText(offers.get(0).getZip());
						String validtill=offers.get(0).getNotes();
						if(validtill!=null&&validtill.length()>0){
							validTillLayout.setVisibility(View.VISIBLE);
							validTillView.setText("Valid till :-"+validtill);
						}else{
							validTillLayout.setVisibility(View.GONE);
						}
						if(offers.get(0).getItems()!=null&&offers.get(0).getItems().size()>0){
							tncRecycler.setVisibility(View.VISIBLE);
							adapter = new TextListAdapter(TNCActivity.this, offers);
							tncRecycler.setAdapter(adapter);
						}
						else{
							tncRecycler.setVisibility(View.GONE);
						}
					}
				}
			}catch(Exception exception){
				ErrorLogger.log(exception);
			}
		}
		@Override
		protected String doInBackground(String... aurl) {
			return loadPopupDetails(aurl);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialogHelper.show(TNCActivity.this);           
			} catch (Exception exception) {
				ErrorLogger.log(exception);
			}
		}
		@Override
		protected void onPostExecute(String unused) {
			showPopupDetails(unused);
		}
	}
	/**
	 * The toolbar's up arrow acts as the back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed(); 
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
