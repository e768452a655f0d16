/*
 * Sends Firebase Analytics events and keeps first-day counters in shared preferences. Plain events
 * go straight to logEvent. trackImprot adds each import's counts to stored totals during the first
 * 24 hours after the time stored under Frist_App_timer, and trackWith turns those totals into
 * milestone events. Each milestone is logged at most once while its stored flag stays set.
 * isNewUser and discountShow read the same start time: the first decides whether that first day is
 * still running, the second whether a discount may be shown.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.os.Bundle;
import android.util.Log;

import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class TrackUtil {
    /**
     * Set once in the static initializer from App.getInstance(), so App must exist before this
     * class is first used.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void track(String string) {
        mFirebaseAnalytics.logEvent(string, null);
    }

    /**
     * Both counts go into the pictures event as longs under the keys album and pictures.
     */
    public static void track(int albumCount, int filesCount) {
        Bundle bundle = new Bundle();
        bundle.putLong("album", albumCount);
        bundle.putLong("pictures", filesCount);
        mFirebaseAnalytics.logEvent("pictures", bundle);
    }

    static {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
    }


    public static void track(String string, Bundle bundle) {
        mFirebaseAnalytics.logEvent(string, bundle);
    }





    /**
     * Counts as new until 24 hours after the stored first-launch time. When no time is stored the
     * default is now, so the method returns true.
     */
    public static boolean isNewUser(){
        long appLoadTime = SharedpreferencesUtil.getLong("Frist_App_timer", System.currentTimeMillis());

        if (System.currentTimeMillis() > appLoadTime + LoadTimerImprot) {
          return false;
        }
        return true;
    }
    /**
     * Preference key holding a discount timestamp that discountShow compares with now; it is
     * public and not final.
     */
    public static String Discount_Calendar ="_Discount_Calendar_";
  /**
   * Returns false when DataHolder.isIsShowDiscount() is true or within the first 24 hours. After
   * that it returns true when no discount time is stored, and otherwise true unless
   * Util.DifferentDays reports 0 between now and the stored time.
   */
  public static boolean discountShow(){
      if (DataHolder.isIsShowDiscount())
          return false;
        long appLoadTime = SharedpreferencesUtil.getLong("Frist_App_timer", System.currentTimeMillis());

        if (System.currentTimeMillis() < appLoadTime + LoadTimerImprot) {
            return false;
        }

      long discount_time = SharedpreferencesUtil.getLong(Discount_Calendar, 0);
        if (discount_time == 0L) {
            return true;
        }
       int timer = Util.DifferentDays(new Date(System.currentTimeMillis()),new Date(discount_time));

        if (timer ==0) {
            return false;
        }
        return true;
    }
    /**
     * 24 hours in milliseconds: 1,000 × 60 × 60 × 24 = 86,400,000. Every window check in this
     * class uses it.
     */
    private static final long LoadTimerImprot = 1_000L * 60 * 60 * 24;//Day
  /**
   * Only counts imports within 24 hours of the stored first-launch time, and ignores calls with
   * totalCount 0.
   */
  public static void trackImprot(int count,int totalCount) {
        long appLoadTime = SharedpreferencesUtil.getLong("Frist_App_timer", System.currentTimeMillis());

        if (System.currentTimeMillis() > appLoadTime + LoadTimerImprot) {
            return;
        }
      if(totalCount==0)
          return;

        long importTimer = SharedpreferencesUtil.getLong("trackImprot_timer", 0);
        int importTime;
        // The first counted import stores its own time, which starts the window checked below.
        if (importTimer == 0) {
            importTimer = System.currentTimeMillis();
            SharedpreferencesUtil.putValue("trackImprot_timer", importTimer);
        }
        // More than 24 hours after that first import, the import count still accumulates, but the
        // stored image total is replaced by this call's totalCount.
        if (System.currentTimeMillis() > importTimer + LoadTimerImprot) {
            importTime = SharedpreferencesUtil.getInt("trackImprot_count", 0)+count;
            SharedpreferencesUtil.putValue("trackImprot_count", importTime);
            SharedpreferencesUtil.putValue("trackImprot_Images_count",totalCount);
            trackWith(importTime, totalCount);

        } else {
            // Within the window both totals accumulate. For example, stored values of 2 imports
            // and 30 images plus a call with count 1 and totalCount 25 give 3 and 55, which are
            // saved and passed to trackWith.
            totalCount = SharedpreferencesUtil.getInt("trackImprot_Images_count", 0) + totalCount;
            importTime = SharedpreferencesUtil.getInt("trackImprot_count", 0) + count;
            SharedpreferencesUtil.putValue("trackImprot_count", importTime);
            SharedpreferencesUtil.putValue("trackImprot_Images_count",totalCount);
            trackWith(importTime, totalCount);

        }

    }

    /**
     * Each threshold below logs its event only if its flag is unset, then sets the flag, so a
     * milestone is reported at most once. Crossing several thresholds in one call logs all of
     * them. For example, 3 imports and 55 images log the import events for 1, 2 and 3 and the
     * count events for 1, 5, 10, 20 and 50 that are not already flagged.
     */
    private static void trackWith(int importTime, int importImageCount) {
        if (importTime >= 1) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_1_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_1_more", null);
                SharedpreferencesUtil.putValue("track_import_times_1_more", true);
            }
        }
        // Two separate events mark this threshold, and each has its own flag.
        if (importTime >= 2) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_2_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_2_more", null);
                SharedpreferencesUtil.putValue("track_import_times_2_more", true);
            }
            if (!SharedpreferencesUtil.getBoolean("track_import_times_2", false)) {
                mFirebaseAnalytics.logEvent("import_times_2", null);
                SharedpreferencesUtil.putValue("track_import_times_2", true);
            }

        }
        if (importTime >= 3) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_3_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_3_more", null);
                SharedpreferencesUtil.putValue("track_import_times_3_more", true);
            }
        }
        if (importTime >= 4) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_4_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_4_more", null);
                SharedpreferencesUtil.putValue("track_import_times_4_more", true);
            }
        }
        if (importTime >= 5) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_5_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_5_more", null);
                SharedpreferencesUtil.putValue("track_import_times_5_more", true);
            }
        }
        if (importTime >= 10) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_10_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_10_more", null);
                SharedpreferencesUtil.putValue("track_import_times_10_more", true);
            }
        }
        if (importTime >= 20) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_20_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_20_more", null);
                SharedpreferencesUtil.putValue("track_import_times_20_more", true);
            }
        }
        if (importTime >= 50) {
            if (!SharedpreferencesUtil.getBoolean("track_import_times_50_more", false)) {
                mFirebaseAnalytics.logEvent("import_times_50_more", null);
                SharedpreferencesUtil.putValue("track_import_times_50_more", true);
            }
        }

        if (importImageCount >= 1) {
            if (!SharedpreferencesUtil.getBoolean("track_import_count_1_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_1_more", null);
                SharedpreferencesUtil.putValue("track_import_count_1_more", true);
            }
        }


        // The 5-image milestone uses the event and flag names that carry no number.
        if (importImageCount >= 5) {
             if (!SharedpreferencesUtil.getBoolean("track_import_count_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_more", null);
                SharedpreferencesUtil.putValue("track_import_count_more", true);
            }
        }
        if (importImageCount >= 10) {
            if (!SharedpreferencesUtil.getBoolean("track_import_count_10_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_10_more", null);
                SharedpreferencesUtil.putValue("track_import_count_10_more", true);
            }
        }
        if (importImageCount >= 20) {
            if (!SharedpreferencesUtil.getBoolean("track_import_count_20_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_20_more", null);
                SharedpreferencesUtil.putValue("track_import_count_20_more", true);
            }
        }

        if (importImageCount >= 50) {
             if (!SharedpreferencesUtil.getBoolean("track_import_count_50_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_50_more", null);
                SharedpreferencesUtil.putValue("track_import_count_50_more", true);
            }
        }
        if (importImageCount  >= 100) {
            if (!SharedpreferencesUtil.getBoolean("track_import_count_100_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_100_more", null);
                SharedpreferencesUtil.putValue("track_import_count_100_more", true);
            }
        }
        if (importImageCount  >= 200) {
          if (!SharedpreferencesUtil.getBoolean("track_import_count_200_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_200_more", null);
                SharedpreferencesUtil.putValue("track_import_count_200_more", true);
            }
        }
        if (importImageCount >= 500) {
             if (!SharedpreferencesUtil.getBoolean("track_import_count_500_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_500_more", null);
                SharedpreferencesUtil.putValue("track_import_count_500_more", true);
            }
        }
        if (importImageCount >= 1000) {
            if (!SharedpreferencesUtil.getBoolean("track_import_count_1000_more", false)) {
                mFirebaseAnalytics.logEvent("import_count_1000_more", null);
                SharedpreferencesUtil.putValue("track_import_count_1000_more", true);
            }
        }

        // Logged at error level under the mFirebaseAnalytics tag after every call, whether or not
        // any event was sent.
        Log.e("mFirebaseAnalytics", "success--" + importTime + "---" + importImageCount);

    }
}
