package com.quatetix.galleryvault.lockphoto.hidevideo.UBase;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VipTryDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GLFragment.VaultFragment;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.HomeFragment;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.TryVipOutChangeDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.Banner.Banner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Base of every screen: registers the screen in App.activities, view lookup, toast/progress helpers,
 * the shared banner and the VIP-trial pop-ups. Subclasses call initViews() themselves after setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // last trial state the user was told about: 1 trial granted, 2 trial ran out
    private static final String TRY_VIP_TOLD = "_try_vip_state_told_";

    protected VaultFragment mVaultFragment;
    protected HomeFragment homeFragment;
    protected LinearLayout bannerLayout;
    // a pop-up (trial / discount) was already shown on this screen
    protected boolean showedNextDialog = false;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBanner(null);
    }

    @Override
    protected void onDestroy() {
        cancelProgressDialog();
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initViews();

    protected <T extends View> T find(@IdRes int id) {
        return findViewById(id);
    }

    protected void makeToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog(String title, String msg) {
        cancelProgressDialog();
        progressDialog = ProgressDialog.show(this, title, msg, true, false);
    }

    protected void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    // screens that close with a result for the page before them override this (and finish themselves)
    protected void setFinish(boolean isShouldFinishPrePage) {
    }

    public static boolean shouldShowAd() {
        return App.shouldShowAd();
    }

    // puts the shared banner (App.banner) into bannerLayout, or hides the layout once ads are off
    protected void loadBanner(AdListener listener) {
        if (bannerLayout == null) {
            return;
        }
        if (!shouldShowAd()) {
            bannerLayout.removeAllViews();
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        App app = App.getInstance();
        if (app.banner == null) {
            app.banner = new Banner();
            app.banner.load(app);
        }
        app.banner.setOtherLis(listener);
        AdView adView = app.banner.getBannerView();
        if (!app.banner.showBanner || adView == null || adView.getParent() == bannerLayout) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        bannerLayout.removeAllViews();
        bannerLayout.addView(adView);
        bannerLayout.setVisibility(View.VISIBLE);
    }

    // the advanced-features trial has run out and the user has not paid
    protected boolean isAdvanceOlder() {
        OKDownloadUtils net = OKDownloadUtils.getInstance();
        return net.advance_exire == 2 && SharedpreferencesUtil.getInt("pay_bill", 0) == 0 && !net.isVip();
    }

    // tells a logged-in user once that the trial was granted, and once that it ran out
    protected void nextDialog() {
        if (showedNextDialog || isFinishing() || !SharedpreferencesUtil.getBoolean("email_checked", false)) {
            return;
        }
        OKDownloadUtils net = OKDownloadUtils.getInstance();
        int told = SharedpreferencesUtil.getInt(TRY_VIP_TOLD, 0);
        int bill = SharedpreferencesUtil.getInt("pay_bill", 0);
        boolean tryActive = net.advance_exire == 1 && SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0) == 1;
        if (tryActive && told != 1 && !net.isVip() && (bill == 0 || bill == 333)) {
            SharedpreferencesUtil.putValue(TRY_VIP_TOLD, 1);
            showedNextDialog = true;
            int days = (int) ((net.end_time - net.start_time) / 86400000L);
            if (days <= 0) {
                days = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_DAYS, 0);
            }
            new VipTryDialog(this, days).show();
        } else if (isAdvanceOlder() && told != 2) {
            SharedpreferencesUtil.putValue(TRY_VIP_TOLD, 2);
            showedNextDialog = true;
            new TryVipOutChangeDialog(this).setCallBack(new TryVipOutChangeDialog.CallBack() {
                @Override
                public void onSure() {
                    ConfigUtil.showPayActivity(BaseActivity.this, 0, true);
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }
}
