/*
 * Shows a payment page in a WebView and, once the page redirects to the payment callback address,
 * turns the payment into a placed order. Three AsyncTasks run in a chain, each started from the
 * previous one's onPostExecute after a network check. PaymentVerifyTask checks the payment status,
 * OrderSubmitTask builds and posts the order, and CustomerLoadTask refreshes the stored customer
 * id before ThankyouActivity opens. onCreate fills the activity fields from the local cart
 * database and LoginPrefs, and the order builder later reads them on a background thread. Results
 * flow back the same way: the request helpers write statusMessage, failureMessage and statusId,
 * and OrderSubmitTask writes the receipt fields that CustomerLoadTask hands on.
 */
package com.tordavan.oye24order.userprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.tordavan.oye24order.activity.ThankyouActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSessionState;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.ProgressHelper;

public class WebViewPaymentActivity extends AppCompatActivity {

	/**
	 * Created in onCreate and shared by the totals loader, the cart reader and the order-summary
	 * rewrite, so onCreate must run before any task uses it.
	 */
	OrderDatabaseHelper dbHelper;
	/**
	 * Null until OrderSubmitTask.doInBackground builds it, and postOrderJson posts whatever it
	 * holds, so it must be assigned before that call.
	 */
	JSONObject orderJson;

	WebView webView;
	ProgressBar progressBar;
	Context context;
	/**
	 * Set only when the "From" extra is "1"; in every other case the WebView is asked to load this
	 * empty default.
	 */
	private String paypalUrl = "";
	String fromSource = "";
	/**
	 * Recomputed each time a page finishes loading; shouldOverrideUrlLoading intercepts the
	 * callback only while this is true, so the last finished page must be the payment provider
	 * page.
	 */
	boolean onPaypalPage = false;

	// Json Objects and its variables
	String statusMessage, failureMessage = "Something went wrong";
	/**
	 * Holds the StatusId of whichever request helper ran last, so each helper overwrites the value
	 * left by the one before.
	 */
	int statusId;

	/**
	 * Uses fetchJsonSecure and copies the response's Status text into statusMessage, which
	 * PaymentVerifyTask shows on failure. The object is kept only when StatusId is 1; any other id
	 * gives null, and so does an exception thrown by the fetch itself.
	 */
	public JSONObject requestStatusJson(String url) {
		JSONObject json = null;
		try {
			HttpJsonClient httpJsonClient = new HttpJsonClient(url);
			json = httpJsonClient.fetchJsonSecure();
			statusMessage = json.getString("Status");
			statusId = json.getInt("StatusId");
			if (statusId == 1) {
			} else {
				json = null;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return json;
	}

	/**
	 * Posts the shared orderJson body. The response's Status text goes into failureMessage, which
	 * OrderSubmitTask shows on failure. A StatusId of 1 or 5 keeps the response and any other id
	 * yields null.
	 */
	public JSONObject postOrderJson(String url) {
		JSONObject json = null;
		try {
			HttpJsonClient httpJsonClient = new HttpJsonClient(url);
			json = httpJsonClient.postJson(url, orderJson);
			failureMessage = json.getString("Status");
			statusId = json.getInt("StatusId");
			if (statusId == 1) {
			} else if (statusId == 5) {
			} else {
				json = null;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return json;
	}


	/**
	 * Uses the plain fetchJson rather than the secure fetch. A StatusId of 1 or 4 keeps the
	 * response and any other id yields null. The Status text lands in statusMessage, which
	 * CustomerLoadTask shows when the result is null.
	 */
	public JSONObject requestJson(String url) {
		JSONObject json = null;
		try {
			HttpJsonClient httpJsonClient = new HttpJsonClient(url);
			json = httpJsonClient.fetchJson();
			statusMessage = json.getString("Status");
			statusId = json.getInt("StatusId");
			if (statusId == 1) {

			} else {

				if (statusId == 4) {
				} else {
					json = null;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return json;

	}

	/**
	 * Replaced by the cart's TotalTax in loadOrderTotals; it is sent through Double.parseDouble,
	 * so it must hold numeric text.
	 */
	String totalTax = "0.0";
	String appEnvironment = "AndroidLive";
	String email = "";
	String address = "";
	/**
	 * Placeholder only; loadUserSession replaces it with the stored address type or
	 * defaultAddressType.
	 */
	String addressType = "AddressType";
	String alternateNo = "";
	int customerId;
	String customerCode = "";
	String fullName = "";
	String location;
	String city = "";
	String landmark = "";
	String birthDate = "";
	String firstName;
	String lastName;
	int accountId = 0;
	int extraCount = 0;
	/**
	 * Sent unchanged as the header's PaymentModePropertyId.
	 */
	int paymentModePropertyId = 22;
	/**
	 * This, transactionEntry and balanceLimit are sent through Double.valueOf in the customer
	 * JSON, so stored values must be numeric text. Otherwise the whole order build aborts into its
	 * catch.
	 */
	String openingLimit = "0.0";
	String transactionEntry = "0.0";
	String gender = "";
	String userId, userPassword;
	Double itemsTotal = 0.0;
	/**
	 * Read from the latest order row; totalDeliveryMinutes is the sum of the two, e.g. 30 and 15
	 * give 45.
	 */
	int deliveryHours, locationHours, totalDeliveryMinutes;
	Double roundedTotal = 0.0;
	/**
	 * Stays 0.0 unless loadOrderTotals passes all its checks, and is sent as the header's
	 * NetAmount.
	 */
	Double netTotal = 0.0;
	/**
	 * Taken from LoginPrefs only when AppSessionState.isReady; otherwise forced to 0.
	 */
	int kitchenCounterId;
	int locationId;
	int cityId;
	int stateId;
	int hubId;
	String anniversaryDate;
	String state = "";
	String balanceLimit = "0.0";
	String defaultAddressType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole setup sits in one try, so a failure at any step is only logged and the
		// activity stays up with whatever was set before it.
		try {
			setContentView(R.layout.activity_webview);
			context = this;
			webView = (WebView) findViewById(R.id.web_view);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			webView.setWebViewClient(new PaymentWebViewClient());
			dbHelper = new OrderDatabaseHelper(this);


			// Load summary and user order database totals
			loadOrderTotals();

			// Must run here, before any task, because OrderSubmitTask reads the name, address, ids
			// and limits it fills.
			loadUserSession();

			// An extra "From" of "1" means the page URL arrives under "Paypalurl"; a value of "2"
			// changes nothing.
			Intent i = getIntent();
			if (i != null) {
				fromSource = i.getStringExtra("From");
				if (fromSource.equals("1")) {
					paypalUrl = i.getStringExtra("Paypalurl");
				} else if (fromSource.equals("2")) {
				}
			}

			webView.loadUrl(paypalUrl);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			// Together with app cache being disabled below, every load goes to the network, so a
			// payment page is never served stale.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.setPadding(0, 0, 0, 0);
			webView.getSettings().setAppCacheEnabled(false);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/* Load cart totals, tax and delivery times */
	private void loadOrderTotals() {
		try {
			// Four separate queries: quantity, amount, latest order times and tax; each cursor's
			// first row holds the value.
			Cursor totalQuantityCursor = dbHelper.getTotalQuantity();
			Cursor totalAmountCursor = dbHelper.getTotalAmount();
			Cursor orderTimeCursor = dbHelper.getLatestOrder();
			Cursor orderTaxCursor = dbHelper.getTotalTax();
			int totalQuantityCount = totalQuantityCursor.getCount();
			int totalAmountCount = totalAmountCursor.getCount();
			int totalOrderCount = orderTimeCursor.getCount();
			int totalTaxCount = orderTaxCursor.getCount();
			// All four cursors must have rows, or every field keeps its default and netTotal stays
			// 0.0.
			if (totalQuantityCount > 0 && totalAmountCount > 0 && totalOrderCount > 0 && totalTaxCount > 0) {
				totalQuantityCursor.moveToFirst();
				totalAmountCursor.moveToFirst();
				orderTimeCursor.moveToFirst();
				orderTaxCursor.moveToFirst();
				// totalAmountText and totalTax are assigned before the checks below, so they keep
				// the read values even when netTotal is not set.
				String totalQuantity = totalQuantityCursor.getString(totalQuantityCursor.getColumnIndex("Quantity"));
				totalAmountText = totalAmountCursor.getString(totalAmountCursor.getColumnIndex("TotalAmount"));
				deliveryHours = orderTimeCursor.getInt(orderTimeCursor.getColumnIndex("DeliveryTime"));
				locationHours = orderTimeCursor.getInt(orderTimeCursor.getColumnIndex("LocationTime"));
				totalTax = orderTaxCursor.getString(orderTaxCursor.getColumnIndex("TotalTax"));
				// netTotal and totalDeliveryMinutes are set only if quantity and amount are not
				// "0" and both times are non-zero. For example, TotalAmount "250.5", DeliveryTime
				// 30 and LocationTime 15 give netTotal 250.5 and totalDeliveryMinutes 45.
				if (totalQuantity != null && !totalQuantity.equals("0")) {
					if (totalAmountText != null && !totalAmountText.equals("0")) {
						if (deliveryHours != 0 && locationHours != 0) {
							netTotal = Double.valueOf(totalAmountText);
							totalDeliveryMinutes = deliveryHours + locationHours;
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/*
	 * Load stored user session defaults for order summary
	 */
	public void loadUserSession() {
		// Each check below calls equals on the stored string, so a null from LoginPrefs throws
		// there, and the catch leaves every later field unset.
		try {
			cityId = LoginPrefs.getCityId(this);
			locationId = LoginPrefs.getLocationId(this);
			stateId = LoginPrefs.getStateId(this);
			state = LoginPrefs.getState(this);
			city = LoginPrefs.getCity(this);
			hubId = LoginPrefs.getHubId(this);
			accountId = LoginPrefs.getAccountId(this);
			customerCode = LoginPrefs.getCustomerCode(this);
			location = LoginPrefs.getLocation(this);
			alternateNo = LoginPrefs.getAlternateNo(this);
			anniversaryDate = LoginPrefs.getAniversaryDate(this);
			balanceLimit = LoginPrefs.getBalance(this);
			customerId = LoginPrefs.getCustomerId(this);
			fullName = LoginPrefs.getCustomerName(this);
			birthDate = LoginPrefs.getDob(this);
			email = LoginPrefs.getEMail(this);
			gender = LoginPrefs.getGender(this);
			openingLimit = LoginPrefs.getOpeningLimit(this);
			transactionEntry = LoginPrefs.getTransactionEntry(this);
			userId = LoginPrefs.getLoginUserId(this);
			userPassword = LoginPrefs.getLoginPassId(this);
			address = LoginPrefs.getAddress(this);
			addressType = LoginPrefs.getAddressType(this);
			landmark = LoginPrefs.getLandmark(this);


			/**Spliting Contact Name*/
			if(!fullName.equals("") && !fullName.equals("null")) {
				String contacts = fullName.toString();
				String[] nameParts = contacts.split(" ", -1);
				int count = nameParts.length;
				if (count > 1) {
					lastName = contacts.substring(contacts.lastIndexOf(" ") + 1);
					firstName = contacts.substring(0, contacts.lastIndexOf(' '));
				} else {
					firstName = contacts;
					lastName = "";
				}
			}
			// defaultEmail and the other defaults are field initializers, so they are already set
			// when onCreate calls this method even though they are declared further down.
			if(email.equals("") || email.equals("null")){
				email = defaultEmail;
			}
			if(alternateNo.equals("") || alternateNo.equals("null")){

			}
			if(customerCode.equals("") || customerCode.equals("null")){

			}
			if(city.equals("") || city.equalsIgnoreCase("null")){

			}
			if(location.equals("") || location.equalsIgnoreCase("null")){

			}
			if(address.equals("") || address.equalsIgnoreCase("null")){
				address = defaultAddress;
			}
			if(balanceLimit.equals("")){

			}
			if(addressType.equals("") || addressType.equalsIgnoreCase("null")){
				addressType = defaultAddressType;
			}

			// customerCode has been read by this point, so it can stand in for a missing login
			// user id.
			if(userId.equals("") || userId.equalsIgnoreCase("null")){
				userId = customerCode;

			}
			if(landmark.equals("") || landmark.equalsIgnoreCase("null")){

			}

			if (AppSessionState.isReady) {
				kitchenCounterId = LoginPrefs.getKitchenCounterId(this);
			} else {
				kitchenCounterId = 0;
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}


	@Override
	public void onBackPressed() {
		// The dialog cannot be dismissed by tapping outside it. "Yes" finishes the activity and
		// drops the payment page, and "No" only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Attention !!").setMessage("Are you sure you want to cancel your transaction?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();

	}

	/**
	 * Hides the progress bar when a page finishes, records whether that page is the provider page,
	 * and catches the callback redirect that starts verification.
	 */
	public class PaymentWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error replaces the page with the bundled error.html asset.
			view.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);

			// The provider prefix comes from the "paypal.url" system property when it is set, and
			// otherwise from the built-in default.
			if (url != null && url.startsWith(System.getProperty("paypal.url", "https://www.paypal.com/"))) {
				onPaypalPage = true;
			} else {
				onPaypalPage = false;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Shown for every navigation and hidden again in onPageFinished; an intercepted
			// callback never finishes a page, so the bar stays visible until the tasks move on.
			progressBar.setVisibility(View.VISIBLE);
			// Returning true stops the WebView from loading the callback itself. Any other URL, or
			// the callback reached without the provider page just before it, returns false and
			// loads normally.
			if (url != null && url.startsWith(SplashNew_two.paymentCallbackUrl) && onPaypalPage) {
				try {
					if (AppUtils.isNetworkAvailable(WebViewPaymentActivity.this)) {
						// The full callback URL, query string included, becomes the status request
						// URL in requestStatusJson.
						new PaymentVerifyTask(url).execute();
					} else {
						ProgressHelper pHelper = new ProgressHelper(WebViewPaymentActivity.this);
						String message = "Internet connection issue, \n Please check your internet connection.";
						pHelper.showAlert("Attention!", message);
					}
					return true;

				} catch (Exception e) {
					ErrorLogger.log(e);
					return true;
				}
			}
			return false;
		}

	}


	/**
	 * Payment Order Verification Task
	 */
	class PaymentVerifyTask extends AsyncTask<String, Integer, String> {

		/**
		 * Set on the background thread and read in onPostExecute; the String result is always null
		 * and goes unused.
		 */
		String status;
		String url;

		private PaymentVerifyTask(String refUrl) {
			this.url = refUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject json;
				try {
					json = requestStatusJson(url);
					if (json == null) {
						status = "FAIL";
					} else {
						status = "SUCCESS";
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				new ProgressHelper(WebViewPaymentActivity.this).dismiss();
				// On success the chain moves on to OrderSubmitTask. On failure the server's Status
				// text is shown and the payment screen closes.
				if (status == "SUCCESS") {
					if (AppUtils.isNetworkAvailable(WebViewPaymentActivity.this)) {
						new OrderSubmitTask().execute();
					} else {
						ProgressHelper pHelper = new ProgressHelper(WebViewPaymentActivity.this);
						String message = "Internet connection issue, \n Please check your internet connection.";
						pHelper.showAlert("Attention!", message);
					}
				} else {
					ProgressHelper pHelper = new ProgressHelper(WebViewPaymentActivity.this);
					pHelper.showMessage(statusMessage);
					finish();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Sent as the header's PaymentMode for every order built here.
	 */
	String defaultPaymentMode = "PayUMoney";
	/**
	 * These receipt fields stay null until a successful order insert fills them, and
	 * CustomerLoadTask then passes them to ThankyouActivity.
	 */
	String customerName;
	String receiptCustomerCode;
	String customerEmail;
	String customerAddress;
	String orderNo;
	String offerCode;
	String orderDate;
	String paymentMode;
	String trackingId;
	String orderRemark;
	String netAmount;
	String discount;
	String totalAmount;
	String taxAmount;
	int refCodeEnabled;
	/**
	 * Left null, and org.json drops a key put with a null value, so "Remark" is omitted from both
	 * detail and header objects.
	 */
	String remark;
	/**
	 * Sent as the supplementary OfferCode, and as the header RefCode when refCodeEnabled is 1.
	 */
	String couponCode = "";
	String defaultEmail = "";
	String defaultAddress = "";
	int campaignTypeId = 0;

	/**
	 * discountText and cashBackText go through Double.parseDouble in the header and supplement, so
	 * their defaults must stay numeric text.
	 */
	String discountText = "0.0";
	String cashBackText = "0.0";
	String totalAmountText = "0.0";
	String deliveredIn;

	/**
	 * Submit Order Task
	 */
	class OrderSubmitTask extends AsyncTask<String, Integer, String> {
		/**
		 * Stays null if the build or post throws, and onPostExecute then takes the failure branch
		 * and shows failureMessage.
		 */
		String status;

		private OrderSubmitTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				/** ================= Customer Details Array Object Creation =================*/
				JSONArray customerArray = new JSONArray();
				JSONObject customerJson = new JSONObject();
				// AniversaryDate, DOB and UpdateDate are all filled from AppUtils.toJsonDate(),
				// not from the stored anniversaryDate or birthDate.
				customerJson.put("AccountId", accountId);
				customerJson.put("Address", address);
				customerJson.put("AddressType", addressType);
				customerJson.put("AlternateNo", alternateNo);
				customerJson.put("AniversaryDate", AppUtils.toJsonDate());
				// A non-numeric stored limit makes Double.valueOf throw here, which skips the post
				// entirely.
				customerJson.put("BalanceLimit", Double.valueOf(balanceLimit));
				customerJson.put("City", city);
				customerJson.put("CityId", cityId);
				customerJson.put("CustomerCode", customerCode);
				customerJson.put("CustomerId", customerId);
				// Built from the name split in loadUserSession; the same string goes into the
				// header's CustomerName and UserName.
				customerJson.put("CustomerName", firstName +" "+ lastName);
				customerJson.put("DOB", AppUtils.toJsonDate());
				customerJson.put("EMail", email);
				customerJson.put("Gender", gender);
				customerJson.put("LandMark", "");
				customerJson.put("LocationId", locationId);
				customerJson.put("OpeningLimit", Double.valueOf(openingLimit));
				customerJson.put("Pincode", "");
				customerJson.put("State", state);
				customerJson.put("StateId", stateId);
				customerJson.put("TransactionEntry", Double.valueOf(transactionEntry));
				customerJson.put("UpdateDate", AppUtils.toJsonDate());
				customerJson.put("UpdateId", 0);
				customerJson.put("UserId", userId);
				customerJson.put("UserPassword", userPassword);
				customerArray.put(customerJson);

				int i;

				/**================= Order Summary Details Array Object Creation =================*/
				JSONArray detailsArray = new JSONArray();
				int categoryId;
				String amt;
				String itemTaxAmount;
				String taxRate;
				String rate;
				int vendorRate;
				int quantity;
				int vendorId;
				int subCategoryId;
				int itemId;
				// Each cart row becomes one detail object, with its columns read by name.
				Cursor summaryCursor = dbHelper.getCartItems();
				for (int j = 0; j < summaryCursor.getCount(); j++) {
					summaryCursor.moveToPosition(j);
					amt = summaryCursor.getString(summaryCursor.getColumnIndex("TotalAmount"));
					categoryId = summaryCursor.getInt(summaryCursor.getColumnIndex("CategoryId"));
					rate = summaryCursor.getString(summaryCursor.getColumnIndex("Rate"));
					itemId = summaryCursor.getInt(summaryCursor.getColumnIndex("ItemId"));
					quantity = summaryCursor.getInt(summaryCursor.getColumnIndex("Quantity"));
					vendorId = summaryCursor.getInt(summaryCursor.getColumnIndex("VendorId"));
					subCategoryId = summaryCursor.getInt(summaryCursor.getColumnIndex("SubCategoryId"));
					vendorRate = summaryCursor.getInt(summaryCursor.getColumnIndex("VendorRate"));
					itemTaxAmount = summaryCursor.getString(summaryCursor.getColumnIndex("TotalTax"));
					taxRate = summaryCursor.getString(summaryCursor.getColumnIndex("TaxRate"));

					for (i = 0; i < summaryCursor.getCount(); i++) {
						itemsTotal = Double.valueOf(amt) + itemsTotal;
					}
					JSONObject jsonObject = new JSONObject();
					// Amount and NetAmount both carry the row's TotalAmount; per-line discounts
					// are always sent as zero.
					jsonObject.put("Amount", Double.valueOf(amt));
					jsonObject.put("CategoryId", categoryId);
					jsonObject.put("DeliveredBy", 0);
					jsonObject.put("DiscountAmount", 0.0);
					jsonObject.put("DiscountRate", 0.0);
					jsonObject.put("IssueToDeliveryId", 0);
					jsonObject.put("IssueToPickupId", 0);
					jsonObject.put("IssuesToPickupBySupervisor", 0);
					jsonObject.put("ItemBarCode", "");
					jsonObject.put("ItemId", itemId);
					jsonObject.put("ItemQty", Double.valueOf(quantity));
					jsonObject.put("ItemQtyCount", 0.0);
					jsonObject.put("LocationId", locationId);
					jsonObject.put("NetAmount", Double.valueOf(amt));
					jsonObject.put("OrderDetailId", 0);
					jsonObject.put("OrderHeaderId", 0);
					jsonObject.put("OrderItemStatusId", 0);
					jsonObject.put("PickupBy", 0);
					jsonObject.put("PickupIssuesDateTime", AppUtils.toJsonDate());
					jsonObject.put("Rate", Double.valueOf(rate));
					jsonObject.put("Remark", remark);
					jsonObject.put("SubCategoryId", subCategoryId);
					jsonObject.put("TaxAmount", Double.valueOf(itemTaxAmount));
					jsonObject.put("TaxRate", Double.valueOf(taxRate));
					jsonObject.put("UpdateDate", AppUtils.toJsonDate());
					jsonObject.put("VendorId", vendorId);
					jsonObject.put("VendorPaymentAmount", 0.0);
					jsonObject.put("VendorPeymentStylePropertyId", 0);
					jsonObject.put("VendorRate", Double.valueOf(vendorRate));
					jsonObject.put("VendorRefundAmount", 0.0);
					detailsArray.put(jsonObject);
				}

				/**================= Order Header Details Array Object Creation =================*/
				JSONArray headerArray = new JSONArray();
				JSONObject headerJson = new JSONObject();
				headerJson.put("AddressType", addressType);
				headerJson.put("AlternateNumber", alternateNo);
				// Amount comes from the cart total text, while NetAmount below is netTotal, which
				// stays 0.0 when loadOrderTotals rejected the cart.
				headerJson.put("Amount", Double.valueOf(totalAmountText));
				headerJson.put("AvailableDeliveryBoy", 0);
				headerJson.put("ContactNo", customerCode);
				headerJson.put("CurrentAddress", address);
				headerJson.put("CustomerAddress", address);
				headerJson.put("CustomerCategory", "");
				headerJson.put("CustomerName", firstName +" "+ lastName);
				headerJson.put("DeliveredBy", 0);
				headerJson.put("DeliveryGroupId", 0);
				headerJson.put("DeliveryIssuesDateTime", AppUtils.toJsonDate());
				headerJson.put("Discount", Double.parseDouble(discountText));
				headerJson.put("Email", email);
				headerJson.put("HubId", hubId);
				headerJson.put("IssueToDeliveryId", 0);
				headerJson.put("IssuesToDeliveryBySupervisor", 0);
				headerJson.put("KitchenCounterId", kitchenCounterId);
				headerJson.put("Lendmark", landmark);
				headerJson.put("LocationId", locationId);
				headerJson.put("NetAmount", netTotal);
				headerJson.put("OrderBarCode", "");
				headerJson.put("OrderDate", AppUtils.toJsonDate());
				headerJson.put("OrderDelivered", AppUtils.toJsonDate());
				// A "Pre" order uses the stored schedule time string; every other type passes
				// totalDeliveryMinutes to the offset date helper.
				headerJson.put("OrderDeliveryScheduleTime", AppSessionState.orderType.equals("Pre")
						? AppUtils.toJsonDateFromString(AppSessionState.deliveryScheduleTime)
						: AppUtils.toJsonDateWithOffset(totalDeliveryMinutes));
				headerJson.put("OrderHeaderId", 0);
				headerJson.put("OrderNo", 0);
				headerJson.put("OrderStatusId", 4);
				headerJson.put("OrderType", AppSessionState.orderType);
				headerJson.put("PaymentMode", defaultPaymentMode);
				headerJson.put("PaymentModePropertyId", paymentModePropertyId);
				headerJson.put("PaymentReceived", 0.0);
				headerJson.put("PaymentRemark", "");
				if (refCodeEnabled == 1) {
					headerJson.put("RefCode", couponCode);
				} else {
					headerJson.put("RefCode", "");
				}
				headerJson.put("RefdAmount", 0.0);
				headerJson.put("Remark", remark);
				headerJson.put("ShelfId", 0);
				headerJson.put("TakeAwayNew", AppSessionState.isReady);
				headerJson.put("TaxAmount", Double.parseDouble(totalTax));
				headerJson.put("UpdateDate", AppUtils.toJsonDate());
				headerJson.put("UpdateId", 0);
				headerJson.put("UserName", firstName +" "+ lastName);
				headerJson.put("WalletAmount", 0.0);
				headerArray.put(headerJson);

				/**================= Order Supplementary Details Array Object Creation =================*/
				JSONArray supplementArray = new JSONArray();
				JSONObject supplementJson = new JSONObject();
				supplementJson.put("AndroidVersion", AppSessionState.androidVersion);
				supplementJson.put("AppTypeId", 105);
				supplementJson.put("AppVersion", AppSessionState.appVersion);
				supplementJson.put("CampaignTypeId", campaignTypeId);
				supplementJson.put("CashBack", Double.parseDouble(cashBackText));
				supplementJson.put("IMEINo", AppSessionState.imei);
				supplementJson.put("Lat", LoginPrefs.getLatitude(WebViewPaymentActivity.this));
				supplementJson.put("Long", LoginPrefs.getLongitude(WebViewPaymentActivity.this));
				supplementJson.put("OfferCode", couponCode);
				supplementJson.put("OrderHeaderId", 0);
				supplementJson.put("OrderSupplimentaryId", 0);
				supplementJson.put("UpdateDate", AppUtils.toJsonDate());
				supplementJson.put("UpdateId", 0);
				supplementArray.put(supplementJson);

				/**=========== Json object ==============*/
				orderJson = new JSONObject();
				orderJson.put("objdbmlCustomerMaster", customerArray);
				orderJson.put("objdbmlOrderDetail", detailsArray);
				orderJson.put("objdbmlOrderHeader", headerArray);
				orderJson.put("objdbmlOrderSuppli", supplementArray);
				orderJson.put("Status", "");
				orderJson.put("StatusId", 0);

				String url = SplashNew_two.apiBaseUrl + "OrderInsertAndroid";
				JSONObject json = postOrderJson(url);
				if (json == null) {
					status = "FAIL";
				} else {
					status = "SUCCESS";
					// status becomes "SUCCESS" before the response is parsed, so a parse failure
					// below still takes the success path with some receipt fields null. Stored
					// order summaries are cleared first and then rebuilt, one row per returned
					// detail.
					dbHelper.deleteOrderSummaries();
					JSONArray detailsJsonArray = json.getJSONArray("objdbmlOrderDetail");
					JSONArray headerJsonArray = json.getJSONArray("objdbmlOrderHeader");
					JSONArray customerJsonArray = json.getJSONArray("objdbmlCustomerMaster");
					json.getJSONArray("objdbmlOrderSuppli");
					JSONObject summaryJsonObject;


					for (i = 0; i < detailsJsonArray.length(); i++) {
						summaryJsonObject = detailsJsonArray.getJSONObject(i);
						String itemNetAmount = summaryJsonObject.getString("NetAmount");
						String itemRate = summaryJsonObject.getString("Rate");
						String itemQty = summaryJsonObject.getString("ItemQty");
						String itemIdText = summaryJsonObject.getString("ItemId");
						String vendorIdText = summaryJsonObject.getString("VendorId");
						String categoryIdText = summaryJsonObject.getString("CategoryId");
						String subCategoryIdText = summaryJsonObject.getString("SubCategoryId");

						dbHelper.insertOrderSummary(itemNetAmount, itemRate, itemQty, itemIdText, vendorIdText,
								categoryIdText, subCategoryIdText);
					}

					for (int j = 0; j < headerJsonArray.length(); j++) {
						summaryJsonObject = headerJsonArray.getJSONObject(j);
						// Each loop keeps the values of its last element, so only the final header
						// and customer objects reach the receipt.
						orderNo = summaryJsonObject.getString("OrderNo");

						String orderTime = summaryJsonObject.getString("OrderDate");
						// Both the order time and the delivery time are reformatted with the
						// pattern "dd/MM/yyyy-hh:mm a" for display.
						orderDate = new ProgressHelper(WebViewPaymentActivity.this).formatDate(orderTime,"dd/MM/yyyy-hh:mm a");
						paymentMode = summaryJsonObject.getString("PaymentMode");
						trackingId = summaryJsonObject.getString("OrderHeaderId");
						String deliveryTime = summaryJsonObject.getString("OrderDeliveryScheduleTime");
						deliveredIn = new ProgressHelper(WebViewPaymentActivity.this).formatDate(deliveryTime, "dd/MM/yyyy-hh:mm a");

						orderRemark = summaryJsonObject.getString("Remark");
						netAmount = summaryJsonObject.getString("NetAmount");
						discount = summaryJsonObject.getString("Discount");
						totalAmount = summaryJsonObject.getString("Amount");
						taxAmount = summaryJsonObject.getString("TaxAmount");
					}
					for (int k = 0; k < customerJsonArray.length(); k++) {
						summaryJsonObject = customerJsonArray.getJSONObject(k);
						customerName = summaryJsonObject.getString("CustomerName");
						receiptCustomerCode = summaryJsonObject.getString("CustomerCode");
						customerEmail = summaryJsonObject.getString("EMail");
						customerAddress = summaryJsonObject.getString("Address");
					}
					// The offer code is read back from the supplementary array that was sent
					for (int l = 0; l < supplementArray.length(); l++) {
						summaryJsonObject = supplementArray.getJSONObject(l);
						offerCode = summaryJsonObject.getString("OfferCode");
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Shows progress while the order posts; onPostExecute dismisses it through a new
				// helper instance.
				new ProgressHelper(WebViewPaymentActivity.this).show(WebViewPaymentActivity.this);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				new ProgressHelper(WebViewPaymentActivity.this).dismiss();
				// On success the cart's order items are deleted before the customer reload, so a
				// later failure does not bring the cart back. On failure the toast shows the
				// server's Status text, or the default message if no response was parsed.
				if (status == "SUCCESS") {
					Toast.makeText(WebViewPaymentActivity.this, "Sucessfull", Toast.LENGTH_SHORT).show();
					dbHelper.deleteOrderItems();
					if (AppUtils.isNetworkAvailable(WebViewPaymentActivity.this)) {
						new CustomerLoadTask().execute();
					} else {
						ProgressHelper helper = new ProgressHelper(WebViewPaymentActivity.this);
						String message = "Internet connection issue, \n Please check your internet connection.";
						helper.showAlert("Attention!", message);
					}
				} else {
					Toast.makeText(WebViewPaymentActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Load Customer Task
	 */

	class CustomerLoadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Remains null when the request throws, which sends onPostExecute to the failure toast.
		 */
		String status = null;

		private CustomerLoadTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				try {

					JSONObject json = null;
					// Re-reads the customer code from LoginPrefs and overwrites the field before
					// building the lookup URL.
					customerCode = LoginPrefs.getCustomerCode(WebViewPaymentActivity.this);
					String url = SplashNew_two.apiBaseUrl + "CustomerMasterGetByCustomerCodeForLogin/" + customerCode;
					json = requestJson(url);
					if (json == null) {
						status = "FAIL";
					} else {
						status = "SUCCESS";
						JSONObject summaryJsonObject;
						// Every returned customer writes its CustomerId to LoginPrefs, so the last
						// entry in the array wins.
						JSONArray customerJsonArray = json.getJSONArray("objdbmlCustomerMaster");
						for (int i = 0; i < customerJsonArray.length(); i++) {
							summaryJsonObject = customerJsonArray.getJSONObject(i);
							int loadedCustomerId = summaryJsonObject.getInt("CustomerId");
							LoginPrefs.setCustomerId(WebViewPaymentActivity.this, loadedCustomerId);
						}
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				new ProgressHelper(WebViewPaymentActivity.this).dismiss();
				// The receipt values collected by OrderSubmitTask go to ThankyouActivity as
				// extras; this activity is not finished here.
				if (status == "SUCCESS") {

					Intent intent = new Intent(WebViewPaymentActivity.this, ThankyouActivity.class);
					intent.putExtra("CustName", customerName);
					intent.putExtra("CusNumber", receiptCustomerCode);
					intent.putExtra("Email", customerEmail);
					intent.putExtra("TotalAmount", totalAmount);
					intent.putExtra("Orderno", orderNo);
					intent.putExtra("Orderdate", orderDate);
					intent.putExtra("TrackingID", trackingId);
					intent.putExtra("PaymentMode", paymentMode);
					intent.putExtra("Deliveredin", deliveredIn);
					intent.putExtra("Remark", orderRemark);
					intent.putExtra("Discount", discount);
					intent.putExtra("OfferCode", offerCode);
					intent.putExtra("NetAmount", netAmount);
					intent.putExtra("Tax", taxAmount);
					startActivity(intent);

				} else {
					// statusMessage here is the Status text requestJson read from the customer
					// lookup.
					Toast.makeText(WebViewPaymentActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Shows progress while the customer lookup runs, and onPostExecute dismisses it.
				new ProgressHelper(WebViewPaymentActivity.this).show(WebViewPaymentActivity.this);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
}
