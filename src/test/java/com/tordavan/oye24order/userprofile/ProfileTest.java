/*
 * Robolectric tests of the three profile screens, MyProfileNew, MyProfile and MyProfile_New, run
 * against the server from AppDriver.server(), with a new random mobile number in each test so that
 * records in the shared customers array stay separate. signIn creates a customer through the
 * CustomerMasterInsert call and writes the login prefs that a login would leave behind. customer
 * finds the server's record again, so a test can compare what a screen sent with what the server
 * stored. Tests type into views and tap them by their id names through the driver. ReferEarnTest
 * reuses newMobile.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.tordavan.oye24order.utils.EOS;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This field is set in startServer before each test, and customer searches the data it holds.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
        new EOS(1);
    }

    static String newMobile() {
        // The result is "7" followed by a number from 100000000 to 999999999, so it always has ten
        // digits; for example, nextInt returning 23456789 gives 7123456789.
        return "7" + (100000000 + new Random().nextInt(900000000));
    }

    /** The server's record of a customer, or null. */
    static JsonObject customer(StubServer server, String key, String value) {
        // This is a linear scan where the first match wins; records without the key are skipped,
        // and a null return means no record matched.
        for (JsonElement element : server.data.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.has(key) && customer.get(key).getAsString().equals(value)) {
                return customer;
            }
        }
        return null;
    }

    /** A customer the server knows, signed in on the app as the login leaves the prefs. */
    static JSONObject signIn(Context context, String mobile, String password) throws Exception {
        JSONObject sent = new JSONObject().put("CustomerCode", mobile).put("UserId", mobile).put("UserPassword", password)
                .put("CustomerName", "Meera Joshi").put("EMail", "meera@example.com").put("AlternateNo", "9123456780")
                .put("Address", "").put("Gender", "0");
        String url = SplashNew_two.apiBaseUrl + "CustomerMasterInsert";
        // The record is sent as a one-element objdbmlCustomerMaster array, and the first record of
        // the reply supplies the CustomerId and AccountId stored below.
        JSONObject saved = new HttpJsonClient(url).postJson(url, new JSONObject().put("objdbmlCustomerMaster", new JSONArray().put(sent)))
                .getJSONArray("objdbmlCustomerMaster").getJSONObject(0);
        // The prefs are cleared first so that no value from an earlier test's login is left, and
        // then every field the profile screens read is written.
        LoginPrefs.clearLogin(context);
        LoginPrefs.setCustomerId(context, saved.getInt("CustomerId"));
        LoginPrefs.setAccountId(context, saved.getInt("AccountId"));
        LoginPrefs.setCustomerCode(context, mobile);
        LoginPrefs.setLoginUserId(context, mobile);
        LoginPrefs.setLoginPassId(context, password);
        LoginPrefs.setCustomerName(context, "Meera Joshi");
        LoginPrefs.setEMail(context, "meera@example.com");
        LoginPrefs.setAlternateNo(context, "9123456780");
        return saved;
    }

    private String text(String id) {
        // Unlike OrderHistoryTest.text, this finds the view by its id name through app.find.
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void newCustomerSavesProfileThenEditsIt() {
        String mobile = newMobile();
        LoginPrefs.clearLogin(context);
        LoginPrefs.setCustomerCode(context, mobile);
        LoginPrefs.setLoginPassId(context, "ravi12345");
        app.start(MyProfileNew.class, new Intent());
        // With no customer id stored, the update button is hidden, so only the add path is open.
        assertEquals(View.GONE, app.find("buttonUpdate").getVisibility());
        app.type("firstname", "Ravi").type("lastname", "Kumar").type("email", "ravi@example.com").type("alternate", "9000000001");
        app.tap("buttonAdd");
        // The test waits both for a customer id in the prefs and for the progress dialog to close,
        // so the server record is complete before it is read.
        assertTrue(app.waitFor(() -> LoginPrefs.getCustomerId(context) != 0 && AppDriver.dialog() == null, 8000));
        JsonObject saved = customer(server, "CustomerCode", mobile);
        assertEquals("Ravi Kumar", saved.get("CustomerName").getAsString());
        // No password is typed on the screen; the saved password is the one put in the login prefs
        // above.
        assertEquals("ravi12345", saved.get("UserPassword").getAsString());
        assertEquals(saved.get("CustomerId").getAsInt(), LoginPrefs.getCustomerId(context));

        // Opened again, the saved profile is shown locked until edit is pressed.
        app.start(MyProfileNew.class, new Intent());
        assertEquals("Ravi", text("firstname"));
        assertEquals("Kumar", text("lastname"));
        assertEquals(mobile, text("code"));
        assertFalse(app.find("email").isEnabled());
        // tap and type return the driver, so edit, typing and update run in that order on the same
        // screen.
        app.tap("edit").type("email", "ravi.kumar@example.com").tap("buttonUpdate");
        assertTrue(app.waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("ravi.kumar@example.com", customer(server, "CustomerCode", mobile).get("EMail").getAsString());
        assertEquals("ravi.kumar@example.com", LoginPrefs.getEMail(context));
        assertFalse(app.find("email").isEnabled());
    }

    @Test
    public void invalidEmailOrMobileIsNotSent() throws Exception {
        String mobile = newMobile();
        signIn(context, mobile, "meera1234");
        app.start(MyProfileNew.class, new Intent());
        app.tap("edit").type("email", "meera@example").tap("buttonUpdate");
        // Each toast is checked at once, with no wait, so validation has to finish on the tap
        // itself; the steps go e-mail first, then the alternate number, then the name, fixing each
        // earlier field before breaking the next.
        assertEquals("Enter the correct format", ShadowToast.getTextOfLatestToast());
        app.type("email", "meera@example.com").type("alternate", "91234").tap("buttonUpdate");
        assertEquals("Enter 10 digit only", ShadowToast.getTextOfLatestToast());
        app.type("alternate", "").type("firstname", "Meera2").tap("buttonUpdate");
        assertEquals("Please enter alphabet only", ShadowToast.getTextOfLatestToast());
        // After the pending work settles, the server still holds the alternate number set by
        // signIn, which shows that none of the three rejected taps sent an update.
        app.settle();
        assertEquals("9123456780", customer(server, "CustomerCode", mobile).get("AlternateNo").getAsString());
    }

    @Test
    public void olderProfileScreenUpdatesTheProfile() throws Exception {
        String mobile = newMobile();
        signIn(context, mobile, "meera1234");
        app.start(MyProfile.class, new Intent());
        assertEquals("Meera", text("edit_first_name"));
        // For a customer who is already signed in, the submit button is hidden and the update
        // button saves changes.
        assertEquals(View.GONE, app.find("submit").getVisibility());
        app.type("edit_phone_no", "9988776655").tap("update");
        assertTrue(app.waitFor(() -> "9988776655".equals(LoginPrefs.getAlternateNo(context)), 8000));
        assertEquals("9988776655", customer(server, "CustomerCode", mobile).get("AlternateNo").getAsString());
    }

    @Test
    public void oneWordNameWithAHyphenIsShownWhole() throws Exception {
        signIn(context, newMobile(), "meera1234");
        // The name is replaced after signIn, so the single hyphenated word must go whole into the
        // first name, leaving the last name empty.
        LoginPrefs.setCustomerName(context, "Jean-Luc");
        app.start(MyProfileNew.class, new Intent());
        assertEquals("Jean-Luc", text("firstname"));
        assertEquals("", text("lastname"));
        app.start(MyProfile_New.class, new Intent());
        assertEquals("Jean-Luc", text("tvFirstName"));
        assertEquals("meera@example.com", text("tvEmail"));
    }

    @Test
    public void profileWithSignInButtonsSavesAndSignsNobodyIn() {
        String mobile = newMobile();
        LoginPrefs.clearLogin(context);
        LoginPrefs.setCustomerCode(context, mobile);
        // The city and state ids placed in the prefs are expected to reach the saved record, and
        // both are 2.
        LoginPrefs.setCityId(context, 2);
        LoginPrefs.setStateId(context, 2);
        app.start(MyProfile_New.class, new Intent());
        app.type("tvFirstName", "Kiran").type("tvLastName", "Patil").tap("btnRegister");
        assertTrue(app.waitFor(() -> LoginPrefs.getCustomerId(context) != 0 && AppDriver.dialog() == null, 8000));
        assertEquals("Kiran Patil", customer(server, "CustomerCode", mobile).get("CustomerName").getAsString());
        assertEquals(2, customer(server, "CustomerCode", mobile).get("CityId").getAsInt());
        assertEquals(2, customer(server, "CustomerCode", mobile).get("StateId").getAsInt());

        app.tap("login_button");
        assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
        app.tap("sign_in_button");
        // The sign-in tap starts an activity for a result; the test builds SignInHubActivity from
        // that intent and hands its result code and data back to the profile screen, which must
        // then report failure and leave the buttons as they were.
        ShadowActivity.IntentForResult signIn = shadowOf(app.current).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        shadowOf(app.current).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, app.find("sign_in_button").getVisibility());
        assertEquals(View.GONE, app.find("btn_unlink_google").getVisibility());
    }
}
