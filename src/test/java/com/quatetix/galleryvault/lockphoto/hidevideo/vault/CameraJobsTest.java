package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** JOBS 2.3: taking a photo and recording a video straight into the vault. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @Test
    public void takePhotoAndRecordVideoIntoTheMainAlbum() {
        openVault();
        cameras();

        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.operateBtn);
        click(main, R.id.button_second);
        Intent toCamera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        CameraActivity camera = start(CameraActivity.class, toCamera);

        click(camera, R.id.cameraAction);
        String mainId = DaoManager.getInstance().queryFolderWithName("main").getId();
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(mainId).size() == 1));
        assertEquals("1", ((TextView) camera.findViewById(R.id.pictureSize)).getText().toString());

        click(camera, R.id.actionType);
        click(camera, R.id.cameraAction);
        click(camera, R.id.cameraAction);
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(mainId).size() == 2));
        List<ValutDao> rows = DaoManager.getInstance().queryDataByFolderID(mainId);
        assertEquals(1, rows.stream().filter(v -> v.type.equals("video")).count());
        for (ValutDao v : rows) assertTrue(v.encryptPath, v.encryptPath.startsWith(vaultDir()));
    }
}
