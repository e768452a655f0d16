/*
 * Fills request fields that describe the app build, the locale and the device, and caches the
 * SIM's country code.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final public class Params {

    /**
     * When a map is given, this writes into it and returns it, so the caller's map gains these
     * entries and any same-named keys are overwritten.
     */
    public static Map<String, String> getParams(Map<String, String> extra) {
        Map<String, String> params = extra;
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("version", "163");
        params.put("versionName", "2.8.6");
        params.put("package", "com.quatetix.galleryvault.lockphoto.hidevideo");
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("os", Build.DEVICE);
        params.put("model", Build.MODEL);
        return params;
    }

    private static String mcc;

    public static String getMcc() {
        if (mcc != null) return mcc;

        try {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Keeps the first three digits of the SIM operator code. Any failure, such as a code
            // shorter than three characters, caches an empty string, so the lookup is not retried.
            mcc = tm.getSimOperator().substring(0, 3);
        } catch (Exception e) {
            mcc = "";
        }

        return mcc;
    }

}
