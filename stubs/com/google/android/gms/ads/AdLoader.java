// Stand-in for Google Mobile Ads (not served in a form that fits the sources): native ad loader; loadAd ends in the AdListener's onAdFailedToLoad (no fill) on the main Looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;
    private final String adUnitId;

    private AdLoader(AdListener adListener, String adUnitId) {
        this.adListener = adListener;
        this.adUnitId = adUnitId;
    }

    /**
     * Never fetches an ad and always reports no fill; the library requests one.
     */
    public void loadAd(AdRequest request) {
        AdRequest.LOADS_FOR_TEST.add(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public static class Builder {
        private AdListener adListener;
        private final String adUnitId;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Ignores the listener, which the library calls with each loaded ad.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener, adUnitId);
        }
    }
}
