/*
 * Static helpers that parse a JSON object and read one key, returning a fixed fallback rather than
 * throwing when the input is null or unparsable.
 */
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
            // optInt yields 0 for an absent or non-numeric key, so a missing switch reads the same
            // as a switched-off one.
            return obj.optInt(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getInteger(String json, String key) {
        if (json == null) {
            // Null input falls back to 10, but a parsed object lacking the key gives 0 from
            // optInt, not 10.
            return 10;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return obj.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 10;
    }

    public static int getMonthOrYear(String json, String key) {
        if (json == null) {
            return 0;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return obj.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double getDouble(String json, String key) {
        if (json == null) {
            return 3.99f;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // optDouble gives NaN for an absent key; the 3.99f fallback widens to a double
            // slightly off 3.99.
            return obj.optDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 3.99f;
    }

    public static String getString(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // An absent key gives an empty string, so null here means only null or unparsable
            // input.
            return obj.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(JSONObject item, String key) {
        // This overload skips parsing and guards only against a null item.
        if (item == null) {
            return null;
        }
        try {
            return item.optString(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
