/*
 * Exercises sign-in against a StubServer whose JSON data the tests both seed and read back. Each
 * test makes a fresh mobile number, and sometimes a customer copied from the first seeded one,
 * then walks from NumberVerify_Activity to SetPassword. The otp field there takes either an OTP
 * taken from the server's "otps" log or a password, and the two new-password fields are used when
 * a password is being set. Success is judged by the screen SetPassword would start, by what
 * LoginPrefs holds and by the customer's JSON object, which the server is expected to update in
 * place. The @Before step points the app's static base URL at the server, so a test that moves it
 * affects only itself.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;

import server.StubServer;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Static and seeded from the clock, so numbers differ between runs, and bumped on every use,
     * so no two calls in a run repeat. The remainder keeps it within eight digits.
     */
    private static long numbers = System.currentTimeMillis() % 100000000L;

    @Before
    public void pointAtServer() throws Exception {
        server = AppDriver.server();
        SplashNew_two.apiBaseUrl = server.apiUrl();
    }

    private static String newMobile() {
        // Adding the counter gives a ten-digit number starting with 7: for example, 12345678 gives
        // 7012345678.
        return String.valueOf(7000000000L + numbers++);
    }

    /** A customer of the server's own, made from the seeded one. */
    private JsonObject addCustomer(String password) {
        // A deep copy, so changing the new customer leaves the seeded one untouched.
        JsonObject customer = server.data.getAsJsonArray("customers").get(0).getAsJsonObject().deepCopy();
        String mobile = newMobile();
        // The id comes from the last six digits, so different numbers get different ids: for
        // 7012345678, substring(4) is "345678" and the id is 1345678.
        customer.addProperty("CustomerId", 1000000 + Integer.parseInt(mobile.substring(4)));
        customer.addProperty("CustomerCode", mobile);
        customer.addProperty("UserId", mobile);
        customer.addProperty("UserPassword", password);
        // The returned object is the same element that now sits in the server's array, so changes
        // the server makes to it can be read back through customerPassword.
        server.data.getAsJsonArray("customers").add(customer);
        return customer;
    }

    private String lastOtp(String mobile) {
        String otp = null;
        // Later matches overwrite earlier ones, so the newest OTP sent to the number wins. The
        // result is null if none was sent.
        for (JsonElement sent : server.data.getAsJsonArray("otps")) {
            if (sent.getAsJsonObject().get("Mobile").getAsString().equals(mobile)) {
                otp = sent.getAsJsonObject().get("Otp").getAsString();
            }
        }
        return otp;
    }

    /** Verifies the number on NumberVerify_Activity and moves to the SetPassword it opens. */
    private void verify(String mobile) {
        app.start(NumberVerify_Activity.class, new Intent());
        app.type("edittext_phone", mobile).tap("button_verify");
        assertEquals(SetPassword.class, app.next(8000).getClass());
    }

    private void submit(String otpOrPassword, String newPassword, String confirmPassword) {
        app.type("otpField", otpOrPassword).type("newPasswordField", newPassword)
                .type("confirmPasswordField", confirmPassword).tap("setpasswordSubmitButton");
    }

    /** The screen the current one opens, without starting it. */
    private Class<?> opened() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found. Polling stops at
        // the first started activity or after eight seconds, and null is returned when nothing was
        // started.
        app.waitFor(() -> (started[0] = shadowOf(app.current).getNextStartedActivity()) != null, 8000);
        return started[0] == null ? null : shadowOf(started[0]).getIntentClass();
    }

    private String customerPassword(JsonObject customer) {
        return customer.get("UserPassword").getAsString();
    }

    @Test
    public void newNumberGetsOtpSetsPasswordAndReachesHome() {
        String mobile = newMobile();
        app.start(WelcomeActivity.class, new Intent()).tap("welcomeLoginButton");
        assertEquals(NumberVerify_Activity.class, app.next(2000).getClass());
        app.type("edittext_phone", "+91" + mobile).tap("button_verify");
        assertEquals(SetPassword.class, app.next(8000).getClass());
        // A new number has no password, so SetPassword must show the confirm field for setting
        // one.
        assertTrue(app.find("confirmPasswordField").isShown());
        submit(lastOtp(mobile), "newpass123", "newpass123");
        assertEquals(HomeActivity.class, opened());
        assertEquals("newpass123", LoginPrefs.getLoginPassId(context));
        assertEquals(mobile, LoginPrefs.getCustomerCode(context));
    }

    @Test
    public void knownCustomerLogsInWithPassword() {
        JsonObject customer = addCustomer("mypass123");
        verify(customer.get("CustomerCode").getAsString());
        // For a customer with a password, the screen offers the OTP link and hints that the first
        // field takes either a password or an OTP.
        assertTrue(app.find("sendOtpLink").isShown());
        assertEquals("Password/OTP", ((EditText) app.find("otpField")).getHint().toString());
        // With both new-password fields empty, the first field is used as the login password.
        submit("mypass123", "", "");
        assertEquals(HomeActivity.class, opened());
        assertEquals("mypass123", LoginPrefs.getLoginPassId(context));
        assertEquals(customer.get("CustomerId").getAsInt(), LoginPrefs.getCustomerId(context));
    }

    @Test
    public void customerWithoutPasswordSetsOneByOtp() {
        JsonObject customer = addCustomer("");
        String mobile = customer.get("CustomerCode").getAsString();
        verify(mobile);
        submit(lastOtp(mobile), "firstpass1", "firstpass1");
        assertEquals(HomeActivity.class, opened());
        // The server is expected to store the new password on the customer object itself.
        assertEquals("firstpass1", customerPassword(customer));
    }

    @Test
    public void passwordWithSlashSpaceOrQuestionMarkIsSetAndLogsIn() {
        JsonObject customer = addCustomer("");
        String mobile = customer.get("CustomerCode").getAsString();
        verify(mobile);
        // A space, a slash and a question mark are checked both when a password is set by OTP and
        // when one is used to log in.
        submit(lastOtp(mobile), "my pass/1?", "my pass/1?");
        assertEquals(HomeActivity.class, opened());
        assertEquals("my pass/1?", customerPassword(customer));

        verify(addCustomer("our pass/2?").get("CustomerCode").getAsString());
        submit("our pass/2?", "", "");
        assertEquals(HomeActivity.class, opened());
        assertEquals("our pass/2?", LoginPrefs.getLoginPassId(context));
    }

    @Test
    public void forgotPasswordSendsOtpAndSetsNewPassword() {
        JsonObject customer = addCustomer("oldpass123");
        String mobile = customer.get("CustomerCode").getAsString();
        verify(mobile);
        app.tap("sendOtpLink");
        // After the link is tapped, the OTP must be logged and the progress dialog closed before
        // the form is filled.
        assertTrue(app.waitFor(() -> lastOtp(mobile) != null && AppDriver.dialog() == null, 8000));
        assertTrue(app.find("newPasswordField").isShown());
        submit(lastOtp(mobile), "newpass456", "newpass456");
        assertEquals(HomeActivity.class, opened());
        assertEquals("newpass456", customerPassword(customer));
    }

    @Test
    public void otpModeRejectsWrongOtpAndBadPasswords() {
        String mobile = newMobile();
        verify(mobile);
        String otp = lastOtp(mobile);
        submit("", "", "");
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        // Picks an OTP that surely differs from the real one: "1001" if the real one is "1000",
        // else "1000".
        submit(otp.equals("1000") ? "1001" : "1000", "newpass123", "newpass123");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // With the correct OTP, the password must have eight characters, and "short" has five.
        submit(otp, "short", "short");
        assertEquals("Password must be of 8 characters", ShadowToast.getTextOfLatestToast());
        // An empty new password with a filled confirm field counts as a mismatch, not as a login
        // by OTP.
        submit(otp, "", "newpass123");
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());
        submit(otp, "newpass123", "newpass124");
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts may start another screen.
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        JsonObject customer = addCustomer("mypass123");
        verify(customer.get("CustomerCode").getAsString());
        submit("mypass124", "", "");
        // The rejection arrives from the server asynchronously, so the test waits for its toast.
        assertTrue(app.waitFor(() -> "Invalid password".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void badNumberIsRejectedWithoutCallingServer() {
        // The OTP count is taken first, so the test can show that the five-digit number never
        // reached the server.
        int sent = server.data.getAsJsonArray("otps").size();
        app.start(NumberVerify_Activity.class, new Intent());
        app.type("edittext_phone", "98765").tap("button_verify");
        assertEquals("Please enter valid Phone no.", ((EditText) app.find("edittext_phone")).getError().toString());
        // Lets pending work run, so a late server call or screen start would show up before the
        // checks.
        app.settle();
        assertNull(shadowOf(app.current).getNextStartedActivity());
        assertEquals(sent, server.data.getAsJsonArray("otps").size());
    }

    @Test
    public void updateRequiredOpensStore() {
        // The flag stays on the server's data, so the finally block turns it off even when an
        // assertion fails.
        server.data.addProperty("forceUpdate", true);
        try {
            app.start(NumberVerify_Activity.class, new Intent());
            app.type("edittext_phone", newMobile()).tap("button_verify");
            Intent[] started = new Intent[1];
            assertTrue(app.waitFor(() -> (started[0] = shadowOf(app.current).getNextStartedActivity()) != null, 8000));
            // A forced update must start a VIEW intent along with the toast.
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertEquals("Please update the app to continue", ShadowToast.getTextOfLatestToast());
        } finally {
            server.data.addProperty("forceUpdate", false);
        }
    }

    @Test
    public void fourthOtpRequestAfterFailedSendsIsRefused() {
        JsonObject customer = addCustomer("mypass123");
        verify(customer.get("CustomerCode").getAsString());
        // Moves the app off the stub server after verification, so the sends that follow do not
        // reach it.
        SplashNew_two.apiBaseUrl = "http://127.0.0.1:9/api/";
        for (int i = 0; i < 3; i++) {
            app.tap("Send OTP");
            // Each request must finish and close its dialog before the next one, so that all three
            // are counted.
            assertTrue(app.waitFor(() -> AppDriver.dialog() == null, 8000));
        }
        app.tap("Send OTP");
        // The fourth request is refused at once: the toast is read straight after the tap, with no
        // wait.
        assertEquals("Please try after 30 minutes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsFromSenderFillsOtp() throws Exception {
        String mobile = newMobile();
        verify(mobile);
        String otp = lastOtp(mobile);
        // The broadcast carries one raw PDU in the "pdus" extra, with the OTP in the body text.
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu("AD-yumOYE", "Your OTP for login is: " + otp + ".")}));
        // The receiver is expected to copy the OTP into the otp field within two seconds.
        assertTrue(app.waitFor(() -> otp.equals(((EditText) app.find("otpField")).getText().toString()), 2000));
    }

    @Test
    public void touchWithNoFocusedViewKeepsTheScreen() {
        app.start(NumberVerify_Activity.class, new Intent());
        if (app.current.getCurrentFocus() != null) {
            // Focus is cleared first, so the touch is handled with no focused view.
            app.current.getCurrentFocus().clearFocus();
        }
        assertNull(app.current.getCurrentFocus());
        // onTouchEvent must return true for the touch at (10, 10).
        assertTrue(app.current.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void togglesShowAndHideEachField() {
        verify(newMobile());
        for (String[] pair : new String[][] {{"otpToggle", "otpField"}, {"newPasswordToggle", "newPasswordField"},
                {"confirmPasswordToggle", "confirmPasswordField"}}) {
            EditText field = (EditText) app.find(pair[1]);
            app.tap(pair[0]);
            // The first tap turns a masked field into plain text and the second masks it again, so
            // each field starts masked.
            assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
            app.tap(pair[0]);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        }
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, in the GSM 7-bit alphabet. */
    private static byte[] smsPdu(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        // The third byte is derived from the sender's character count: for the nine-character
        // sender used here, (9 * 7 + 3) / 4 is 16.
        pdu.write(new byte[] {0, 4, (byte) ((sender.length() * 7 + 3) / 4), (byte) 0xD0});
        // The packed sender is written without its first byte, while the packed body below is
        // written whole.
        pdu.write(address, 1, address.length - 1);
        pdu.write(new byte[] {0, 0, 0x62, 0x21, 0x41, 0x21, 0, 0, 0});
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(body));
        return pdu.toByteArray();
    }
}
