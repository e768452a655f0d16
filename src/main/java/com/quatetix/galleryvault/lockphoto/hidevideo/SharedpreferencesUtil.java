/*
 * Static helpers over the app-wide SharedPreferences file named "data", opened in private mode 0
 * through App.getInstance() on each call. putValue picks the typed put from the value's runtime
 * class and commits with apply(), which writes in the background. The typed getters return the
 * caller's default when the key is absent.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.SharedPreferences;

public class SharedpreferencesUtil {

    /**
     * A value of any other class, or null, matches no branch, so apply() commits an empty edit and
     * nothing is stored.
     */
    public static  void putValue(String tag , Object v){
        SharedPreferences.Editor mSettings = App.getInstance().getSharedPreferences("data",0).edit();
        if(v instanceof  String){
            mSettings.putString(tag , (String) v);
        }else if(v instanceof Integer){
            mSettings.putInt(tag , (Integer) v);
        }else if(v instanceof Boolean){
            mSettings.putBoolean(tag , (Boolean) v);
        }else if(v instanceof Long){
            mSettings.putLong(tag , (Long)v);
        }else if(v instanceof Float){
            mSettings.putFloat(tag ,(Float) v);
        }
        mSettings.apply();
    }
    /**
     * defv is unboxed for the underlying boolean getter, so it must be non-null.
     */
    public static Boolean getBoolean(String tag , Boolean defv){
        return App.getInstance().getSharedPreferences("data",0).getBoolean(tag , defv);
    }

    public static float getFolat(String tag , float defv){
        return App.getInstance().getSharedPreferences("data",0).getFloat(tag , defv);
    }

    public static String getString(String tag , String defv){
        return App.getInstance().getSharedPreferences("data",0).getString(tag , defv);
    }

    public static int getInt(String tag , int defv){
        return App.getInstance().getSharedPreferences("data",0).getInt(tag , defv);
    }

    public static long getLong(String tag , long defv){
        return App.getInstance().getSharedPreferences("data",0).getLong(tag , defv);
    }

    /**
     * Removes key p whatever its stored type; an absent key leaves the file unchanged.
     */
    public static  void deleteKeyValue(String p){
        SharedPreferences.Editor mSettings = App.getInstance().getSharedPreferences("data",0).edit();
        mSettings.remove(p);
        mSettings.apply();
    }
}
