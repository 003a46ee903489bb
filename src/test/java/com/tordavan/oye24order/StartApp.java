/*
 * Runs the app end to end as one Robolectric test. It copies the stub server's settings into
 * system properties, prepares the device, launches, then applies each -Dsteps entry through
 * AppDriver and calls follow() after every step. follow() prints toasts, title and texts and draws
 * each screen, repeating while AppDriver.next reports another one. The shown and toasts counters
 * persist across steps, so file numbers keep rising and each toast prints once.
 */
package com.tordavan.oye24order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as its users do (README): the launcher under Robolectric against the running
 * stub server on -Dstub.port (8080), following each screen it opens and, when one closes, the
 * screen beneath. Each screen's title and visible texts, and each toast, are printed and the screen
 * drawn to target/screens/NN-Screen.png. -Dsteps plays what a user, the device or the system does,
 * ';'-separated: "tap <id or text>" or "tap <text> in <text of its list row>", "type <id> <text>",
 * "otp <id>", "pick <spinner id> <item text>", "page" (plays the payment page the screen shows, as
 * its browser would), "back", "launch" (opens the app again from its icon), "gps <lat> <long>" (a
 * fix of the device's GPS), "open <activity> [key=value ...]" (the system starts a registered
 * screen with those string extras), "swipe <left|right|up|down>" (a finger's drag across the screen),
 * "photo" (the camera or the gallery that the screen asked answers with a picture). The device
 * allows every permission that the manifest requests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GatewayPages.PostingWebView.class, StartApp.DeviceImages.class})
public class StartApp {
    private final AppDriver app = new AppDriver();
    private final Application device = RuntimeEnvironment.getApplication();
    private int shown;
    private int toasts;

    @Test
    public void start() throws Exception {
        // The port falls back to 8080 when stub.port is unset. Each key and value of the JSON
        // object answered at /settings becomes a system property before the app starts.
        URL settings = new URL("http://127.0.0.1:" + System.getProperty("stub.port", "8080") + "/settings");
        try (InputStreamReader in = new InputStreamReader(settings.openStream())) {
            Map<String, String> values = new Gson().fromJson(in, Map.class);
            values.forEach(System::setProperty);
        }
        AppDriver.newBackground();
        // A device with storage, whose user allows every permission that the app asks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Grants every permission the manifest requests before launch, so the app's permission
        // checks already find them granted.
        shadowOf(device).grantPermissions(device.getPackageManager()
                .getPackageInfo(device.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.launch();
        follow();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ");
            // The blank check must cover the default: an empty steps value splits into a single
            // empty string, which would otherwise fail as an unknown step.
            if (step.isBlank()) {
                continue;
            }
            System.out.println("> " + step.trim());
            if (words[0].equals("tap")) {
                // substring(4) drops "tap " and keeps the rest whole, so texts with spaces and the
                // "<text> in <row text>" form reach tap intact.
                app.tap(step.trim().substring(4));
            } else if (words[0].equals("type")) {
                // A split limit of 3 keeps the third part whole: "type note two words" types "two
                // words" into note.
                app.type(words[1], step.trim().split(" ", 3)[2]);
            } else if (words[0].equals("otp")) {
                // Types the code the OTP SMS carried: the one the app made and sent (SendOTP).
                app.type(words[1], unnamed.LoginPrefs.getOtp(app.current));
            } else if (words[0].equals("pick")) {
                app.pick(words[1], step.trim().split(" ", 3)[2]);
            } else if (words[0].equals("page")) {
                String page = GatewayPages.play(app.current);
                // Tags become spaces and whitespace runs collapse, so the page prints as a single
                // line; a null page prints empty.
                System.out.println("   page: " + (page == null ? "" : page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()));
            } else if (words[0].equals("swipe")) {
                app.swipe(words[1]);
            } else if (words[0].equals("photo")) {
                photo();
            } else if (words[0].equals("back")) {
                app.back();
            } else if (words[0].equals("launch")) {
                app.launch();
            } else if (words[0].equals("gps")) {
                app.gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            } else if (words[0].equals("open")) {
                // Only a screen the manifest registers can be started by the system.
                device.getPackageManager().getActivityInfo(new ComponentName(device, words[1]), 0);
                Intent intent = new Intent().setClassName(device, words[1]);
                for (int i = 2; i < words.length; i++) {
                    // Each word after the class name is split once at its first '=': "q=a=b" puts
                    // extra q with value "a=b".
                    intent.putExtra(words[i].split("=", 2)[0], words[i].split("=", 2)[1]);
                }
                // Class.forName needs the fully qualified name, and asSubclass throws for a class
                // that is not an Activity.
                app.start(Class.forName(words[1]).asSubclass(Activity.class), intent);
            } else {
                throw new AssertionError("Unknown step " + step);
            }
            follow();
        }
    }

    /**
     * The camera or the gallery answers the picture that the current screen asked for: the camera
     * with a small picture in "data", the gallery with a picture that the device holds, by its address.
     */
    private void photo() {
        // Takes the screen's next pending for-result start. With none, action stays null and the
        // final else ends the run with an assertion error.
        ShadowActivity.IntentForResult asked = shadowOf(app.current).getNextStartedActivityForResult();
        String action = asked == null ? null : asked.intent.getAction();
        // A 64 by 48 solid-colour bitmap is the picture in both answers.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(230, 120, 30));
        Intent answer = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            answer.putExtra("data", picture);
        } else if (Intent.ACTION_PICK.equals(action)) {
            ByteArrayOutputStream held = new ByteArrayOutputStream();
            // The gallery answer is a content address whose bytes are the PNG. The supplier makes
            // a fresh stream on every open, so the address can be read more than once.
            picture.compress(Bitmap.CompressFormat.PNG, 100, held);
            Uri address = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
            shadowOf(device.getContentResolver()).registerInputStreamSupplier(address, () -> new ByteArrayInputStream(held.toByteArray()));
            answer.setData(address);
        } else {
            throw new AssertionError("No picture asked for on " + app.current.getLocalClassName());
        }
        // Delivers RESULT_OK and the answer to the screen as the reply to the request it made.
        shadowOf(app.current).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    /** The device's pictures: read from their address, as Android does (Robolectric's own is blank). */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri address) throws IOException {
            try (InputStream in = resolver.openInputStream(address)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Shows the current screen and its toasts, then each screen it opens or goes back to, until one stays. */
    private void follow() throws Exception {
        // The first pass always runs, so the current screen prints even when nothing follows. The
        // loop continues while next, given -Dwait or 4000, returns a screen.
        do {
            app.settle();
            List<Toast> shownToasts = shadowOf(device).getShownToasts();
            // toasts indexes the application's list of shown toasts, so only toasts added since
            // the last pass print.
            for (; toasts < shownToasts.size(); toasts++) {
                // The toast's text is read by reflection from the "text" field of its shadow.
                System.out.println("   toast: " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
            }
            String name = app.current.getClass().getSimpleName();
            System.out.println("== " + name + " \"" + app.current.getTitle() + "\"");
            for (String text : app.texts()) {
                System.out.println("   " + text);
            }
            // The counter rises before formatting, so drawings are numbered 01-Name.png,
            // 02-Name.png and onward across all steps.
            app.draw(new File(String.format("target/screens/%02d-%s.png", ++shown, name)));
        } while (app.next(Long.getLong("wait", 4000)) != null);
    }
}
