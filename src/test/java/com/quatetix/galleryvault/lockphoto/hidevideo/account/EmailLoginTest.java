/*
 * Drives the e-mail login flows under Robolectric against the local servers from Servers, which
 * setUp starts for each test. Each flow opens a login page: through the launcher on first start,
 * from MainActivity's drawer, or directly with the extras EmailSettingActivity would pass. It then
 * enters an address, asks for the code, reads the mailed code back from Servers.MAIL and confirms
 * it. The helpers run in a fixed order: enterAddress or verifyPage, then sendCode, then
 * codeDialog, which waits for the dialog, then confirm, which polls for the verdict toast. Results
 * are read from the "email_checked" and "emai_address" preferences and from the OKDownloadUtils
 * singleton.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.account;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.clickText;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.follow;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.idle;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.poll;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.start;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.text;
import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quatetix.galleryvault.lockphoto.hidevideo.EmailCheckActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.EmailSettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.MainActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.SplashActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.Servers;

/** Logging in with an e-mail code and with Google, against the stand-in servers (stubs/servers). */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    /**
     * One address shared by the tests; each test starts from setUp's reset state, so reusing it
     * carries nothing over.
     */
    private static final String EMAIL = "vault.user@example.com";

    @Before
    public void setUp() {
        // Started before any page runs, because sending or confirming a code calls these servers;
        // noNetworkTheCodeCannotBeSent stops them again itself.
        Servers.start();
        TestSupport.device();
        // the account state OKDownloadUtils (a singleton) holds outlives a test, as a process would not
        OKDownloadUtils.getInstance().setUserData(0, 0, 0, 0, 0, 0, new JSONArray());
    }

    @Test
    public void firstStartLogsInWithTheMailedCodeAndOpensTheVault() throws Exception {
        // The first screen is taken from the package's launch intent rather than a named class, so
        // the test follows whatever activity the app really opens first.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity calc = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // On first start the app shows a dialog; clicking its password_four view and then typing
        // "1234=" twice moves the app on to EmailSettingActivity, which follow asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.password_four).performClick();
        type(calc, "1234=1234=");
        EmailSettingActivity page = follow(calc, EmailSettingActivity.class);

        enterAddress(page, EMAIL);
        // On this first-start page the check_lay row is shown and holds the send button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.check_lay).getVisibility());
        clickText(page.findViewById(R.id.check_lay), "Send verification code");
        // The code is whatever the mail server last recorded for this address, so the test never
        // depends on how the code was generated.
        confirm(codeDialog(), Servers.MAIL.lastCode(EMAIL), R.string.comfirm_success);
        assertLoggedIn(EMAIL);
        // follow asserts that SplashActivity is the next activity started.
        follow(page, SplashActivity.class); // into the app, with no skip-login dialog
    }

    @Test
    public void drawerLogsInOnTheVerifyPageAndThenShowsTheAccount() {
        TestSupport.vault();
        TestSupport.picasso();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.user_lay).performClick();
        // The drawer opens the login page for a result with request code 888; the test starts that
        // page itself from the captured intent.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(888, login.requestCode);
        EmailSettingActivity page = start(EmailSettingActivity.class, login.intent);

        enterAddress(page, EMAIL);
        // A valid address finishes the setting page; main then gets the 888 result with no data,
        // as it would when the page closes.
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(login.intent, 888, null);
        EmailCheckActivity verify = follow(page, EmailCheckActivity.class);
        sendCode(verify);
        confirm(codeDialog(), Servers.MAIL.lastCode(EMAIL), R.string.comfirm_success);
        assertLoggedIn(EMAIL);
        assertTrue(verify.isFinishing());

        // Stopping and restarting main makes it rebuild the drawer header from the saved login, so
        // the address shows and checked_no is hidden.
        home.pause().stop().restart().resume();
        assertEquals(EMAIL, text(main, R.id.user_email));
        assertEquals(View.GONE, main.findViewById(R.id.checked_no).getVisibility());
        main.findViewById(R.id.user_lay).performClick();
        // Once logged in, the same user_lay click opens EmailCheckActivity directly instead of the
        // login page for result.
        EmailCheckActivity account = follow(main, EmailCheckActivity.class);
        assertEquals(EMAIL, text(account, R.id.tv_eamil));
    }

    @Test
    public void editedAddressIsSavedUncheckedAndGetsTheCode() {
        EmailCheckActivity verify = verifyPage("old.address@example.com");
        verify.findViewById(R.id.img_edit).performClick();
        assertEquals(View.VISIBLE, verify.findViewById(R.id.liner_edit).getVisibility());
        ((EditText) verify.findViewById(R.id.et_email)).setText("new.address@example.com");
        clickText(verify.getWindow().getDecorView(), "Save");
        // A saved edit stores the new address at once but marks it unchecked until a code is
        // confirmed.
        assertEquals("new.address@example.com", SharedpreferencesUtil.getString("emai_address", ""));
        assertFalse(SharedpreferencesUtil.getBoolean("email_checked", true));

        sendCode(verify);
        codeDialog();
        // The code goes only to the edited address: six digits for the new one, nothing for the
        // old one.
        assertTrue(Servers.MAIL.lastCode("new.address@example.com").matches("\\d{6}"));
        assertNull(Servers.MAIL.lastCode("old.address@example.com"));
    }

    @Test
    public void badAddressIsRefusedOnBothPages() {
        // These extras make the page behave as the drawer's login page rather than the first-start
        // one.
        EmailSettingActivity page = start(EmailSettingActivity.class, TestSupport.intent(EmailSettingActivity.class)
                .putExtra("password_finish", false).putExtra("SIDEBAR", true));
        // "user@example" lacks a dot after the @ and is refused: no activity starts and the page
        // stays open.
        enterAddress(page, "user@example");
        assertToast(R.string.email_error);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        EmailCheckActivity verify = verifyPage(EMAIL);
        verify.findViewById(R.id.img_edit).performClick();
        ((EditText) verify.findViewById(R.id.et_email)).setText("user.example.com");
        clickText(verify.getWindow().getDecorView(), "Save");
        assertToast(R.string.email_error);
        assertEquals(EMAIL, text(verify, R.id.et_email));
        assertEquals("", SharedpreferencesUtil.getString("emai_address", ""));
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        sendCode(verifyPage(EMAIL));
        Dialog dialog = codeDialog();
        // With the code field empty the click sends nothing: the dialog stays open and no toast
        // appears.
        dialog.findViewById(R.id.tv_comfirm).performClick(); // empty: nothing is sent
        idle();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        String code = Servers.MAIL.lastCode(EMAIL);
        // Changes only the first digit, so the result always differs from the real code: "123456"
        // becomes "223456", and "734512" becomes "134512".
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        confirm(dialog, wrong, R.string.comfirm_fail);
        assertTrue(dialog.isShowing());
        assertFalse(SharedpreferencesUtil.getBoolean("email_checked", false));
        assertEquals("", SharedpreferencesUtil.getString("emai_address", ""));
    }

    @Test
    public void noNetworkTheCodeCannotBeSent() {
        // With the servers down the request fails asynchronously, so the test polls for the
        // send_fail toast instead of checking it at once.
        Servers.stop();
        sendCode(verifyPage("offline.user@example.com"));
        poll("the failure toast", () -> RuntimeEnvironment.getApplication().getString(R.string.send_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Servers.MAIL.lastCode("offline.user@example.com"));
        assertFalse(SharedpreferencesUtil.getBoolean("email_checked", false));
    }

    @Test
    public void googleSignInFailsWithoutPlayServicesAndTheLoginPagesSayLoginFailed() throws Exception {
        // the device has no Google Play services: the client cannot connect, and the sign-in hub cannot start their
        // sign-in screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        EmailSettingActivity page = start(EmailSettingActivity.class, TestSupport.intent(EmailSettingActivity.class)
                .putExtra("password_finish", false).putExtra("SIDEBAR", true));
        ShadowActivity.IntentForResult signIn = signIn(page, page.findViewById(R.id.setting_lay));
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The hub is started from the captured sign-in intent; without Play services it finishes
        // at once with RESULT_CANCELED, and that outcome is fed back to the page.
        Activity hub = start(Class.forName(signIn.intent.getComponent().getClassName()).asSubclass(Activity.class),
                signIn.intent);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(hub).getResultCode());
        shadowOf(page).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        idle();
        assertToast(R.string.loginFailed);
        // The waiting dialog opened by the click is dismissed when sign-in fails.
        assertFalse(waiting.isShowing());
        assertFalse(SharedpreferencesUtil.getBoolean("email_checked", false));

        // on the verify page the user backs out of the sign-in: no result data
        EmailCheckActivity verify = verifyPage(EMAIL);
        signIn = signIn(verify, verify.getWindow().getDecorView());
        // A cancelled result with null data is what the page gets when the user backs out of
        // sign-in.
        shadowOf(verify).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertToast(R.string.loginFailed);
        // The latest dialog is still the waiting dialog signIn saw showing; it must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", SharedpreferencesUtil.getString("emai_address", ""));
    }

    /** Presses "Sign in with Google": the sign-in screen is started for result 9001; the client's connection fails. */
    private static ShadowActivity.IntentForResult signIn(Activity page, View root) {
        // Clears earlier toasts so the poll below can only match the connectFailed toast raised by
        // this click.
        ShadowToast.reset();
        clickText(root, "Sign in with Google");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        // 9001 is the request code the page uses for the sign-in screen.
        assertEquals(9001, signIn.requestCode);
        String failed = page.getString(R.string.connectFailed);
        poll("toast " + failed, () -> ShadowToast.showedToast(failed));
        return signIn;
    }

    /** The verify page as EmailSettingActivity opens it for a typed address (from the drawer). */
    private static EmailCheckActivity verifyPage(String email) {
        // The extras EmailSettingActivity puts on its intent: the typed address and
        // password_finish false.
        return start(EmailCheckActivity.class, TestSupport.intent(EmailCheckActivity.class)
                .putExtra("emai_address", email).putExtra("password_finish", false));
    }

    private static void enterAddress(EmailSettingActivity page, String email) {
        ((EditText) page.findViewById(R.id.et_email)).setText(email);
        // The Next button is found by its text inside setting_lay.
        clickText(page.findViewById(R.id.setting_lay), page.getString(R.string.next));
    }

    private static void sendCode(EmailCheckActivity verify) {
        verify.findViewById(R.id.tv_send).performClick();
        // Runs posted work so the send request is issued before the caller waits for its answer.
        idle();
    }

    /** After "Send verification code": waits for the server's answer, the dialog asking for the mailed code. */
    private static Dialog codeDialog() {
        // An older dialog may still be the latest, so the poll also requires the et_code field
        // before it accepts the dialog.
        poll("the code dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_code) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** In the code dialog: enters the code, confirms, waits for the server's verdict (its toast). */
    private static void confirm(Dialog dialog, String code, int toast) {
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.findViewById(R.id.tv_comfirm).performClick();
        String expected = RuntimeEnvironment.getApplication().getString(toast);
        // The server answers asynchronously; the poll ends when the latest toast equals the
        // expected string resource.
        poll("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertToast(int text) {
        // Checks only the latest toast, at once; callers idle or poll first so the toast has been
        // shown.
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static void assertLoggedIn(String email) {
        // A logged-in state means the checked flag is set and the confirmed address is stored.
        assertTrue(SharedpreferencesUtil.getBoolean("email_checked", false));
        assertEquals(email, SharedpreferencesUtil.getString("emai_address", ""));
        // the account's state, from the server's /index/state: its quota, no VIP, no trial, nothing paid
        assertEquals(0, SharedpreferencesUtil.getInt("pay_bill", 0));
        assertTrue(OKDownloadUtils.getInstance().current_time > 0);
        assertEquals(Servers.CLOUD.quota, OKDownloadUtils.getInstance().getCloud_size());
        assertFalse(OKDownloadUtils.getInstance().isVip());
        assertEquals(0, OKDownloadUtils.getInstance().advance_exire);
    }
}
