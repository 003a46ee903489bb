/*
 * Exercises password change and OTP reset on ChangePassword against the stub server, then proves
 * the outcome by logging in through the stub's check instead of trusting the screen. signIn()
 * registers a fresh mobile with password oldpass12 through ProfileTest and opens the screen, so
 * every test starts from that password. The login helper returns the server's StatusId, which the
 * assertions treat as 1 for an accepted password and 2 for a refused one.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private String mobile;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.server();
        new EOS(1);
        mobile = ProfileTest.newMobile();
        ProfileTest.signIn(context, mobile, "oldpass12");
        app.start(ChangePassword.class, new Intent());
    }

    /** The server's login check, as SetPassword makes it. */
    private int login(String password) throws Exception {
        // The password goes into the path exactly as given, so callers must encode slashes,
        // question marks, hashes and percent signs themselves.
        return new HttpJsonClient(SplashNew_two.apiBaseUrl + "GetByName/" + password + "/CheckVersion-Version-" + mobile)
                .fetchJson().getInt("StatusId");
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        app.type("editTextOldUpdPassword", "oldpass12").type("editTextNewUpdatePassword", "newpass34")
                .type("editTextConfirmUpdPassword", "newpass34").tap("buttonUpdatePass");
        // The screen finishes only after the server confirms the change.
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));
        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, login("newpass34"));
        // The old password must stop working, not just the new one start.
        assertEquals(2, login("oldpass12"));
    }

    @Test
    public void passwordsWithSlashOrHashAreSentWhole() throws Exception {
        app.type("editTextOldUpdPassword", "oldpass12").type("editTextNewUpdatePassword", "new/pa?s#34")
                .type("editTextConfirmUpdPassword", "new/pa?s#34").tap("buttonUpdatePass");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));
        // Encoded for the path, new/pa?s#34 becomes new%2Fpa%3Fs%2334; a match proves the app sent
        // the whole password, not just the part before the first slash or hash.
        assertEquals(1, login(Uri.encode("new/pa?s#34")));
        // A fresh screen starts from the new password to check a value that already looks encoded.
        app.start(ChangePassword.class, new Intent());
        app.type("editTextOldUpdPassword", "new/pa?s#34").type("editTextNewUpdatePassword", "back%2Fpass")
                .type("editTextConfirmUpdPassword", "back%2Fpass").tap("buttonUpdatePass");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));
        // Uri.encode turns back%2Fpass into back%252Fpass, so this passes only if the app sent the
        // percent sign literally instead of letting %2F become a slash.
        assertEquals(1, login(Uri.encode("back%2Fpass")));
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtp() throws Exception {
        app.tap("textForgotPassword");
        // Forgot password asks the server for an OTP, which ends up in the login preferences; the
        // wait ends once it is there.
        assertTrue(app.waitFor(() -> !LoginPrefs.getOtp(context).isEmpty(), 8000));
        // The SMS with the OTP fills the field.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("otp").putExtra("message", LoginPrefs.getOtp(context)));
        // A wait that is met at once still lets the main looper deliver the broadcast before the
        // field is read.
        app.waitFor(() -> true, 100);
        assertEquals(LoginPrefs.getOtp(context), ((TextView) app.find("editTextOldUpdPassword")).getText().toString());
        // In OTP mode the old-password field holds the OTP, so only the new password and its
        // confirmation are typed.
        app.type("editTextNewUpdatePassword", "fresh5678").type("editTextConfirmUpdPassword", "fresh5678").tap("buttonUpdatePass");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));
        assertEquals(1, login("fresh5678"));
    }

    @Test
    public void cancelLeavesTheScreen() {
        app.tap("buttonCancel");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void wrongEntriesAreRefused() throws Exception {
        app.type("editTextOldUpdPassword", "oldpass12").type("editTextNewUpdatePassword", "newpass34")
                .type("editTextConfirmUpdPassword", "newpass35").tap("buttonUpdatePass");
        // A mismatch is caught on the device, so the toast is checked at once with no wait.
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        app.type("editTextConfirmUpdPassword", "newpass34").type("editTextOldUpdPassword", "notmine99").tap("buttonUpdatePass");
        // A wrong old password is refused only by the server, hence the wait for the toast.
        assertTrue(app.waitFor(() -> "Invalid password".equals(ShadowToast.getTextOfLatestToast()), 8000));
        app.tap("textForgotPassword");
        assertTrue(app.waitFor(() -> !LoginPrefs.getOtp(context).isEmpty(), 8000));
        // The stored OTP does not match 0000, and the refusal toast is checked at once, without
        // waiting on the server.
        app.type("editTextOldUpdPassword", "0000").tap("buttonUpdatePass");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // After every refused attempt the original password must still log in.
        assertEquals(1, login("oldpass12"));
    }
}
