/*
 * Exercises intruder capture under Robolectric. Before each test, external storage is mounted,
 * cameras are set up through TestSupport, and PIN 1234 is set on CalculatorPin. The main test
 * takes InvaderActivity's switch through the login and pay gate with BUY_TYPE 6, then grants the
 * camera permission. Wrong PINs typed on the calculator then yield photos in the invaders folder,
 * which are deleted from the viewer and from a batch selection. The second test starts from one
 * existing file and checks that deletes with nothing to remove leave no dialog showing. photos()
 * reads the folder, and Gate.reset runs after each test.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Intruder capture: a wrong PIN photographs the intruder; InvaderActivity shows and deletes the photos. */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    @Before
    public void setUp() {
        // Mounted storage lets files under the SD card path be written and listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.cameras();
        // The reset extra opens the pad to set a new PIN; with 1234 stored, the 9999 typed later
        // is wrong.
        Gate.setPinOnPad(new Intent(RuntimeEnvironment.getApplication(), CalculatorPin.class).putExtra("reset", true), "1234");
    }

    private static File[] photos() {
        // listFiles returns null while the folder does not exist, which is counted as zero photos.
        File[] files = new File(Util.getSDCardPath() + "invaders").listFiles();
        return files == null ? new File[0] : files;
    }

    @After
    public void tearDown() {
        Gate.reset();
    }

    @Test
    public void unpaidUserIsSentToLoginThenToThePayPage_paidUserCatchesViewsAndDeletesIntruders() throws Exception {
        InvaderActivity screen = Robolectric.buildActivity(InvaderActivity.class).setup().get();
        View toggle = screen.findViewById(R.id.liner_switch);
        // The first press is made while logged out, so the gate sends the user to login with
        // BUY_TYPE 6.
        toggle.performClick();
        Gate.assertSentToLogin(screen, 6);
        Gate.logIn();
        toggle.performClick();
        Gate.buyOnPayPage(screen, 6);

        // on: the camera permission is asked first; the user grants it
        toggle.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Both halves are done by hand: the shadow grant makes permission checks pass, and the
        // call delivers the result the screen acts on, with request code 999.
        screen.onRequestPermissionsResult(999, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SharedpreferencesUtil.getBoolean("invader_open", false));
        // Closed so the following calculators run on their own.
        screen.finish();

        // two wrong PINs on the calculator: two front-camera photos
        for (int i = 0; i < 2; i++) {
            Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
            TestSupport.type(calculator, "9999=");
            // An effectively final copy for the lambda: one photo is expected after the first
            // wrong PIN, and two after the second.
            int n = i + 1;
            // Lets the capture after the wrong PIN start before the folder is polled.
            TestSupport.idleFor(600);
            TestSupport.poll(() -> photos().length == n);
            assertTrue(StatusTag.IS_HAVE_TOOK_PHOTO);
            Thread.sleep(1000); // photos are named by the wall-clock second
        }

        InvaderActivity list = Robolectric.buildActivity(InvaderActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycleView);
        TestSupport.poll(() -> grid.getAdapter() != null && grid.getChildCount() == 3); // the date title and two photos
        // Child 0 is the date title, so child 1 is the first photo; clicking it opens the pager
        // viewer.
        grid.getChildAt(1).findViewById(R.id.invader).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.viewPager).getVisibility());
        list.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // One photo deleted, one left.
        assertEquals(1, photos().length);
        // Back leaves the viewer for the grid.
        list.onBackPressed();
        TestSupport.idle();

        // select the rest and delete it
        list.findViewById(R.id.delete).performClick();
        TestSupport.idle();
        grid.getChildAt(1).findViewById(R.id.invader).performClick();
        list.findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(0, photos().length);
    }

    @Test
    public void deletingWithNothingToDeleteLeavesNoProgressDialogUp() throws Exception {
        // One photo whose name follows the invaders pattern, so the grid shows a date title and
        // one photo, giving two children.
        File photo = new File(Util.getSDCardPath() + "invaders/invaders_20240101_120000.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        InvaderActivity list = Robolectric.buildActivity(InvaderActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycleView);
        TestSupport.poll(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        // a batch delete with no photo chosen
        list.findViewById(R.id.delete).performClick();
        list.findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Confirming a batch delete with nothing chosen must close its dialog and keep the file.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(photo.exists());

        // in the viewer (logged in, paid): the last photo deleted, then delete once more
        list.findViewById(R.id.delete).performClick();
        grid.getChildAt(1).findViewById(R.id.invader).performClick();
        // Opening a photo meets the login and pay gate with BUY_TYPE 6; only after buying does the
        // same click open the viewer.
        Gate.assertSentToLogin(list, 6);
        Gate.logIn();
        grid.getChildAt(1).findViewById(R.id.invader).performClick();
        Gate.buyOnPayPage(list, 6);
        grid.getChildAt(1).findViewById(R.id.invader).performClick();
        // The first delete removes the only photo and the second runs with nothing left;
        // afterwards no dialog may still be showing.
        for (int i = 0; i < 2; i++) {
            list.findViewById(R.id.delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        }
        assertFalse(photo.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
