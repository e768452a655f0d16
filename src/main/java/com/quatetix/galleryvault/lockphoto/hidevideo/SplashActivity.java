/*
 * Shows a splash screen that slides the icon, title and subtitle into place and then routes to the
 * main screen, sometimes after an interstitial ad. onCreate starts price loading, initialises
 * DaoManager and fixes folders, starts the two-second entrance animation, and begins loading a
 * Banner on App if none exists. When the animation ends without being cancelled, showLoading runs
 * one second later. The skip button cancels the animation and calls setResult directly. The "pin"
 * extra decides whether setResult opens PinMainActivity or MainActivity.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.LoadingProgress;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.Banner.Banner;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class SplashActivity extends BaseActivity {

    private LinearLayout adContainer;
    private ImageView icon;
    private TextView title;
    private TextView subTitle;
    private FrameLayout layoutCancel;
    private LoadingProgress loadingProgress;


    private long COUNT_FROM = 2000;
    /**
     * Kept as a field so that the skip button and onDestroy can cancel it.
     */
    private AnimatorSet set = null;

    private boolean isPin = false;
    /**
     * Cancelling an AnimatorSet also fires onAnimationEnd, so this flag stops a skipped or
     * destroyed splash from scheduling showLoading as well.
     */
    private boolean isCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PayUtil.getInstance().getAllPrice();

        isPin = getIntent().getBooleanExtra("pin", false);


        // The database is initialised before FixFolder runs against it.
        DaoManager.getInstance().init(App.getInstance());
        DaoManager.getInstance().FixFolder();


        setContentView(R.layout.activity_splash);
        adContainer = (LinearLayout) this.findViewById(R.id.adContainer);
        icon = (ImageView) this.findViewById(R.id.icon);
        title = (TextView) this.findViewById(R.id.title);
        subTitle = (TextView) this.findViewById(R.id.subTitle);
        layoutCancel = (FrameLayout) this.findViewById(R.id.layoutCancel);
        loadingProgress = (LoadingProgress) this.findViewById(R.id.loadingProgress);
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingProgress != null) {
                    loadingProgress.stopAni();
                }
                if (set != null) {
                    set.cancel();
                }
                setResult();
            }
        });

        startAnimation();
        TrackUtil.track("loading_interface");
        // The banner is created and loaded only while App holds none, so later splashes reuse the
        // same instance.
        if (App.getInstance().banner == null) {
            App.getInstance().banner = new Banner();
            App.getInstance().banner.load(this);
        }
    }

    @Override
    protected void initViews() {

    }


    private void startAnimation() {

        icon.setPivotX(icon.getWidth() / 2);
        icon.setPivotY(icon.getHeight() / 2);

        // The icon enters from 1200 px to the left, the title from 1200 px to the right and the
        // subtitle from 1200 px below. All three bounce into place together over 2000 ms.
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(icon, View.TRANSLATION_X, -1200, 0);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(title, View.TRANSLATION_X, 1200, 0);
        ObjectAnimator oa5 = ObjectAnimator.ofFloat(subTitle, View.TRANSLATION_Y, 1200, 0);

        set = new AnimatorSet();
        set.setInterpolator(new BounceInterpolator());
        set.play(oa2).with(oa3).with(oa5);
        set.setDuration(2000);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCancel) return;
                COUNT_FROM = 2000;
                // Hides the skip button and then waits 1000 ms before deciding whether to show an
                // ad.
                layoutCancel.setVisibility(View.GONE);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void setResult() {
        // Both branches finish this activity so that the splash is left behind after navigation.
        if (isPin) {
            startActivity(new Intent(this, PinMainActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    public void showLoading() {
        // The first call after the flag is set skips the ad entirely and clears the flag, so only
        // later splashes can reach the ad path.
        if (App.getInstance().isFirstRequestLoading) {
            App.getInstance().isFirstRequestLoading = false;
            setResult();
        } else {
            TrackUtil.track("inter_loading_show_func");
            if (shouldShowAd()) {
                if (App.getInstance().mInterstitialAd != null) {
                    App.getInstance().mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.e("ADS", "onAdFailedToShowFullScreenContent:" + adError.toString());
                            setResult();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Navigation happens when the ad is dismissed or fails to show, so the
                            // next screen opens only after the ad is gone.
                            setResult();
                            super.onAdDismissedFullScreenContent();
                            Log.e("ADS", "onAdDismissedFullScreenContent");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.e("ADS", "onAdShowedFullScreenContent");
                            // Clears the shared ad once it is shown, so the same ad is not shown
                            // again.
                            App.getInstance().mInterstitialAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            Log.e("ADS", "onAdImpression");
                        }
                    });
                    App.getInstance().mInterstitialAd.show(this);
                    TrackUtil.track("ads_ins_loading_show");
                    App.getInstance().isSaveFullAds();
                } else {
                    // With no ad ready, navigation happens at once. The tracking event records
                    // whether an ad was still loading or absent.
                    setResult();
                    if (!App.getInstance().AdsLoading) {
                        TrackUtil.track("ads_ins_loading_show_fail_null");
                    } else {
                        TrackUtil.track("ads_ins_loading_show_fail_loading");
                    }
                }
            } else {
                setResult();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (set != null) {
            set.cancel();
        }
        if (loadingProgress != null) {
            loadingProgress.stopAni();
        }
        super.onDestroy();
    }

    /**
     * Back presses are ignored, so the screen is left only through the animation path or the skip
     * button.
     */
    @Override
    public void onBackPressed() {

    }
}
