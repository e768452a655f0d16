package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): `mvn -q test -Dtest=StartApp`. Robolectric is the host: it creates the App from the
 * manifest, the launcher activity is resolved through the package manager and started as the system would, and what
 * the screen shows (the visible views' ids and texts, and a dialog on top) is printed. The stand-in servers
 * (stubs/servers) start first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the launcher activity is built, so that screen's first requests find the
        // servers.
        servers.Servers.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is whatever the manifest names, resolved as the system would, not a class
        // fixed here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work the screen posted during setup, so the printout shows the settled screen.
        ShadowLooper.idleMainLooper();

        System.out.println("Started " + app.getClass().getSimpleName() + " / " + launcher.getName());
        print(activity.getWindow().getDecorView(), "  ");
        // The latest dialog can be one already dismissed, so only a showing one is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // View.NO_ID is -1; ids without a resource entry name still print as no id.
        String id = v.getId() > 0 ? name(v) : null;
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text + "\"" : ""));
        }
        // Children are walked even when their parent printed nothing.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    static String name(View v) {
        try {
            // getResourceEntryName throws Resources.NotFoundException for an id that is not a
            // resource, such as a generated one.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
