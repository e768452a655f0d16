package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.PassWord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared set-up of the tests: a mounted SD card with storage granted, and the app's databases of this test. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The device part: SD card mounted, storage granted. DaoManager is a process-wide singleton that outlives a
     * Robolectric test (a real process would start fresh), so its sessions are dropped and reopened on this test's files.
     */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetDatabases();
        DaoManager.getInstance().initFromApp();
    }

    /** as device(), then the vault is opened and its standard albums exist (what SplashActivity does) */
    public static void vault() {
        device();
        DaoManager.getInstance().init(App.getInstance());
        DaoManager.getInstance().FixFolder();
    }

    public static void storePin(String pin, int index) {
        DaoManager.getInstance().insertPassword(new PassWord(pin, index));
    }

    public static void forgetDatabases() {
        try {
            for (String name : new String[]{"sHelper", "sDaoMaster", "sDaoSession", "sDaoMasterCache", "sDaoSessionCache"}) {
                Field f = DaoManager.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(DaoManager.getInstance(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waits (up to 5 s) for work of the app's own threads, running what they post to the main looper */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 5 s");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
