package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

/** The device's part for the vault tests: mounted storage, granted permissions, an opened vault DB. */
final class VaultTestKit {
    /**
     * Static helpers only; never instantiated.
     */
    private VaultTestKit() {}

    /** What SplashActivity does before the vault opens: the DB on external storage and its fixed albums. */
    static void openVault() {
        // Storage plus camera and audio permissions are granted here; the camera test denies the
        // latter two afterwards.
        TestSupport.storage(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SharedpreferencesUtil.putValue("guide_show", true);
        TestSupport.picasso();
        TestSupport.reopenVaultDb();
        // the albums screen's hand-over to FolderActivity is static: drop what an earlier test left there
        com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder.getInstance().saveVaults(null);
    }

    static String vaultDir() {
        // getSDCardPath() is joined with no separator, and the result ends with "/", so callers
        // append file names directly.
        return Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
    }

    /** A picture file in the vault and its VALUT_DAO row in the album. */
    static ValutDao vaultItem(String album, String name, String type) throws Exception {
        // The album must already exist in the vault; its id and space index are read without a
        // check.
        Folder f = DaoManager.getInstance().queryFolderWithName(album);
        File dir = new File(vaultDir());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Five bytes; the share test expects exactly this many copied out.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // Only type "video" gets a .mp4 original path; any other type, ".jpg" included, gets .jpg.
        ValutDao v = new ValutDao("/sdcard/DCIM/Camera/" + name + (type.equals("video") ? ".mp4" : ".jpg"), "Camera", 10, 10, type,
                file.getAbsolutePath(), System.currentTimeMillis(), "0", album, f.getId(), f.getSpaceIndex(), 0, f.getId(),
                "", 2, 0, 0, type.equals("video") ? "mp4" : "jpg");
        DaoManager.getInstance().insertData(v);
        return v;
    }

    /**
     * The main looper is idled after the click so posted work runs before the caller's assertions.
     */
    static View click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
        return v;
    }
}
