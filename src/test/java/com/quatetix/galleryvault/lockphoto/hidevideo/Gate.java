package com.quatetix.galleryvault.lockphoto.hidevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.poll;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The login/VIP gate of the advanced features, as a user meets it, and the ways through it. */
final class Gate {
    private Gate() {
    }

    /** The gate's dialog (SysFreeDialog) is up: press its "sure" and return the screen it starts. */
    static Intent pressSure(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the gate's SysFreeDialog and still showing, or its "sure" would
        // belong to some other dialog.
        assertTrue("gate dialog shown", dialog instanceof SysFreeDialog && dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        // Idling lets the click's posted work run, so the started activity is recorded.
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Not logged in: the gate sends the user to the login page with the feature's BUY_TYPE. */
    static void assertSentToLogin(Activity screen, int buyType) {
        Intent next = pressSure(screen);
        assertEquals(EmailSettingActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 catches a missing BUY_TYPE extra as a mismatch.
        assertEquals(buyType, next.getIntExtra("BUY_TYPE", -1));
    }

    /**
     * Logged in as EmailSettingActivity leaves it after the server confirmed the e-mail code (SP emai_address,
     * email_checked). There is no account server: its address points at a closed local port, so every call fails.
     */
    static void logIn() {
        NetYunPost.API = "http://127.0.0.1:9";
        SharedpreferencesUtil.putValue("emai_address", "user@example.com");
        SharedpreferencesUtil.putValue("email_checked", true);
    }

    /**
     * The account server's user-state answer (OKDownloadUtils.setUserData, as getUserContent hands it on) with the
     * advanced-features trial: 1 running, 2 over; the remote config offers the trial (FBCONFIG_ADVANCE 1).
     */
    static void serverSaysTrial(int advanceExpire) {
        SharedpreferencesUtil.putValue(ConfigUtil.FBCONFIG_ADVANCE, 1);
        // Only the fifth argument (the trial state) differs between tests. The timestamp is now,
        // so the answer counts as current.
        OKDownloadUtils.getInstance().setUserData(0, 0, 0, 0, advanceExpire, System.currentTimeMillis(), new JSONArray());
    }

    /** The app's singletons outlive a test: close the databases (as App.destroy does) and forget the server's answer. */
    static void reset() {
        DaoManager.getInstance().closeConnection();
        // All zeros, timestamp 0 and no connection: the next test starts as if the server never
        // answered.
        OKDownloadUtils.getInstance().setUserData(0, 0, 0, 0, 0, 0, new JSONArray());
        OKDownloadUtils.getInstance().setConnectNet(false);
    }

    /**
     * Logged in but unpaid: the gate opens the pay page; the user buys the advanced product there (the store has it
     * as bought: BillingClient.recordPurchaseForTest) and PayUtil -> App.paySuccess stores pay_bill.
     */
    static void buyOnPayPage(Activity screen, int buyType) {
        Intent pay = pressSure(screen);
        assertEquals(NewVipActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(buyType, pay.getIntExtra("BUY_TYPE", -1));
        // The purchase is recorded before the page opens, so the store reports it as bought when
        // three_lay is pressed.
        BillingClient.recordPurchaseForTest("noads.advanced.gallery.2");
        NewVipActivity vip = TestSupport.start(NewVipActivity.class, pay);
        vip.findViewById(R.id.three_lay).performClick();
        // Billing answers asynchronously, so this polls. pay_bill 2 marks the advanced product.
        poll(() -> SharedpreferencesUtil.getInt("pay_bill", 0) != 0);
        assertEquals(2, SharedpreferencesUtil.getInt("pay_bill", 0));
        vip.finish();
        // Cleared here so later steps and tests see no purchase.
        BillingClient.clearPurchasesForTest();
    }

    /** CalculatorPin (extras reset / pin_set): 4 digits in the length dialog, the PIN, "=", again, "=". */
    static void setPinOnPad(Intent intent, String pin) {
        CalculatorPin pad = Robolectric.buildActivity(CalculatorPin.class, intent).setup().get();
        // The 4-digit length has to be chosen in the dialog before any digit is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.password_four).performClick();
        // The PIN is entered twice, each time ended by "=", e.g. "5678=5678=". A mismatch would
        // not save it.
        type(pad, pin + "=" + pin + "=");
        // The pad only finishes after it has saved the PIN.
        assertTrue("PIN saved", pad.isFinishing());
    }
}
