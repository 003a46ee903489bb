package com.tordavan.oye24order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StubServer;
import unnamed.ApiClient;

/**
 * Drives the app as a user would under Robolectric: lets the main looper and the app's background
 * work run in real time, follows each activity the current one starts, finds views by id name or
 * visible text, and reads or draws a screen.
 */
public class AppDriver {
    public Activity current;
    private static StubServer server;

    /** The stub server of this test run, started once on free ports; the app's settings point at it. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer("stubs/server/data.json", 0, 0).start();
        }
        server.appSettings().forEach(System::setProperty);
        // The app keeps one Retrofit client per process; each test builds it on its own settings.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        // Background work left running by an earlier test must not hold up this one's tasks.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        return server;
    }

    public AppDriver start(Class<? extends Activity> screen, Intent intent) {
        current = Robolectric.buildActivity(screen, intent).setup().get();
        return this;
    }

    /** Runs the main looper in real time until the condition holds or the time runs out. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the current screen to start another and moves to it; null when none comes. */
    public Activity next(long millis) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(current).getNextStartedActivity()) != null, millis);
        if (started[0] == null || started[0].getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return start(screen, started[0]).current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** A view of the dialog on top, else of the screen, by id name or by its visible text. */
    public View find(String idOrText) {
        View root = root();
        int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            for (View candidate : views(root)) {
                if (candidate instanceof TextView && candidate.isShown()
                        && idOrText.equalsIgnoreCase(((TextView) candidate).getText().toString().trim())) {
                    return candidate;
                }
            }
        }
        return view;
    }

    public AppDriver tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("No view " + idOrText + " on " + current.getLocalClassName());
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public AppDriver type(String id, String text) {
        ((EditText) find(id)).setText(text);
        return this;
    }

    /** The visible texts of the dialog on top, else of the screen. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : views(root())) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** Draws the screen (and the dialog on top) into a PNG file. */
    public void draw(File file) throws Exception {
        View screen = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
