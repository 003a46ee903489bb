/*
 * Looks up an order by the number the user types and shows how far it has progressed. The track
 * button checks the input and the network, then OrderStatusTask calls OrderStatusGetByOrderNo on
 * the API base URL. fetchOrderStatus stores the status text, status id, formatted order date and
 * amount in activity fields. showOrderStatus then uses them to fill the date and amount and to
 * move the StateProgressBar to a step chosen by the status id. Touching the screen outside a view
 * that handles the touch hides the soft keyboard.
 */
package com.tordavan.oye24order.userprofile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.kofigyan.stateprogressbar.StateProgressBar;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.ProgressHelper;

public class TrackOrder extends AppCompatActivity implements View.OnClickListener{
	ProgressHelper dialogHelper;
	/**
	 * Read from the input again on each tap of track, so the value read in onCreate is never used
	 * for a request.
	 */
	String orderNo; 
	EditText orderNoInput;
	/**
	 * These fields are written by fetchOrderStatus on the background thread and read by
	 * showOrderStatus on the main thread after the task ends.
	 */
	int statusId;
	Button trackButton;
	String statusText;
	StateProgressBar progressBar; 
	TextView orderDateView,amountView,deliveryStatusView;
	String orderDate="";
	String amount="";
	ImageView stepIcon1,stepIcon2,stepIcon3,stepIcon4;
	String[] descriptionData = {"Order Placed", "Preparing", "On the Way", "Delivered"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_order_lookup);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_offersList));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		trackButton=(Button)findViewById(R.id.btn_track_trackorder);
		orderNoInput=(EditText)findViewById(R.id.orderno_trackorder);
		orderNo=orderNoInput.getText().toString().trim();
		trackButton.setOnClickListener(this);
		dialogHelper=new ProgressHelper(this);
		stepIcon1=(ImageView)findViewById(R.id.orderPlaced_ic);
		stepIcon2=(ImageView)findViewById(R.id.preparing_ic);
		stepIcon3=(ImageView)findViewById(R.id.onway_ic);
		stepIcon4=(ImageView)findViewById(R.id.delivered_ic); 
		orderDateView=(TextView)findViewById(R.id.orderDate_trackorder);
		amountView=(TextView)findViewById(R.id.amount_trackorder);
		deliveryStatusView=(TextView)findViewById(R.id.deliveryStatus_trackorder);
		progressBar=(StateProgressBar)findViewById(R.id.stepsTrack);
		// Styling is set once here; showOrderStatus only changes which step is current.
		progressBar.setForegroundColor(ContextCompat.getColor(this, R.color.common_action_bar_splitter));
		progressBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
		progressBar.setStateNumberForegroundColor(ContextCompat.getColor(this, android.R.color.white));
		progressBar.setStateNumberBackgroundColor(ContextCompat.getColor(this, android.R.color.background_dark));
		progressBar.setStateSize(40f);
		progressBar.setStateNumberTextSize(20f);
		progressBar.setStateLineThickness(10f);
		progressBar.enableAnimationToCurrentState(true); 
		progressBar.setDescriptionTopSpaceIncrementer(10f);
		progressBar.setStateDescriptionSize(18f);
		progressBar.setCurrentStateDescriptionColor(ContextCompat.getColor(this, R.color.common_action_bar_splitter));
		progressBar.setStateDescriptionColor(ContextCompat.getColor(this, R.color.primary_text));
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_track_trackorder:
			try {
				orderNo=orderNoInput.getText().toString().trim();
				// The input is trimmed first, so an entry of spaces alone counts as no order
				// number and sends no request.
				if (orderNo.equals("")) {
					Toast.makeText(TrackOrder.this, "Please enter Order.NO",
							Toast.LENGTH_SHORT).show();
				}else{
					if(AppUtils.isNetworkAvailable(this))
					{
						new OrderStatusTask().execute();
					}
					else
					{
						dialogHelper.showAlert("Attention!","Internet connection issue, \n Please check your internet connection.");
					}
				}
			} catch (Exception exception) {
				ErrorLogger.log(exception);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reads status, date and amount before deciding, so one missing key throws, the exception
	 * is logged and null is returned. Only StatusId 9, 21, 32, 33, 7, 31 and 24 are accepted;
	 * any other id returns null.
	 */
	public JSONObject fetchOrderStatus(String url) {
		JSONObject jObj=null;
		try {
			HttpJsonClient httpJsonClient = new HttpJsonClient(url);
			jObj = httpJsonClient.fetchJson();
			JSONObject jobject=jObj.getJSONObject("OrderStatusGetByOrderNoResult");
			// These fields are set before the id is checked, so a rejected id still leaves its
			// Status text for the failure toast. If a key is missing, fields read before it keep
			// their new values and the rest keep their old ones.
			statusText=jobject.getString("Status");
			statusId=jobject.getInt("StatusId");
			orderDate=dialogHelper.formatDate(jobject.getString("OrderDate"), "dd/MM/yyyy-hh:mm a");
			amount=jobject.getString("Amount");
			switch (statusId) {
			case 9:
				return jObj;
			case 21:
				return jObj;
			case 32:
				return jObj;
			case 33:
				return jObj;
			case 7:
				return jObj;
			case 31:
				return jObj;
			case 24:
				return jObj;
			default:
				return null;
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
		return null;
	}
	class OrderStatusTask extends AsyncTask<String, String, String> {
		String result = null;

		private OrderStatusTask() {}

		protected String loadOrderStatus(String... aurl) {
			try{
				JSONObject myjson;
				// Example: order number 1042 gives apiBaseUrl followed by
				// OrderStatusGetByOrderNo/1042. The number is appended as typed after trimming.
				String jsonurl = SplashNew_two.apiBaseUrl + "OrderStatusGetByOrderNo/"+orderNo;
				myjson=fetchOrderStatus(jsonurl);

				if (null == myjson) {
					result = "FAIL";
				} else {
					result = "SUCCESS";
				}	 
			} catch (Exception exception) {
				ErrorLogger.log(exception);
			}

			return null;
		}

		protected void showOrderStatus(String unused) {
			super.onPostExecute(unused);
			try{
				dialogHelper.dismiss();
				// On failure only a toast appears; the progress bar and the date and amount views
				// keep whatever they showed before.
				if (result != "SUCCESS") {
					Toast.makeText(	TrackOrder.this, statusText,
							Toast.LENGTH_SHORT).show(); 
				}else{ 
					orderDateView.setText(orderDate);
					// The amount comes from the server as text and is shown after the currency
					// string resource without further formatting.
					amountView.setText(getString(R.string.currency)+amount);
					Toast toast;
					// Status 24 sets step one, 21 step two, and 9 or 33 step three, while 7 marks
					// every state complete. The other accepted ids, 31 and 32, fall to step one.
					// For example, id 33 moves the bar to step THREE and toasts its Status text.
					if(statusId==24){
						progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
						toast=Toast.makeText(	TrackOrder.this, statusText, Toast.LENGTH_SHORT);
					}
					else if(statusId==21){
						progressBar.animate();
						progressBar.enableAnimationToCurrentState(true);
						progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
						toast=Toast.makeText(	TrackOrder.this, statusText,
								Toast.LENGTH_SHORT);
					}
					else if(statusId==9||statusId==33){
						progressBar.animate();
						progressBar.enableAnimationToCurrentState(true);
						progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
						toast=Toast.makeText(	TrackOrder.this, statusText,
								Toast.LENGTH_SHORT);
					}else if(statusId==7){
						progressBar.animate();
						progressBar.enableAnimationToCurrentState(true);
						progressBar.setAllStatesCompleted(true); 
						toast=Toast.makeText(	TrackOrder.this, statusText,
								Toast.LENGTH_SHORT);
					}else{
						progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
						toast=Toast.makeText(	TrackOrder.this, statusText,
								Toast.LENGTH_SHORT);
					}
					toast.show();

				}
					
			}catch(Exception exception){
				ErrorLogger.log(exception);
			}
		}
		@Override
		protected String doInBackground(String... aurl) {
			return loadOrderStatus(aurl);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialogHelper.show(TrackOrder.this);           
			} catch (Exception exception) {
				ErrorLogger.log(exception);
			}
		}
		@Override
		protected void onPostExecute(String unused) {
			showOrderStatus(unused);
		}
	}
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
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every touch that reaches the activity, so touches that no child view
		// consumes end here.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// nothing may hold focus when the screen is touched
		View focused = TrackOrder.this.getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		return true;	   
	} 
}
