/*
 * Null-tolerant wrappers around org.json lookups. Each returns the caller's default when the
 * object is null or the key gives nothing usable.
 */
package cn.uc.gamesdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取JSON字段的工具类：对象为null或字段缺失时返回缺省值。
 */
public class JsonUtils {

    public static String optString(JSONObject jsonObj, String key, String defaultValue) {
        return jsonObj == null ? defaultValue : jsonObj.optString(key, defaultValue);
    }

    public static int optInt(JSONObject jsonObj, String key, int defaultValue) {
        return jsonObj == null ? defaultValue : jsonObj.optInt(key, defaultValue);
    }

    public static JSONArray optJSONArray(JSONObject jsonObj, String key, JSONArray defaultValue) {
        JSONArray value = jsonObj == null ? null : jsonObj.optJSONArray(key);
        // optJSONArray returns null both for a missing key and for a non-array value, so either
        // case falls back to the default.
        return value == null ? defaultValue : value;
    }

    /**
     * Unlike optString, a value that is not a string (JSON null included) also gives the default.
     */
    public static String getString(JSONObject jsonObj, String key, String defaultValue) {
        // The instanceof check rejects numbers, booleans and JSONObject.NULL, so only a real
        // string value gets through.
        if (jsonObj == null || !(jsonObj.opt(key) instanceof String)) {
            return defaultValue;
        }
        try {
            return jsonObj.getString(key);
        } catch (JSONException e) {
            // Falls back to the default instead of throwing.
            return defaultValue;
        }
    }
}
