/*
 * Runs the calculator lock's user jobs from a freshly installed app, using LockKit's helpers to
 * launch, type keys and follow each started screen. Every test first sets a PIN through the
 * first-start path, then unlocks, calculates, captures an intruder photo, changes the PIN or
 * leaves the app. The exit test swaps in a security manager for the click only, and puts the
 * previous one back in a finally block.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.lock;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.lock.LockKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Invader;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.LInvader.InvaderTool;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.CalculatorPin;
import com.quatetix.galleryvault.lockphoto.hidevideo.FunctionActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ExitAppDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.PinMainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.SettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.SplashActivity;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

import java.util.List;

/** The lock's jobs as a user runs them from the launcher: first start, unlock, intruder photo, change PIN, leave. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * Runs before every test, so each starts with an empty PIN database and no stored settings
     * from earlier tests.
     */
    @Before
    public void setUp() {
        freshInstall();
    }

    @Test
    public void firstStartSetsPinSkipsEmailAndOpensVaultWithFixedAlbumsAndGuide() throws Exception {
        // firstStart asserts that isFirstRequestLoading is true during the first start; by the
        // time the vault is open it must be false.
        MainActivity main = firstStart(4, "1234");
        assertFalse("no ad on the first start", App.getInstance().isFirstRequestLoading);
        // The list is laid out tall enough for every album row to have a view, so texts sees them
        // all.
        List<String> albums = texts(scrolledOpen(main.findViewById(R.id.mRecycleView)));
        for (String a : new String[]{main.getString(R.string.nameMainAlbum), main.getString(R.string.nameVideoAlbum),
                main.getString(R.string.nameImportantAlbum), "Unclassified"}) {
            assertTrue(a + " in " + albums, albums.contains(a));
        }
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.got_it).performClick();
        idle();
        assertTrue(SharedpreferencesUtil.getBoolean("guide_show", false));
    }

    @Test
    public void unlockWithStoredPinOpensVaultAndOtherInputIsCalculated() throws Exception {
        // Finishing the vault means the next launch starts at the calculator.
        vaultWithPin("1234").finish();
        Activity calc = launch();
        // 18 shows that multiplication binds first: 3*2 = 6, then 12+6 = 18. Working left to right
        // would give 30.
        type(calc, "12+3*2=");
        assertEquals("18", text(calc, R.id.tv_result));
        // A plain calculation must not start any screen.
        assertNull(shadowOf(calc).getNextStartedActivity());
        type(calc, "1234=");
        SplashActivity splash = follow(calc, SplashActivity.class);
        // Lets 3500 of the clock pass so SplashActivity hands on to the vault.
        idleFor(3500);
        follow(splash, MainActivity.class);
    }

    @Test
    public void decoyPinOpensDecoyVaultWhenFakeFunctionIsOn() throws Exception {
        MainActivity main = vaultWithPin("1234");
        SharedpreferencesUtil.putValue("fake_funcation", true);
        setDecoyPin(main, "5555");
        // With fake_funcation on, the decoy PIN leads to PinMainActivity instead of MainActivity.
        unlock("5555", PinMainActivity.class);
    }

    @Test
    public void wrongPinWithIntruderCaptureOnStoresFrontCameraPhoto() throws Exception {
        vaultWithPin("1234").finish();
        SharedpreferencesUtil.putValue("invader_open", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameras();
        // A static flag outlives a test, so it is cleared before the wrong PIN is typed.
        StatusTag.IS_HAVE_TOOK_PHOTO = false;

        Activity calc = launch();
        type(calc, "9999=");
        // A wrong PIN is shown as an ordinary result and opens nothing.
        assertEquals("9999", text(calc, R.id.tv_result));
        assertNull(shadowOf(calc).getNextStartedActivity());
        assertTrue(StatusTag.IS_HAVE_TOOK_PHOTO);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // Gives the picture callback time to write the file before the stored photos are read.
        idleFor(600);
        // Robolectric's camera hands back an empty picture; its BitmapFactory still decodes a placeholder bitmap
        List<Invader> photos = InvaderTool.getInvaderData();
        assertEquals(1, photos.size());
        File photo = new File(photos.get(0).path);
        assertEquals(new File(Util.getSDCardPath(), "invaders"), photo.getParentFile());
        assertTrue(photo.getName().startsWith("invaders_") && photo.length() > 0);
    }

    @Test
    public void changePinFromSettingsAndFromFunctionsThenUnlockWithNewOne() throws Exception {
        MainActivity main = vaultWithPin("1234");
        clickText(main.getWindow().getDecorView(), "Settings");
        SettingActivity settings = follow(main, SettingActivity.class);
        clickText(settings.getWindow().getDecorView(), "Change password");
        CalculatorPin reset = follow(settings, CalculatorPin.class);
        // The first change picks 4 digits; the second change below picks 6, so both lengths are
        // covered.
        chooseLength(4);
        type(reset, "5678=5678=");
        assertTrue(reset.isFinishing());

        clickText(main.getWindow().getDecorView(), "Advanced features");
        FunctionActivity functions = follow(main, FunctionActivity.class);
        clickText(functions.getWindow().getDecorView(), "Change password");
        reset = follow(functions, CalculatorPin.class);
        chooseLength(6);
        type(reset, "654321=654321=");
        assertTrue(reset.isFinishing());

        Activity calc = launch();
        type(calc, "5678=");
        // After both changes only 654321 opens; 5678 from the first change must fail.
        assertNull("the old PIN no longer opens", shadowOf(calc).getNextStartedActivity());
        type(calc, "C654321=");
        SplashActivity splash = follow(calc, SplashActivity.class);
        idleFor(3500);
        follow(splash, MainActivity.class);
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnVaultHomeAsksAndExits() throws Exception {
        MainActivity main = vaultWithPin("1234");
        main.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitAppDialog && exit.isShowing());
        // Cancel only closes the dialog; the vault stays open.
        exit.findViewById(R.id.exit_app_dialog_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        exit = ShadowDialog.getLatestDialog();
        // the sure button ends the process (System.exit(0)): a security manager stops that exit and reports it
        SecurityManager previous = System.getSecurityManager();
        try {
            // Newer Java versions throw UnsupportedOperationException here unless a security
            // manager is allowed, and Assume then skips the test instead of failing it.
            System.setSecurityManager(new NoExit());
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException("this Java has no security manager to stop System.exit", e);
        }
        try {
            exit.findViewById(R.id.exit_app_dialog_sure).performClick();
            // Reached only if the click returned normally, that is, if System.exit was never
            // called.
            fail("the app did not exit");
        } catch (NoExit.Exited e) {
            assertEquals(0, e.status);
        } finally {
            // Restored even when the test fails, so later tests run without NoExit.
            System.setSecurityManager(previous);
        }
        assertTrue("App.destroyActivity finished the screens", main.isFinishing());
    }

    @SuppressWarnings("removal")
    static final class NoExit extends SecurityManager {
        /**
         * A SecurityException subtype, so it comes out of System.exit and through performClick to
         * the test's catch.
         */
        static final class Exited extends SecurityException {
            final int status;

            Exited(int status) {
                this.status = status;
            }
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new Exited(status);
        }
    }
}
