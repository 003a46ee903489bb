package com.tordavan.oye24order;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as its users do (README): the launcher under Robolectric against the running
 * stub server on -Dstub.port (8080), following each screen it opens. Each screen's title and
 * visible texts are printed and drawn to target/screens/NN-Screen.png. -Dsteps plays what a user
 * does, ';'-separated: "tap <id or text>", "type <id> <text>", "otp <id>", "pick <spinner id> <item text>", "page"
 * (plays the payment page the screen shows, as its browser would), "back".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GatewayPages.PostingWebView.class)
public class StartApp {
    private final AppDriver app = new AppDriver();
    private int shown;

    @Test
    public void start() throws Exception {
        URL settings = new URL("http://127.0.0.1:" + System.getProperty("stub.port", "8080") + "/settings");
        try (InputStreamReader in = new InputStreamReader(settings.openStream())) {
            Map<String, String> values = new Gson().fromJson(in, Map.class);
            values.forEach(System::setProperty);
        }
        // A device with storage, whose user allows what the launcher asks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        app.start(SplashNew_two.class, new Intent());
        follow();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].equals("tap")) {
                app.tap(step.trim().substring(4));
            } else if (words[0].equals("type")) {
                app.type(words[1], words[2]);
            } else if (words[0].equals("otp")) {
                // Types the code the OTP SMS carried: the one the app made and sent (SendOTP).
                app.type(words[1], unnamed.LoginPrefs.getOtp(app.current));
            } else if (words[0].equals("pick")) {
                Spinner spinner = (Spinner) app.find(words[1]);
                for (int i = 0; i < spinner.getCount(); i++) {
                    View item = spinner.getAdapter().getView(i, null, spinner);
                    if (item instanceof TextView && ((TextView) item).getText().toString().equals(words[2])) {
                        spinner.setSelection(i);
                    }
                }
            } else if (words[0].equals("page")) {
                GatewayPages.play(app.current);
            } else if (words[0].equals("back")) {
                app.current.onBackPressed();
            } else {
                continue;
            }
            System.out.println("> " + step.trim());
            follow();
        }
    }

    /** Shows the current screen, then each screen it opens, until one stays. */
    private void follow() throws Exception {
        do {
            app.waitFor(() -> false, 1500);
            String name = app.current.getClass().getSimpleName();
            System.out.println("== " + name + " \"" + app.current.getTitle() + "\"");
            for (String text : app.texts()) {
                System.out.println("   " + text);
            }
            app.draw(new File(String.format("target/screens/%02d-%s.png", ++shown, name)));
        } while (app.next(Long.getLong("wait", 4000)) != null);
    }
}
