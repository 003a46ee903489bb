/*
 * Checks the UPI payment path end to end under Robolectric. The checkout starts the options
 * screen, which must list the one UPI app registered with the package manager. Tapping that app
 * hands it an ACTION_VIEW upi: intent and finishes the chooser. Once the chooser is destroyed, the
 * checkout shows its answer in a dialog. The answer is a failure unless the stub server was first
 * told that the stored transaction id was paid.
 */
package com.paytm.intentupi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.CheckOutNew_PaytmUPI;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.PaymentCalls;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class UpiOptionsActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Registered below as the only activity that handles upi: view intents, so the chooser lists
     * exactly one app.
     */
    private final ComponentName upiApp = new ComponentName("com.example.upiapp", "com.example.upiapp.PayActivity");

    /** Pays with the UPI app from the checkout's chooser and returns the answer the checkout shows. */
    private String payWithUpiApp(boolean paid) {
        app.tap("checkout_upi");
        // The checkout's request to open the chooser is captured rather than run, so the chooser
        // is built here from that same intent.
        Intent options = shadowOf(app.current).getNextStartedActivity();
        ActivityController<UpiOptionsActivity> chooser = Robolectric.buildActivity(UpiOptionsActivity.class, options).setup();
        // The amount line must show rupees with two decimals, such as "Amount: Rs. 40.00".
        assertTrue(((TextView) chooser.get().findViewById(R.id.txtAmount)).getText().toString().matches("Amount: Rs\\. \\d+\\.\\d\\d"));
        RecyclerView apps = chooser.get().findViewById(R.id.rv_apps);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent handOff = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals(upiApp, handOff.getComponent());
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        // Only the start of the link is checked: the scheme, the pay action and the payee
        // parameter.
        assertTrue(handOff.getDataString().startsWith("upi://pay?pa=oye24order%40stubbank"));
        assertTrue(chooser.get().isFinishing());
        if (paid) {
            // Marks the transaction id stored in the preferences as paid on the stub server before
            // the chooser closes, so the checkout's next answer is a success.
            PaymentCalls.setPaid(LoginPrefs.getGatewayTransId(context));
        }
        // Takes the chooser through the same closing steps the platform would. The answer arrives
        // later, so a dialog with text is waited for, for up to 8 seconds.
        chooser.pause().stop().destroy();
        String[] shown = new String[1];
        // The one-slot array lets the lambda hand out the dialog's first visible text.
        app.waitFor(() -> AppDriver.dialog() != null && (shown[0] = app.texts().get(0)) != null, 8000);
        AppDriver.dialog().dismiss();
        return shown[0];
    }

    @Test
    public void upiAppAnswersFailedUnlessPaid() throws Exception {
        // Starts the stub server and the driver's executors before any app code runs.
        AppDriver.server();
        new EOS(1);
        // Sets up a customer and one order in the local database before the checkout starts.
        LoginPrefs.setCustomerCode(context, "9876543210");
        new OrderDatabaseHelper(context).insertOrder(100001, 501, 1, 31, "40", 1, "40", 30, 20,
                "Annapurna Kitchen", "32", "Poha", "2", "2.0", "5");
        // Registers the app and an intent filter for VIEW with the upi scheme, so the package
        // manager resolves upi: intents to it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(upiApp);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addCategory(Intent.CATEGORY_DEFAULT);
        upi.addDataScheme("upi");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(upiApp, upi);
        app.start(CheckOutNew_PaytmUPI.class, new Intent());

        // Both payments run one after the other on the same checkout: the unpaid attempt first,
        // then the paid one.
        assertEquals("TXN_FAILURE", payWithUpiApp(false));
        assertEquals("TXN_SUCCESS", payWithUpiApp(true));
    }
}
