// Stand-in for Google Mobile Ads (not served in a form that fits the sources): the error given to failed ad loads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /**
     * The SDK's constructor also takes a domain, a cause and response info.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error every load in this stand-in ends with. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill");
    }
}
