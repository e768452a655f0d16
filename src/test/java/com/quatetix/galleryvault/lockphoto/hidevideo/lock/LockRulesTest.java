/*
 * Robolectric tests of the PIN rules on the calculator lock screen, each starting from
 * freshInstall. A test launches the lock screen and types key strings in which "=" closes an
 * entry. It then reads back the result text, the latest toast, the password stored for space 0 and
 * the next activity started. The tests share static state across runs:
 * StatusTag.IS_HAVE_TOOK_PHOTO, the "invader_open" and "fake_funcation" preferences and the
 * DaoManager singleton, so each test sets the values it checks.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.lock;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.lock.LockKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoSession;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.PassWord;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.EmailSettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.PinActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The checks the PIN rests on: its length, its confirmation, a wrong PIN, the decoy switch, the intruder rule. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Before
    public void setUp() {
        freshInstall();
    }

    /**
     * Reads the password field of the row that getPasswordByIndex returns. A null row would throw
     * NullPointerException here, so assertNull(storedPin(0)) passes only when the row is there
     * with no password set.
     */
    private static String storedPin(int index) {
        return DaoManager.getInstance().getPasswordByIndex(index).password;
    }

    @Test
    public void firstPinOfWrongLengthIsRefusedAndSixDigitsAreSaved() throws Exception {
        Activity calc = launch();
        chooseLength(6);
        // With length 6 chosen, a four-digit entry is refused: the toast names 6, the prompt stays
        // on the set step and nothing is stored.
        type(calc, "1234=");
        assertEquals(calc.getString(R.string.calc_pin_length, 6), ShadowToast.getTextOfLatestToast());
        assertEquals(calc.getString(R.string.calc_pin_set, 6), text(calc, R.id.tv_result));
        assertNull(storedPin(0));
        // One string carries both entries: the first "123456=" sets the PIN and the second
        // confirms it, and only then does the row hold it.
        type(calc, "123456=123456=");
        assertEquals("123456", storedPin(0));
        // Once a first PIN is saved, the lock hands over to EmailSettingActivity.
        follow(calc, EmailSettingActivity.class);
    }

    @Test
    public void mismatchedConfirmationStartsThePinOver() throws Exception {
        Activity calc = launch();
        chooseLength(4);
        type(calc, "1234=");
        // A first entry of the chosen length moves the prompt on to the confirm step.
        assertEquals(calc.getString(R.string.calc_pin_again), text(calc, R.id.tv_result));
        type(calc, "4321=");
        assertEquals(calc.getString(R.string.calc_pin_mismatch), ShadowToast.getTextOfLatestToast());
        // After the mismatch toast the prompt goes back to the first step for length 4, with no
        // row saved and no screen started.
        assertEquals(calc.getString(R.string.calc_pin_set, 4), text(calc, R.id.tv_result));
        assertNull(storedPin(0));
        assertNull(shadowOf(calc).getNextStartedActivity());
    }

    @Test
    public void wrongPinOnlyCalculatesAndTakesNoPhotoWhenIntruderCaptureIsOff() throws Exception {
        // The PIN 1234 is set and its vault screen closed, so only the lock screen is running
        // afterwards.
        vaultWithPin("1234").finish();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera is granted and the static flag cleared, so any photo would show as true. With
        // "invader_open" unset, a wrong PIN of the right length is only shown as a number.
        StatusTag.IS_HAVE_TOOK_PHOTO = false;
        Activity calc = launch();
        type(calc, "1235=");
        assertEquals("1235", text(calc, R.id.tv_result));
        assertNull(shadowOf(calc).getNextStartedActivity());
        assertFalse(StatusTag.IS_HAVE_TOOK_PHOTO);
    }

    @Test
    public void inputOfAnotherLengthTakesNoIntruderPhoto() throws Exception {
        vaultWithPin("1234").finish();
        // Capture is on and the camera granted here, so the five-digit entry against a four-digit
        // PIN is what keeps the flag false.
        SharedpreferencesUtil.putValue("invader_open", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StatusTag.IS_HAVE_TOOK_PHOTO = false;
        Activity calc = launch();
        type(calc, "12345=");
        assertEquals("12345", text(calc, R.id.tv_result));
        assertFalse(StatusTag.IS_HAVE_TOOK_PHOTO);
    }

    @Test
    public void twoStoredRowsForThePinAreMergedIntoTheLatest() throws Exception {
        storePin("1234", 0);
        // a second row for the same space: the unique query fails on it
        DaoSession cache = ReflectionHelpers.callInstanceMethod(DaoManager.getInstance(), "getDaoSessionCache");
        cache.getPassWordDao().insert(new PassWord("5678", 0));
        Activity calc = launch();
        type(calc, "5678=");
        // Typing the later PIN still unlocks to SplashActivity, and afterwards a single password
        // row is left.
        follow(calc, SplashActivity.class);
        assertEquals(1, DaoManager.getInstance().getAllPassword().size());
    }

    @Test
    public void decoyPinIsOnlyCalculatedWhenFakeFunctionIsOff() throws Exception {
        MainActivity main = vaultWithPin("1234");
        // The decoy feature is on when the decoy PIN 5555 is set, and is then turned off through
        // the switch on the PIN page.
        SharedpreferencesUtil.putValue("fake_funcation", true);
        PinActivity pinPage = setDecoyPin(main, "5555");
        pinPage.findViewById(R.id.fake_connectSwitch).performClick();
        // The default is true, so a false here can only come from a stored false.
        assertFalse(SharedpreferencesUtil.getBoolean("fake_funcation", true));
        main.finish();
        Activity calc = launch();
        type(calc, "5555=");
        // With the decoy off, 5555 is only a calculator number: it is shown as the result and
        // nothing is started.
        assertEquals("5555", text(calc, R.id.tv_result));
        assertNull(shadowOf(calc).getNextStartedActivity());
    }
}
