package com.quatetix.galleryvault.lockphoto.hidevideo.lock;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.clickText;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.follow;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idleFor;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.start;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.storage;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.type;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The device's and the user's part for the lock tests: a fresh install, the launcher, the calculator's keys. */
final class LockKit {
    private LockKit() {
    }

    /**
     * A freshly installed app on a device with mounted storage whose user grants storage access. The PIN database
     * is opened again for this test's app, as a new process would (the DaoManager singleton outlives a test).
     */
    static void freshInstall() {
        storage();
        // The singleton outlives a test: the old connection is closed and its cached session
        // cleared, so initFromApp builds a new one. setField fails if the field is renamed.
        DaoManager.getInstance().closeConnection();
        ReflectionHelpers.setField(DaoManager.getInstance(), "sDaoSessionCache", null);
        DaoManager.getInstance().initFromApp();
    }

    /** Sets the first PIN on the calculator, skips the e-mail, and returns the vault's home. */
    static MainActivity firstStart(int digits, String pin) throws Exception {
        Activity calc = launch();
        // Holds only while the first start runs; the vault's home expects it cleared.
        assertTrue("the first start shows no ad", App.getInstance().isFirstRequestLoading);
        chooseLength(digits);
        // Entry, then confirmation, e.g. "1234=1234=".
        type(calc, pin + "=" + pin + "=");
        assertTrue(calc.isFinishing());
        EmailSettingActivity email = follow(calc, EmailSettingActivity.class);
        email.findViewById(R.id.tv_skip).performClick();
        idle();
        // Skipping the e-mail raises a dialog; cancel dismisses it and lets the flow go on to
        // SplashActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        idle();
        SplashActivity splash = follow(email, SplashActivity.class);
        // The tests wait 3500 ms for SplashActivity to hand on.
        idleFor(3500);
        return follow(splash, MainActivity.class);
    }

    /** The vault's home after the first start, with the guide dismissed. */
    static MainActivity vaultWithPin(String pin) throws Exception {
        // The length comes from the PIN; chooseLength picks four digits for anything but 6, so a
        // 5-character PIN would get the 4-digit setting.
        MainActivity main = firstStart(pin.length(), pin);
        // After firstStart the guide is the latest dialog.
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
        // follow checks that the next screen is of this class.
        return follow(splash, home);
    }

    /** The launcher entry as the home screen starts it: resolved from the package manager. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so the test follows whatever the manifest marks as
        // the launcher. With no launcher entry this is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
    }

    /** In the PIN-length dialog that is up, chooses 4 or 6 digits. */
    static void chooseLength(int digits) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("PIN length dialog up", d != null && d.isShowing());
        // Any value other than 6 picks four.
        d.findViewById(digits == 6 ? R.id.password_six : R.id.password_four).performClick();
        idle();
    }

    /** A list laid out tall enough to show all its rows, as the user sees them by scrolling. */
    static View scrolledOpen(View list) {
        // With an exact 1080 x 20000 size every row is bound. Rows beyond 20000 px would still
        // stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** All texts shown under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Subclasses of TextView count too, and no visibility is checked, so hidden texts are
        // included.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
