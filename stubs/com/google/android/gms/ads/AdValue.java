// Stand-in for Google Mobile Ads (not served in a form that fits the sources): the revenue of a paid event (never reported here).
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdValue, it has no value, currency or precision getters.
 */
public final class AdValue {
    private AdValue() {
    }
}
