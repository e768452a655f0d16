/*
 * Loads an anchored adaptive banner through up to three Google Mobile Ads AdView units in turn.
 * load builds or reuses the first view, and each failure callback creates and requests the next
 * unit unless a banner has already loaded. If the third unit also fails with nothing loaded, a
 * runnable posted on MainHandler calls load again after three seconds, using the application
 * context. Per-view flags record which views filled, and getBannerView returns the first filled
 * one. Callers forward onResume and onPause, and call destroy to cancel the pending retry and
 * release every view.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.google.Banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class Banner {
    /**
     * Each of the three views is created on first need inside load or its failure callbacks, and
     * destroy sets it back to null.
     */
    private AdView mPublisherAdView = null;
    private AdView mPublisherAdView1 = null;
    private AdView mPublisherAdView2 = null;

    /**
     * Each flag is set true only in the matching onAdLoaded and is not cleared anywhere in this
     * class, so a view that has filled once keeps priority in getBannerView.
     */
    private boolean adViewLoad = false;
    private boolean adViewLoad1 = false;
    private boolean adViewLoad2 = false;
    /**
     * Becomes true once any of the three views fills. The failure handlers check it, so a failure
     * that arrives after a fill starts no further requests or retries.
     */
    public boolean showBanner = false;
    /**
     * Receives open, load and failure events from all three views. It can therefore see
     * onAdFailedToLoad from unit 0 followed by onAdLoaded from unit 1.
     */
    public AdListener otherLis = null;

    public Banner() {

    }

    public void setOtherLis(AdListener otherLis) {
        this.otherLis = otherLis;
    }

    /**
     * Checks the views in order 0, 1, 2. For example, if only adViewLoad1 is true, view 1 is
     * returned. If none has filled, it falls back to mPublisherAdView, which may be unfilled, or
     * null before load or after destroy.
     */
    public AdView getBannerView() {
        if (adViewLoad) {
            return mPublisherAdView;
        } else if (adViewLoad1) {
            return mPublisherAdView1;
        } else if (adViewLoad2) {
            return mPublisherAdView2;
        }
        return mPublisherAdView;
    }

    /**
     * Views that have not been created yet are skipped. onPause does the same.
     */
    public void onResume() {
        if (null != mPublisherAdView) {
            mPublisherAdView.resume();
        }
        if (null != mPublisherAdView1) {
            mPublisherAdView1.resume();
        }
        if (null != mPublisherAdView2) {
            mPublisherAdView2.resume();
        }
    }

    public void onPause() {
        if (null != mPublisherAdView) {
            mPublisherAdView.pause();
        }
        if (null != mPublisherAdView1) {
            mPublisherAdView1.pause();
        }
        if (null != mPublisherAdView2) {
            mPublisherAdView2.pause();
        }
    }

    public void destroy() {
        // The pending retry is removed first, so a delayed load cannot recreate views after they
        // are released.
        MainHandler.getInstance().removeCallbacks(runnable);
        if (null != mPublisherAdView) {
            // removeAllViews on the parent detaches the banner, and it also removes any other
            // children of that parent.
            if (mPublisherAdView.getParent() != null) {
                ((ViewGroup) mPublisherAdView.getParent()).removeAllViews();
            }
            // The listener is cleared before destroy so that no callback reaches this object
            // afterwards.
            mPublisherAdView.setAdListener(null);
            mPublisherAdView.destroy();
        }
        // Nulling the field makes the next load construct a fresh view with its unit id and size.
        mPublisherAdView = null;
        if (null != mPublisherAdView1) {
            if (mPublisherAdView1.getParent() != null) {
                ((ViewGroup) mPublisherAdView1.getParent()).removeAllViews();
            }
            mPublisherAdView1.setAdListener(null);
            mPublisherAdView1.destroy();
        }
        mPublisherAdView1 = null;
        if (null != mPublisherAdView2) {
            if (mPublisherAdView2.getParent() != null) {
                ((ViewGroup) mPublisherAdView2.getParent()).removeAllViews();
            }
            mPublisherAdView2.setAdListener(null);
            mPublisherAdView2.destroy();
        }
        mPublisherAdView2 = null;
    }

    public void load(final Context context) {
        // No request is made when getProState returns true or the context is null.
        if (StatusTag.getProState(context)) {
            return;
        }
        if (context == null) {
            return;
        }

        // A request still in flight on view 0 is not repeated. Only view 0 is checked here.
        if (null != mPublisherAdView && mPublisherAdView.isLoading()) {
            Log.e("Banner", "mPublisherAdView-Loading");
            return;
        }

        // Fallback chain: unit 0, then unit 1, then unit 2, then retry after a delay
        if (null == mPublisherAdView) {
            // After the first call the view is reused. The listener below is replaced on every
            // load, so its callbacks use this call's context.
            mPublisherAdView = new AdView(context);
            mPublisherAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            mPublisherAdView.setAdSize(getAdSize());
        }
        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (otherLis != null) {
                    otherLis.onAdOpened();
                }
                TrackUtil.track("ads_ban_2_8_4_click");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewLoad = true;
                showBanner = true;
                TrackUtil.track("ads_ban_2_8_4_fill");
                Log.e("Banner", "ads_ban_2_8_4_fill:" + 0);
                if (otherLis != null) {
                    otherLis.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                Log.e("Banner", "onAdFailedToLoad:0");
                if (otherLis != null) {
                    otherLis.onAdFailedToLoad(error);
                }
                // Stops the fallback once any view has already filled.
                if (showBanner) return;
                if (null == mPublisherAdView1) {
                    // Uses the context captured from the load call that started the chain. On the
                    // retry path this is App.getInstance().
                    mPublisherAdView1 = new AdView(context);
                    mPublisherAdView1.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
                    mPublisherAdView1.setAdSize(getAdSize());
                }
                mPublisherAdView1.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (otherLis != null) {
                            otherLis.onAdOpened();
                        }
                        TrackUtil.track("ads_ban_2_8_4_click");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adViewLoad1 = true;
                        showBanner = true;
                        TrackUtil.track("ads_ban_2_8_4_fill");
                        Log.e("Banner", "ads_ban_2_8_4_fill:" + 1);
                        if (otherLis != null) {
                            otherLis.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        Log.e("Banner", "onAdFailedToLoad:" + 1);
                        if (otherLis != null) {
                            otherLis.onAdFailedToLoad(error);
                        }
                        // Same guard as for unit 0: when a banner is already showing, unit 2 is
                        // not requested.
                        if (showBanner) return;

                        if (null == mPublisherAdView2) {
                            mPublisherAdView2 = new AdView(context);
                            mPublisherAdView2.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
                            mPublisherAdView2.setAdSize(getAdSize());
                        }
                        mPublisherAdView2.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                if (otherLis != null) {
                                    otherLis.onAdOpened();
                                }
                                TrackUtil.track("ads_ban_2_8_4_click");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // Unlike views 0 and 1, this notifies otherLis before setting
                                // adViewLoad2. A listener that calls getBannerView synchronously
                                // at this point would not yet see view 2 as filled.
                                if (otherLis != null) {
                                    otherLis.onAdLoaded();
                                }
                                adViewLoad2 = true;
                                showBanner = true;
                                TrackUtil.track("ads_ban_2_8_4_fill");
                                Log.e("Banner", "ads_ban_2_8_4_fill:" + 2);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                super.onAdFailedToLoad(error);
                                Log.e("Banner", "onAdFailedToLoad:" + 2);
                                if (otherLis != null) {
                                    otherLis.onAdFailedToLoad(error);
                                }
                                // Only the last unit schedules a retry, and only when none of the
                                // three has filled.
                                if (!showBanner) {
                                    Log.e("Banner", "reloadAds:");
                                    // Removing before posting keeps at most one retry pending,
                                    // even if this callback fires more than once.
                                    MainHandler.getInstance().removeCallbacks(runnable);
                                    MainHandler.getInstance().postDelayed(runnable, 3000L);
                                }
                            }
                        });
                        mPublisherAdView2.loadAd(new AdRequest.Builder().build());
                        TrackUtil.track("ads_ban_2_8_4_request");
                        Log.e("Banner", "ads_ban_2_8_4_request:" + 2);
                    }
                });
                mPublisherAdView1.loadAd(new AdRequest.Builder().build());
                TrackUtil.track("ads_ban_2_8_4_request");
                Log.e("Banner", "ads_ban_2_8_4_request:" + 1);
            }
        });
        // The request goes out after the listener is installed, so its result reaches the chain
        // above.
        mPublisherAdView.loadAd(new AdRequest.Builder().build());
        TrackUtil.track("ads_ban_2_8_4_request");
        Log.e("Banner", "ads_ban_2_8_4_request:" + 0);
    }

    /**
     * Runs later on MainHandler, so it uses the application instance rather than holding a
     * caller's context.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            load(App.getInstance());
        }
    };

    /**
     * Derives the banner width in dp from the default display's pixel width, then asks the ads
     * library for the anchored adaptive size in the current orientation.
     */
    private AdSize getAdSize() {
        WindowManager windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates. For example, 1080 px at density 2.75 gives 392.7, so adWidth is 392
        // dp.
        int adWidth = (int) (widthPixels / density);
        Log.e("Banner", "adW:" + adWidth);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(App.getInstance(), adWidth);
    }
}
