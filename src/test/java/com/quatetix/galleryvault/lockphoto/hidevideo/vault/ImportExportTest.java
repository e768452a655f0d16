/*
 * Drives the vault's import and export screens under Robolectric, against a fake device gallery
 * and an opened vault database. Each test starts from the same unlocked state, walks the real
 * activities by clicking views and following the intents they start, then checks the vault DB rows
 * and the files on the shadowed external storage. Import goes from the home screen through the
 * folder list to a media grid, while export starts from an album's FolderActivity. Two tests
 * switch storage to unmounted to check that nothing moves when the card is missing.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MediaGridActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MediaListActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Moving gallery files into the vault and back out. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    /**
     * Every test begins with the vault open and the device gallery installed, so files added later
     * with DeviceGallery.add are what the import screens list.
     */
    @Before
    public void unlocked() {
        openVault();
        DeviceGallery.install();
    }

    /** Home -> import button -> the gallery's folders -> one folder's grid. */
    private MediaGridActivity openGalleryFolder() {
        // Each activity is started by hand from the intent the previous one recorded, because
        // Robolectric only records getNextStartedActivity and does not launch it.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // operateBtn and then button_first is the click pair that leads to MediaListActivity,
        // whose intent is checked two lines down.
        click(main, R.id.operateBtn);
        click(main, R.id.button_first);
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), toList.getComponent().getClassName());
        MediaListActivity list = start(MediaListActivity.class, toList);
        RecyclerView folders = list.findViewById(R.id.recycleView);
        // The folder list fills asynchronously; every test adds its files under DCIM/Camera, so
        // exactly one folder is expected.
        assertTrue(waitFor(() -> folders.getAdapter().getItemCount() == 1));
        item(folders, 0).findViewById(R.id.itemRootView).performClick();
        Intent toGrid = shadowOf(list).getNextStartedActivity();
        // The grid learns which vault album to import into from the "key" extra, and here that
        // must be main.
        assertEquals("main", toGrid.getStringExtra("key"));
        return start(MediaGridActivity.class, toGrid);
    }

    /**
     * Select-all is what makes the lock button appear; the import must then write two rows into
     * main, delete both gallery originals and store each copy under vaultDir with the fixed
     * prefix.
     */
    @Test
    public void importSelectedGalleryFilesMovesThemIntoTheVault() throws Exception {
        File a = DeviceGallery.add("DCIM/Camera", "a.jpg", false);
        File b = DeviceGallery.add("DCIM/Camera", "b.mp4", true);
        MediaGridActivity grid = openGalleryFolder();
        View lock = grid.findViewById(R.id.lockBtn);
        assertEquals(View.GONE, lock.getVisibility());

        click(grid, R.id.tv_select_all);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        String mainId = DaoManager.getInstance().queryFolderWithName("main").getId();
        // Waits for the row count because the move finishes after the click returns; 2 matches the
        // two files added above.
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(mainId).size() == 2));
        // Advances the clock so the grid's delayed close can run before isFinishing is checked.
        idleFor(3100);
        assertTrue(grid.isFinishing());
        assertFalse(a.exists());
        assertFalse(b.exists());
        List<ValutDao> rows = DaoManager.getInstance().queryDataByFolderID(mainId);
        for (ValutDao v : rows) {
            assertTrue(v.encryptPath, v.encryptPath.startsWith(vaultDir() + "!!!Calculator_file!!!_"));
            assertTrue(new File(v.encryptPath).exists());
            // A video row must have a stored path ending in video and a picture row must not;
            // comparing the two booleans checks both directions at once.
            assertEquals(v.type.equals("video"), v.encryptPath.endsWith("video"));
        }
    }

    @Test
    public void galleryRowWithoutAPathLeavesTheOtherFilesListed() throws Exception {
        // A MediaStore image row with a null DATA column is inserted before the real files; it
        // must be skipped rather than break the listing, so the grid still shows exactly the two
        // files.
        ContentValues noPath = new ContentValues();
        noPath.putNull(MediaStore.MediaColumns.DATA);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath);
        DeviceGallery.add("DCIM/Camera", "a.jpg", false);
        DeviceGallery.add("DCIM/Camera", "b.mp4", true);
        RecyclerView rv = openGalleryFolder().findViewById(R.id.recycleView);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void lockButtonStaysHiddenWhenNothingIsSelected() throws Exception {
        DeviceGallery.add("DCIM/Camera", "a.jpg", false);
        MediaGridActivity grid = openGalleryFolder();
        RecyclerView rv = grid.findViewById(R.id.recycleView);
        View picture = item(rv, 0).findViewById(R.id.imageView);
        // The first click selects the only picture and shows the lock button; the second click
        // deselects it, and with nothing selected the button hides again.
        picture.performClick();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.lockBtn).getVisibility());
        picture.performClick();
        assertEquals(View.GONE, grid.findViewById(R.id.lockBtn).getVisibility());
    }

    @Test
    public void emptyGallerySaysSo() {
        // No files are added here, so the list opened straight at album main finds no media; it
        // must both toast and show the empty layout.
        MediaListActivity list = start(MediaListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MediaListActivity.class).putExtra("key", "main"));
        assertTrue(waitFor(() -> "media is null".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutNoMedia).getVisibility());
    }

    @Test
    public void importWithoutSdCardKeepsTheFile() throws Exception {
        File a = DeviceGallery.add("DCIM/Camera", "a.jpg", false);
        MediaGridActivity grid = openGalleryFolder();
        click(grid, R.id.tv_select_all);
        // Unmounting after selection but before the lock click tests the check made at import
        // time: the toast appears, the gallery file stays and main gets no rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        grid.findViewById(R.id.lockBtn).performClick();
        assertTrue(waitFor(() -> grid.getString(R.string.noSDCard).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.exists());
        assertTrue(DaoManager.getInstance().queryDataByFolderID(DaoManager.getInstance().queryFolderWithName("main").getId()).isEmpty());
    }

    @Test
    public void exportSelectedItemsPutsThemBackInTheGallery() throws Exception {
        // The stored name carries the vault prefix; the exported file is expected in the Camera
        // directory of external storage as that name plus .jpg, and both the vault file and its
        // row must be gone.
        ValutDao v = vaultItem("main", "!!!Calculator_file!!!_e1", "picture");
        FolderActivity folder = start(FolderActivity.class, new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("key", "main"));
        RecyclerView rv = folder.findViewById(R.id.folder_recycler);
        // The long click selects this item, so the export button has something to act on.
        assertTrue(item(rv, 0).performLongClick());
        folder.findViewById(R.id.folder_export).performClick();
        assertTrue(waitFor(() -> folder.getString(R.string.folder_exported).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Camera/!!!Calculator_file!!!_e1.jpg").exists());
        assertFalse(new File(v.encryptPath).exists());
        assertTrue(DaoManager.getInstance().queryDataByFolderID(v.folderId).isEmpty());
    }

    @Test
    public void exportWithoutSdCardKeepsTheItem() throws Exception {
        ValutDao v = vaultItem("main", "e2", "picture");
        FolderActivity folder = start(FolderActivity.class, new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("key", "main"));
        item(folder.findViewById(R.id.folder_recycler), 0).performLongClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        folder.findViewById(R.id.folder_export).performClick();
        // Read without waitFor: with storage unmounted the refusal toast is already shown, and the
        // row count stays at 1.
        assertEquals(folder.getString(R.string.noSDCard), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DaoManager.getInstance().queryDataByFolderID(v.folderId).size());
    }
}
