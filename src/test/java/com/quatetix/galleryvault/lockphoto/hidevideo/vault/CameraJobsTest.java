/*
 * Robolectric tests of the vault camera, both starting from openVault and cameras(). One goes from
 * the home's menu to CameraActivity, takes a photo and records a video into the "main" album. The
 * other starts the camera with its permissions denied and checks that nothing is saved. Results
 * are read from the DaoManager rows of "main".
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Taking a photo and recording a video straight into the vault. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @Test
    public void takePhotoAndRecordVideoIntoTheMainAlbum() {
        openVault();
        cameras();

        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.operateBtn);
        // The home's second menu button opens the camera.
        click(main, R.id.button_second);
        Intent toCamera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        CameraActivity camera = start(CameraActivity.class, toCamera);

        // One press in photo mode saves one row. The save is awaited with waitFor, after which the
        // screen's counter reads "1".
        click(camera, R.id.cameraAction);
        String mainId = DaoManager.getInstance().queryFolderWithName("main").getId();
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(mainId).size() == 1));
        assertEquals("1", ((TextView) camera.findViewById(R.id.pictureSize)).getText().toString());

        // actionType switches to video: the first press starts recording and the second ends it,
        // which gives the second row.
        click(camera, R.id.actionType);
        click(camera, R.id.cameraAction);
        click(camera, R.id.cameraAction);
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(mainId).size() == 2));
        List<ValutDao> rows = DaoManager.getInstance().queryDataByFolderID(mainId);
        // Of the two rows, exactly one has type "video".
        assertEquals(1, rows.stream().filter(v -> v.type.equals("video")).count());
        // Every saved file lies under vaultDir(), and the path serves as the failure message.
        for (ValutDao v : rows) assertTrue(v.encryptPath, v.encryptPath.startsWith(vaultDir()));
    }

    @Test
    public void deniedCameraPermissionOpensNoCamera() {
        openVault();
        cameras();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        ReflectionHelpers.setStaticField(CameraUtil.class, "_instance", null); // no camera left open by another test
        // The camera is started directly with "key" set to "main", the album to save into.
        CameraActivity camera = start(CameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("key", "main"));
        // With both permissions denied, the screen asks for them on start with request code 1000.
        assertEquals(1000, shadowOf(camera).getLastRequestedPermission().requestCode);

        // The denial is delivered by hand with the same code, and the shutter press after it
        // stores no row.
        camera.onRequestPermissionsResult(1000, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        click(camera, R.id.cameraAction);
        assertTrue(DaoManager.getInstance().queryDataByFolderID(DaoManager.getInstance().queryFolderWithName("main").getId()).isEmpty());
    }
}
