/*
 * Tests what happens once an album is open: FolderActivity's grid and list layouts, the
 * full-screen viewer with rotation, moving, slideshow, sharing and its picture lock, and
 * VideoActivity's playback, seeking and screenshot. Items are made with vaultItem, which writes a
 * small file under the vault directory and inserts its row, so every screen reads real DB rows and
 * files. The video tests hand the clip to the player through the static videoPlayer DataHolder
 * before starting VideoActivity, whose intent carries no extras. idle and idleFor advance the
 * clock so delayed UI work runs before each check.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An album's items, the full-screen viewer and the video player. */
@RunWith(RobolectricTestRunner.class)
public class ViewerVideoTest {

    @Before
    public void unlocked() {
        openVault();
    }

    /**
     * Albums are opened by name through the key extra.
     */
    private FolderActivity album(String key) {
        return start(FolderActivity.class, new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("key", key));
    }

    @Test
    public void albumShowsGridOrListAndOpensTheViewerWhereRotationIsKept() throws Exception {
        ValutDao v = vaultItem("main", "v1", "picture");
        FolderActivity folder = album("main");
        RecyclerView rv = folder.findViewById(R.id.folder_recycler);
        // Grid is the starting layout; one toggle click must switch it to a linear list.
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        click(folder, R.id.folder_layout_toggle);
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(rv.getLayoutManager() instanceof LinearLayoutManager);

        // A plain click on a cell opens the detail viewer inside the same activity instead of
        // starting a new one.
        item(rv, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.folder_detail).getVisibility());
        click(folder, R.id.rotate);
        DaoManager.getInstance().closeConnection(); // read the row back from the file
        DaoManager.getInstance().init(App.getInstance());
        // One rotate click is expected to store 90 in the row's star field.
        assertEquals("90", DaoManager.getInstance().queryDataByFolderID(v.folderId).get(0).star);
    }

    @Test
    public void aDotJpgItemShowsItsPictureAndNoVideoTimer() throws Exception {
        // The type .jpg is not video, so vaultItem gives the row a .jpg gallery path and jpg
        // extension; the cell must hide its timer and have a Glide target attached to its image.
        vaultItem("main", "d1", ".jpg");
        View cell = item(album("main").findViewById(R.id.folder_recycler), 0);
        assertEquals(View.GONE, cell.findViewById(R.id.video_timer).getVisibility());
        assertNotNull(cell.findViewById(R.id.image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void moveFromTheViewerPutsTheItemInTheChosenAlbum() throws Exception {
        String mainId = vaultItem("main", "m1", "picture").folderId;
        FolderActivity folder = album("main");
        item(folder.findViewById(R.id.folder_recycler), 0).performClick();
        idle();
        click(folder, R.id.move);
        androidx.appcompat.app.AlertDialog choose = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = choose.getListView();
        // Finds the move dialog's row whose label equals the important album's name; if several
        // match, the last one wins.
        int important = -1;
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (folder.getString(R.string.nameImportantAlbum).equals(String.valueOf(names.getAdapter().getItem(i)))) important = i;
        }
        // performItemClick needs a view, so one is built from the adapter for that position.
        names.performItemClick(names.getAdapter().getView(important, null, names), important, important);
        idle();
        String importantId = DaoManager.getInstance().queryFolderWithName("important").getId();
        assertEquals(1, DaoManager.getInstance().queryDataByFolderID(importantId).size());
        // Both counts are checked so the result proves a move and not a copy.
        assertTrue(DaoManager.getInstance().queryDataByFolderID(mainId).isEmpty());
    }

    @Test
    public void videoPlaysTheVaultFileWithSpeedAndNext() throws Exception {
        ValutDao first = vaultItem("video", "c1", "video");
        ValutDao second = vaultItem("video", "c2", "video");
        // The player takes its clip from the static DataHolder, so it is set before the activity
        // starts.
        DataHolder.getInstance().setVedio(first);
        DataHolder.getInstance().setPlaying(true);
        VideoActivity video = start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
        Player exo = ((PlayerView) video.findViewById(R.id.playerView)).getPlayer();
        // The media item's URI ends with the vault path, showing the stored file is played in
        // place.
        assertTrue(exo.getCurrentMediaItem().playbackProperties.uri.toString().endsWith(first.encryptPath));

        video.findViewById(R.id.speed4).performClick();
        idle();
        // Compared only against 1: the speed4 button must move playback away from normal speed,
        // whatever its exact value.
        assertNotEquals(1f, exo.getPlaybackParameters().speed, 0.001f);

        video.findViewById(R.id.next).performClick();
        idle();
        // The player is looked up again after next rather than reusing the earlier reference.
        exo = ((PlayerView) video.findViewById(R.id.playerView)).getPlayer();
        assertTrue(exo.getCurrentMediaItem().playbackProperties.uri.toString().endsWith(second.encryptPath));
    }

    /** a silent WAV clip: the extractor reads its length from the header */
    private static byte[] wav(int seconds) {
        // Builds a 16-bit mono PCM WAV: 2 bytes per sample at 8000 Hz is 16000 bytes a second, so
        // 10 seconds gives 160000 data bytes behind a 44-byte header.
        int rate = 8000, size = rate * 2 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size 36 + data size, fmt chunk length 16, format 1, one
        // channel, sample rate, byte rate rate * 2, block align 2, 16 bits, then the data chunk
        // size.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
        return b.array();
    }

    @Test
    public void seekBarDraggedWhilePausedMovesThePosition() throws Exception {
        ValutDao clip = vaultItem("video", "d1", "video");
        // Overwrites the file vaultItem wrote with a 10 s WAV clip, so the player has a known
        // duration to seek within.
        java.nio.file.Files.write(new java.io.File(clip.encryptPath).toPath(), wav(10));
        DataHolder.getInstance().setVedio(clip);
        VideoActivity video = start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
        Player exo = ((PlayerView) video.findViewById(R.id.playerView)).getPlayer();
        // Waits until playback has begun, so the pause below acts on a playing player.
        assertTrue(waitFor(exo::isPlaying));
        click(video, R.id.playStatus); // pause
        assertFalse(exo.isPlaying());
        SeekBar seek = video.findViewById(R.id.playerSeek);
        // The listener is called by hand in the order a real drag produces: start, progress with
        // fromUser true, stop; 4000 ms lies inside the 10 s clip.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        drag.onProgressChanged(seek, 4000, true);
        drag.onStopTrackingTouch(seek);
        assertEquals(4000, exo.getCurrentPosition());
    }

    @Test
    public void slideshowTurnsToTheNextPicture() throws Exception {
        vaultItem("main", "s1", "picture");
        vaultItem("main", "s2", "picture");
        FolderActivity folder = album("main");
        item(folder.findViewById(R.id.folder_recycler), 0).performClick();
        idle();
        androidx.viewpager.widget.ViewPager pager = folder.findViewById(R.id.mViewPager);
        int first = pager.getCurrentItem();
        // playVideo must toast that the slideshow started, and after the clock advance the pager
        // must be exactly one page further.
        click(folder, R.id.playVideo);
        assertEquals(folder.getString(R.string.start_slide_show), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        idleFor(2100);
        assertEquals(first + 1, pager.getCurrentItem());
    }

    @Test
    public void shareSelectedItemOffersItToOtherApps() throws Exception {
        DeviceGallery.install();
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        // Captures whatever is written to the first gallery image URI, which is where the share is
        // expected to copy the vault file.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                android.net.Uri.parse("content://media/external/images/media/1"), copy);
        vaultItem("main", "sh1", "picture");
        FolderActivity folder = album("main");
        item(folder.findViewById(R.id.folder_recycler), 0).performLongClick();
        click(folder, R.id.folder_share);
        Intent chooser = org.robolectric.Shadows.shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Five is the byte count vaultItem wrote, so the whole file was copied.
        assertEquals(5, copy.size());
    }

    private FolderActivity lockedViewer() throws Exception {
        vaultItem("main", "l1", "picture");
        vaultItem("main", "l2", "picture");
        FolderActivity folder = album("main");
        item(folder.findViewById(R.id.folder_recycler), 0).performClick();
        idle();
        click(folder, R.id.image_lock_btn);
        // The short clock advance lets the viewer hide layoutOperate before it is checked.
        idleFor(200);
        assertEquals(View.GONE, folder.findViewById(R.id.layoutOperate).getVisibility());
        click(folder, R.id.back_image_clook); // the cover over the picture asks to be unlocked
        return folder;
    }

    @Test
    public void lockedPictureOpensByHoldingTheCircle() throws Exception {
        FolderActivity folder = lockedViewer();
        View lock = folder.findViewById(R.id.circleButtonView);
        assertEquals(View.VISIBLE, lock.getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the circle stays pressed while the clock
        // advances.
        lock.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(1600); // held until the ring is full
        assertEquals(View.GONE, lockCover(folder).getVisibility());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.layoutOperate).getVisibility());
    }

    private static View lockCover(FolderActivity folder) {
        // pass_lay is the cover layer inside EncryptDetail; its visibility shows whether the
        // picture is still locked.
        return ((com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.EncryptDetail) folder.findViewById(R.id.folder_detail)).pass_lay;
    }

    @Test
    public void lockedPictureOpensByTheMainPinWhenTheSettingIsOn() throws Exception {
        // Stores the main PIN 1234 and turns the image-lock setting on by clicking the switch's
        // parent row, so the locked viewer asks for digits instead of showing the circle.
        DaoManager.getInstance().insertPassword(new com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.PassWord("1234", 0));
        com.quatetix.galleryvault.lockphoto.hidevideo.FunctionActivity settings = start(
                com.quatetix.galleryvault.lockphoto.hidevideo.FunctionActivity.class, new Intent());
        ((View) settings.findViewById(R.id.switch_image_lock).getParent()).performClick();
        FolderActivity folder = lockedViewer();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.password_lay).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.circleButtonView).getVisibility());
        // 1235 is entered first and must be refused with the wrong-password toast while the cover
        // stays; the next entry, 1234, opens it.
        for (int id : new int[]{R.id.num_one, R.id.num_two, R.id.num_three, R.id.num_five}) click(folder, id);
        // The entered digits are checked after a delay, hence the clock advance before each
        // assertion.
        idleFor(400);
        assertEquals(folder.getString(R.string.wrongPwd), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lockCover(folder).getVisibility());
        for (int id : new int[]{R.id.num_one, R.id.num_two, R.id.num_three, R.id.num_four}) click(folder, id);
        idleFor(400);
        assertEquals(View.GONE, lockCover(folder).getVisibility());
    }

    @Test
    public void videoScreenshotIsSavedAsAPictureInTheSameAlbum() throws Exception {
        ValutDao clip = vaultItem("video", "sc1", "video");
        DataHolder.getInstance().setVedio(clip);
        VideoActivity video = start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
        // the device's GPU gives the player's TextureView its surface; Robolectric leaves it without one (getBitmap null)
        ((android.view.TextureView) ((PlayerView) video.findViewById(R.id.playerView)).getVideoSurfaceView())
                .setSurfaceTexture(new android.graphics.SurfaceTexture(0));
        // With a surface in place, screenCapture shows the capture preview and vpSave closes it
        // and stores the frame as a new row in the clip's album.
        click(video, R.id.screenCapture);
        assertEquals(View.VISIBLE, video.findViewById(R.id.layoutCapture).getVisibility());
        click(video, R.id.vpSave);
        assertEquals(View.GONE, video.findViewById(R.id.layoutCapture).getVisibility());
        java.util.List<ValutDao> rows = DaoManager.getInstance().queryDataByFolderID(clip.folderId);
        assertEquals(2, rows.size());
        // The row order is not relied on: the shot is whichever of the two rows is not the clip.
        ValutDao shot = rows.get(0).encryptPath.equals(clip.encryptPath) ? rows.get(1) : rows.get(0);
        assertEquals("picture", shot.type);
        // folder holds the album name, which must be video, the same as the clip's.
        assertEquals("video", shot.folder);
        assertTrue(new java.io.File(shot.encryptPath).length() > 0);
    }
}
