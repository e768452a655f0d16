/*
 * Drives the unlocked home screen's drawer into settings, about, the advanced features hub and
 * rating, and checks which screen each entry starts and what share and store intents are sent.
 * Before each test the account API is pointed at a closed local port, the guide flag is stored,
 * the vault and Picasso are prepared, and MainActivity is started; Gate.reset runs after each.
 * Helpers click text anywhere in a window's decor view, follow a started intent into its activity,
 * read a page's WebView through its shadow, and unwrap a chooser to check the ACTION_SEND inside
 * it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.clickText;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.follow;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idleFor;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.nextStarted;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.HttpServerActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ParseDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.WebDetailActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Settings, about, rate and share (and the Play Store page): the drawer's settings screens and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {
    /**
     * A fresh home screen for every test; the drawer entries are clicked on it.
     */
    private MainActivity main;

    @Before
    public void unlocked() {
        NetYunPost.API = "http://127.0.0.1:9"; // no account server: a closed local port
        // Stored before MainActivity is started, so the flag is already set when the home screen
        // is created.
        SharedpreferencesUtil.putValue("guide_show", true);
        TestSupport.vault();
        TestSupport.picasso();
        main = start(MainActivity.class, TestSupport.intent(MainActivity.class));
    }

    @After
    public void tearDown() {
        // As an @After method it runs even when a test fails, so state held in Gate does not carry
        // into the next test.
        Gate.reset();
    }

    @Test
    public void settingsFromTheDrawerShareTheAppThroughTheChooserAndOpenAbout() {
        SettingActivity settings = openFromDrawer("Settings", SettingActivity.class);
        // the code hides the fingerprint row (SettingActivity.onCreate)
        assertEquals(View.GONE, settings.findViewById(R.id.fingerprint_id).getVisibility());

        // Share must open a chooser around an ACTION_SEND that carries the settings share text and
        // link.
        clickText(root(settings), settings.getString(R.string.share));
        assertSharesText(nextStarted(settings), "Hi, recommend a good app:  https://app.example/share");

        clickText(root(settings), "About");
        follow(settings, AboutActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndOpensPrivacyAndTermsInTheWebPage() {
        AboutActivity about = start(AboutActivity.class, TestSupport.intent(AboutActivity.class));
        assertEquals("2.8.6", TestSupport.text(about, R.id.version));

        about.findViewById(R.id.privacy).performClick();
        WebDetailActivity privacy = follow(about, WebDetailActivity.class);
        assertEquals(privacy.getString(R.string.about_privacy), TestSupport.text(privacy, R.id.settings_title));
        // The loaded URL is read from the WebView's shadow, so no network is needed.
        assertEquals("https://vault-app.example/policies", webPage(privacy).getLastLoadedUrl());

        about.findViewById(R.id.service).performClick();
        WebDetailActivity terms = follow(about, WebDetailActivity.class);
        assertEquals(terms.getString(R.string.about_service), TestSupport.text(terms, R.id.settings_title));
        assertEquals("https://vault-app.example/terms", webPage(terms).getLastLoadedUrl());

        // Back goes back a page in the page's own history first, then leaves the page
        ShadowWebView page = webPage(terms);
        // Gives the WebView a history to go back into.
        page.setCanGoBack(true);
        // With history present, onKeyDown must consume Back by returning true, call goBack exactly
        // once, and leave the page open.
        assertTrue(terms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(terms.isFinishing());
        // The title bar's back image finishes the page even though the WebView still has history.
        clickBack(terms);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void advancedFeaturesHubOpensEachFeatureScreenAndSharesTheStorePage() {
        FunctionActivity hub = openFromDrawer("Advanced features", FunctionActivity.class);
        // Each pair is a hub label and the screen that label must open.
        Object[][] entries = {
                {"Change password", CalculatorPin.class}, {"Face down lock", FaceDownActivity.class},
                {"Disguise icon", FakeComponentActivity.class}, {"Fake password", PinActivity.class},
                {"Intruder selfie", InvaderActivity.class}, {"Similar photos", SimilarActivity.class},
                {"Wi-Fi transfer", HttpServerActivity.class}};
        for (Object[] entry : entries) {
            // The label is looked up in the hub's whole window on each pass, and the screen it
            // opens must stay open.
            clickText(root(hub), (String) entry[0]);
            @SuppressWarnings("unchecked")
            Activity screen = follow(hub, (Class<? extends Activity>) entry[1]);
            assertFalse(entry[0] + " stays open", screen.isFinishing());
        }

        // The hub's share text carries the Play Store web link with this package's id, not the
        // link that settings shares.
        clickText(root(hub), hub.getString(R.string.share));
        assertSharesText(nextStarted(hub), "Hi, recommend a good app:  https://play.google.com/store/apps/details?id="
                + hub.getPackageName());
    }

    @Test
    public void fourStarsFromTheDrawerRecordThePraiseAndOpenTheStorePage() {
        clickText(root(main), "Rate us");
        ParseDialog rate = shownRatingDialog();
        // Four stars count as praise: it is recorded both in preferences as has_praised and
        // through Util.readData's store under praise.
        rate.findViewById(R.id.star_4).performClick();
        assertTrue(SharedpreferencesUtil.getBoolean("has_praised", false));
        assertTrue((boolean) Util.readData(main, "praise", false));
        // The clock moves on 200 ms before the started intent is read.
        idleFor(200);
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // Picking a rating also closes the dialog.
        assertFalse(rate.isShowing());
    }

    @Test
    public void fiveStarsFromTheHubOnAPhoneWithoutTheStoreAppOpenTheStorePageInTheBrowser() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        FunctionActivity hub = openFromDrawer("Advanced features", FunctionActivity.class);
        clickText(root(hub), "Rate us");
        shownRatingDialog().findViewById(R.id.star_5).performClick();
        idleFor(200);
        // The fallback must start the https store page in this package's listing.
        assertEquals("https://play.google.com/store/apps/details?id=" + hub.getPackageName(), nextStarted(hub).getDataString());
    }

    @Test
    public void threeStarsThankTheUserAndRecordNoPraise() {
        clickText(root(main), "Rate us");
        ParseDialog rate = shownRatingDialog();
        rate.findViewById(R.id.star_3).performClick();
        // Three stars thank the user with a toast instead of sending them to the store.
        assertEquals(main.getString(R.string.thanks_tittle), ShadowToast.getTextOfLatestToast());
        idleFor(200);
        assertFalse(rate.isShowing());
        // No store page is opened, and neither praise record is set.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(SharedpreferencesUtil.getBoolean("has_praised", false));
        assertFalse((boolean) Util.readData(main, "praise", false));
    }

    /**
     * Clicks a drawer entry by its text and returns the screen it must open.
     */
    private <T extends Activity> T openFromDrawer(String entry, Class<T> screen) {
        clickText(root(main), entry);
        return follow(main, screen);
    }

    /**
     * The decor view covers the whole window, drawer included, so clickText can reach any entry's
     * text.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static ParseDialog shownRatingDialog() {
        // This is the latest dialog of the whole run, so it must be both a ParseDialog and still
        // showing to count as the rating dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("rating dialog shown", d instanceof ParseDialog && d.isShowing());
        return (ParseDialog) d;
    }

    private static ShadowWebView webPage(WebDetailActivity page) {
        // WebDetailActivity holds its WebView as the first child of web_frame.
        return shadowOf((WebView) ((FrameLayout) page.findViewById(R.id.web_frame)).getChildAt(0));
    }

    private static void clickBack(Activity a) {
        // The title's parent is the title bar; the first child of its first child is the back
        // image.
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.settings_title).getParent();
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick(); // the back image, above its word
        idle();
    }

    private static void assertSharesText(Intent chooser, String text) {
        // The chooser's EXTRA_INTENT must be an ACTION_SEND whose EXTRA_TEXT is exactly the
        // expected text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
