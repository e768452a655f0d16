/*
 * Pay page for three products, with purchase restore. Each of the three rows built in initViews
 * leads to toPayWithType, which first passes through the CheckEmail login gate. A user who is not
 * logged in has the row's index kept in buyType while Google sign-in runs; onActivityResult then
 * logs in to the server and buys the kept product. Every purchase reported through PayUtil's
 * callback goes to onPaid on the UI thread, which tracks it, redraws the header with setVipState
 * and shows the success dialog. The restore button runs StatusTag.restoreVIP and reports through
 * restoreDone.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.GoogleLoginUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ComfirmCodeDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VipSuccessDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;
import com.google.android.gms.auth.api.Auth;

import java.lang.ref.WeakReference;

/**
 * 付费页（A/B 0）：去广告 / 云+高级 / 高级（月）三个商品，恢复购买
 */
public class NewVipActivity extends BaseActivity {

    // 0 no ads, 1 cloud + advanced, 2 advanced (monthly): the products NewTwoVipActivity offers
    private static final String[] SKUS = {"noads.gallerylock.2", "noads.advanced.cloud.gallery.2", "noads.advanced.gallery.2"};
    /**
     * The four arrays are parallel by index: row ITEM_IDS[i] buys SKUS[i] and shows its price in
     * PRICE_IDS[i], falling back to PRICES[i]. A product added or moved must change all four at
     * the same position, or the loops over ITEM_IDS and SKUS go out of bounds or mismatch.
     */
    private static final String[] PRICES = {"US$0.99", "US$5.99", "US$5.99"};
    private static final int[] PRICE_IDS = {R.id.ad_price, R.id.yun_price, R.id.three_price};
    private static final int[] ITEM_IDS = {R.id.one_lay, R.id.two_lay, R.id.three_lay};
    // BUY_TYPE (the feature that opened this page) -> tracking name
    private static final String[] FEATURES = {"", "vip_recycle_bin", "facedown", "fake_icon", "fake_pin", "transfer",
            "intruders", "similar", "recycle_bin", "album_set"};

    private ImageView vip_img;
    private TextView title, reset_buy;
    private ComfirmCodeDialog loginDialog, restoreDialog;
    /**
     * Read from the "isTryOut" extra; it picks the expired-trial header and the vip_expired_*
     * tracking events.
     */
    private boolean isTryVipOut = false;
    /**
     * Set in onPaid so that leaving after a purchase is no longer tracked as vip_expired_cancel.
     */
    private boolean buySuccess = false;
    /**
     * -1 means no purchase is waiting, so both the post-login auto-buy and the
     * go_premium_buy_success event are skipped.
     */
    private int buyType = -1; // product picked before logging in, bought once logged in

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, setPrice and setVipState, because all three
        // look views up with find.
        setContentView(R.layout.activity_new_vip);
        // Read before setVipState, which uses it to choose the expired-trial header.
        isTryVipOut = getIntent().getBooleanExtra("isTryOut", false);
        initViews();
        setPrice();
        setVipState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        OKDownloadUtils.getInstance().getUserContent();
        // This runs on every onStart, so coming back to the page shows or hides the restore button
        // according to the current PayUtil.showRePlay.
        reset_buy.setVisibility(PayUtil.getInstance().showRePlay ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        vip_img = find(R.id.vip_img);
        title = find(R.id.title);
        reset_buy = find(R.id.reset_buy);
        find(R.id.back).setOnClickListener(v -> {
            // Only an expired-trial visit that bought nothing counts as a cancel.
            if (isTryVipOut && !buySuccess) {
                TrackUtil.track("vip_expired_cancel");
            }
            finish();
        });
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Row i buys SKUS[i]; the final copy is what the lambda captures.
            final int type = i;
            find(ITEM_IDS[i]).setOnClickListener(v -> toPayWithType(type));
        }
        reset_buy.setOnClickListener(v -> {
            TrackUtil.track("restore_purchase_click");
            restoreDialog = new ComfirmCodeDialog(this, R.string.loading);
            restoreDialog.show();
            StatusTag.restoreVIP(new PayUtil.PayListener() {
                @Override
                public void paySuccess(int state) {
                    // Only a restored state of 888 counts as success; any other state reported
                    // through paySuccess is shown as a failure.
                    restoreDone(state == 888);
                }

                @Override
                public void payFailed() {
                    restoreDone(false);
                }
            });
        });
        PayUtil.getInstance().setPayCallback(new PayUtil.PayListener() {
            @Override
            public void paySuccess(int code) {
                // runOnUiThread keeps onPaid and the error toast on the UI thread, whatever thread
                // billing reports from.
                runOnUiThread(() -> onPaid(code));
            }

            @Override
            public void payFailed() {
                runOnUiThread(() -> Toast.makeText(NewVipActivity.this, R.string.payError, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void toPayWithType(int type) {
        // When CheckEmail returns false, the purchase is not lost: it resumes from
        // onActivityResult after login.
        if (!CheckEmail(type)) return;
        if (isTryVipOut) {
            TrackUtil.track("vip_expired_buy");
        }
        buy(type);
    }

    private void buy(int type) {
        // Without a valid billing connection only a network-error toast is shown and nothing is
        // bought.
        if (PayUtil.getInstance().isValid()) {
            SkuDetails skuDetails = PayUtil.getInstance().priceHashMap.get(SKUS[type]);
            PayUtil.getInstance().purchase(new WeakReference<>(this), skuDetails);
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when email_checked is set. Otherwise it shows the login prompt and returns
     * false at once, without waiting for the user's choice.
     */
    public boolean CheckEmail(final int type) {
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return true;
        }
        TrackUtil.track("go_premium_login_tip");
        new SysFreeDialog(this).setCallBack(new SysFreeDialog.CallBack() {
            @Override
            public void onSure() {
                // Kept so that a successful server login in onActivityResult can buy this product.
                buyType = type;
                TrackUtil.track("go_premium_login_click");
                loginDialog = new ComfirmCodeDialog(NewVipActivity.this, R.string.code_comfirming);
                loginDialog.show();
                // The sign-in result comes back through onActivityResult with
                // GoogleLoginUtil.RC_SIGN_IN.
                GoogleLoginUtil.getInstance().login(NewVipActivity.this, loginDialog);
            }

            @Override
            public void onCancel() {
                TrackUtil.track("go_premium_login_cancel");
            }
        }).setContentText(getString(R.string.vip_no_login_to_buy)).setSureText(getString(R.string.setting_email_login)).show();
        return false;
    }

    // billing reported a purchase: 888 cloud, 1234 no ads, else advanced
    private void onPaid(int code) {
        buySuccess = true;
        int payType;
        // The billing code is mapped to the type given to VipSuccessDialog: 888 gives 3, 1234
        // gives 1, and any other code gives 2.
        if (code == 888) {
            payType = 3;
            TrackUtil.track("variant_599_cloud_monthly_success");
        } else if (code == 1234) {
            payType = 1;
            TrackUtil.track("variant_099_lifetime_success");
        } else {
            payType = 2;
            TrackUtil.track("variant_599_monthly_success");
        }
        if (buyType >= 0) {
            TrackUtil.track("go_premium_buy_success");
        }
        // BUY_TYPE defaults to 0, which is never tracked; for example, 3 tracks
        // "fake_icon_buy_success". Out-of-range values and expired-trial visits are skipped.
        int from = getIntent().getIntExtra("BUY_TYPE", 0);
        if (!isTryVipOut && from > 0 && from < FEATURES.length) {
            TrackUtil.track(FEATURES[from] + "_buy_success");
        }
        setVipState();
        // The dialog is not shown on an activity that is already finishing, since its window is
        // going away.
        if (!isFinishing()) {
            new VipSuccessDialog(this, payType).show();
        }
    }

    private void restoreDone(boolean success) {
        // Restore results may come in off the UI thread; this dismisses the loading dialog and
        // touches views on it.
        runOnUiThread(() -> {
            if (restoreDialog != null) {
                restoreDialog.dismiss();
            }
            TrackUtil.track(success ? "restore_purchase_success" : "restore_purchase_fail");
            if (success) {
                setVipState();
            }
            Toast.makeText(this, success ? R.string.buy_older_email : R.string.recover_fail, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Checks are made in priority order. VIP wins, then any recorded pay_bill above 0, then an
     * expired trial seen from the try-out entry, then the default header.
     */
    private void setVipState() {
        if (OKDownloadUtils.getInstance().isVip()) {
            vip_img.setImageResource(R.mipmap.ic_vip_true);
            title.setText(R.string.side_remove_ads);
        } else if (SharedpreferencesUtil.getInt("pay_bill", 0) > 0) {
            vip_img.setImageResource(R.mipmap.ic_vip_no);
            title.setText(R.string.pay_advace_title);
        } else if (isTryVipOut && OKDownloadUtils.getInstance().advance_exire == 2) {
            vip_img.setImageResource(R.mipmap.ic_vip_try_old);
            title.setText(R.string.vip_try_older);
        } else {
            vip_img.setImageResource(R.mipmap.ic_vip_no);
            title.setText(R.string.vip_title);
        }
    }

    private void setPrice() {
        for (int i = 0; i < SKUS.length; i++) {
            SkuDetails details = PayUtil.getInstance().priceHashMap.get(SKUS[i]);
            // Strips ".00" from the price: "US$1.00" becomes "US$1", while "US$5.99" stays as it
            // is.
            String price = details != null ? details.getPrice() : PRICES[i];
            ((TextView) find(PRICE_IDS[i])).setText(price.replace(".00", ""));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request only closes the login dialog and is otherwise ignored.
        if (requestCode != GoogleLoginUtil.RC_SIGN_IN) {
            dismissLogin();
            return;
        }
        GoogleLoginUtil.getInstance().handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data), new GoogleLoginUtil.onLoginResultCallBack() {
            @Override
            public void onSuccess(String token, Uri photo) {
                // An empty token is not sent to the server; the Google account is signed out
                // instead.
                if (token.length() == 0) {
                    GoogleLoginUtil.getInstance().signOut(NewVipActivity.this);
                    return;
                }
                NetYunPost.LoginPost(token, new IHttpCallback() {
                    @Override
                    public void onSucceed(String response) {
                        // The server answer is posted to the main thread because it dismisses
                        // dialogs and shows toasts.
                        MainHandler.getInstance().post(() -> {
                            dismissLogin();
                            makeToast(getString(R.string.loginSuccess));
                            SharedpreferencesUtil.putValue("CHANGE_EMAIL", false);
                            SharedpreferencesUtil.putValue("CHANGE_CHECK", false);
                            SharedpreferencesUtil.putValue("login_photo", photo != null ? photo.toString() : "");
                            SharedpreferencesUtil.putValue("Net_work_givingAdvace", true);
                            TrackUtil.track("go_premium_login_success");
                            // Only after the server login succeeds is the product chosen before
                            // logging in bought, with no second tap.
                            if (buyType >= 0) {
                                TrackUtil.track("go_premium_login_buy");
                                buy(buyType);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        MainHandler.getInstance().post(() -> {
                            dismissLogin();
                            TrackUtil.track("go_premium_login_fail");
                            // The emai_address preference is cleared only if the user was not
                            // already logged in.
                            if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
                                SharedpreferencesUtil.putValue("emai_address", "");
                            }
                            makeToast(getString(R.string.loginFailed));
                            GoogleLoginUtil.getInstance().signOut(NewVipActivity.this);
                        });
                    }
                });
            }

            @Override
            public void onFailed() {
                // A failed Google sign-in ends like a failed server login: the dialog closes, a
                // toast is shown, the failure is tracked and the account is signed out.
                dismissLogin();
                makeToast(getString(R.string.loginFailed));
                TrackUtil.track("go_premium_login_fail");
                GoogleLoginUtil.getInstance().signOut(NewVipActivity.this);
            }
        });
    }

    private void dismissLogin() {
        // loginDialog is null if login was never started from this page.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }
}
