// Stand-in for Google Mobile Ads (not served in a form that fits the sources): a native ad (none is ever loaded).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
