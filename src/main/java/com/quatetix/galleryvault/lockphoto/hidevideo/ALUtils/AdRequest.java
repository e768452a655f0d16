/*
 * Loads four interstitial ads (download, delete, import and back) into static slots, each paired
 * with a loading flag. Each request method first returns when BaseActivity.shouldShowAd() is
 * false, then starts a load only when its slot is empty and no load is pending, so at most one ad
 * per slot is loaded or in flight. A successful load fills the slot, clears the flag and attaches
 * a full-screen callback that empties the slot once the ad is shown, so the next request loads a
 * fresh one. A failed load resets both. Request and fill events go to TrackUtil.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.util.Log;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdRequest {
    /**
     * Ad unit ids, one for each slot; each request method passes its own id to
     * InterstitialAd.load.
     */
    private static final String BACK_ID = "YOUR_BACK_INTERSTITIAL_AD_UNIT_ID";
    private static final String DELETE_ID = "YOUR_DELETE_INTERSTITIAL_AD_UNIT_ID";
    private static final String DOWN_ID = "YOUR_DOWN_INTERSTITIAL_AD_UNIT_ID";
    private static final String IMPORT_ID = "YOUR_IMPORT_INTERSTITIAL_AD_UNIT_ID";
    public static final String Loading_ID = "YOUR_LOADING_AD_UNIT_ID";

    /**
     * Each ad slot pairs with the flag below it: the flag is true from the start of a load until
     * its callback fires, and the slot holds a loaded ad that has not been shown yet.
     */
    public static InterstitialAd mInterstitialAdDownLoad;
    public static boolean AdDownLoadLoading;
    public static InterstitialAd mInterstitialAdDelete;
    public static boolean AdDeleteLoading;

    public static InterstitialAd mInterstitialAdImport;
    public static boolean AdImportLoading;

    public static InterstitialAd mInterstitialAdBack;
    public static boolean AdBackLoading;


    public static boolean isLoading = false;

    /**
     * Does nothing if an ad is already waiting or a load is pending, so it can be called
     * repeatedly.
     */
    public static void requestDownLoadAd() {
        if (!BaseActivity.shouldShowAd()) {
            return;
        }
        if (mInterstitialAdDownLoad == null && !AdDownLoadLoading) {
            AdDownLoadLoading = true;
            // Written with the full package name because this class is also named AdRequest.
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

            // Loading is asynchronous; the callbacks below run later, after this method has
            // returned.
            InterstitialAd.load(App.getInstance(), DOWN_ID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd mInterstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            AdRequest.mInterstitialAdDownLoad = mInterstitialAd;
                            // The fill event is recorded only when an ad actually arrives.
                            TrackUtil.track("ads_ins_photo_browser_save_fill");
                            Log.e("Inter", "mInterstitialAdDownLoad loading:" + mInterstitialAd.getResponseInfo().getAdapterResponses());
                            // The slot is filled before the flag is cleared, so a request that
                            // sees the flag false finds the slot full and does not load again.
                            AdRequest.AdDownLoadLoading = false;
                            mInterstitialAdDownLoad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    Log.e("ADS", "onAdFailedToShowFullScreenContent:" + adError.toString());
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    super.onAdDismissedFullScreenContent();
                                    Log.e("ADS", "onAdDismissedFullScreenContent");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    super.onAdShowedFullScreenContent();
                                    Log.e("ADS", "onAdShowedFullScreenContent");
                                    // A shown interstitial is not reused; emptying the slot lets
                                    // the next requestDownLoadAd load another.
                                    mInterstitialAdDownLoad = null;
                                    // Of the four slots, only this one updates the time that
                                    // AdConfig.adGapGreaterThan30 checks.
                                    AdConfig.lastShowTime = System.currentTimeMillis();
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();
                                    Log.e("ADS", "onAdImpression");

                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing both lets a later call retry the load.
                            AdRequest.AdDownLoadLoading = false;
                            AdRequest.mInterstitialAdDownLoad = null;
                            // Handle the error
                            Log.e("ADS", "onAdFailedToLoad:" + loadAdError.toString());

                        }
                    });
            // Tracked as soon as the load starts, whatever its outcome.
            TrackUtil.track("ads_ins_photo_browser_save_request");
        }
    }


    /**
     * Same pattern as requestDownLoadAd with its own slot, id and events; it does not update
     * AdConfig.lastShowTime.
     */
    public static void requestDeleteAds() {
        if (!BaseActivity.shouldShowAd()) {
            return;
        }
        if (mInterstitialAdDelete == null && !AdDeleteLoading) {
            AdDeleteLoading = true;
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

            InterstitialAd.load(App.getInstance(), DELETE_ID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd mInterstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            AdRequest.mInterstitialAdDelete = mInterstitialAd;
                            TrackUtil.track("ads_ins_photo_set_fill");
                            Log.e("Inter", "mInterstitialAdDelete loading:" + mInterstitialAd.getResponseInfo().getAdapterResponses());
                            AdRequest.AdDeleteLoading = false;
                            mInterstitialAdDelete.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    super.onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    super.onAdShowedFullScreenContent();
                                    // Empties the slot once the ad is shown, so the next request
                                    // loads a new ad.
                                    mInterstitialAdDelete = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();

                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdRequest.AdDeleteLoading = false;
                            // Resetting lets a later call retry.
                            AdRequest.mInterstitialAdDelete = null;
                            // Handle the error
                            Log.e("ADS", "onAdFailedToLoad:" + loadAdError.toString());

                        }
                    });
            TrackUtil.track("ads_ins_photo_set_request");
        }

    }

    /**
     * Same pattern again; on failure it only resets the slot and flag, with no log or event.
     */
    public static void requestImportAd() {
        if (!BaseActivity.shouldShowAd()) {
            return;
        }
        if (mInterstitialAdImport == null && !AdImportLoading) {
            AdImportLoading = true;
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

            InterstitialAd.load(App.getInstance(), IMPORT_ID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd mInterstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            AdRequest.mInterstitialAdImport = mInterstitialAd;
                            TrackUtil.track("ads_ins_photo_import_fill");
                            AdRequest.AdImportLoading = false;
                            mInterstitialAdImport.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    super.onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    super.onAdShowedFullScreenContent();
                                    // Empties the slot once the ad is shown.
                                    mInterstitialAdImport = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();

                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdRequest.AdImportLoading = false;
                            // Resetting lets a later call retry.
                            AdRequest.mInterstitialAdImport = null;
                        }
                    });
            TrackUtil.track("ads_ins_photo_import_request");
        }

    }

    /**
     * isAlbum only chooses the event names; both cases share one slot and one ad unit id, so an ad
     * loaded for one case can serve the other.
     */
    public static void requestBackAd(boolean isAlbum) {
        if (!BaseActivity.shouldShowAd()) {
            return;
        }
        if (mInterstitialAdBack == null && !AdBackLoading) {
            AdBackLoading = true;
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

            InterstitialAd.load(App.getInstance(), BACK_ID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd mInterstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            AdRequest.mInterstitialAdBack = mInterstitialAd;
                            // Uses the isAlbum value captured when the request was made.
                            if (isAlbum) {
                                TrackUtil.track("ads_ins_album_set_fill");
                            } else {
                                TrackUtil.track("ads_ins_home_fill");
                            }
                            AdRequest.AdBackLoading = false;
                            mInterstitialAdBack.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    super.onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    super.onAdShowedFullScreenContent();
                                    // Empties the slot once the ad is shown.
                                    mInterstitialAdBack = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();

                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Unlike the other slots, a failure here emits two events: a generic
                            // one and one ending in the error code, for example code 3 gives
                            // "..._code_3".
                            AdRequest.AdBackLoading = false;
                            AdRequest.mInterstitialAdBack = null;
                            // Handle the error
                            TrackUtil.track("ads_ins_return_home_request_fail");
                            TrackUtil.track("ads_ins_return_home_request_fail_code_" + loadAdError.getCode());
                        }
                    });
            // The request event is sent right after the load starts, before either callback fires.
            if (isAlbum) {
                TrackUtil.track("ads_ins_album_set_request");
            } else {
                TrackUtil.track("ads_ins_home_request");
            }
        }

    }


}
