package com.fennonix.sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 添加值到json中
     *
     * @param json  the json
     * @param key   the key
     * @param value the value
     */
    public static JSONObject putJsonValue(JSONObject json, String key, Object value) {
        // By default, values that StringUtils.isEmptyObject treats as empty are not stored.
        return putJsonValue(json, key, value, true);

    }

    /**
     * 添加值到json中
     *
     * @param json          the json
     * @param key           the key
     * @param value         the value
     * @param ignoreIfEmpty if true, ignore the empty value
     */
    public static JSONObject putJsonValue(JSONObject json, String key, Object value, boolean ignoreIfEmpty) {
        // A null json gives a new object, so callers must use the returned object, not the one
        // they passed in.
        if (json == null) {
            json = new JSONObject();
        }
        if (TextUtils.isEmpty(key)) {
            return json;
        }
        if(ignoreIfEmpty) {
            if (StringUtils.isEmptyObject(value)) {
                return json;
            }
        }
        // Errors from put, such as a non-finite number, are swallowed, and the key is left unset.
        try {
            json.put(key, value);
        } catch (Exception ignore) {
        }
        return json;
    }

    /**
     * 添加值到json中
     *
     * @param json  the json
     * @param key   the key
     * @param value the value
     */
    public static JSONObject putJsonString(JSONObject json, String key, String value) throws JSONException {
        return putJsonString(json, key, value, true);
    }

    /**
     * 添加值到json中
     *
     * @param json          the json
     * @param key           the key
     * @param value         the value
     * @param ignoreIfEmpty if true, ignore the empty value
     */
    public static JSONObject putJsonString(JSONObject json, String key, String value, boolean ignoreIfEmpty) throws JSONException {
        if (json == null) {
            json = new JSONObject();
        }
        if (TextUtils.isEmpty(key)) {
            return json;
        }
        // Only null or "" is skipped here. A non-empty value is still put and may throw
        // JSONException to the caller.
        if (ignoreIfEmpty && TextUtils.isEmpty(value)) {
            return json;
        }
        json.put(key, value);
        return json;
    }

    /**
     * 从json中获取 int类型的值，如果异常、不存在等，返回0
     *
     * @param json the json
     * @param key  the key
     */
    public static int getInt(JSONObject json, String key) {
        int result = 0;
        try {
            // The value is read as a string and parsed, so both 5 and "5" give 5, while 5.0 or an
            // out-of-range number falls back to 0.
            result = Integer.parseInt(json.getString(key));
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * 从json中获取int类型的值，如果异常、不存在等，返回特定默认值
     *
     * @param json         the json
     * @param key          the key
     * @param defaultValue the default value
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(json.getString(key));
        } catch (Exception ignore) {
        }
        return defaultValue;
    }


    /**
     * 从json中获取 long类型值，如果异常，返回0
     *
     * @param json the json
     * @param key  the key
     */
    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    /**
     * 从json中获取 long类型值，如果异常，返回特定默认值
     *
     * @param json         the json
     * @param key          the key
     * @param defaultValue the default value
     */
    public static long getLong(JSONObject json, String key, long defaultValue) {
        try {
            defaultValue = Long.parseLong(json.getString(key));
        } catch (Exception ignore) {
        }
        return defaultValue;
    }


    /**
     * 从json中获取字符串,如果异常、不存在等，返回null
     *
     * @param json the json
     * @param key  the key
     */
    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    /**
     * 从json中获取 字符串,如果异常、不存在等，返回默认值
     *
     * @param json         the json
     * @param key          the key
     * @param defaultValue the default value
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        try {
            // getString converts numbers and booleans to text. A missing key, a null json or an
            // explicit JSON null keeps the default.
            defaultValue = json.getString(key);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    /**
     * 从指定json字符串中获取字符串值
     *
     * @param jsonStr the json str
     * @param key     the key
     */
    public static String getString(String jsonStr, String key) {
        return getString(jsonStr, key, null);
    }

    /**
     * 从指定json字符串中获取字符串值
     *
     * @param jsonStr      the json str
     * @param key          the key
     * @param defaultValue the default value
     */
    public static String getString(String jsonStr, String key, String defaultValue) {
        // Invalid JSON gives the default. A null jsonStr makes the constructor throw
        // NullPointerException, which is not caught here.
        try {
            JSONObject json = new JSONObject(jsonStr);
            return getString(json, key, defaultValue);
        } catch (JSONException ignored) {
        }
        return defaultValue;
    }


    /**
     * 从json中获取 float类型值
     *
     * @param json the json
     * @param key  the key
     */
    public static float getFloat(JSONObject json, String key) {
        float result = 0;
        try {
            result = Float.parseFloat(json.getString(key));
        } catch (Exception ignore) {
        }
        return result;
    }


    /**
     * 如果异常，返回false
     *
     * @param json the json
     * @param key  the key
     */
    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    /**
     * 从json中获取 boolean类型的值，如果异常 返回特定默认值
     *
     * @param json         the json
     * @param key          the key
     * @param defaultValue the default value
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        try {
            // getBoolean also accepts the strings "true" and "false", ignoring case. Anything else
            // keeps the default.
            defaultValue = json.getBoolean(key);
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    /**
     * 从json中获取JsonArray
     *
     * @param json the json
     * @param key  the key
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray result = null;
        try {
            result = json.getJSONArray(key);
        } catch (Exception ignore) {
        }
        return result;
    }


    /**
     * 使用SDK提供的api，将列表转为JSONArray字符串
     *
     * @param data the data
     * @return string
     */
    public static String toJsonArrayString(List<?> data) {
        // An empty or null list gives "", not "[]", so callers cannot tell the two apart.
        if (data == null || data.isEmpty()) {
            return "";
        }
        return new JSONArray(data).toString();
    }

    /**
     * 使用SDK提供的api，将key-value数据转为JSONObject字符串
     *
     * @param data the data
     * @return string
     */
    public static String toJsonString(Map<String, Object> data) {
        // An empty or null map gives "", not "{}".
        if (data == null || data.isEmpty()) {
            return "";
        }
        return new JSONObject(data).toString();
    }

    public static HashMap<String, String> parseStringMap(String json) {
        HashMap<String, String> dic = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<?> it = obj.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                // getString gives numbers, booleans, nested values and null as their JSON text.
                dic.put(key, obj.getString(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dic;
    }

    /**
     * 将Json数据转换为Map集合
     *
     * @param jsonObject 需要转换为Map的json
     * @param resultMap  用于存放解析出的数据的Map
     */
    public static void toMap(JSONObject jsonObject, Map<String, Object> resultMap) {
        try {
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String)iterator.next();
                // The value is read with the key as it is; only the map key is trimmed.
                Object value = jsonObject.get(key);
                key = key.trim();
                if (value instanceof JSONObject){
                    HashMap<String, Object> nested = new HashMap<String, Object>();
                    toMap((JSONObject) value, nested);
                    resultMap.put(key, nested);
                }else if (value instanceof  JSONArray){
                    // Array elements that are not objects are dropped, so an array of numbers or
                    // strings becomes an empty list.
                    ArrayList<Map<String,Object>> nested = new ArrayList<Map<String,Object>>();
                    toMapList((JSONArray) value, nested);
                    resultMap.put(key, nested);
                }else{
                    putMapValue(key, value, resultMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将JSONArray中的JSONObject元素转为列表，其他类型的元素被忽略
     *
     * @param jsonArray 需要解析的数组
     * @param dataList  解析出来的结果
     * @param keys      未使用
     */
    public static void toMapList(JSONArray jsonArray, List<Map<String,Object>> dataList, String... keys) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i) instanceof  JSONObject) {
                    HashMap<String, Object> newNode = new HashMap<String, Object>();
                    toMap((JSONObject) jsonArray.get(i), newNode);
                    dataList.add(newNode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 向Map中添加键值对，key为空时忽略
     *
     * @param key          the key
     * @param objectValue  the object value
     * @param resultMap    the result map
     */
    public static void putMapValue(String key, Object objectValue, Map<String, Object> resultMap) {
        // An entry whose key is empty after trimming is skipped.
        if(TextUtils.isEmpty(key)) {
            return;
        }
        resultMap.put(key, objectValue);
    }

}
