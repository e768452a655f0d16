package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device's part for the vault tests: mounted storage, granted permissions, an opened vault DB. */
final class VaultTestKit {
    private VaultTestKit() {}

    /** What SplashActivity does before the vault opens: the DB on external storage and its fixed albums. */
    static void openVault() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SharedpreferencesUtil.putValue("guide_show", true);
        // the system installs the manifest's providers at process start; Robolectric leaves this one to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        DaoManager.getInstance().closeConnection();
        DaoManager.getInstance().init(App.getInstance());
        DaoManager.getInstance().FixFolder();
        // the albums screen's hand-over to FolderActivity is static: drop what an earlier test left there
        com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder.getInstance().saveVaults(null);
    }

    static String vaultDir() {
        return Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bounded wait (up to 30 s) for a background thread's effect, idling the main looper. */
    static boolean waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 600; i++) {
            idle();
            if (cond.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return cond.getAsBoolean();
    }

    static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A picture file in the vault and its VALUT_DAO row in the album. */
    static ValutDao vaultItem(String album, String name, String type) throws Exception {
        Folder f = DaoManager.getInstance().queryFolderWithName(album);
        File dir = new File(vaultDir());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        ValutDao v = new ValutDao("/sdcard/DCIM/Camera/" + name + (type.equals("video") ? ".mp4" : ".jpg"), "Camera", 10, 10, type,
                file.getAbsolutePath(), System.currentTimeMillis(), "0", album, f.getId(), f.getSpaceIndex(), 0, f.getId(),
                "", 2, 0, 0, type.equals("video") ? "mp4" : "jpg");
        DaoManager.getInstance().insertData(v);
        return v;
    }

    static View click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
        return v;
    }

    /** The view showing this text (for buttons the layout gives no id, only android:onClick). */
    static View withText(View root, CharSequence text) {
        if (root instanceof android.widget.TextView && text.toString().equals(String.valueOf(((android.widget.TextView) root).getText()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = null;
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) {}
        String text = v instanceof android.widget.TextView ? String.valueOf(((android.widget.TextView) v).getText()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
