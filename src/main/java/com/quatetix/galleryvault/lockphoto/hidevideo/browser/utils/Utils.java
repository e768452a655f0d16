/*
 * Static helpers for the browser screens: hiding the keyboard, checking whether a service class is
 * listed as running, formatting a duration, encoding a bitmap as PNG bytes and reading the screen
 * size. Each method stands alone, and the private constructor keeps the class from being
 * instantiated.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

public final class Utils {
    private Utils() {
    }

    public static void hideSoftKeyboard(Activity activity, IBinder iBinder) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing manager or window token makes the call do nothing.
        if (inputMethodManager != null && iBinder != null) {
            inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    public static boolean isServiceRunning(Class<?> cls, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Matching is by fully qualified class name; the result is false when the manager is
            // unavailable or no entry matches.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getHrsMinsSecs(long millis) {
        long toHours = TimeUnit.MILLISECONDS.toHours(millis);
        long toMinutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Totals are truncated and lower units are remainders. For example, 3,725,000 ms gives 1
        // hour and 62 total minutes, so minutesPart is 2; it gives 3725 total seconds, so
        // secondsPart is 5, and the result is "1h 2m 5s".
        long minutesPart = toMinutes - TimeUnit.HOURS.toMinutes(toHours);
        long toSeconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        long secondsPart = toSeconds - TimeUnit.MINUTES.toSeconds(toMinutes);
        if (toHours > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(toHours);
            stringBuilder.append("h ");
            stringBuilder.append(minutesPart);
            stringBuilder.append("m ");
            stringBuilder.append(secondsPart);
            stringBuilder.append("s");
            return stringBuilder.toString();
        } else if (toMinutes > 0) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(toMinutes);
            stringBuilder2.append("m ");
            stringBuilder2.append(secondsPart);
            stringBuilder2.append("s");
            return stringBuilder2.toString();
        } else {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append(toSeconds);
            stringBuilder3.append("s");
            return stringBuilder3.toString();
        }
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        // A null bitmap yields null rather than an empty array.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static int[] getScreenPara() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }
}
