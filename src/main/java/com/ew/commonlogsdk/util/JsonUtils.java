/*
 * Converts between org.json objects and Java collections, turning failures into default or null
 * results. putSafe adds keys and the getters fall back to a default value. toJsonArray,
 * toJsonObject and their string forms wrap lists and maps. parseJsonToMap rebuilds a JSON string
 * as nested HashMaps through fillMap and fillMapList, which call each other recursively.
 */
package com.ew.commonlogsdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 转换类
 */
public class JsonUtils {

    public static JSONObject putSafe(JSONObject st, String key, Object value) {
        return putSafe(st, key, value, true);
    }

    /**
     * Returns the object it filled and creates one when st is null, so callers must use the return
     * value. Empty keys are ignored, and with isSafe, values that StringUtils.isEmptyObject flags
     * are skipped. If put fails, for example on a non-finite number, st is left unchanged.
     */
    public static JSONObject putSafe(JSONObject st, String key, Object value, boolean isSafe) {
        if (st == null) {
            st = new JSONObject();
        }
        if (TextUtils.isEmpty(key)) {
            return st;
        }
        if (isSafe && (StringUtils.isEmptyObject(value))) {
            return st;
        }
        try {
            st.put(key, value);
        } catch (Exception ignored) {

        }
        return st;
    }

    public static int getInt(JSONObject st, String key) {
        return getInt(st, key, 0);
    }

    public static int getInt(JSONObject st, String key, int defaultValue) {
        int rs = defaultValue;
        try {
            // Reads the value as a string before parsing, so both 12 and "12" give 12. "12.5", a
            // missing key or a null st give defaultValue.
            rs = Integer.parseInt(st.getString(key));
        } catch (Exception ignored) {
        }
        return rs;
    }

    public static String getString(JSONObject st, String key) {
        return getString(st, key, null);
    }

    public static String getString(JSONObject js, String key, String defaultValue) {
        String rs = defaultValue;
        try {
            rs = js.getString(key);
        } catch (Exception ignored) {
        }
        return rs;
    }

    public static String getString(String js, String key) {
        return JsonUtils.getString(js, key, null);
    }

    /**
     * JSON text that cannot be parsed gives defaultValue instead of an exception.
     */
    public static String getString(String js, String key, String defaultValue) {
        try {
            return getString(new JSONObject(js), key, defaultValue);
        } catch (JSONException ignored) {
        }
        return defaultValue;
    }

    public static JSONArray toJsonArray(List<?> lstVector) {
        JSONArray vector = null;
        // A null or empty list gives null here and "" from toJsonString, not an empty array.
        if (lstVector != null && !lstVector.isEmpty()) {
            try {
                vector = new JSONArray(lstVector);
            } catch (Exception ignored) {
            }
        }
        return vector;
    }

    public static String toJsonString(List<?> lstVector) {
        if (lstVector == null || lstVector.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = toJsonArray(lstVector);
        return jsonArray == null ? "" : jsonArray.toString();
    }

    public static JSONObject toJsonObject(Map<String, Object> mMap) {
        JSONObject jsonObject = null;
        // A null or empty map gives null here, which toJsonString turns into "".
        if (mMap != null && !mMap.isEmpty()) {
            try {
                jsonObject = new JSONObject(mMap);
            } catch (Exception ignored) {
            }
        }
        return jsonObject;
    }

    public static String toJsonString(Map<String, Object> mMap) {
        JSONObject jsonObject = toJsonObject(mMap);
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Null for empty or invalid JSON text. Otherwise it returns a HashMap in which nested objects
     * become HashMaps and arrays become ArrayLists of maps.
     */
    public static Map<String, Object> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> result = new HashMap<String, Object>();
            fillMap(jsonObject, result);
            return result;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A JSONException partway through is printed, and result keeps the keys filled before it.
     */
    public static void fillMap(JSONObject jsonObject, Map<String, Object> result) {
        try {
            for (Iterator keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                if (jsonObject.get(key) instanceof JSONObject) {
                    HashMap<String, Object> childMap = new HashMap<String, Object>();
                    fillMap((JSONObject) jsonObject.get(key), childMap);
                    result.put(key, childMap);
                } else if (jsonObject.get(key) instanceof JSONArray) {
                    ArrayList<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
                    fillMapList((JSONArray) jsonObject.get(key), childList);
                    result.put(key, childList);
                } else {
                    putMapEntry(key, jsonObject.get(key), result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void fillMapList(JSONArray jsonArray, List<Map<String, Object>> result,
            String... filterKeys) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Only object elements are kept, so {"a":[1,{"b":2}]} becomes {a=[{b=2}]} and an
                // array of plain values becomes an empty list.
                if (jsonArray.get(i) instanceof JSONObject) {
                    HashMap<String, Object> itemMap = new HashMap<String, Object>();
                    fillMap((JSONObject) jsonArray.get(i), itemMap);
                    result.add(itemMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value unchanged whatever its type, including JSONObject.NULL for JSON nulls.
     */
    public static void putMapEntry(String key, Object value, Map<String, Object> map) {
        if (value instanceof String)
            map.put(key, ((String) value));
        else
            map.put(key, value);
    }
}
