/*
 * Builds the checkout from the local cart table and keeps its totals current: loadCart reads the
 * rows and the item and tax sums, showTotals derives netAmount, and loadCharges adds the server's
 * charges once its reply arrives. A CART_SYNC broadcast reruns loadCart, so a cart that becomes
 * empty closes the screen. Each payment button first mints a fresh gateway transaction id with
 * newGatewayTransId and then hands netAmount to the PayU, PayPal or UPI flow. The UPI flow keeps
 * its id in upiTransId, so when the app chooser closes, the server can be asked whether that same
 * transaction was paid.
 */
package com.tordavan.oye24order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.WebViewPaymentActivity;
import com.tordavan.oye24order.utils.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.AppSessionState;
import unnamed.AppUtils;
import unnamed.CartAdapter;
import unnamed.ChargesResponse;
import unnamed.ErrorLogger;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.PaytmStatusResponse;
import unnamed.ProgressHelper;
import unnamed.UpiErrorCode;
import unnamed.UpiPayment;
import unnamed.UpiSdkListener;

/**
 * Checkout: the cart rows, their charges and totals, and the payment screens (PayU page, PayPal
 * page or custom tab, UPI apps).
 */
public class CheckOutNew_PaytmUPI extends AppCompatActivity implements UpiSdkListener {

    OrderDatabaseHelper dbHelper;
    ProgressHelper progressHelper;
    ApiInterface apiService;
    RecyclerView cartList;
    TextView totalText, taxText, chargesText, netText, offerText;
    EditText remarkEdit;
    /**
     * netAmount is recomputed only in showTotals, so the payment buttons charge whatever the last
     * showTotals call produced, including charges from the latest server reply.
     */
    double totalAmount = 0.0, totalTax = 0.0, netAmount = 0.0;
    /**
     * Whole-number charges summed by loadCharges; zero until that reply arrives, and zero when the
     * server reports no charges.
     */
    int charges = 0;
    /**
     * Kept between startUpi and onActivityDestroyed so the status check asks about the id that was
     * just paid.
     */
    String upiTransId;

    private final BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any CART_SYNC broadcast rereads the cart; if the cart is now empty, loadCart
            // finishes this activity.
            loadCart();
        }
    };

    // The gateway transaction id that PaymentActivity sends to the gateway and back to the server.
    public static String newGatewayTransId(Context context) {
        // Seconds since the epoch as text, so 12345678 ms gives "12345"; two calls within the same
        // second yield the same id. The id is stored in LoginPrefs as well as returned.
        String id = String.valueOf(System.currentTimeMillis() / 1000);
        LoginPrefs.setGatewayTransId(context, id);
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // A failure anywhere in the setup is only logged, and the screen stays as far as it got.
        try {
            dbHelper = new OrderDatabaseHelper(this);
            progressHelper = new ProgressHelper(this);
            apiService = ApiClient.getClient().create(ApiInterface.class);
            cartList = (RecyclerView) findViewById(R.id.checkout_cart);
            cartList.setLayoutManager(new LinearLayoutManager(this));
            totalText = (TextView) findViewById(R.id.checkout_total);
            taxText = (TextView) findViewById(R.id.checkout_tax);
            chargesText = (TextView) findViewById(R.id.checkout_charges);
            netText = (TextView) findViewById(R.id.checkout_net);
            offerText = (TextView) findViewById(R.id.checkout_offer);
            remarkEdit = (EditText) findViewById(R.id.checkout_remark);

            findViewById(R.id.checkout_payu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayU();
                }
            });
            findViewById(R.id.checkout_paypal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayPal(WebViewPaymentActivity.class);
                }
            });
            findViewById(R.id.checkout_paypal_tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayPal(CustomPayPal_Payment.class);
                }
            });
            findViewById(R.id.checkout_upi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpi();
                }
            });

            // Registered here and unregistered in onDestroy, so cart updates arrive only while
            // this activity exists.
            registerReceiver(cartReceiver, new IntentFilter("CART_SYNC"));
            // Runs after the views and receiver are set up, because loadCart fills those views and
            // may close the screen.
            loadCart();
            loadGatewayOffer();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(cartReceiver);
    }

    /* Cart rows and their sums; an emptied cart closes the checkout */
    private void loadCart() {
        try {
            // The cursor is handed to CartAdapter as it is, so the rows shown are the ones just
            // counted.
            Cursor cursor = dbHelper.getCartItems();
            if (cursor.getCount() == 0) {
                finish();
                return;
            }
            cartList.setAdapter(new CartAdapter(this, cursor));
            // Each sum comes from its own query cursor; readSum turns a missing row or a null
            // value into 0.0.
            totalAmount = readSum(dbHelper.getTotalAmount(), "TotalAmount");
            totalTax = readSum(dbHelper.getTotalTax(), "TotalTax");
            showTotals();
            // When offline, the charges keep their previous value, which is zero on the first
            // load.
            if (AppUtils.isNetworkAvailable(this)) {
                loadCharges();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private double readSum(Cursor cursor, String column) {
        // moveToFirst is false for an empty cursor and isNull catches a NULL value; both cases
        // return 0.0 without reading.
        if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(column))) {
            return cursor.getDouble(cursor.getColumnIndex(column));
        }
        return 0.0;
    }

    private void showTotals() {
        // Example: items 200.0, tax 10.0 and charges 25 give a net of 235.00; charges is shown
        // without decimals because it is an int.
        netAmount = totalAmount + totalTax + charges;
        totalText.setText("Item Total: " + getString(R.string.Rs) + formatAmount(totalAmount));
        taxText.setText("Tax: " + getString(R.string.Rs) + formatAmount(totalTax));
        chargesText.setText("Charges: " + getString(R.string.Rs) + charges);
        netText.setText("Net Amount: " + getString(R.string.Rs) + formatAmount(netAmount));
    }

    private String formatAmount(double amount) {
        // Locale.US keeps the decimal separator a dot, since these strings go to the server and to
        // the payment screens.
        return String.format(Locale.US, "%.2f", amount);
    }

    // Order time as the pre-order slot is written, "dd/MM/yyyy-H:mm"
    private String orderTime() {
        // A pre-order uses the scheduled slot text unchanged, and any other order type uses the
        // current device time; H is the unpadded 24-hour hour.
        if (AppSessionState.orderType.equals("Pre")) {
            return AppSessionState.deliveryScheduleTime;
        }
        return new SimpleDateFormat("dd/MM/yyyy-H:mm", Locale.US).format(new Date());
    }

    /* Charges of this hub and location for the cart amount, summed */
    private void loadCharges() {
        // The amount sent is the item total without tax, formatted to two decimals.
        apiService.GetCharges(LoginPrefs.getHubId(this), LoginPrefs.getLocationId(this), orderTime(),
                formatAmount(totalAmount), LoginPrefs.getCustomerCode(this), 105, 0)
                .enqueue(new Callback<ChargesResponse>() {
                    @Override
                    public void onResponse(Call<ChargesResponse> call, Response<ChargesResponse> response) {
                        try {
                            // A non-200 reply leaves charges and the totals as they were.
                            if (response.code() != 200)
                                return;
                            ChargesResponse.ChargesResult result = response.body().getResult();
                            // Reset before summing so a repeated load replaces the earlier charges
                            // instead of adding to them; a status other than 1 or a null list
                            // leaves it at 0.
                            charges = 0;
                            if (result.getStatus().getStatusId() == 1 && result.getCharges() != null) {
                                for (ChargesResponse.ChargeItem item : result.getCharges()) {
                                    charges += item.getChargesAmount();
                                }
                            }
                            // Recomputes netAmount with the new charges and redraws every total.
                            showTotals();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChargesResponse> call, Throwable t) {
                        ErrorLogger.log(t);
                    }
                });
    }

    /* Active payment gateway offer, shown when there is one */
    private void loadGatewayOffer() {
        apiService.getPaymentGatewayOfferIsActiveGetAll().enqueue(new Callback<PaytmStatusResponse>() {
            @Override
            public void onResponse(Call<PaytmStatusResponse> call, Response<PaytmStatusResponse> response) {
                try {
                    // A null body or result throws into the catch and is only logged.
                    String offer = response.body().getResult().getStatus();
                    // The offer view is made visible only for non-empty text and is never hidden
                    // again here.
                    if (offer != null && !offer.equals("")) {
                        offerText.setText(offer);
                        offerText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onFailure(Call<PaytmStatusResponse> call, Throwable t) {
                ErrorLogger.log(t);
            }
        });
    }

    private void startPayU() {
        // The returned id is not kept; the call matters because it stores a new id in LoginPrefs
        // before the payment screen opens.
        newGatewayTransId(this);
        // An empty value, unlike the "Wallet" that WalletActivity's top-up sets, marks this as a
        // checkout payment.
        AppSessionState.paymentFor = "";
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("PaymentAmount", formatAmount(netAmount));
        intent.putExtra("CustName", LoginPrefs.getCustomerName(this));
        intent.putExtra("CusNumber", LoginPrefs.getCustomerCode(this));
        intent.putExtra("Email", LoginPrefs.getEMail(this));
        intent.putExtra("TotalAmount", formatAmount(totalAmount));
        intent.putExtra("Orderno", "");
        intent.putExtra("Orderdate", "");
        intent.putExtra("TrackingID", "");
        intent.putExtra("PaymentMode", "PayUMoney");
        intent.putExtra("Deliveredin", "");
        intent.putExtra("Remark", remarkEdit.getText().toString());
        intent.putExtra("Discount", "0.0");
        intent.putExtra("OfferCode", "");
        intent.putExtra("intCampTypeId", 0);
        intent.putExtra("CashBack", "0.0");
        // NetAmount goes as a double, while the other amounts go as two-decimal strings.
        intent.putExtra("NetAmount", netAmount);
        intent.putExtra("Address", LoginPrefs.getAddress(this));
        intent.putExtra("AddressType", LoginPrefs.getAddressType(this));
        intent.putExtra("Tax", formatAmount(totalTax));
        intent.putExtra("statusIDReferCode", 0);
        startActivity(intent);
    }

    private void startPayPal(Class<?> screen) {
        String transId = newGatewayTransId(this);
        // The base comes from the paypal.url system property when it is set, and otherwise from
        // the default PayPal host; Uri.encode keeps the return URL's own ? and & from splitting
        // the outer query.
        String paypalUrl = System.getProperty("paypal.url", "https://www.paypal.com/")
                + "cgi-bin/webscr?cmd=_xclick&item_number=" + transId + "&amount=" + formatAmount(netAmount)
                + "&currency_code=INR&return=" + Uri.encode(SplashNew_two.paymentCallbackUrl);
        Intent intent = new Intent(this, screen);
        // Both PayPal buttons send the same extras; only the screen class they pass differs.
        intent.putExtra("From", "1");
        intent.putExtra("Paypalurl", paypalUrl);
        startActivity(intent);
    }

    private void startUpi() {
        upiTransId = newGatewayTransId(this);
        // The transaction id is passed both as the reference argument and through setTxnId; this
        // activity is the listener for errors and for the chooser closing.
        new UpiPayment.Builder(SplashNew_two.paytmUpiVpa, getString(R.string.app_name), SplashNew_two.paytmUpiMcc,
                upiTransId, formatAmount(netAmount), this).setTxnId(upiTransId).build().startPayment(this);
    }

    @Override
    public void onError(UpiErrorCode errorCode, String message) {
        // Errors reported by the UPI library are shown as they arrive, and no status check is
        // made.
        progressHelper.showMessage(message);
    }

    /* The UPI app chooser closed: the server tells whether the transaction was paid */
    @Override
    public void onActivityDestroyed() {
        // The chooser closing says nothing about whether the payment went through, so the server
        // is asked for the status of upiTransId.
        apiService.getPaytMStatusCheckMobile(upiTransId).enqueue(new Callback<PaytmStatusResponse>() {
            @Override
            public void onResponse(Call<PaytmStatusResponse> call, Response<PaytmStatusResponse> response) {
                try {
                    if (response.code() != 200) {
                        // A non-200 reply shows the HTTP reason phrase; otherwise the status text
                        // from the body is shown.
                        Toast.makeText(CheckOutNew_PaytmUPI.this, response.message(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    progressHelper.showMessage(response.body().getResult().getStatus());
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onFailure(Call<PaytmStatusResponse> call, Throwable t) {
                Toast.makeText(CheckOutNew_PaytmUPI.this, "Something Went Wrong " + t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
