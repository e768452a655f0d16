package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AJson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static int getADSwitch(String camouflage, String type) {
        if (camouflage == null) {
            return 0;
        }
        try {
            JSONObject obj = new JSONObject(camouflage);
            return obj.optInt(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getInteger(String Integer, String key) {
        if (Integer == null) {
            return 10;
        }
        try {
            JSONObject obj = new JSONObject(Integer);
            return obj.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 10;
    }

    public static int getMonthOrYear(String year, String month) {
        if (year == null) {
            return 0;
        }
        try {
            JSONObject obj = new JSONObject(year);
            return obj.optInt(month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double getDouble(String objectr, String price) {
        if (objectr == null) {
            return 3.99f;
        }
        try {
            JSONObject obj = new JSONObject(objectr);
            return obj.optDouble(price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 3.99f;
    }

    public static String getString(String str, String price) {
        if (str == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(str);
            return obj.optString(price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(JSONObject item, String number) {
        if (item == null) {
            return null;
        }
        try {
            return item.optString(number);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
