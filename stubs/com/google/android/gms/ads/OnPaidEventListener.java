// Stand-in for Google Mobile Ads (not served in a form that fits the sources): paid-event listener.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
