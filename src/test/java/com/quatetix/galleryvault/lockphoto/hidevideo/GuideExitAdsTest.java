/*
 * Exercises the first-run guide, the viewing tips, the manage-space entry, the exit dialog and ad
 * loading. Every test runs against a vault with PIN 1234 stored by the before method. Each ad unit
 * asked for is appended to AdRequest.LOADS_FOR_TEST, which is emptied before each test, so the ad
 * tests compare that list rather than any shown ad. unlockOpenAlbumAndAskToLeave walks from the
 * calculator to the home and leaves the exit dialog up. The private helpers build album screens,
 * open their first item, force a RecyclerView layout, and insert a picture file with its database
 * row. Purchases recorded by a test are cleared after it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ExitAppDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Guide, tips, leaving, and ads through the no-fill stand-in: shown, skipped, and off for a paid user. */
@RunWith(RobolectricTestRunner.class)
public class GuideExitAdsTest {

    /**
     * The ads test expects this unit first, from the calculator start, and then exactly twice more
     * for the native ads.
     */
    private static final String SPLASH_AD = "ca-app-pub-0000000000000000/0000000000"; // the native ads' unit too
    /**
     * The three banner units; once all have failed, the chain restarts, which the ads test detects
     * by seeing the first one requested again.
     */
    private static final String[] BANNERS = {"ca-app-pub-0000000000000000/0000000001",
            "ca-app-pub-0000000000000000/0000000002", "ca-app-pub-0000000000000000/0000000003"};

    @Before
    public void unlockedBefore() {
        vault();
        picasso();
        NetYunPost.API = "http://127.0.0.1:9"; // no account server: a closed local port
        // PIN 1234 at index 0; the manage-space test reads it back by that index, and the unlock
        // walk types it.
        storePin("1234", 0);
        SharedpreferencesUtil.putValue("Frist_load_ads_mInterstitialAd", false); // not the first start
        // The list is held on the AdRequest class, not on the test, so it is cleared here;
        // otherwise loads from earlier tests would skew the counts.
        AdRequest.LOADS_FOR_TEST.clear();
    }

    @After
    public void forgetPurchases() {
        // Purchases are recorded on BillingClient itself, so a no-ads purchase would otherwise
        // keep later tests free of ad requests.
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void guideShowsOnceOnTheHomeAndCountsAsSeenWhenTheHomeClosesUnderIt() {
        // guide_show is unset here, so the home opens the guide dialog during setup.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing() && guide.findViewById(R.id.got_it) != null);
        // Back is ignored by the guide; it stays up.
        guide.onBackPressed();
        assertTrue("back does not skip the guide", guide.isShowing());
        // Destroying the home while the guide is up sets guide_show to true, even though got_it
        // was never pressed.
        first.pause().stop().destroy();
        assertTrue(SharedpreferencesUtil.getBoolean("guide_show", false));

        start(MainActivity.class, intent(MainActivity.class));
        // The latest dialog is still the first guide, so the second home start created no dialog.
        assertSame("no second guide", guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWhileAnAlbumAwaitsHoldToDeleteCancelsThatInsteadOfAskingToLeave() {
        // Set in advance so no guide covers the home.
        SharedpreferencesUtil.putValue("guide_show", true);
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        RecyclerView albums = laidOut(main.findViewById(R.id.mRecycleView));
        View video = findByText(albums, main.getString(R.string.nameVideoAlbum));
        while (video.getParent() != albums) video = (View) video.getParent();
        video.findViewById(R.id.albumDelete).performClick();
        // The delete choice sits in a popup window, reached as the application's latest popup.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.delete));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Choosing delete adds one view to the decor; the count is kept to show that back removes
        // exactly that view.
        int withDeleteView = decor.getChildCount();
        Dialog before = ShadowDialog.getLatestDialog();

        main.onBackPressed();
        // Back removes that view instead of asking to leave, and the video album is still in the
        // database.
        assertEquals(withDeleteView - 1, decor.getChildCount());
        assertSame("no exit dialog", before, ShadowDialog.getLatestDialog());
        assertTrue(DaoManager.getInstance().queryFolderWithName("video") != null);
    }

    @Test
    public void firstPicturesTeachSharingThenLockingAndTheLockTipCanBeTurnedOff() throws Exception {
        // One picture in the main album, so the viewer has an item to open.
        picture("main", "p1");
        // The first opening shows the sharing tip; its ok closes it.
        Dialog share = openFirstItem(album("main", false));
        assertTrue(share.isShowing() && share.findViewById(R.id.ok) != null);
        share.findViewById(R.id.ok).performClick();
        assertFalse(share.isShowing());

        FolderActivity folder = album("main", false);
        // A fresh album screen shows the lock tip next, a different dialog; its ok sets
        // _is_first_show_lock_images_ to false.
        Dialog lock = openFirstItem(folder);
        assertNotSame(share, lock);
        lock.findViewById(R.id.ok).performClick();
        assertFalse(SharedpreferencesUtil.getBoolean("_is_first_show_lock_images_", true));
        FolderActivity third = album("main", false);
        // On the third opening both tips have been seen, so openFirstItem finds no new dialog and
        // returns null.
        assertNull("no third tip", openFirstItem(third));

        // The lock button opens a tips dialog that offers a do-not-show-again choice.
        folder.findViewById(R.id.image_lock_btn).performClick();
        idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing() && tips.findViewById(R.id.select_lay) != null);
        tips.findViewById(R.id.select_lay).performClick(); // "Do not show again"
        tips.findViewById(R.id.sure).performClick();
        assertFalse(tips.isShowing());
        third.findViewById(R.id.image_lock_btn).performClick();
        idle();
        // After opting out, the lock button on another screen leaves the latest dialog unchanged,
        // so no tips dialog was created.
        assertSame("not shown again once turned off", tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decoyViewerShowsNoTipAndNoLockButton() throws Exception {
        start(PinMainActivity.class, intent(PinMainActivity.class)); // the decoy space keeps its pictures in pin_main
        // The decoy home creates its album in the background, so the test waits for that row
        // before adding a picture to it.
        poll("decoy album", () -> DaoManager.getInstance().queryFolderWithName("pin_main") != null);
        picture("pin_main", "d1");
        FolderActivity decoy = album("pin_main", true);
        // Opened with pin true, the viewer shows no tip and keeps the lock button INVISIBLE.
        assertNull(openFirstItem(decoy));
        assertEquals(View.INVISIBLE, decoy.findViewById(R.id.image_lock_btn).getVisibility());
    }

    @Test
    public void systemManageSpaceEntryClosesAndLeavesTheVault() throws Exception {
        // Reads the manifest's manageSpaceActivity through the package manager, so the test proves
        // the system settings entry points at ManageSpaceActivity.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).manageSpaceActivityName;
        assertEquals(ManageSpaceActivity.class.getName(), name);
        ManageSpaceActivity manage = start(ManageSpaceActivity.class,
                new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name)));
        // The screen finishes itself at once, and the PIN at index 0 is still 1234.
        assertTrue(manage.isFinishing());
        assertEquals("1234", DaoManager.getInstance().getPasswordByIndex(0).getPassword());
    }

    @Test
    public void unpaidUserAdsAreAskedForFailAndTheAppGoesOnWithNoAdShown() throws Exception {
        MainActivity main = unlockOpenAlbumAndAskToLeave();
        // A snapshot taken after the whole walk, with the exit dialog up.
        List<String> loads = new ArrayList<>(AdRequest.LOADS_FOR_TEST);
        assertEquals(SPLASH_AD, loads.get(0)); // App.adRequest from the calculator
        for (String unit : BANNERS) assertTrue(unit + " in " + loads, loads.contains(unit));
        // After the first entry, the splash unit must occur exactly twice, and the album back
        // interstitial must be asked for by that literal unit id.
        assertTrue("home and flash page native ads, album back interstitial: " + loads,
                loads.subList(1, loads.size()).stream().filter(SPLASH_AD::equals).count() == 2
                        && loads.contains("YOUR_BACK_INTERSTITIAL_AD_UNIT_ID"));
        // Every load fails, so no interstitial is kept, no banner view is added, and the exit
        // dialog's native slot stays empty.
        assertNull(App.getInstance().mInterstitialAd);
        assertEquals("no banner view", 0, ((ViewGroup) main.findViewById(R.id.banerLayout)).getChildCount());
        ExitAppDialog exit = (ExitAppDialog) ShadowDialog.getLatestDialog();
        assertEquals("no native ad", 0, ((ViewGroup) exit.findViewById(R.id.nativeContent)).getChildCount());

        // Counting from here isolates the requests made after the retry delay.
        int before = AdRequest.LOADS_FOR_TEST.size();
        idleFor(3500); // every banner unit failed: the chain starts again after 3 s
        assertTrue(AdRequest.LOADS_FOR_TEST.subList(before, AdRequest.LOADS_FOR_TEST.size()).contains(BANNERS[0]));
    }

    @Test
    public void theAppsStartBeginsTheDaysAdCount() throws Exception {
        // this start found no day stored (a new install): today is stored, with no ad shown yet
        assertTrue(Util.isToDay(SharedpreferencesUtil.getLong("_ad_Show_on_day_", 0)));
        assertEquals(0, SharedpreferencesUtil.getInt("_ad_Show_number_on_day_", -1));
    }

    @Test
    public void splashOpensTheHomeWhenItsAdCannotShowAndOnceWhenSkipped() {
        // an interstitial was loaded, but it fails to show
        App.getInstance().mInterstitialAd = new InterstitialAd() {
            // Set by the splash before it calls show; show needs it to report the failure.
            private FullScreenContentCallback callback;

            public ResponseInfo getResponseInfo() {
                return null;
            }

            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            public void setOnPaidEventListener(OnPaidEventListener listener) {
            }

            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        };
        // The splash waits, tries the ad, gets the failure, and must still open the home within
        // 3.5 s.
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        idleFor(3500);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        ShadowChoreographer.setPaused(true); // frames wait for the clock: the intro animation takes its 2 s
        splash = start(SplashActivity.class, intent(SplashActivity.class));
        splash.findViewById(R.id.layoutCancel).performClick(); // during the intro animation
        idleFor(3500);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // A second read finding nothing proves the skip and the end of the animation together
        // start the home only once.
        assertNull("the home is not opened again", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void paidUserGetsNoAdRequestsAtAll() throws Exception {
        BillingClient.recordPurchaseForTest("noads.gallerylock.2"); // the no-ads product, bought before this start
        idle(); // the billing client answers at the app's start: PayUtil records the no-ads state
        // The flag is set before the walk begins, because the calculator start is where the first
        // ad request would otherwise happen.
        assertTrue(SharedpreferencesUtil.getBoolean("pay_noads", false));
        MainActivity main = unlockOpenAlbumAndAskToLeave();
        idleFor(3500);
        // Both the walk and the 3.5 s banner-retry wait must leave the list empty.
        assertEquals(new ArrayList<String>(), new ArrayList<>(AdRequest.LOADS_FOR_TEST));
        // The banner area is hidden entirely, not just left empty.
        assertEquals(View.GONE, main.findViewById(R.id.banerLayout).getVisibility());
    }

    /** Calculator -> PIN -> splash -> home; opens the main album and comes back, opens the flash page; back on the home. */
    private MainActivity unlockOpenAlbumAndAskToLeave() throws Exception {
        // Skips the guide so it cannot cover the home.
        SharedpreferencesUtil.putValue("guide_show", true);
        Calculator calc = start(Calculator.class, intent(Calculator.class));
        // The stored PIN followed by = unlocks and starts the splash.
        type(calc, "1234=");
        SplashActivity splash = follow(calc, SplashActivity.class);
        // The splash's wait passes, and it opens the home.
        idleFor(3500);
        MainActivity main = follow(splash, MainActivity.class);
        // laidOut makes the holder for row 0, the main album, exist before it is clicked.
        laidOut(main.findViewById(R.id.mRecycleView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent open = nextStarted(main);
        FolderActivity folder = start(FolderActivity.class, open);
        folder.findViewById(R.id.folder_back).performClick();
        idle();
        // FolderActivity was started separately, so its return to the home is delivered by hand,
        // with result code 666 and no data.
        shadowOf(main).receiveResult(open, 666, null);
        idle();
        // The text opens GaussianActivity; finishing it must return to a home that is still
        // running.
        clickText(main.getWindow().getDecorView(), "Burn after reading");
        follow(main, GaussianActivity.class).finish();
        assertFalse(main.isFinishing());
        // Back on the home with nothing pending asks to leave through ExitAppDialog.
        main.onBackPressed();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAppDialog);
        return main;
    }

    private static FolderActivity album(String key, boolean pin) {
        // The key names the album in the database; the decoy test passes pin true.
        return start(FolderActivity.class, intent(FolderActivity.class).putExtra("key", key).putExtra("pin", pin));
    }

    /** Opens the album's first item in the viewer; returns the dialog shown on top 200 ms later, or null. */
    private static Dialog openFirstItem(FolderActivity folder) {
        // Remembered so that a tip counts only if the latest dialog changes after the click.
        Dialog before = ShadowDialog.getLatestDialog();
        laidOut(folder.findViewById(R.id.folder_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Gives the viewer 200 ms to open and for any tip to be posted.
        idleFor(200);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.folder_detail).getVisibility());
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    /** The list once it has rows, measured and laid out on a phone-sized screen (so its rows exist). */
    private static RecyclerView laidOut(RecyclerView rv) {
        // Rows arrive asynchronously; without an adapter and at least one row, layout would create
        // no holders.
        poll("rows listed", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Exact sizes of 480 by 1600 pixels give the list room for rows, so position 0 has a
        // holder once it is laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    /** A picture in the vault album (the file and its row), as an import leaves it. */
    private static void picture(String album, String name) throws Exception {
        Folder f = DaoManager.getInstance().queryFolderWithName(album);
        // Placed in the .safeBox folder of the app's directory under the SD card path, where vault
        // files are kept.
        File file = new File(Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // The row keeps the original camera path, the album name, and the folder's id and space
        // index taken from the folder row, so the album screen lists the picture there.
        DaoManager.getInstance().insertData(new ValutDao("/sdcard/DCIM/Camera/" + name + ".jpg", "Camera", 10, 10, "picture",
                file.getAbsolutePath(), System.currentTimeMillis(), "0", album, f.getId(), f.getSpaceIndex(), 0, f.getId(),
                "", 2, 0, 0, "jpg"));
    }
}
