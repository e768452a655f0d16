/*
 * Starts every activity the manifest declares that extends BaseActivity, except VideoActivity,
 * with the extras its callers send. Reflection then checks that every View field, declared by the
 * screen or any superclass below BaseActivity, is non-null after setup. Crashes and unfound views
 * are collected into one list, so a single run reports every broken screen. A second test shows
 * three dialogs and checks their window gravity, their callbacks and their dismissal.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.WebDetailActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.HistorySQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.VisitedPage;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.VideoActivity;

import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.DiscountDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PassLengthDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.SkipLoginDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** Every screen inflates its layout and finds its views; the base dialogs show and dismiss. */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    // view fields a screen declares but never assigns
    private static final List<String> NEVER_ASSIGNED = Arrays.asList("MainActivity.head");

    @Test
    public void everyScreenStartsAndFindsTheViewsItLooksUp() throws Exception {
        // Folder ids and the screens started below depend on the prepared vault database.
        TestSupport.vault();
        Context app = RuntimeEnvironment.getApplication();
        // A real folder id, because both album settings screens read one from their extras.
        String folderId = DaoManager.getInstance().queryFolderWithName("video").getId();
        VisitedPage visit = new VisitedPage(); // a visited page, so HistoryActivity lists it
        visit.title = "Local";
        visit.link = "http://127.0.0.1/";
        // Written through HistorySQLite, the same store the history screen reads, so it has a row
        // to bind.
        new HistorySQLite(app).addPageToHistory(visit);
        // The shared DataHolder gets a URL list with one PhotoBean, so a screen reading that list
        // finds an entry.
        DataHolder.getInstance().setUrlArraylist(new ArrayList<>(Arrays.asList(new PhotoBean("http://127.0.0.1/a.jpg", false, "a.jpg"))));
        // the extras their callers send to the screens that do not start without them
        Map<Class<?>, Bundle> extras = new HashMap<>();
        extras.put(AlbumSettingsActivity.class, bundle("folder", folderId));
        extras.put(AlbumCoverSettingsActivity.class, bundle("folderId", folderId));
        // AlbumCoverSettingsActivity takes coverStr as well as folderId; it gets an empty string.
        extras.get(AlbumCoverSettingsActivity.class).putString("coverStr", "");
        extras.put(WebDetailActivity.class, bundle("URL", "http://127.0.0.1/"));

        // GET_ACTIVITIES fills info.activities with every declared activity, so a screen added to
        // the manifest is covered without editing this test.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        List<String> problems = new ArrayList<>();
        int started = 0;
        for (ActivityInfo a : info.activities) {
            // This sits outside the try, so a manifest name without a class fails the whole test
            // instead of being listed.
            Class<?> type = Class.forName(a.name);
            // VideoActivity plays what DataHolder holds (NewScreensTest)
            if (!BaseActivity.class.isAssignableFrom(type) || type == VideoActivity.class) continue;
            Intent intent = TestSupport.intent(type);
            if (extras.containsKey(type)) intent.putExtras(extras.get(type));
            try {
                @SuppressWarnings("unchecked")
                Activity activity = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
                TestSupport.idle();
                // Counts only screens that got through setup without throwing.
                started++;
                // Climbs from the concrete class up to, but not including, BaseActivity, so fields
                // of intermediate parents are checked too and reported under the concrete screen's
                // name.
                for (Class<?> c = type; c != BaseActivity.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        // Needed to read private fields.
                        f.setAccessible(true);
                        String name = type.getSimpleName() + "." + f.getName();
                        // Only View-typed fields count; a null one means the screen never found
                        // that view, unless its Screen.field name is listed in NEVER_ASSIGNED.
                        if (View.class.isAssignableFrom(f.getType()) && f.get(activity) == null && !NEVER_ASSIGNED.contains(name)) {
                            problems.add(name + " not found");
                        }
                    }
                }
            } catch (Throwable e) {
                // Throwable catches errors as well as exceptions, so one failing screen is
                // recorded and the loop goes on to the next.
                problems.add(type.getSimpleName() + " crashed: " + e);
            }
        }
        // Comparing with "" makes the failure message show every problem, one per line.
        assertEquals("", String.join("\n", problems));
        // Keeps the test from passing when the filter or a crash-free but empty manifest leaves
        // almost nothing checked; more than 30 screens must have started.
        assertTrue(started > 30);
    }

    @Test
    public void baseDialogsShowWithTheirLookAndDismiss() {
        TestSupport.vault();
        AboutActivity host = TestSupport.start(AboutActivity.class, TestSupport.intent(AboutActivity.class));
        // A two-element array, so the anonymous class and the lambda can write to it: slot 0 for
        // the skip dialog's cancel, slot 1 for the length choice.
        final boolean[] answer = new boolean[2];

        SkipLoginDialog skip = new SkipLoginDialog(host).setCallBack(new SkipLoginDialog.CallBack() {
            public void onSure() {}
            public void onCancel() { answer[0] = true; }
        });
        skip.show();
        assertEquals(Gravity.CENTER, skip.getWindow().getAttributes().gravity);
        // Cancel must both call onCancel and dismiss the dialog.
        skip.findViewById(R.id.cancel).performClick();
        assertTrue(answer[0]);
        assertFalse(skip.isShowing());

        DiscountDialog discount = new DiscountDialog(host, host);
        discount.show();
        assertTrue(discount.isShowing());
        assertEquals(Gravity.CENTER, discount.getWindow().getAttributes().gravity);
        discount.findViewById(R.id.cancel).performClick();
        assertFalse(discount.isShowing());

        // Preset to true, so a false afterwards can only have come from the callback.
        answer[1] = true;
        PassLengthDialog length = new PassLengthDialog(host, true).setCallBack(four -> answer[1] = four);
        length.show();
        // The length dialog sits at the bottom, at full width, unlike the two centred dialogs
        // above.
        assertEquals(Gravity.BOTTOM, length.getWindow().getAttributes().gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, length.getWindow().getAttributes().width);
        // Picking six digits must report four as false and close the dialog.
        length.findViewById(R.id.password_six).performClick();
        assertFalse(answer[1]);
        assertFalse(length.isShowing());
    }

    /**
     * A Bundle holding one string extra.
     */
    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }
}
