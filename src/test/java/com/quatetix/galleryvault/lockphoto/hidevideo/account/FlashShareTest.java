/*
 * Tests the burn-after-reading share screen GaussianActivity from home screen to shared link.
 * setUp grants storage and camera permissions, reopens the vault database, clears DataHolder's
 * flash path and starts the local servers. Each test opens the screen through openFlash, which
 * keeps its ActivityController in flash; choose uses it to stop the screen while a picker runs,
 * and back uses it to restart the screen. Pictures come from the vault database, from a MediaStore
 * row served by DeviceGallery, or from CameraActivity; assertPreview then checks the preview's
 * shape and that the handed-over path was consumed. One test follows the link to the server, and
 * one shares with the servers down.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.account;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PictureSelecterDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GaussianActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.PictureGroupActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.PictureSelectActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.vault.DeviceGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

import servers.Servers;

/** Burn-after-reading share — pick a picture (vault, gallery, camera), blur it, set the seconds, share its link. */
@RunWith(RobolectricTestRunner.class)
public class FlashShareTest {

    /**
     * Set by openFlash; choose and back drive this controller, so they must run after openFlash in
     * the same test.
     */
    private ActivityController<GaussianActivity> flash;

    @Before
    public void unlocked() {
        // Storage plus camera and microphone permissions, so the camera path in the last test can
        // open.
        TestSupport.storage(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SharedpreferencesUtil.putValue("guide_show", true);
        TestSupport.picasso();
        TestSupport.reopenVaultDb();
        // DataHolder is a singleton that outlives a test; clearing it means assertPreview's null
        // check only passes if the screen consumed the path it was handed.
        DataHolder.getInstance().setFlashPath(null);
        Servers.start();
    }

    /** a real picture on the device: a JPEG of w x h the app can decode and the server keeps */
    private static File picture(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Draws one coloured diagonal from the top-left to the bottom-right corner: for 64 x 48, x
        // = 63 gives y = 63 * 47 / 63 = 47. w must be above 1, or w - 1 divides by zero.
        for (int x = 0; x < w; x++) image.setRGB(x, x * (h - 1) / (w - 1), 0xFF3366);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** the unlocked app's home, from which the user opens the flash screen (drawer, or the home tip) */
    private GaussianActivity openFlash(boolean fromDrawer) {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // From the drawer the user picks "Burn after reading"; otherwise the home tip must be
        // visible and its confirm button is pressed.
        if (fromDrawer) {
            main.findViewById(R.id.mSideIcon).performClick();
            clickText(main.getWindow().getDecorView(), "Burn after reading");
        } else {
            assertEquals(View.VISIBLE, main.findViewById(R.id.main_tips).getVisibility());
            main.findViewById(R.id.main_tips_sure).performClick();
        }
        Intent next = nextStarted(main);
        assertEquals(GaussianActivity.class.getName(), next.getComponent().getClassName());
        // The frame extra differs by entry point: 1 from the drawer, 3 from the home tip.
        assertEquals(fromDrawer ? 1 : 3, next.getIntExtra("frame", 0));
        // Built with a controller rather than start, so the test can later pause, stop and restart
        // the screen around the pickers.
        flash = Robolectric.buildActivity(GaussianActivity.class, next).setup();
        idle();
        return flash.get();
    }

    /** the flash screen's selector: the user picks one of its rows; the flash screen goes to the back */
    private Intent choose(GaussianActivity g, int row) {
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector instanceof PictureSelecterDialog && selector.isShowing());
        selector.findViewById(row).performClick();
        idle();
        // The flash screen is stopped as it would be behind the picker; back() restarts and
        // resumes it.
        flash.pause().stop();
        return nextStarted(g);
    }

    /** back on the flash screen once the picker has closed */
    private void back() {
        flash.restart().resume();
        idle();
    }

    /** PictureSelectActivity's albums -> PictureGroupActivity (the album's one picture): tick it, press lock */
    private static void pickFirst(PictureSelectActivity select, int albumRow) {
        RecyclerView albums = select.findViewById(R.id.recycleView);
        item(albums, albumRow).findViewById(R.id.itemRootView).performClick();
        idle();
        Intent toGroup = nextStarted(select);
        assertEquals(PictureGroupActivity.class.getName(), toGroup.getComponent().getClassName());
        PictureGroupActivity group = start(PictureGroupActivity.class, toGroup);
        // The album holds a picture and a video, but only the picture is listed.
        assertEquals("pictures only", 1, ((RecyclerView) group.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        item(group.findViewById(R.id.recycleView), 0).findViewById(R.id.imageView).performClick();
        group.findViewById(R.id.lockBtn).performClick();
        idle();
        assertTrue(group.isFinishing());
        // The group's result is returned to the album list with request code 1002, after which the
        // list finishes too.
        shadowOf(select).receiveResult(toGroup, 1002, shadowOf(group).getResultIntent());
        assertTrue(select.isFinishing());
    }

    /** the picked picture is on the flash screen, shaped as the picture (width / height, clamped to 0.8..2.1) */
    private static void assertPreview(GaussianActivity g, float ratio) {
        android.view.ViewGroup.LayoutParams shape = g.findViewById(R.id.imageView).getLayoutParams();
        // Height equals width divided by the ratio, truncated: for 64 / 48 = 1.333 and a width of
        // 300, the height is 225.
        assertEquals((int) (shape.width / ratio), shape.height);
        assertEquals(View.VISIBLE, g.findViewById(R.id.change_image).getVisibility());
        assertEquals(g.getString(R.string.share), text(g, R.id.share));
        assertNull(DataHolder.getInstance().getFlashPath());
    }

    @Test
    public void shareAVaultPictureSendsItsLinkWhichShowsThePictureOnce() throws Exception {
        // One picture and one video are put into the vault's main folder, so exactly one album row
        // counts a single picture.
        Folder main = DaoManager.getInstance().queryFolderWithName("main");
        File file = picture(new File(Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/p1"), 64, 48);
        DaoManager.getInstance().insertData(new ValutDao("/sdcard/DCIM/Camera/p1.jpg", "Camera", 64, 48, "picture", file.getAbsolutePath(),
                System.currentTimeMillis(), "0", "main", main.getId(), main.getSpaceIndex(), 0, main.getId(), "", 2, 0, 0, "jpg"));
        DaoManager.getInstance().insertData(new ValutDao("/sdcard/DCIM/Camera/v1.mp4", "Camera", 64, 48, "video", file.getParent() + "/v1",
                System.currentTimeMillis() + 1000, "0", "main", main.getId(), main.getSpaceIndex(), 0, main.getId(), "", 2, 0, 0, "mp4"));

        GaussianActivity g = openFlash(true);
        assertEquals(g.getString(R.string.create_flash), text(g, R.id.share));
        assertEquals(View.VISIBLE, g.findViewById(R.id.timer_5).getVisibility());
        g.findViewById(R.id.imageView).performClick();
        PictureSelectActivity select = start(PictureSelectActivity.class, choose(g, R.id.select_costume));
        RecyclerView albums = select.findViewById(R.id.recycleView);
        // Stays -1 if no album shows the count "1", and item(albums, -1) then fails.
        int withPicture = -1;
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            if ("1".equals(((TextView) item(albums, i).findViewById(R.id.mediaItemNum)).getText().toString())) withPicture = i;
        }
        // back from the album's pictures: this list is brought back, no second one is opened on top of it
        item(albums, withPicture).findViewById(R.id.itemRootView).performClick();
        PictureGroupActivity group = start(PictureGroupActivity.class, nextStarted(select));
        group.findViewById(R.id.back).performClick();
        assertTrue(group.isFinishing());
        int backToIt = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Only these two flags are masked out, so other flags on the intent do not affect the
        // check.
        assertEquals(backToIt, shadowOf(group).getNextStartedActivity().getFlags() & backToIt);
        pickFirst(select, withPicture);
        back();
        assertPreview(g, 64 / 48f);

        // blurred (Glide's BlurTransformation samples it down 8 times); a long press shows it clear, lifting blurs again
        ImageView image = g.findViewById(R.id.imageView);
        // Reads 0 until Glide has set a drawable; waitFor below relies on that.
        IntSupplier shown = () -> image.getDrawable() == null ? 0 : image.getDrawable().getIntrinsicWidth(); // none while Glide loads
        assertTrue(waitFor(() -> shown.getAsInt() > 0));
        int blurred = shown.getAsInt();
        // Blurring samples the picture down 8 times, so with a layout width of 640 the drawable is
        // at most 80 pixels wide.
        assertTrue(blurred <= image.getLayoutParams().width / 8);
        long t0 = SystemClock.uptimeMillis();
        // A press held past the long-press timeout (plus 100 ms) hides the tip and shows the
        // picture clear, which is wider than the blurred one.
        image.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(View.GONE, g.findViewById(R.id.tips_title).getVisibility());
        assertTrue(waitFor(() -> shown.getAsInt() > blurred));
        // Lifting the finger shows the tip again and brings back the same blurred width.
        image.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, g.findViewById(R.id.tips_title).getVisibility());
        assertTrue(waitFor(() -> shown.getAsInt() == blurred));

        // drag the seconds to the far right: 10
        View seconds = g.findViewById(R.id.slideure);
        long t = SystemClock.uptimeMillis();
        // A press in the middle and a release at the right edge set the maximum, 10 seconds, which
        // timer_10 shows.
        seconds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seconds.getWidth() / 2f, 5, 0));
        seconds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, seconds.getWidth(), 5, 0));
        assertEquals(View.VISIBLE, g.findViewById(R.id.timer_10).getVisibility());

        g.findViewById(R.id.share).performClick();
        // The upload runs in the background, so the test polls until the chooser has been started.
        poll("the share link", () -> shadowOf(g).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(g);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String prefix = "Hi, I've shared a photo with you. ";
        assertTrue(text, text.startsWith(prefix + "https://share.photo-cloud.example/s/"));

        // The first request gets 200, the 10 seconds in X-Seconds and the file's exact bytes.
        HttpURLConnection once = (HttpURLConnection) new URL(text.substring(prefix.length())).openConnection();
        assertEquals(200, once.getResponseCode());
        assertEquals("10", once.getHeaderField("X-Seconds"));
        try (InputStream in = once.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // A second request for the same link gets 410: the picture is served once.
        HttpURLConnection again = (HttpURLConnection) new URL(text.substring(prefix.length())).openConnection();
        assertEquals(410, again.getResponseCode());
    }

    @Test
    public void shareWithoutAPictureOpensTheSelectorThenAGalleryPictureIsPreviewed() throws Exception {
        // DeviceGallery answers MediaStore queries, so the row inserted below is the gallery the
        // app reads.
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        File file = picture(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/g1.jpg"), 60, 40);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        GaussianActivity g = openFlash(false);
        g.findViewById(R.id.share).performClick();
        PictureSelectActivity select = start(PictureSelectActivity.class, choose(g, R.id.select_sys));
        // The system-gallery row opens the picker with TYPE 0.
        assertEquals(0, select.getIntent().getIntExtra("TYPE", -1));
        // The gallery loads asynchronously; the one inserted picture must appear before it can be
        // picked.
        assertTrue(waitFor(() -> ((RecyclerView) select.findViewById(R.id.recycleView)).getAdapter().getItemCount() == 1));
        pickFirst(select, 0);
        back();
        assertPreview(g, 60 / 40f);
    }

    @Test
    public void aPhotoTakenForTheShareIsPreviewedAndAFailedUploadSaysShareError() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a single back-facing camera so CameraActivity has one to open.
        ShadowCamera.addCameraInfo(0, back);
        GaussianActivity g = openFlash(true);
        g.findViewById(R.id.imageView).performClick();
        Intent toCamera = choose(g, R.id.take_photo);
        // The selector's take-photo row starts the camera with FLASH set to true.
        assertTrue(toCamera.getBooleanExtra("FLASH", false));
        CameraActivity camera = start(CameraActivity.class, toCamera);
        camera.findViewById(R.id.cameraAction).performClick();
        assertTrue(waitFor(camera::isFinishing));
        // Taking the photo leaves exactly one file in the flash_share folder.
        File[] taken = new File(Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/flash_share/").listFiles();
        assertEquals(1, taken.length);
        back();
        assertPreview(g, 1f); // Robolectric's camera hands back no bytes: no size, shown square

        // With the servers down the upload fails: the share_error toast appears and no chooser is
        // started.
        Servers.stop();
        g.findViewById(R.id.share).performClick();
        assertTrue(waitFor(() -> g.getString(R.string.share_error).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(g).getNextStartedActivity());
    }
}
