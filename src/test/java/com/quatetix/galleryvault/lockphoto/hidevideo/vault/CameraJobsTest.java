package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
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
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

/** JOBS 2.3: taking a photo and recording a video straight into the vault. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @Test
    public void takePhotoAndRecordVideoIntoTheMainAlbum() {
        openVault();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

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
