/*
 * Robolectric tests of album creation and import in the decoy space shown by PinMainActivity.
 * Before each test the vault is opened and DeviceGallery is registered as the media provider, so
 * the import screens read its rows. PinMainActivity is then started and awaited until its album
 * list has items. Results are read from DaoManager: the albums and items made here carry space
 * index 1, and imports land in "pin_main".
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.MediaGridActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MediaListActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.PinMainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The same album and import jobs in the decoy space (PinMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class DecoyJobsTest {
    private PinMainActivity decoy;

    @Before
    public void unlockedWithTheDecoyPin() {
        openVault();
        DeviceGallery.install();
        decoy = start(PinMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), PinMainActivity.class));
        waitFor(() -> ((RecyclerView) decoy.findViewById(R.id.fake_main_recycleview)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void createAlbumInTheDecoyShowsItThere() {
        RecyclerView albums = decoy.findViewById(R.id.fake_main_recycleview);
        // The count is taken first, so the number of albums a fresh vault has does not matter.
        int before = albums.getAdapter().getItemCount();
        click(decoy, R.id.operateBtn);
        click(decoy, R.id.button_third);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText("Decoy trips");
        d.findViewById(R.id.ok).performClick();
        idle();
        // An album created in the decoy is stored with space index 1.
        assertEquals(1, DaoManager.getInstance().queryFolderWithName("Decoy trips").getSpaceIndex());
        assertEquals(before + 1, albums.getAdapter().getItemCount());
    }

    @Test
    public void importInTheDecoyGoesToPinMain() throws Exception {
        // One picture file with its MediaStore row in DCIM/Camera.
        File a = DeviceGallery.add("DCIM/Camera", "d.jpg", false);
        click(decoy, R.id.operateBtn);
        // The first menu button opens MediaListActivity with the device folders.
        click(decoy, R.id.button_first);
        MediaListActivity list = start(MediaListActivity.class, shadowOf(decoy).getNextStartedActivity());
        RecyclerView folders = list.findViewById(R.id.recycleView);
        // The single picture gives exactly one folder row.
        assertTrue(waitFor(() -> folders.getAdapter().getItemCount() == 1));
        // measure(0, 0) is an unspecified spec; the layout pass after it binds the holder that is
        // looked up next.
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 800);
        folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRootView).performClick();
        MediaGridActivity grid = start(MediaGridActivity.class, shadowOf(list).getNextStartedActivity());
        // Everything in the folder is selected and then locked into the vault.
        click(grid, R.id.tv_select_all);
        click(grid, R.id.lockBtn);
        String pinMain = DaoManager.getInstance().queryFolderWithName("pin_main").getId();
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(pinMain).size() == 1));
        ValutDao v = DaoManager.getInstance().queryDataByFolderID(pinMain).get(0);
        // The imported item is in space 1.
        assertEquals(1, v.spaceIndex);
        // Once the import is done, the original file is gone from the device folder.
        assertFalse(a.exists());
    }
}
