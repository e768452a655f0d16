/*
 * Keeps the time of the last interstitial show and reports whether more than 30 seconds have
 * passed since.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

public class AdConfig {
    public static long lastShowTime = 0L;

    public static boolean adGapGreaterThan30() {
        long currTime = System.currentTimeMillis();
        // Both values are epoch milliseconds; the default of 0 makes the first check true.
        return currTime - lastShowTime > 30 * 1000L;
    }
}
