/*
 * Robolectric tests that drive the app's VIP pages, the discount offer, the redemption dialog and
 * the advanced page by clicking their views, then check the toasts, dialogs and the "pay_bill"
 * preference. Each test starts the servers and storage in deviceAndServers, and forgetTheProcess
 * resets the billing purchases and the PayUtil, DataHolder, OKDownloadUtils and DaoManager
 * singletons, which outlive a single test in the same JVM. Purchases are staged with
 * BillingClient.recordPurchaseForTest before the buy click. The helpers home() and logIn() set
 * preferences before an activity starts, and asynchronous results are awaited with idle() or
 * waitFor().
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.account;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.follow;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.nextStarted;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.start;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.text;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AdvancedActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.DiscountDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.RedemptionDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VipSuccessDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewTwoVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.VipCloudActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import servers.Servers;

/**
 * The VIP pages against the billing stand-in (unpaid unless the test's own recordPurchaseForTest) and the
 * stand-in account server (refuses purchase claims and restores, grants no VIP).
 */
@RunWith(RobolectricTestRunner.class)
public class VipPagesTest {
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. The 24L literal keeps the product in
     * long arithmetic. Tests subtract multiples of it to backdate timestamps, for example 2 * DAY
     * = 172,800,000 for the first-start time.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Runs before every test, so each activity started later finds the servers answering and
     * storage prepared.
     */
    @Before
    public void deviceAndServers() {
        Servers.start();
        TestSupport.storage();
    }

    @After
    public void forgetTheProcess() {
        // the app's singletons outlive a Robolectric test; a new process would start without them
        BillingClient.clearPurchasesForTest();
        // Every flag goes back to false and every callback to null, so no later test starts with
        // this test's payment state.
        PayUtil.getInstance().IsOldYunPay = false;
        PayUtil.getInstance().showRePlay = false;
        PayUtil.getInstance().setPayCallback(null);
        PayUtil.getInstance().setNetCall(null);
        DataHolder.setIsShowDiscount(false);
        OKDownloadUtils.getInstance().setConnectNet(false);
        // Closes the DAO singleton's database connection so a later test's storage is not used
        // through this test's connection.
        DaoManager.getInstance().closeConnection();
    }

    @Test
    public void drawerOpensThePayPageOfTheAbTestGroup() {
        // With the AB test preference unset, the drawer tag opens NewVipActivity with BUY_TYPE 0.
        // The -1 default makes a missing extra fail the check.
        MainActivity main = home();
        main.findViewById(R.id.user_version_tag).performClick();
        assertEquals(0, follow(main, NewVipActivity.class).getIntent().getIntExtra("BUY_TYPE", -1));
        // Group 1 makes the same click open the other pay page instead.
        SharedpreferencesUtil.putValue(ConfigUtil.FBCONFIG_ABTEST, 1);
        main.findViewById(R.id.user_version_tag).performClick();
        follow(main, NewTwoVipActivity.class);
    }

    @Test
    public void payPagesShowTheStorePricesAndABuyTheStoreDoesNotCompleteFailsUnpaid() {
        // Logged in first, so the buy goes straight to the store and does not stop at the log-in
        // prompt.
        logIn();
        NewVipActivity vip = start(NewVipActivity.class, TestSupport.intent(NewVipActivity.class));
        assertEquals("US$4.99", text(vip, R.id.ad_price)); // stand-in store: one-time US$4.99, subscription US$1.99
        assertEquals("US$1.99", text(vip, R.id.yun_price));
        // No purchase was recorded, so the store never completes the buy: a payError toast appears
        // and pay_bill stays 0.
        vip.findViewById(R.id.one_lay).performClick();
        idle();
        assertEquals(vip.getString(R.string.payError), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedpreferencesUtil.getInt("pay_bill", 0));
    }

    @Test
    public void withoutStoreProductsThePagesShowTheirOwnPricesAndBuyingSaysNetworkError() {
        logIn();
        idle(); // the stand-in store answers every product; then, as offline, PayUtil holds no product details
        // Emptying the price map leaves the pages with no store prices, so the values checked
        // below are the pages' own.
        PayUtil.getInstance().priceHashMap.clear();
        VipCloudActivity cloud = start(VipCloudActivity.class, TestSupport.intent(VipCloudActivity.class));
        assertEquals("US$1.99", text(cloud, R.id.moth_price));
        assertEquals("US$99", text(cloud, R.id.life_price));
        NewTwoVipActivity two = start(NewTwoVipActivity.class, TestSupport.intent(NewTwoVipActivity.class));
        assertEquals("US$0.99", text(two, R.id.ad_price));
        assertEquals("US$5.99", text(two, R.id.yun_price));
        // Buying with no product details held ends in the network_error toast instead of a store
        // flow.
        two.findViewById(R.id.three_lay).performClick();
        idle();
        assertEquals(two.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notLoggedInABuyAsksToLogInAndAFailedGoogleSignInBuysNothing() {
        // logIn() is not called here, so the buy below must stop at a log-in prompt even though
        // the store could sell.
        NewVipActivity vip = start(NewVipActivity.class, TestSupport.intent(NewVipActivity.class));
        BillingClient.recordPurchaseForTest("noads.advanced.gallery.2"); // a store that would sell
        vip.findViewById(R.id.three_lay).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first answer to a buy while logged out is this SysFreeDialog, not the store.
        assertTrue(ask instanceof SysFreeDialog && ask.isShowing());
        ask.findViewById(R.id.sure).performClick();
        idle();
        // Confirming the dialog starts the sign-in activity; nextStarted hands back its intent so
        // the test can answer it.
        Intent signIn = nextStarted(vip);
        shadowOf(vip).receiveResult(signIn, Activity.RESULT_CANCELED, null); // no Google account on this device
        idle();
        assertTrue(ShadowToast.showedToast(vip.getString(R.string.loginFailed))); // connectFailed may come after it
        // A cancelled sign-in leaves email_checked false, and pay_bill stays 0 although a purchase
        // was recorded.
        assertFalse(SharedpreferencesUtil.getBoolean("email_checked", false));
        assertEquals(0, SharedpreferencesUtil.getInt("pay_bill", 0));
    }

    @Test
    public void aRecordedPurchaseIsClaimedAtTheServerWhichRefusesItSoNoCloudVip() {
        logIn();
        // AB group 1 so the NewTwoVipActivity page is the one in use.
        SharedpreferencesUtil.putValue(ConfigUtil.FBCONFIG_ABTEST, 1);
        NewTwoVipActivity two = start(NewTwoVipActivity.class, TestSupport.intent(NewTwoVipActivity.class));
        BillingClient.recordPurchaseForTest("noads.advanced.cloud.gallery.2");
        two.findViewById(R.id.two_lay).performClick();
        // The store result and the server claim arrive asynchronously, so the test polls until the
        // success dialog is the latest dialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipSuccessDialog));
        // the store's word is kept (pay_bill 888), the refused claim leaves the account unpaid and nothing to resend
        assertEquals(888, SharedpreferencesUtil.getInt("pay_bill", 0));
        // The refused claim means the cloud side reports no VIP even though pay_bill now holds
        // 888.
        assertFalse(OKDownloadUtils.getInstance().isVip());
        // An empty "_PaySuccess_no_Net_" value means no claim is left queued.
        assertEquals("", SharedpreferencesUtil.getString("_PaySuccess_no_Net_", ""));
        // the next account state from the server takes the cloud VIP back
        OKDownloadUtils.getInstance().setConnectNet(false);
        OKDownloadUtils.getInstance().getUserContent();
        assertTrue(waitFor(() -> SharedpreferencesUtil.getInt("pay_bill", 0) == 0));
    }

    @Test
    public void anOldCloudPurchaseOpensTheCloudPageWhoseRestoreTheServerRefuses() {
        // the store holds a cloud subscription (bought on another install) when the app starts
        BillingClient.recordPurchaseForTest("gallerylock.private.cloud.yearly");
        // The purchase is recorded before home() so the store's answer at startup already holds
        // the subscription, and the drawer routes to VipCloudActivity.
        MainActivity main = home();
        main.findViewById(R.id.user_version_tag).performClick();
        VipCloudActivity cloud = follow(main, VipCloudActivity.class);
        // The restore button is shown because of that stored subscription.
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.reset_buy).getVisibility());
        cloud.findViewById(R.id.reset_buy).performClick();
        // The server refuses the restore, so the recover_fail toast appears asynchronously.
        assertTrue(waitFor(() -> cloud.getString(R.string.recover_fail).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void discountOfferComesOnceADayAfterTheFirstDayAndAsksToLogInBeforeBuying() {
        // Backdates the first start by 2 * DAY, past the first day, so opening home shows the
        // discount offer.
        SharedpreferencesUtil.putValue("Frist_App_timer", System.currentTimeMillis() - 2 * DAY);
        MainActivity main = home();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DiscountDialog && offer.isShowing());
        assertEquals("US$4.99", String.valueOf(((TextView) offer.findViewById(R.id.ad_price)).getText()));
        // The buy in the offer goes through the same log-in prompt: sure starts sign-in, which is
        // then cancelled.
        offer.findViewById(R.id.one_lay).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idle();
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.loginFailed))); // connectFailed may come after it
        // The offer is still showing after the failed sign-in, so its cancel button can close it.
        offer.findViewById(R.id.cancel).performClick();
        main.finish();

        DataHolder.setIsShowDiscount(false); // a new start the same day
        // Clears recorded dialogs so a null latest dialog proves the second start showed none.
        ShadowDialog.reset();
        home();
        // A second start on the same day shows no offer.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void redemptionCodeFromTheDrawerIsRefusedEmptyOrNot() {
        MainActivity main = home();
        // The empty code and a non-empty one both get the same errorRedemptionCode toast.
        for (String code : new String[]{"", "VIP-2024-FREE"}) {
            // Finds the drawer entry by its visible label and clicks it, opening a new
            // RedemptionDialog each round.
            TestSupport.clickText(main.getWindow().getDecorView(), "Redeem code");
            Dialog redeem = ShadowDialog.getLatestDialog();
            assertTrue(redeem instanceof RedemptionDialog);
            ((EditText) redeem.findViewById(R.id.editText)).setText(code);
            redeem.findViewById(R.id.play).performClick();
            idle();
            assertEquals(main.getString(R.string.errorRedemptionCode), ShadowToast.getTextOfLatestToast());
            // Clears the toast so the next round cannot pass on the previous round's message.
            ShadowToast.reset();
        }
        // Neither attempt changed the paid state.
        assertEquals(0, SharedpreferencesUtil.getInt("pay_bill", 0));
    }

    @Test
    public void advancedPageShowsTheTrialStateRestoresNothingAndAfterTheStoreSellsShowsItBought() throws Exception {
        AdvancedActivity page = start(AdvancedActivity.class, TestSupport.intent(AdvancedActivity.class));
        // A fresh install with no trial shows the no-ads title.
        assertEquals(page.getString(R.string.side_no_ads_title), text(page, R.id.title));
        assertEquals(View.GONE, page.findViewById(R.id.tv_surplus).getVisibility()); // no trial was ever given
        page.findViewById(R.id.tv_recover).performClick(); // the store holds nothing to restore
        // The restore result comes back asynchronously, so the test polls for the recover_fail
        // toast.
        assertTrue(waitFor(() -> page.getString(R.string.recover_fail).equals(ShadowToast.getTextOfLatestToast())));
        page.finish();

        // an earlier install's 3-day trial, kept on the SD card (ConfigUtil.saveVip_try_date's file)
        File timer = new File(Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/timer/timer_date.txt");
        // Creates the timer folder chain so the write below does not fail on a missing directory.
        timer.getParentFile().mkdirs();
        // The file holds "<start in ms>+<days>": a start 5 * DAY ago with 3 days, so the trial has
        // run out when the page reads it.
        Files.write(timer.toPath(), ((System.currentTimeMillis() - 5 * DAY) + "+3").getBytes());
        AdvancedActivity after = start(AdvancedActivity.class, TestSupport.intent(AdvancedActivity.class));
        // The page now shows the old-trial title and the trial-over tip.
        assertEquals(after.getString(R.string.try_vip_title_old), text(after, R.id.title));
        assertEquals(after.getString(R.string.new_tipTryOut), text(after, R.id.tv_surplus));

        // The no-ads product is recorded before the click so the store completes this buy.
        BillingClient.recordPurchaseForTest("com.quatetix.galleryvault.lockphoto.hidevideo.noads");
        after.findViewById(R.id.btn_buy).performClick();
        // A completed no-ads buy sets pay_bill to 2; the test polls because the store answers
        // later.
        assertTrue(waitFor(() -> SharedpreferencesUtil.getInt("pay_bill", 0) == 2));
        after.finish();
        // A new page instance reads the bought state: the bought title shows and the buy button is
        // hidden.
        AdvancedActivity again = start(AdvancedActivity.class, TestSupport.intent(AdvancedActivity.class));
        assertEquals(again.getString(R.string.boughtTitle), text(again, R.id.title));
        assertEquals(View.GONE, again.findViewById(R.id.btn_buy).getVisibility());
    }

    /** the vault's home, unlocked, with the first-run guide seen */
    private static MainActivity home() {
        idle(); // the store has answered (it does while the user types the PIN)
        // Sets up the vault and the image loader before MainActivity starts.
        TestSupport.vault();
        TestSupport.picasso();
        // Marks the first-run guide as seen so it does not cover the home screen.
        SharedpreferencesUtil.putValue("guide_show", true);
        return start(MainActivity.class, TestSupport.intent(MainActivity.class));
    }

    /** logged in with an e-mail address, as EmailSettingActivity leaves it */
    private static void logIn() {
        // The keys are written exactly as the app spells them, since SharedpreferencesUtil finds
        // values by the exact key string.
        SharedpreferencesUtil.putValue("emai_address", "buyer@example.com");
        SharedpreferencesUtil.putValue("email_checked", true);
    }
}
