/*
 * Keeps the screens a test has opened as ActivityController entries, with current and resumed
 * naming the top one, so start, next and launch move between them as the platform would. Every
 * wait goes through waitFor, which advances the main looper 50 ms, draws a frame and polls a
 * condition until a deadline. settle and find build on waitFor and count the screen as still only
 * when no progress dialog is on top and all background pools, OkHttp calls and the main looper are
 * idle. server() has to run before the app starts.
 */
package com.tordavan.oye24order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StubServer;
import unnamed.ApiClient;

/**
 * Drives the app as a user would under Robolectric: lets the main looper and the app's background
 * work run in real time, follows each activity the current one starts and goes back to the one
 * beneath when it finishes, finds views by id name or visible text and reads the screen (waiting,
 * as a user does, until it is still, its pictures loaded), and draws it.
 */
public class AppDriver {
    /** How long a user waits for a view or for the app's work before giving up. */
    private static final long WAIT = 8000;
    /**
     * The activity the driver acts on. It is null only between launch closing every screen and its
     * call to start.
     */
    public Activity current;
    /** The screens started, the oldest first: those not finishing are the back stack. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The one of them on top, resumed: the others are stopped. */
    private ActivityController<? extends Activity> resumed;
    /**
     * These static fields outlive a single test: the server starts once per process, while
     * newBackground replaces the executors.
     */
    private static StubServer server;
    private static ThreadPoolExecutor background;
    private static ThreadPoolExecutor pictures;

    /** The stub server of this test run, started once on free ports; the app's settings point at it. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer("stubs/server/data.json", 0, 0).start();
        }
        // Applied on every call, not only the first, so each test's system properties point at the
        // running server.
        server.appSettings().forEach(System::setProperty);
        // The app keeps one Retrofit client per process; each test builds it on its own settings.
        retrofit().set(null, null);
        newBackground();
        return server;
    }

    /**
     * ApiClient's retrofit field is private and static, so it is reached by reflection.
     * setAccessible must come before get or set, and null is passed as the instance for a static
     * field.
     */
    private static Field retrofit() throws NoSuchFieldException {
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        return retrofit;
    }

    /**
     * Runs the app's AsyncTasks on a thread of their own, so that the driver can tell when they are
     * done and background work left running by an earlier test does not hold up this one's tasks.
     * Glide, set up once a process, loads the app's pictures on threads of the driver's too.
     */
    public static void newBackground() {
        // A single thread, so AsyncTasks run one at a time in the order they were queued.
        background = threads(1);
        ShadowPausedAsyncTask.overrideExecutor(background);
        if (!Glide.isSetup()) {
            // pictures is set only on Glide's first setup, so later tests keep watching the pool
            // that Glide actually uses.
            pictures = threads(2);
            Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication()).setDiskCacheService(pictures).setResizeService(pictures));
        }
    }

    private static ThreadPoolExecutor threads(int count) {
        // Core and maximum sizes are equal and the queue is unbounded, so there are exactly count
        // threads and extra tasks wait. Daemon threads do not keep the JVM alive when the test run
        // ends.
        return new ThreadPoolExecutor(count, count, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
    }

    private static boolean idle(ThreadPoolExecutor threads) {
        // A null pool counts as idle, so a check made before any pool exists does not block.
        // getActiveCount covers running tasks and the queue covers waiting ones.
        return threads == null || threads.getActiveCount() == 0 && threads.getQueue().isEmpty();
    }

    /** True while none of the app's AsyncTasks, Retrofit calls or picture loads is running. */
    private static boolean backgroundIdle() throws Exception {
        // Read on every check, because server() clears the client and the app builds it again.
        // Null means no client exists yet, so no call can be running.
        retrofit2.Retrofit retrofit = (retrofit2.Retrofit) retrofit().get(null);
        return idle(background) && idle(pictures)
                && (retrofit == null || ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() == 0);
    }

    /** Starts a screen over the current one, which is paused and stopped, or closed if it is finishing. */
    public AppDriver start(Class<? extends Activity> screen, Intent intent) {
        // The old screen is closed only when it has already called finish. Otherwise it stays in
        // screens as the one beneath.
        leave(current, current != null && current.isFinishing());
        // setup() takes the new screen through create, start, postCreate, resume and visible, so
        // it is resumed at once.
        resumed = Robolectric.buildActivity(screen, intent).setup();
        screens.add(resumed);
        current = resumed.get();
        return this;
    }

    /** Starts the app's launcher screen anew, as its icon does once its screens are all closed. */
    public AppDriver launch() {
        // Iterates over a copy, because leave removes closed screens from the list.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            leave(screen.get(), true);
        }
        current = null;
        Context device = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the package manager's launch intent for the app's own
        // package.
        Intent launcher = device.getPackageManager().getLaunchIntentForPackage(device.getPackageName());
        try {
            // Starts the screen with the launch intent itself, so it gets the same action and
            // categories it would get from the icon.
            return start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops the screen if it is on top, and closes it if asked. */
    private void leave(Activity activity, boolean close) {
        // Matches by identity. Null, or an activity that is not in screens, is left alone.
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                // Only the top screen needs pausing and stopping, because the others were stopped
                // when they were covered.
                if (screen == resumed) {
                    screen.pause().stop();
                    resumed = null;
                }
                if (close) {
                    screen.destroy();
                    // Removing the entry inside the loop is fine, because the method returns right
                    // after.
                    screens.remove(screen);
                }
                return;
            }
        }
    }

    /** Waits until the screen is still: no progress dialog, the app's background work and its answers done. */
    public void settle() {
        // Still at two polls in a row: the frame that lays out what last came in has run.
        int[] stillPolls = {0};
        // Example: two still polls in a row give counts 1 then 2 and end the wait. Still, busy,
        // still resets the count to 0 and needs two more.
        waitFor(() -> (stillPolls[0] = still() ? stillPolls[0] + 1 : 0) == 2, WAIT);
    }

    private boolean still() {
        try {
            // A progress dialog that belongs to another screen does not count, since top() returns
            // only dialogs of the current screen or of the application.
            return !(top() instanceof ProgressDialog) && backgroundIdle() && shadowOf(Looper.getMainLooper()).isIdle();
        } catch (Exception e) {
            // Failures become AssertionError so that lambdas, which cannot throw checked
            // exceptions, can call this.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper in real time until the condition holds or the time runs out. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, so the real background threads get time to work during
        // the sleeps between polls.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock by 50 ms and runs every message due by then, delayed
            // ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (current != null) {
                // Drawing a frame on each pass moves animations forward. It is skipped until a
                // screen exists.
                frame();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and counts as a timeout.
                return false;
            }
        }
        // A timeout returns false rather than throwing, and each caller decides what that means.
        return false;
    }

    /**
     * Waits for the current screen to start another and moves to it, or, when the current one
     * finishes, goes back to the screen beneath, restarted; null when neither comes.
     */
    public Activity next(long millis) {
        Intent[] started = new Intent[1];
        // Takes the next started intent off the shadow's queue, so each intent is followed once. A
        // finishing screen also ends the wait.
        waitFor(() -> (started[0] = shadowOf(current).getNextStartedActivity()) != null || current.isFinishing(), millis);
        // A started screen takes priority: if both happen, the new screen opens over the finishing
        // one, and start closes the finishing one.
        if (started[0] == null && current.isFinishing()) {
            ActivityController<? extends Activity> beneath = null;
            // Closes every finishing screen and keeps the last one left, the newest remaining, as
            // the screen to return to.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    leave(screen.get(), true);
                } else {
                    beneath = screen;
                }
            }
            if (beneath == null) {
                return null;
            }
            // Restart then resume, as the platform does for a screen that comes back to the front.
            resumed = beneath.restart().resume();
            return current = beneath.get();
        }
        // An intent without an explicit component cannot be turned into a class, so it yields
        // null.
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
        // Returns the latest dialog shown, whichever screen owns it. It is static so tests can
        // call it without a driver.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The dialog on top of the current screen, if one is showing: those of other screens are beneath it. */
    private Dialog top() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, so the topmost dialog that qualifies wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            // Dialogs usually wrap their activity in a wrapper context, so the wrappers are peeled
            // until an Activity or a plain context is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A dialog whose owner is not an activity counts as lying on top of every screen.
            if (dialogs.get(i).isShowing() && (owner == current || !(owner instanceof Activity))) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = top();
        // The dialog's window is searched first, because a dialog covers the screen beneath it.
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /**
     * A view of the dialog on top, else of the screen, by id name or by its visible text, or
     * "text in row text" for the text in the list row that shows the other. As a user does, it
     * waits for the screen to be still and the view to appear, and scrolls the screen's lists to
     * it; null when it does not come.
     */
    public View find(String idOrText) {
        View[] found = new View[1];
        // Looks the view up directly first and scrolls lists only when it is not there, and both
        // steps wait for the screen to be still.
        BooleanSupplier shown = () -> still()
                && ((found[0] = lookup(idOrText)) != null || (found[0] = scrollTo(idOrText)) != null);
        // The first check runs without waiting, so a view that is already on show costs no looper
        // pass. After a timeout, one last plain lookup is returned, which may be null.
        return shown.getAsBoolean() || waitFor(shown, WAIT) ? found[0] : lookup(idOrText);
    }

    private View lookup(String idOrText) {
        View root = root();
        // getIdentifier returns 0 for an unknown name, and the search then falls back to matching
        // visible text.
        int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = withText(root, idOrText);
        }
        // Example: "Remove in Tea" finds the view showing "Tea", climbs to its list row, then
        // looks for "Remove" inside that row. The condition in > 0 keeps text that begins with "
        // in " whole.
        int in = idOrText.lastIndexOf(" in ");
        if (view == null && in > 0) {
            View row = lookup(idOrText.substring(in + 4));
            // Climbs from the matched view to the view directly under the list, which is the row.
            while (row != null && !(row.getParent() instanceof AdapterView || row.getParent() instanceof RecyclerView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            view = row != null ? withText(row, idOrText.substring(0, in)) : null;
        }
        return view;
    }

    private static View withText(View root, String text) {
        for (View candidate : views(root)) {
            // Only views on show count, so hidden duplicates are skipped. The comparison ignores
            // case and uses trimmed text, and the first match in tree order wins.
            if (candidate instanceof TextView && candidate.isShown()
                    && text.equalsIgnoreCase(((TextView) candidate).getText().toString().trim())) {
                return candidate;
            }
        }
        return null;
    }

    /** Scrolls each list on show, row by row as a finger would, until the view appears. */
    private View scrollTo(String idOrText) {
        for (View list : views(root())) {
            // Only AbsListView lists and RecyclerView lists with an adapter are scrolled; every
            // other view counts as having 0 rows.
            int rows = list instanceof AbsListView ? ((AbsListView) list).getCount()
                    : list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null ? ((RecyclerView) list).getAdapter().getItemCount() : 0;
            for (int i = 0; list.isShown() && i < rows; i++) {
                if (list instanceof AbsListView) {
                    ((AbsListView) list).setSelection(i);
                } else {
                    ((RecyclerView) list).scrollToPosition(i);
                }
                // Lets the list lay out the rows just scrolled in before looking again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View view = lookup(idOrText);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Taps the view as a finger on it would: the view, its nearest clickable parent, or its list row. */
    public AppDriver tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            // The message names the current screen's class, so the test report shows where the
            // view was missing.
            throw new AssertionError("No view " + idOrText + " on " + current.getLocalClassName());
        }
        View target = view;
        // Climbs to the nearest clickable ancestor, stopping at an AdapterView, because rows of
        // such a list are clicked through the list.
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        // A non-clickable row is clicked through performItemClick with its position and id, which
        // reaches the list's item click listener.
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target.isClickable() ? target : view).performClick();
        }
        // Runs whatever the click posted before returning, so the next step sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public AppDriver type(String id, String text) {
        ((EditText) find(id)).setText(text);
        return this;
    }

    /** Picks the spinner's item that shows the text, as a user does from its drop-down. */
    public AppDriver pick(String id, String text) {
        Spinner spinner = (Spinner) find(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Builds each item's view from the adapter to read its text. Only TextView items whose
            // text matches exactly, case included, count.
            View item = spinner.getAdapter().getView(i, null, spinner);
            if (item instanceof TextView && ((TextView) item).getText().toString().equals(text)) {
                int picked = i;
                spinner.setSelection(picked);
                // The spinner takes the pick in its next layout, then tells its listener.
                waitFor(() -> spinner.getSelectedItemPosition() == picked, WAIT);
                shadowOf(Looper.getMainLooper()).idle();
                return this;
            }
        }
        throw new AssertionError("No item " + text + " in " + id + " on " + current.getLocalClassName());
    }

    /**
     * Drags a finger across the middle of the dialog on top, else of the screen, left, right, up or
     * down: touch events (down, moves, up) through its window, so the view under the finger has them.
     */
    public AppDriver swipe(String direction) {
        settle();
        View window = root();
        float centerX = window.getWidth() / 2f;
        float centerY = window.getHeight() / 2f;
        // The drag covers half the window, centred on its middle.
        float dragX = centerX * (direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0);
        float dragY = centerY * (direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0);
        // Any other direction word leaves both drags at 0 and fails here.
        if (dragX == 0 && dragY == 0) {
            throw new AssertionError("No direction " + direction);
        }
        // All events share this down time, as the events of one gesture must.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            // Eleven events 20 ms apart: a down at i 0, nine moves, and an up at i 10, 200 ms in
            // all.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Example: a 1080 by 1920 window and "left" give dragX -540, so the finger moves from
            // x 810 to x 270 along y 960.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, action,
                    centerX + dragX * (i / 10f - 0.5f), centerY + dragY * (i / 10f - 0.5f), 0);
            window.dispatchTouchEvent(event);
            // Recycled once dispatched, because obtain takes events from a shared pool.
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** The device gets a location fix, through its GPS and network providers, whichever the app listens to. */
    public AppDriver gps(double latitude, double longitude) {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(5);
            // The fix's time is now, so code that checks a fix's age sees it as new.
            fix.setTime(System.currentTimeMillis());
            locations.setProviderEnabled(provider, true);
            locations.simulateLocation(fix);
        }
        return this;
    }

    /** Presses the device's back key. */
    public AppDriver back() {
        // Calls the activity's back handling directly, then runs whatever it posted. Only next
        // notices that the screen is finishing.
        current.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** The visible texts of the dialog on top, else of the screen, read once the screen is still. */
    public List<String> texts() {
        settle();
        List<String> texts = new ArrayList<>();
        for (View view : views(root())) {
            // Empty texts are left out, and the order is the view tree's depth-first order,
            // parents before children.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Depth-first, with the view itself first. Hidden views are included, so callers check
     * isShown.
     */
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

    /** Draws a frame of the screen, as the device's display does, which moves its animations on. */
    private Bitmap frame() {
        View screen = current.getWindow().getDecorView();
        // max(1, ...) is needed because createBitmap rejects a zero width or height, which a
        // screen has before its first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the screen (and the dialog on top) into a PNG file. */
    public void draw(File file) throws Exception {
        View screen = current.getWindow().getDecorView();
        // Starts from a fresh frame of the screen, then paints the dialog over it.
        Bitmap bitmap = frame();
        Canvas canvas = new Canvas(bitmap);
        Dialog dialog = top();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog on the screen before drawing it.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // Creates any missing folders. The PNG is written at quality 100, and the stream is closed
        // even if compress throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
