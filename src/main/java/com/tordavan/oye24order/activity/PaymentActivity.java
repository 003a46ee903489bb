/*
 * Runs a PayU web checkout for either a wallet top-up or a cart order, and once the gateway
 * reports success it records the payment and, for orders, places the order. onCreate loads cart
 * totals from the local database, then reads intent extras, then stored login data; the last two
 * fill each other's gaps. It then builds a form body carrying a SHA-512 hash and posts it into a
 * WebView. Gateway pages call back through a JavaScript bridge: success runs GatewayUpdateTask,
 * which for orders chains into OrderSubmitTask, then CustomerFetchTask, then ThankyouActivity. The
 * tasks share state only through the activity's fields, which background threads write and the
 * main-thread onPostExecute steps read.
 */
package com.tordavan.oye24order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tordavan.oye24order.R;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.HttpJsonClient;
import unnamed.AppSessionState;
import unnamed.ErrorLogger;
import unnamed.ProgressHelper;
import unnamed.AppUtils;

public class PaymentActivity extends AppCompatActivity {

    private static final String logTag = "PaymentActivity";
    /**
     * Success return address, sent as surl in the form body; isPayuCallbackPage also uses its
     * scheme and host to decide whether a bridge callback comes from an expected page. The base is
     * the system property payumoney.url when set, otherwise the default shown.
     */
    private static final String payuSuccessUrl = System.getProperty("payumoney.url", "https://www.payumoney.com/") + "mobileapp/payumoney/success.php";
    /**
     * These fields are filled from intent extras in onCreate, or later from the order-insert
     * response. After a successful order, CustomerFetchTask hands them to ThankyouActivity as
     * extras.
     */
    String paymentMode, trackingId, customerName, customerCode, customerEmail, customerAddress, deliveredIn, discount, netAmountText;
    int customerId, cityId, locationId, stateId, hubId, kitchenCounterId;
    String anniversaryDate, deliveryAddress, defaultAddressType, taxAmountText;
    int referCodeStatusId;
    String userId, userPassword, statusText, remark, firstName, lastName, defaultEmail;
    /**
     * Request body assembled in OrderSubmitTask.doInBackground and read by postOrderInsert, which
     * takes no body parameter. It must be assigned before that call, and the task's order of steps
     * ensures this.
     */
    JSONObject orderPayload;
    OrderDatabaseHelper dbHelper;
    String location, remarkText, offerCodeText;
    WebView webView;
    ProgressHelper progressHelper;
    /**
     * statusId is overwritten by parseGatewayUpdate, postOrderInsert and fetchCustomerStatus in
     * turn, so it only ever holds the code of the latest response. gatewayStatusId is set to 1 by
     * the success callback and becomes a path segment of the gateway update URL.
     */
    int statusId, gatewayStatusId;
    /**
     * gatewayTxnId, transactionNo and gatewayMessage are filled only by
     * PayUCallbackBridge.success. paymentAmount comes from the PaymentAmount extra and serves both
     * as the PayU amount and as the last segment of the gateway update URL.
     */
    String gatewayTxnId, transactionNo, gatewayMessage, generatedId, paymentAmount, totalAmount, orderNo, orderDate;
    /**
     * productInfo goes into both the form body and the hash input, so the two always agree.
     * totalTax is replaced by the cart summary and later parsed with Double.parseDouble; the "0.0"
     * default keeps that parse valid when the cart query finds nothing.
     */
    String totalTax = "0.0", productInfo = "AndroidLive";
    int accountId = 0;
    int manueModePropertyId = 0;
    int paymentModePropertyId = 22;
    /**
     * These numeric strings are parsed with Double.valueOf for the customer master object.
     * loadSessionData replaces them with stored values, and a stored value that is not a number
     * makes the whole order build throw.
     */
    String openingLimit = "0.0";
    String transactionEntry = "0.0";
    String dob = "", gender = "", email = "", alternateNo = "", fullName = "";
    String balanceLimit = "0.0", address = "", phoneNumber = "", state = "", city = "";
    /**
     * paymentModeName is sent as the header's PaymentMode. failureMessage takes the Status text of
     * the order-insert response and is the toast shown when the insert is not accepted; it stays
     * empty if the request itself failed.
     */
    String landmark = "", addressType = "AddressType", paymentModeName = "PayUMoney", failureMessage = "";
    String offerCode = "";
    /**
     * netAmount is first set from the cart total by loadCartSummary. For non-wallet payments it is
     * then replaced by the NetAmount extra, and it is sent as the header's NetAmount.
     */
    Double totalAmountSum = 0.0, totalTaxSum = 0.0, netAmount = 0.0;
    String discountText = "0.0";
    String cashBackText = "0.0", totalAmountText = "0.0";
    int campaignTypeId = 0;
    /**
     * deliveryMinutes is deliveryTime plus locationTime from the latest order row. It is used as
     * the offset for the delivery schedule time of orders that are not "Pre".
     */
    int deliveryTime = 0, locationTime = 0, deliveryMinutes = 0;

    /**
     * Turns digest bytes into lowercase hex, two characters per byte. Masking with 0xff maps the
     * signed byte to 0–255, so a negative byte gives two digits rather than a sign-extended run of
     * f's. For example, byte -1 becomes 255 and then "ff", while byte 10 becomes "a" and is padded
     * to "0a". A 64-byte SHA-512 digest therefore yields 128 characters.
     */
    private static String toHexString(byte[] hash) {
        StringBuffer buffer = new StringBuffer();
        for (int dg = 0; dg < hash.length; ++dg) {
            String tempString = Integer.toHexString(0xff & hash[dg]);
            if (tempString.length() == 1) {
                buffer.append('0');
            }
            buffer.append(tempString);
        }
        return buffer.toString();
    }

    /**
     * Builds the url-encoded form body posted to PayU. Key, salt and txnid come from
     * AppSessionState, which onCreate sets just before the call; the amount comes from
     * paymentAmount; name and email come from fields that loadSessionData may already have
     * replaced. The result looks like
     * "key=K&txnid=T&amount=100&...&hash=<hex>&service_provider=payu_paisa".
     */
    private String buildPayuRequest() {

        String str = "", p = AppSessionState.merchantKey, salt = AppSessionState.merchantSalt, txnId = AppSessionState.txnId, amount = paymentAmount, productInfo = this.productInfo,
                fName = fullName, email = this.email;

        StringBuilder hash = new StringBuilder();
        hash.append("key=").append(p).append("&");
        hash.append("txnid=").append(txnId).append("&");
        hash.append("amount=").append(amount).append("&");
        hash.append("productinfo=").append(productInfo).append("&");
        // firstname and email are URL-encoded only in the body. The hash input built below uses
        // the raw values, and for firstname that is the whole fullName.
        hash.append("firstname=").append(URLEncoder.encode(fName)).append("&");
        hash.append("email=").append(URLEncoder.encode(String.valueOf(email))).append("&");
        hash.append("phone=").append(phoneNumber).append("&");
        hash.append("surl=").append(payuSuccessUrl).append("&");
        // The failure return address uses the same payumoney.url base as the success URL, with the
        // failure page appended.
        hash.append("furl=").append(System.getProperty("payumoney.url", "https://www.payumoney.com/") + "mobileapp/payumoney/failure.php").append("&");

        StringBuilder sb = new StringBuilder();
        // Hash input: key, txnid, amount, productinfo, name and email joined by pipes, then the
        // fixed run of empty pipe-separated slots, then the salt last. Any body value changed
        // without changing it here makes the hash cover different data than the body sends.
        sb.append(p).append("|").append(txnId).append("|").append(amount).append("|").append(productInfo).append("|").append(fName).append("|").append(email).append("|||||||||||").append(salt);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            // getBytes() with no argument encodes with the platform default charset.
            digest.update(sb.toString().getBytes());
            str = toHexString(digest.digest());

            hash.append("hash=").append(str).append("&");

            Log.i(logTag, "SHA result is " + str);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.log(e);
        }

        // service_provider is appended last with no trailing '&'. That is why every earlier field
        // ends with one.
        hash.append("service_provider=").append("payu_paisa");

        return hash.toString();
    }

    /**
     * Reads cart totals through four database queries and uses the first row of each, but only
     * when all four return rows. totalAmountText and totalTax then always replace their defaults.
     * netAmount and deliveryMinutes change only when quantity and amount are present and not "0"
     * and both times are non-zero; for example, DeliveryTime 20 and LocationTime 10 give
     * deliveryMinutes 30. Any exception is logged, and the fields keep whatever they held before.
     */
    private void loadCartSummary() {
        try {
            double totalAmountValue;
            String itemQuantityString;
            Cursor qCursor = dbHelper.getTotalQuantity();
            Cursor amountCursor = dbHelper.getTotalAmount();
            Cursor orderCursor = dbHelper.getLatestOrder();
            Cursor taxCursor = dbHelper.getTotalTax();

            int quantityCount = qCursor.getCount();
            int amountCount = amountCursor.getCount();
            int orderCount = orderCursor.getCount();
            int taxCount = taxCursor.getCount();

            if (quantityCount > 0 && amountCount > 0 && orderCount > 0 && taxCount > 0) {
                // Move to first row
                qCursor.moveToFirst();
                amountCursor.moveToFirst();
                orderCursor.moveToFirst();
                taxCursor.moveToFirst();

                itemQuantityString = qCursor.getString(qCursor.getColumnIndex("Quantity"));
                totalAmountText = amountCursor.getString(amountCursor.getColumnIndex("TotalAmount"));
                deliveryTime = orderCursor.getInt(orderCursor.getColumnIndex("DeliveryTime"));
                locationTime = orderCursor.getInt(orderCursor.getColumnIndex("LocationTime"));
                totalTax = taxCursor.getString(taxCursor.getColumnIndex("TotalTax"));

                if (itemQuantityString != null && !itemQuantityString.equals("0") && totalAmountText != null && !totalAmountText.equals("0") && deliveryTime != 0 && locationTime != 0) {
                    // Double.valueOf throws on non-numeric text. The catch below then leaves
                    // netAmount and deliveryMinutes unchanged.
                    totalAmountValue = Double.valueOf(totalAmountText);
                    netAmount = totalAmountValue;
                    deliveryMinutes = deliveryTime + locationTime;
                }
            }


        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Back does not leave the checkout directly: Yes finishes the activity without reporting
     * anything to the backend, and No only closes the dialog. setCancelable(false) stops back
     * presses or outside taps from dismissing the dialog.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention !!").setMessage("Are you sure you want to cancel your transaction?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        PaymentActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The order of steps matters. The cart summary runs first, then intent extras, then
     * loadSessionData, which falls back on the Email, Address and AddressType extras and
     * overwrites the phone, name and email taken from the extras. Merchant credentials and txnId
     * come next, and buildPayuRequest reads all of them. Everything sits in one try block, so an
     * exception logs and skips every later step, including loading the gateway page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        try {
            dbHelper = new OrderDatabaseHelper(this);//Data Base
            loadCartSummary();

            Intent intent = getIntent();
            if (intent != null) {
                // A wallet payment takes only the amount from the intent; every other extra is
                // read only for orders. AppSessionState.paymentFor must be non-null here and again
                // in GatewayUpdateTask.
                if (AppSessionState.paymentFor.equals("Wallet")) {
                    paymentAmount = intent.getStringExtra("PaymentAmount");
                } else {
                    paymentAmount = intent.getStringExtra("PaymentAmount");
                    fullName = intent.getStringExtra("CustName");
                    // The name is split at its last space: "a b c" gives firstName "a b" and
                    // lastName "c", while a single word becomes firstName with an empty lastName.
                    // Empty names and the literal text "null" are skipped.
                    if (!fullName.equals("") && !fullName.equals("null")) {
                        String fullName1 = fullName.toString();
                        String[] tokensVal = fullName1.split(" ", -1);
                        if (tokensVal.length > 1) {
                            lastName = fullName1.substring(fullName1.lastIndexOf(" ") + 1);
                            firstName = fullName1.substring(0, fullName1.lastIndexOf(' '));

                        } else {
                            firstName = fullName1;
                            lastName = "";
                        }
                    }

                    phoneNumber = intent.getStringExtra("CusNumber");
                    defaultEmail = intent.getStringExtra("Email");
                    email = defaultEmail;
                    totalAmount = intent.getStringExtra("TotalAmount");
                    orderNo = intent.getStringExtra("Orderno");
                    orderDate = intent.getStringExtra("Orderdate");
                    trackingId = intent.getStringExtra("TrackingID");
                    paymentMode = intent.getStringExtra("PaymentMode");
                    deliveredIn = intent.getStringExtra("Deliveredin");
                    remark = intent.getStringExtra("Remark");
                    discountText = intent.getStringExtra("Discount");
                    offerCode = intent.getStringExtra("OfferCode");
                    campaignTypeId = intent.getIntExtra("intCampTypeId", 0);
                    cashBackText = intent.getStringExtra("CashBack");
                    // The NetAmount extra replaces the cart-derived value from loadCartSummary and
                    // defaults to 0 when the extra is absent.
                    netAmount = intent.getDoubleExtra("NetAmount", 0);
                    deliveryAddress = intent.getStringExtra("Address");
                    defaultAddressType = intent.getStringExtra("AddressType");

                    taxAmountText = intent.getStringExtra("Tax");
                    // A value of 1 later decides that offerCode is also sent as the header's
                    // RefCode.
                    referCodeStatusId = intent.getIntExtra("statusIDReferCode", 0);

                }
            }

            // This call must come after the extras are read, because it uses defaultEmail,
            // deliveryAddress and defaultAddressType as fallbacks. Its stored values replace the
            // extras' phone number, name and email.
            loadSessionData();

            // Merchant key and salt are copied from the first row of the local key table, but only
            // when that table has a row.
            Cursor keyCursor = dbHelper.getKeys();
            if (keyCursor.getCount() > 0) {
                // Move to first row
                keyCursor.moveToFirst();
                AppSessionState.merchantKey = keyCursor.getString(keyCursor.getColumnIndex("MerchantKey"));
                AppSessionState.merchantSalt = keyCursor.getString(keyCursor.getColumnIndex("SaltId"));
            }


            // These assignments come after the cursor block and replace whatever it supplied. The
            // body and hash therefore always use SplashNew_two.payuKey and payuSalt.
            AppSessionState.merchantKey = SplashNew_two.payuKey;
            AppSessionState.merchantSalt = SplashNew_two.payuSalt;


            // The stored gateway transaction id becomes the txnid sent to PayU. The success
            // callback reads the same stored id again to build transactionNo and gatewayTxnId.
            generatedId = LoginPrefs.getGatewayTransId(this);
            AppSessionState.txnId = String.valueOf(generatedId);

            progressHelper = new ProgressHelper(this);

            webView = (WebView) findViewById(R.id.webKit);

            // 1. Set web view settings
            webView.getSettings().setJavaScriptEnabled(true);
            // The gateway pages get DOM storage, a wide viewport, no caching and popup windows,
            // alongside the JavaScript enabled above.
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setBuiltInZoomControls(true);

            // 2. Add JavaScript interface support
            webView.addJavascriptInterface(new PayUCallbackBridge(), "PayUMoney");

            // 3. Post payment data to Url
            StringBuilder url = new StringBuilder();
            // The endpoint base is the system property payu.url when set, otherwise the default;
            // "_payment" is appended.
            url.append(System.getProperty("payu.url", "https://secure.payu.in/") + "_payment");
            Log.e(logTag, "call url " + url);

            // 3.a. Build Request body
            String data = buildPayuRequest();

            // 3.b. Post request to gateway
            webView.postUrl(url.toString(), data.getBytes(Charset.forName("UTF-8")));

            // 4. Show progress dialog
            progressHelper.show(this);

            // 5. Dismiss progress dialog
            webView.setWebViewClient(new WebViewClient() {
                // Every navigation, including the gateway's redirect to the success page, is
                // loaded in this same WebView. The bridge therefore stays attached, and
                // isPayuCallbackPage sees the real current URL.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                // The progress dialog shown after posting closes when the first page finishes. The
                // isShowing check avoids a second dismiss on later pages.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Later page loads in the checkout find the dialog already closed and skip
                    // this step.
                    if (progressHelper.isShowing())
                        progressHelper.dismiss();
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Reports a successful payment to the backend with a GET whose path is built by plain
     * concatenation, e.g. ".../GatewayTransUpdate/123/1/Sucessfull/123_456/100". It needs the
     * fields set by PayUCallbackBridge.success. status is written in the background and read in
     * onPostExecute; AsyncTask makes those writes visible on the main thread.
     */
    class GatewayUpdateTask extends AsyncTask<String, String, String> {
        String status = null;

        private GatewayUpdateTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressHelper.show(PaymentActivity.this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // parseGatewayUpdate also sets statusText, which the toasts below show for wallet
                // payments and for failures.
                String apiToCall = SplashNew_two.apiBaseUrl + "GatewayTransUpdate/" + transactionNo + "/" + gatewayStatusId + "/" + gatewayMessage + "/" + gatewayTxnId + "/" + paymentAmount;
                JSONObject result = parseGatewayUpdate(apiToCall);
                if (result == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                }


            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressHelper.dismiss();
                // status is "SUCCESS" only when parseGatewayUpdate returned a response, meaning
                // StatusId 1. A wallet payment then toasts, sends the WALLET_SYNC broadcast and
                // closes; an order continues into OrderSubmitTask.
                if (status == "SUCCESS") {
                    if (AppSessionState.paymentFor.equals("Wallet")) {
                        Toast.makeText(PaymentActivity.this, statusText, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("WALLET_SYNC");
                        sendBroadcast(intent);
                        finish();

                    } else {
                        new OrderSubmitTask().execute();
                    }
                } else {
                    Toast.makeText(PaymentActivity.this, statusText, Toast.LENGTH_SHORT).show();
                }
                // txnId is cleared after every outcome, failure included, so the session no longer
                // holds the id used for this payment.
                AppSessionState.txnId = "";
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Builds the order JSON from stored profile fields, cart rows and session state, then posts it
     * to OrderInsertAndroid. When the response is accepted, it rewrites the local order summaries
     * and copies header and customer values into fields for ThankyouActivity. An exception
     * anywhere leaves status null, and onPostExecute then shows failureMessage.
     */
    class OrderSubmitTask extends AsyncTask<String, String, String> {
        String status = null;

        private OrderSubmitTask() {
        }

        @Override
        protected String doInBackground(String... params) {

            JSONArray JArrayCustomerMaster = new JSONArray();
            JSONObject JTempCustomrMaster = new JSONObject();
            try {
                // The customer master is one object built from fields set by loadSessionData.
                // Several date fields take the current value from AppUtils.toJsonDate rather than
                // the stored dates.
                JTempCustomrMaster.put("AccountId", accountId);
                JTempCustomrMaster.put("Address", address);
                JTempCustomrMaster.put("AddressType", addressType);
                JTempCustomrMaster.put("AlternateNo", alternateNo);

                JTempCustomrMaster.put("AniversaryDate", AppUtils.toJsonDate());

                JTempCustomrMaster.put("BalanceLimit", Double.valueOf(balanceLimit));
                JTempCustomrMaster.put("City", city);
                JTempCustomrMaster.put("CityId", cityId);
                // CustomerCode carries phoneNumber, which loadSessionData took from stored prefs.
                JTempCustomrMaster.put("CustomerCode", phoneNumber);

                JTempCustomrMaster.put("CustomerId", customerId);
                JTempCustomrMaster.put("CustomerName", firstName + " " + lastName);
                JTempCustomrMaster.put("DOB", AppUtils.toJsonDate());

                JTempCustomrMaster.put("EMail", email);
                JTempCustomrMaster.put("Gender", gender);
                JTempCustomrMaster.put("LandMark", "");
                JTempCustomrMaster.put("LocationId", locationId);
                JTempCustomrMaster.put("OpeningLimit", Double.valueOf(openingLimit));
                JTempCustomrMaster.put("Pincode", "");
                JTempCustomrMaster.put("State", state);
                JTempCustomrMaster.put("StateId", stateId);
                JTempCustomrMaster.put("TransactionEntry", Double.valueOf(transactionEntry));
                JTempCustomrMaster.put("UpdateDate", AppUtils.toJsonDate());
                JTempCustomrMaster.put("UpdateId", 0);
                JTempCustomrMaster.put("UserId", userId);
                JTempCustomrMaster.put("UserPassword", userPassword);

                JArrayCustomerMaster.put(JTempCustomrMaster);

                JSONArray JArrayOrderDetails = new JSONArray();
                // One detail object is built per cart row, with each value read by column name
                // from the row the cursor is moved to.
                Cursor qCursor = dbHelper.getCartItems();
                for (int i = 0; i < qCursor.getCount(); i++) {
                    qCursor.moveToPosition(i);
                    String ItemTotalAmount = qCursor.getString(qCursor.getColumnIndex("TotalAmount"));
                    int ItemCategoryId = qCursor.getInt(qCursor.getColumnIndex("CategoryId"));
                    String ItemRate = qCursor.getString(qCursor.getColumnIndex("Rate"));
                    int ItemId = qCursor.getInt(qCursor.getColumnIndex("ItemId"));
                    int ItemQty = qCursor.getInt(qCursor.getColumnIndex("Quantity"));
                    int ItemVendorId = qCursor.getInt(qCursor.getColumnIndex("VendorId"));
                    int ItemSubCategoryId = qCursor.getInt(qCursor.getColumnIndex("SubCategoryId"));
                    int ItemVendorRate = qCursor.getInt(qCursor.getColumnIndex("VendorRate"));
                    String ItemTotalTax = qCursor.getString(qCursor.getColumnIndex("TotalTax"));
                    String ItemTaxRate = qCursor.getString(qCursor.getColumnIndex("TaxRate"));
                    for (int j = 0; j < qCursor.getCount(); j++) {
                        totalAmountSum = (Double.valueOf(ItemTotalAmount)) + totalAmountSum;
                    }

                    JSONObject JTempOrderDetails = new JSONObject();

                    // Amount and NetAmount both carry the row's TotalAmount. Discount and vendor
                    // payment fields are fixed at zero.
                    JTempOrderDetails.put("Amount", Double.valueOf(ItemTotalAmount));
                    JTempOrderDetails.put("CategoryId", ItemCategoryId);
                    JTempOrderDetails.put("DeliveredBy", 0);
                    JTempOrderDetails.put("DiscountAmount", 0.0);
                    JTempOrderDetails.put("DiscountRate", 0.0);
                    JTempOrderDetails.put("IssueToDeliveryId", 0);
                    JTempOrderDetails.put("IssueToPickupId", 0);
                    JTempOrderDetails.put("IssuesToPickupBySupervisor", 0);
                    JTempOrderDetails.put("ItemBarCode", "");
                    JTempOrderDetails.put("ItemId", ItemId);
                    // Integer quantity and vendor rate are boxed as Double, so they serialize as
                    // decimal numbers.
                    JTempOrderDetails.put("ItemQty", Double.valueOf(ItemQty));
                    JTempOrderDetails.put("ItemQtyCount", 0.0);
                    JTempOrderDetails.put("LocationId", locationId);
                    JTempOrderDetails.put("NetAmount", Double.valueOf(ItemTotalAmount));
                    JTempOrderDetails.put("OrderDetailId", 0);
                    JTempOrderDetails.put("OrderHeaderId", 0);
                    JTempOrderDetails.put("OrderItemStatusId", 0);
                    JTempOrderDetails.put("PickupBy", 0);
                    JTempOrderDetails.put("PickupIssuesDateTime", AppUtils.toJsonDate());
                    JTempOrderDetails.put("Rate", Double.valueOf(ItemRate));
                    JTempOrderDetails.put("Remark", remark);
                    JTempOrderDetails.put("SubCategoryId", ItemSubCategoryId);
                    JTempOrderDetails.put("TaxAmount", Double.valueOf(ItemTotalTax));
                    JTempOrderDetails.put("TaxRate", Double.valueOf(ItemTaxRate));
                    JTempOrderDetails.put("UpdateDate", AppUtils.toJsonDate());
                    JTempOrderDetails.put("VendorId", ItemVendorId);
                    JTempOrderDetails.put("VendorPaymentAmount", 0.0);
                    JTempOrderDetails.put("VendorPeymentStylePropertyId", 0);
                    JTempOrderDetails.put("VendorRate", Double.valueOf(ItemVendorRate));
                    JTempOrderDetails.put("VendorRefundAmount", 0.0);

                    JArrayOrderDetails.put(JTempOrderDetails);
                }

                JSONArray JArrayOrderHeader = new JSONArray();
                JSONObject JTempOrderHeader = new JSONObject();

                JTempOrderHeader.put("AddressType", addressType);
                JTempOrderHeader.put("AlternateNumber", alternateNo);
                // Header totals come from three places: Amount from the cart summary text,
                // NetAmount from netAmount (the NetAmount extra for orders) and TaxAmount from
                // totalTax. All three fall back to their zero defaults when loadCartSummary found
                // nothing.
                JTempOrderHeader.put("Amount", Double.valueOf(totalAmountText));
                JTempOrderHeader.put("AvailableDeliveryBoy", 0);
                JTempOrderHeader.put("ContactNo", phoneNumber);
                JTempOrderHeader.put("CurrentAddress", address);
                JTempOrderHeader.put("CustomerAddress", address);
                JTempOrderHeader.put("CustomerCategory", "");
                JTempOrderHeader.put("CustomerName", firstName + " " + lastName);
                JTempOrderHeader.put("DeliveredBy", 0);
                JTempOrderHeader.put("DeliveryGroupId", 0);
                JTempOrderHeader.put("DeliveryIssuesDateTime", AppUtils.toJsonDate());

                JTempOrderHeader.put("Discount", Double.parseDouble(discountText));
                JTempOrderHeader.put("Email", email);
                JTempOrderHeader.put("HubId", hubId);
                JTempOrderHeader.put("IssueToDeliveryId", 0);
                JTempOrderHeader.put("IssuesToDeliveryBySupervisor", 0);

                JTempOrderHeader.put("KitchenCounterId", kitchenCounterId);
                JTempOrderHeader.put("Lendmark", landmark);
                JTempOrderHeader.put("LocationId", locationId);
                JTempOrderHeader.put("NetAmount", netAmount);
                JTempOrderHeader.put("OrderBarCode", "");

                JTempOrderHeader.put("OrderDate", AppUtils.toJsonDate());
                JTempOrderHeader.put("OrderDelivered", AppUtils.toJsonDate());

                // "Pre" orders send the scheduled time string held in the session. Other orders
                // send the current time plus deliveryMinutes, e.g. 30 minutes ahead when delivery
                // and location times are 20 and 10. AppSessionState.orderType must be non-null.
                JTempOrderHeader.put("OrderDeliveryScheduleTime", AppSessionState.orderType.equals("Pre") ? AppUtils.toJsonDateFromString(AppSessionState.deliveryScheduleTime) : AppUtils.toJsonDateWithOffset(deliveryMinutes));
                JTempOrderHeader.put("OrderHeaderId", 0);
                JTempOrderHeader.put("OrderNo", 0);
                JTempOrderHeader.put("OrderStatusId", 4);
                JTempOrderHeader.put("OrderType", AppSessionState.orderType);
                JTempOrderHeader.put("PaymentMode", paymentModeName);
                JTempOrderHeader.put("PaymentModePropertyId", paymentModePropertyId);
                JTempOrderHeader.put("PaymentReceived", 0.0);
                JTempOrderHeader.put("PaymentRemark", "");

                // RefCode carries offerCode only when the refer-code status extra was 1, while the
                // supplementary OfferCode below always carries it.
                JTempOrderHeader.put("RefCode", (referCodeStatusId == 1) ? offerCode : "");

                JTempOrderHeader.put("RefdAmount", 0.0);
                JTempOrderHeader.put("Remark", remark);
                JTempOrderHeader.put("ShelfId", 0);
                // TakeAwayNew sends the same isReady flag that made loadSessionData choose a
                // stored kitchen counter id instead of 0.
                JTempOrderHeader.put("TakeAwayNew", AppSessionState.isReady);
                JTempOrderHeader.put("TaxAmount", Double.parseDouble(totalTax));
                JTempOrderHeader.put("UpdateDate", AppUtils.toJsonDate());
                JTempOrderHeader.put("UpdateId", 0);
                JTempOrderHeader.put("UserName", firstName + " " + lastName);
                JTempOrderHeader.put("WalletAmount", 0.0);

                JArrayOrderHeader.put(JTempOrderHeader);

                JSONArray JArrayOrderSupplimentary = new JSONArray();
                JSONObject JTempOrderSupplimentary = new JSONObject();
                JTempOrderSupplimentary.put("AndroidVersion", AppSessionState.androidVersion);
                JTempOrderSupplimentary.put("AppTypeId", 105);
                JTempOrderSupplimentary.put("AppVersion", AppSessionState.appVersion);
                JTempOrderSupplimentary.put("CampaignTypeId", campaignTypeId);
                JTempOrderSupplimentary.put("CashBack", Double.parseDouble(cashBackText));
                JTempOrderSupplimentary.put("IMEINo", AppSessionState.imei);
                // Latitude and longitude are read from stored login prefs at submit time.
                JTempOrderSupplimentary.put("Lat", LoginPrefs.getLatitude(PaymentActivity.this));
                JTempOrderSupplimentary.put("Long", LoginPrefs.getLongitude(PaymentActivity.this));

                JTempOrderSupplimentary.put("OfferCode", offerCode);
                JTempOrderSupplimentary.put("OrderHeaderId", 0);
                JTempOrderSupplimentary.put("OrderSupplimentaryId", 0);
                JTempOrderSupplimentary.put("UpdateDate", AppUtils.toJsonDate());
                JTempOrderSupplimentary.put("UpdateId", 0);

                JArrayOrderSupplimentary.put(JTempOrderSupplimentary);


                // The payload is stored in the field rather than passed along, because
                // postOrderInsert reads orderPayload directly.
                orderPayload = new JSONObject();
                orderPayload.put("objdbmlCustomerMaster", JArrayCustomerMaster);
                orderPayload.put("objdbmlOrderDetail", JArrayOrderDetails);
                orderPayload.put("objdbmlOrderHeader", JArrayOrderHeader);
                orderPayload.put("objdbmlOrderSuppli", JArrayOrderSupplimentary);
                orderPayload.put("Status", "");
                orderPayload.put("StatusId", 0);
                String urlString = SplashNew_two.apiBaseUrl + "OrderInsertAndroid";
                // postOrderInsert returns a response only when StatusId is 1 or 5; any other code,
                // or an exception, gives null and the task fails.
                JSONObject Result = postOrderInsert(urlString);
                if (Result == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    // Clear Cache Data
                    dbHelper.deleteOrderSummaries();

                    // The local summaries were cleared just before this point, so the rows
                    // inserted from this response replace the previous order's lines instead of
                    // adding to them.
                    JSONArray objdbmlOrderDetail = Result.getJSONArray("objdbmlOrderDetail");
                    JSONArray objdbmlOrderHeader = Result.getJSONArray("objdbmlOrderHeader");
                    JSONArray objdbmlCustomerMaster = Result.getJSONArray("objdbmlCustomerMaster");
                    Result.getJSONArray("objdbmlOrderSuppli");
                    // Store order details
                    for (int i = 0; i < objdbmlOrderDetail.length(); i++) {
                        // Each returned line is stored as strings, because getString converts
                        // numeric JSON values to their text form.
                        JSONObject orderDetail = objdbmlOrderDetail.getJSONObject(i);

                        String queryNetAmount = orderDetail.getString("NetAmount");
                        String queryRate = orderDetail.getString("Rate");
                        String queryQty = orderDetail.getString("ItemQty");
                        String queryItemId = orderDetail.getString("ItemId");
                        String queryVendorId = orderDetail.getString("VendorId");
                        String queryCategoryId = orderDetail.getString("CategoryId");
                        String querySubCategoryId = orderDetail.getString("SubCategoryId");
                        dbHelper.insertOrderSummary(queryNetAmount, queryRate, queryQty, queryItemId, queryVendorId, queryCategoryId, querySubCategoryId);
                    }

                    // Each pass overwrites the same fields, so if several headers come back the
                    // last one's values are what ThankyouActivity receives.
                    for (int i = 0; i < objdbmlOrderHeader.length(); i++) {
                        JSONObject orderSummary = objdbmlOrderHeader.getJSONObject(i);

                        orderNo = orderSummary.getString("OrderNo");
                        String qryOrderDate = orderSummary.getString("OrderDate");
                        orderDate = progressHelper.formatDate(qryOrderDate, "dd/MM/yyyy-hh:mm");
                        paymentMode = orderSummary.getString("PaymentMode");
                        trackingId = orderSummary.getString("OrderHeaderId");
                        String qryDeliveredIn = orderSummary.getString("OrderDeliveryScheduleTime");
                        deliveredIn = progressHelper.formatDate(qryDeliveredIn, "dd/MM/yyyy-hh:mm");
                        remarkText = orderSummary.getString("Remark");
                        netAmountText = orderSummary.getString("NetAmount");
                        discount = orderSummary.getString("Discount");
                        totalAmount = orderSummary.getString("Amount");
                        taxAmountText = orderSummary.getString("TaxAmount");
                    }

                    for (int i = 0; i < objdbmlCustomerMaster.length(); i++) {
                        JSONObject customerDetail = objdbmlCustomerMaster.getJSONObject(i);
                        customerName = customerDetail.getString("CustomerName");
                        customerCode = customerDetail.getString("CustomerCode");
                        customerEmail = customerDetail.getString("EMail");
                        customerAddress = customerDetail.getString("Address");
                    }
                    // offerCodeText is taken from the supplementary array this task built for the
                    // request, not from the server response.
                    for (int i = 0; i < JArrayOrderSupplimentary.length(); i++) {
                        JSONObject customerSuppli = JArrayOrderSupplimentary.getJSONObject(i);
                        offerCodeText = customerSuppli.getString("OfferCode");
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
                progressHelper.show(PaymentActivity.this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * On success the local cart items are deleted before the customer refresh starts, so the
         * cart is empty even when there is no network. On failure the Status text of the insert
         * response is shown.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    Toast.makeText(PaymentActivity.this, "Sucessfull", Toast.LENGTH_SHORT).show();
                    dbHelper.deleteOrderItems();

                    // Without a network connection an alert is shown and the user stays on this
                    // screen; the order has already been placed and the cart cleared.
                    if (AppUtils.isNetworkAvailable(PaymentActivity.this)) {
                        new CustomerFetchTask().execute();
                    } else {
                        progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }
                } else {
                    Toast.makeText(PaymentActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                ErrorLogger.log(e);

            }
        }
    }

    /**
     * Re-reads the customer record by the stored customer code and stores CustomerId from every
     * returned row, so the last row wins. It then opens ThankyouActivity with the values
     * OrderSubmitTask copied from the order response.
     */
    class CustomerFetchTask extends AsyncTask<String, String, String> {
        String status = null;

        private CustomerFetchTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // phoneNumber is overwritten here, on the background thread, with the stored
                // customer code.
                phoneNumber = LoginPrefs.getCustomerCode(PaymentActivity.this);
                String apiToCall = SplashNew_two.apiBaseUrl + "CustomerMasterGetByCustomerCodeForLogin/" + phoneNumber;
                JSONObject result = fetchCustomerStatus(apiToCall);
                // fetchCustomerStatus accepts StatusId 1 or 4; any other code gives null and a
                // toast of its Status text.
                if (result == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";

                    JSONArray allCustomers = result.getJSONArray("objdbmlCustomerMaster");
                    for (int i = 0; i < allCustomers.length(); i++) {
                        JSONObject customerObject = allCustomers.getJSONObject(i);
                        int customerId = customerObject.getInt("CustomerId");
                        LoginPrefs.setCustomerId(PaymentActivity.this, customerId);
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
                progressHelper.show(PaymentActivity.this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    // The extra keys match the ones onCreate reads from its own intent, such as
                    // CustName, CusNumber, Orderno and TrackingID.
                    Intent in = new Intent(PaymentActivity.this, ThankyouActivity.class);
                    in.putExtra("CustName", customerName);
                    in.putExtra("CusNumber", customerCode);
                    in.putExtra("Email", customerEmail);
                    in.putExtra("TotalAmount", totalAmount);
                    in.putExtra("Orderno", orderNo);
                    in.putExtra("Orderdate", orderDate);
                    in.putExtra("TrackingID", trackingId);
                    in.putExtra("PaymentMode", paymentMode);
                    in.putExtra("Deliveredin", deliveredIn);
                    in.putExtra("Remark", remarkText);
                    in.putExtra("Discount", discount);
                    in.putExtra("OfferCode", offerCodeText);
                    in.putExtra("NetAmount", netAmountText);
                    in.putExtra("Tax", taxAmountText);
                    startActivity(in);
                } else {
                    Toast.makeText(PaymentActivity.this, statusText, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Fetches the URL and reads the nested GatewayTransUpdateResult object, setting statusText and
     * statusId from it. The whole response is returned only when StatusId is 1; any other code
     * gives null. Exceptions are logged.
     */
    public JSONObject parseGatewayUpdate(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jParser = new HttpJsonClient(url);

            // Get the JSONObject from the URL
            // GatewayTransUpdateResult
            json = jParser.fetchJson();
            JSONObject jsonString = json.getJSONObject("GatewayTransUpdateResult");
            statusText = jsonString.getString("Status");
            statusId = jsonString.getInt("StatusId");
            switch (statusId) {
                case 1:
                    break;
                default:
                    json = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }

    /**
     * Posts orderPayload to the URL and sets failureMessage from Status before checking the code,
     * so the text is available to the failure toast. Responses with StatusId 1 or 5 are returned,
     * all others become null.
     */
    public JSONObject postOrderInsert(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jParser = new HttpJsonClient(url);
            json = jParser.postJson(url, orderPayload);
            failureMessage = json.getString("Status");
            statusId = json.getInt("StatusId");
            switch (statusId) {
                case 1:
                    break;
                case 5:
                    break;
                default:
                    json = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }

    /**
     * Fetches the customer lookup URL and sets statusText and statusId. Responses with StatusId 1
     * or 4 are returned, all others become null.
     */
    public JSONObject fetchCustomerStatus(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jParser = new HttpJsonClient(url);

            // Get the JSONObject from the URL
            json = jParser.fetchJson();
            statusText = json.getString("Status");
            statusId = json.getInt("StatusId");
            switch (statusId) {
                case 1:
                    break;
                case 4:
                    break;
                default:
                    json = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }

    /**
     * Copies stored login and profile values into fields, then fills gaps. An empty or "null"
     * email, address or address type falls back to the Email, Address or AddressType extra. An
     * empty userId falls back to the customer code. Because of these fallbacks, it must run after
     * onCreate has read the extras.
     */
    public void loadSessionData() {
        try {
            String customerCodeSession = "";
            cityId = LoginPrefs.getCityId(this);
            locationId = LoginPrefs.getLocationId(this);
            stateId = LoginPrefs.getStateId(this);
            state = LoginPrefs.getState(this);
            city = LoginPrefs.getCity(this);
            hubId = LoginPrefs.getHubId(this);
            accountId = LoginPrefs.getAccountId(this);
            phoneNumber = LoginPrefs.getCustomerCode(this);
            location = LoginPrefs.getLocation(this);
            alternateNo = LoginPrefs.getAlternateNo(this);
            anniversaryDate = LoginPrefs.getAniversaryDate(this);
            balanceLimit = LoginPrefs.getBalance(this);
            customerId = LoginPrefs.getCustomerId(this);
            fullName = LoginPrefs.getCustomerName(this);
            dob = LoginPrefs.getDob(this);
            email = LoginPrefs.getEMail(this);
            gender = LoginPrefs.getGender(this);
            openingLimit = LoginPrefs.getOpeningLimit(this);
            transactionEntry = LoginPrefs.getTransactionEntry(this);
            userId = LoginPrefs.getLoginUserId(this);
            userPassword = LoginPrefs.getLoginPassId(this);
            address = LoginPrefs.getAddress(this);
            addressType = LoginPrefs.getAddressType(this);
            landmark = LoginPrefs.getLandmark(this);


            // The same last-space split as in onCreate, now applied to the stored name, so it
            // replaces the split made from the CustName extra.
            if (!fullName.equals("") && !fullName.equals("null")) {
                String fullName1 = fullName.toString();
                String[] tokensVal = fullName1.split(" ", -1);
                if (tokensVal.length > 1) {
                    lastName = fullName1.substring(fullName1.lastIndexOf(" ") + 1);
                    firstName = fullName1.substring(0, fullName1.lastIndexOf(' '));
                } else {
                    firstName = fullName1;
                    lastName = "";
                }
            }
            if (email.equals("") || email.equals("null")) {
                email = defaultEmail;
            }
            if (!alternateNo.equals("") && !alternateNo.equals("null")) {

            } else {

            }
            if (!phoneNumber.equals("") && !phoneNumber.equals("null")) {
                customerCodeSession = phoneNumber.toString();
            } else {
                customerCodeSession = phoneNumber;
            }
            if (!city.equals("") && !city.equalsIgnoreCase("null")) {

            }
            if (!location.equals("") && !location.equalsIgnoreCase("null")) {

            }
            if (address.equals("") || address.equalsIgnoreCase("null")) {
                address = deliveryAddress;
            }
            if (balanceLimit.equals("")) {

            } else {

            }

            if (addressType.equals("") || addressType.equalsIgnoreCase("null")) {
                addressType = defaultAddressType;
            }
            // customerCodeSession always ends up equal to phoneNumber, the stored customer code,
            // which becomes the fallback user id.
            if (userId.equals("") || userId.equalsIgnoreCase("null")) {
                userId = customerCodeSession;
            }
            if (landmark.equals("") || landmark.equalsIgnoreCase("null")) {
            }

            // The kitchen counter id comes from prefs only in isReady sessions and is 0 otherwise.
            if (AppSessionState.isReady) {
                kitchenCounterId = LoginPrefs.getKitchenCounterId(this);
            } else {
                kitchenCounterId = 0;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private boolean isPayuCallbackPage() {
        String current = webView != null ? webView.getUrl() : null;
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri expected = Uri.parse(payuSuccessUrl);
        return expected.getScheme().equalsIgnoreCase(page.getScheme())
                && expected.getHost().equalsIgnoreCase(page.getHost());
    }

    final class PayUCallbackBridge {

        /**
         * The callback is ignored unless the current page passes isPayuCallbackPage. The ids are
         * rebuilt from the stored gateway id: for stored id "123" and paymentId "456",
         * transactionNo is "123" and gatewayTxnId is "123_456". The gateway update starts only
         * when a network connection is available.
         */
        @JavascriptInterface
        public void success(long id, final String paymentId) {
            PaymentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isPayuCallbackPage()) {
                        return;
                    }

                    gatewayStatusId = 1;
                    generatedId = LoginPrefs.getGatewayTransId(PaymentActivity.this);
                    // Transaction Id
                    gatewayTxnId = generatedId + "_" + paymentId;
                    transactionNo = generatedId;
                    gatewayMessage = "Sucessfull";
                    if (AppUtils.isNetworkAvailable(PaymentActivity.this)) {
                        new GatewayUpdateTask().execute();
                    } else {
                        progressHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }


                }
            });
        }

        /**
         * Failure closes the checkout straight away, without any page check and without reporting
         * anything to the backend.
         */
        @JavascriptInterface
        public void failure(long id, String error) {
            PaymentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PaymentActivity.this.finish();
                }
            });
        }
    }


}
