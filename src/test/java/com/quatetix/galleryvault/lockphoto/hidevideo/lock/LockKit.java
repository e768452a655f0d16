package com.quatetix.galleryvault.lockphoto.hidevideo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.CalculatorPin;
import com.quatetix.galleryvault.lockphoto.hidevideo.EmailSettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.PinActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.SplashActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device's and the user's part for the lock tests: a fresh install, the launcher, the calculator's keys. */
final class LockKit {
    private LockKit() {
    }

    /**
     * A freshly installed app on a device with mounted storage whose user grants storage access. The PIN database
     * is opened again for this test's app, as a new process would (the DaoManager singleton outlives a test).
     */
    static void freshInstall() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DaoManager.getInstance().closeConnection();
        ReflectionHelpers.setField(DaoManager.getInstance(), "sDaoSessionCache", null);
        DaoManager.getInstance().initFromApp();
        NetYunPost.API = "http://127.0.0.1:9"; // no account server: a closed local port
    }

    /** Sets the first PIN on the calculator, skips the e-mail, and returns the vault's home. */
    static MainActivity firstStart(int digits, String pin) throws Exception {
        Activity calc = launch();
        assertTrue("the first start shows no ad", App.getInstance().isFirstRequestLoading);
        chooseLength(digits);
        type(calc, pin + "=" + pin + "=");
        assertTrue(calc.isFinishing());
        EmailSettingActivity email = follow(calc, EmailSettingActivity.class);
        email.findViewById(R.id.tv_skip).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        idle();
        SplashActivity splash = follow(email, SplashActivity.class);
        idleFor(3500);
        return follow(splash, MainActivity.class);
    }

    /** The vault's home after the first start, with the guide dismissed. */
    static MainActivity vaultWithPin(String pin) throws Exception {
        MainActivity main = firstStart(pin.length(), pin);
        ShadowDialog.getLatestDialog().findViewById(R.id.got_it).performClick();
        idle();
        return main;
    }

    /** Sets the decoy PIN from the drawer's decoy page (its button works while fake_funcation is on). */
    static PinActivity setDecoyPin(MainActivity main, String pin) {
        clickText(main.getWindow().getDecorView(), "Fake password");
        PinActivity pinPage = follow(main, PinActivity.class);
        pinPage.findViewById(R.id.fake_set_pwd_text).performClick();
        CalculatorPin setDecoy = follow(pinPage, CalculatorPin.class);
        chooseLength(pin.length());
        type(setDecoy, pin + "=" + pin + "=");
        assertTrue(setDecoy.isFinishing());
        return pinPage;
    }

    /** Unlocks from the launcher with this PIN and returns the screen SplashActivity hands on to. */
    static Activity unlock(String pin, Class<? extends Activity> home) throws Exception {
        Activity calc = launch();
        type(calc, pin + "=");
        SplashActivity splash = follow(calc, SplashActivity.class);
        idleFor(3500);
        return follow(splash, home);
    }

    /** The launcher entry as the home screen starts it: resolved from the package manager. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Follows the screen's last started intent: asserts its target and starts that screen with it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Presses the calculator's keys: digits and + - * / . = C as characters. */
    static void type(Activity calc, String keys) {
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
                default: id = calc.getResources().getIdentifier("btn_" + c, "id", calc.getPackageName());
            }
            assertTrue("key " + c, calc.findViewById(id).performClick());
        }
        idle();
    }

    /** In the PIN-length dialog that is up, chooses 4 or 6 digits. */
    static void chooseLength(int digits) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("PIN length dialog up", d != null && d.isShowing());
        d.findViewById(digits == 6 ? R.id.password_six : R.id.password_four).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing this text, or its nearest clickable parent (rows without an id). */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        while (!v.isClickable()) v = (View) v.getParent();
        assertTrue(v.performClick());
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A list laid out tall enough to show all its rows, as the user sees them by scrolling. */
    static View scrolledOpen(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** All texts shown under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    static void poll(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 5 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
