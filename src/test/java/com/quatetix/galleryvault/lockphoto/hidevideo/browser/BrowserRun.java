/*
 * Helpers shared by the browser tests, each static. openVault prepares storage and Picasso through
 * TestSupport, builds SplashActivity, clicks its skip control and starts the activity it launched.
 * start builds an activity from an intent's component class and keeps its controller in
 * CONTROLLERS, so destroy can later run the rest of its lifecycle; follow hands start the intent
 * that TestSupport.nextStarted reports. item, dialog and the click overloads reach rows, dialogs
 * and views, and each click is followed by TestSupport.idle.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SplashActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** What the tests of the browser share: the way into the vault, following intents, lists, dialogs. */
final class BrowserRun {
    private BrowserRun() {
    }

    /** The vault after unlocking: SplashActivity (its skip button) -> MainActivity. */
    static MainActivity openVault() {
        TestSupport.storage();
        TestSupport.picasso();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.layoutCancel).performClick();
        // The cast throws ClassCastException if the splash started anything other than
        // MainActivity.
        return (MainActivity) follow(splash);
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    static Activity follow(Activity from) {
        return start(TestSupport.nextStarted(from));
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component: a null component throws
            // NullPointerException here. A class that cannot be loaded becomes an AssertionError,
            // so the test fails instead of handling a checked exception.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            // Keyed by the activity instance, so destroy can find the controller from the activity
            // alone.
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Entries are removed only by destroy.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** The system ends a finished activity. */
    static void destroy(Activity a) {
        // An activity that start did not build has no entry, so remove returns null and this
        // throws NullPointerException.
        CONTROLLERS.remove(a).pause().stop().destroy();
    }

    /** The item view at a list position, after a layout pass. */
    static View item(RecyclerView list, int position) {
        // A 20000-pixel-tall exact measure lets rows well below the screen get view holders. With
        // 200-pixel rows, about 100 rows are bound, and a row past that fails the assert below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        TestSupport.idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestSupport.idle();
    }
}
