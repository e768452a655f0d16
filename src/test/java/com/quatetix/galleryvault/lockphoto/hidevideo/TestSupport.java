package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.PassWord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up and primitives of the tests: a mounted SD card with storage granted, the app's databases of this test,
 * starting and following screens, idling and bounded polls of the main looper, the calculator's keys, views by text.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The device part: SD card mounted, storage granted. DaoManager is a process-wide singleton that outlives a
     * Robolectric test (a real process would start fresh), so its sessions are dropped and reopened on this test's files.
     */
    public static void device() {
        // Storage first, since the vault DB is on external storage. Sessions are dropped before
        // initFromApp, so none still points at a previous test's files.
        storage();
        forgetDatabases();
        DaoManager.getInstance().initFromApp();
    }

    /** as device(), then the vault is opened and its standard albums exist (what SplashActivity does) */
    public static void vault() {
        device();
        DaoManager.getInstance().init(App.getInstance());
        DaoManager.getInstance().FixFolder();
    }

    /** SD card mounted; the user grants storage access (and the other permissions given). */
    public static void storage(String... morePermissions) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting nothing is skipped.
        if (morePermissions.length > 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(morePermissions);
        }
    }

    /** The device's cameras: a back one (id 0) and a front one (id 1). */
    public static void cameras() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
    }

    /** The system creates Picasso's provider (from its AAR's manifest) at app start; Robolectric leaves it to the test. */
    public static void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /**
     * What SplashActivity does before the vault opens, on a DaoManager closed first: the vault DB on external storage
     * and its standard albums.
     */
    public static void reopenVaultDb() {
        // Closed first, so init opens the current files instead of reusing an open session.
        DaoManager.getInstance().closeConnection();
        DaoManager.getInstance().init(App.getInstance());
        DaoManager.getInstance().FixFolder();
    }

    public static void storePin(String pin, int index) {
        DaoManager.getInstance().insertPassword(new PassWord(pin, index));
    }

    public static void forgetDatabases() {
        try {
            // These field names must match DaoManager's fields, or every test using device() fails
            // here. For a static field the instance argument is ignored.
            for (String name : new String[]{"sHelper", "sDaoMaster", "sDaoSession", "sDaoMasterCache", "sDaoSessionCache"}) {
                Field f = DaoManager.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(DaoManager.getInstance(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the window visible; idle() then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Follows the screen's last started intent: asserts its target and starts that screen with it. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** The intent the screen started last; it must have started one. */
    public static Intent nextStarted(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // started before it, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    public static void idle() {
        // Runs only what is due now; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds, for at most 30 s (a loaded machine is slow); the clock stands. */
    public static void poll(BooleanSupplier condition) {
        poll(condition, "condition not reached in 30 s");
    }

    /** As {@link #poll(BooleanSupplier)}, failing with "timed out: what". */
    public static void poll(String what, BooleanSupplier condition) {
        poll(condition, "timed out: " + what);
    }

    private static void poll(BooleanSupplier condition, String failure) {
        // The bound is wall-clock time. The looper's clock stands, so work posted with a delay
        // never runs inside poll.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError(failure);
            // Gives background threads time to post their results.
            sleep(20);
        }
    }

    /**
     * Waits (up to 30 s) for a background thread's effect, idling the main looper and advancing its clock 50 ms a
     * round (for work posted with a delay); returns whether the condition held, rather than failing.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(30000, 50, condition);
    }

    /** As {@link #waitFor(BooleanSupplier)}, for at most boundMs, the clock advanced stepMs a round. */
    public static boolean waitFor(long boundMs, long stepMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + boundMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            // One last check after the deadline, so a result that lands during the final sleep
            // still counts. Callers assert on the returned value.
            if (System.currentTimeMillis() > end) return condition.getAsBoolean();
            sleep(stepMs);
            // Up to about 600 rounds of 50 ms, so delayed work due within roughly 30 s of looper
            // time also runs. That includes a 3 s dialog's dismissal.
            idleFor(stepMs);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the calculator's keys: digits and + - * / . = C as characters (Calculator and CalculatorPin share the pad). */
    public static void type(Activity calc, String keys) {
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '=': id = R.id.btn_equal; break;
                case '+': id = R.id.btn_add; break;
                case '-': id = R.id.btn_sub; break;
                case '*': id = R.id.btn_mul; break;
                case '/': id = R.id.btn_div; break;
                case '.': id = R.id.btn_dot; break;
                case 'C': id = R.id.btn_clear; break;
                // Any other character is looked up as "btn_" plus the character, so it must name
                // an existing view.
                default: id = calc.getResources().getIdentifier("btn_" + c, "id", calc.getPackageName());
            }
            // performClick returns true only when a click listener ran, so every key must have
            // one.
            assertTrue("key " + c, calc.findViewById(id).performClick());
        }
        // Idled once after the last key, so work the keys posted runs together.
        idle();
    }

    /** The item view at an adapter position of a list laid out on a phone's screen (480 x 800). */
    public static View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        // The same phone-sized layout as the similar-photos list, so the same positions are on
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** The first view under root showing this text, or null (for views the layout gives no id). */
    public static View findByText(View root, CharSequence text) {
        // Exact text match, searched depth-first in child order; the first match wins.
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or its nearest clickable parent (rows without an id). */
    public static void clickText(View root, String text) {
        View v = findByText(root, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        while (!v.isClickable()) v = (View) v.getParent();
        // Walks up from the text's view to a clickable ancestor, since a row's label is often not
        // clickable itself. Idling afterwards lets the click's started screen or posted work land.
        assertTrue(v.performClick());
        idle();
    }
}
