/*
 * Static helpers that read device details through the application instance. They return the
 * ANDROID_ID secure setting, the Build model string and the country code of the current
 * configuration's locale.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.os.Build;
import android.provider.Settings;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;

public class UtilPhone {
    public static String getUUid(){
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public static String getPhoneModel(){
        return Build.MODEL;
    }

    public static String getCountry() {
        // Locale.getCountry returns an empty string when the locale has no country part.
        return App.getInstance().getResources().getConfiguration().locale.getCountry();
    }
}
