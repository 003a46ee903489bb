/*
 * Shows the balance stored in LoginPrefs and starts a top-up: addMoney checks the entered amount,
 * mints a gateway transaction id, marks the payment as a wallet payment and opens PaymentActivity.
 * A WALLET_SYNC broadcast starts BalanceLoadTask, which fetches the customer record, stores its
 * balance in LoginPrefs and redraws it, or else toasts the server's status text. statusMessage is
 * shared between the task's background step and its UI step.
 */
package com.tordavan.oye24order.userprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.CheckOutNew_PaytmUPI;
import com.tordavan.oye24order.activity.PaymentActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSessionState;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.ProgressHelper;

/**
 * The customer's wallet: the balance, and a top-up paid on the PayU page (PaymentActivity in
 * wallet mode), after which the balance is read again from the server.
 */
public class WalletActivity extends AppCompatActivity {

    TextView balanceText;
    EditText amountEdit;
    ProgressHelper progressHelper;
    /**
     * Written by BalanceLoadTask on its worker thread and read in onPostExecute for the failure
     * toast.
     */
    String statusMessage;

    private final BroadcastReceiver walletReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while offline are dropped, and the shown balance stays the
            // stored one.
            if (AppUtils.isNetworkAvailable(WalletActivity.this)) {
                new BalanceLoadTask().execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        try {
            progressHelper = new ProgressHelper(this);
            balanceText = (TextView) findViewById(R.id.wallet_balance);
            amountEdit = (EditText) findViewById(R.id.wallet_amount);
            // Shows the stored value at once; opening the screen makes no server call.
            showBalance();
            findViewById(R.id.wallet_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMoney();
                }
            });
            // Paired with the unregister in onDestroy.
            registerReceiver(walletReceiver, new IntentFilter("WALLET_SYNC"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(walletReceiver);
    }

    private void showBalance() {
        balanceText.setText(getString(R.string.Rs) + LoginPrefs.getBalance(this));
    }

    private void addMoney() {
        double amount = 0;
        try {
            // Empty or non-numeric text leaves amount at 0, which the check below rejects.
            amount = Double.parseDouble(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }
        // Example: "abc", "0" or "-5" show the prompt, while "150" goes on and is sent as
        // "150.00".
        if (amount <= 0) {
            progressHelper.showMessage("Please enter the amount");
            return;
        }
        // Called for its side effect of storing a new id in LoginPrefs; the returned id is not
        // kept.
        CheckOutNew_PaytmUPI.newGatewayTransId(this);
        // "Wallet" marks this as a top-up, unlike the empty value that the checkout sets.
        AppSessionState.paymentFor = "Wallet";
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("PaymentAmount", String.format(Locale.US, "%.2f", amount));
        startActivity(intent);
    }

    /* Balance from the customer record: BalanceLimit of CustomerMasterGetByCustomerCodeForLogin */
    class BalanceLoadTask extends AsyncTask<String, String, String> {
        String status = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHelper.show(WalletActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = SplashNew_two.apiBaseUrl + "CustomerMasterGetByCustomerCodeForLogin/" + LoginPrefs.getCustomerCode(WalletActivity.this);
                JSONObject json = new HttpJsonClient(url).fetchJson();
                statusMessage = json.getString("Status");
                int statusId = json.getInt("StatusId");
                // Status ids 1 and 4 both count as success here, as they do in the menu load.
                if (statusId == 1 || statusId == 4) {
                    JSONArray customers = json.getJSONArray("objdbmlCustomerMaster");
                    for (int i = 0; i < customers.length(); i++) {
                        // Each record overwrites the stored balance, so when there are several
                        // records the last one is kept.
                        LoginPrefs.setBalance(WalletActivity.this, customers.getJSONObject(i).getString("BalanceLimit"));
                    }
                    // Set only after the records are stored; any exception leaves status null, so
                    // the toast shows instead.
                    status = "SUCCESS";
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // The outcome is carried in the status field, not in the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissed first, so the dialog closes on both outcomes.
                progressHelper.dismiss();
                if (status == "SUCCESS") {
                    showBalance();
                } else {
                    Toast.makeText(WalletActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
