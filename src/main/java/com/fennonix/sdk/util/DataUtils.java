/*
 * Null-tolerant emptiness checks for arrays, collections, JSONArray and maps, plus helpers that
 * put, merge and join values without failing on null input or empty keys. The single-value isEmpty
 * overloads hold every check: each isNotEmpty negates one of them, and the varargs allEmpty,
 * allNotEmpty and anyEmpty loops call them once per element. The put and merge helpers write into
 * the map they are given and return that same map, so calls can be chained. No state is kept
 * between calls.
 */
package com.fennonix.sdk.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Collection/Map安全操作工具类。
 */
public class DataUtils {

    private DataUtils() {
    }

    /**
     * 判断数组是否为空
     */
    public static <T> boolean isEmpty(T[] array) {
        return (array == null || array.length == 0);
    }

    /**
     * 判断集合是否为空或长度为0
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    /**
     * 判断集合是否不为空（当且仅当当前集合既不是空也不是空引用）
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 判断集合中所有集合是否都为空
     */
    public static boolean allEmpty(Collection<?>... collections) {
        //如果集列表为空，算都是空
        if (collections == null) {
            // A null varargs array counts as all empty. A zero-length array also returns true,
            // because the loop below never runs. For example, allEmpty() is true.
            return true;
        }
        //判断集合列表中每个集合是否都是空的
        for (Collection<?> collection : collections) {
            // A null element counts as empty here. So allEmpty(null, emptyList) returns true, and
            // the first non-empty collection stops the scan.
            if (isNotEmpty(collection)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断集合中是否所有集合都不为空
     */
    public static boolean allNotEmpty(Collection<?>... collections) {
        if (collections == null) {
            // A null array gives false, but a zero-length array skips the loop and gives true. For
            // example, allNotEmpty() returns true.
            return false;
        }
        for (Collection<?> collection : collections) {
            if (isEmpty(collection)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断集合中是否有空集合
     */
    public static boolean anyEmpty(Collection<?>... collections) {
        //如果集列表为空，算都是空
        if (collections == null) {
            // A null array counts as containing an empty member. A zero-length array returns
            // false, since no element is checked.
            return true;
        }
        //判断集合列表中是否有空集合
        for (Collection<?> collection : collections) {
            if (isEmpty(collection)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断数组是否为空
     */
    public static boolean isEmpty(JSONArray jsonArray) {
        return (jsonArray == null || jsonArray.length() == 0);
    }

    /**
     * 判断数组是否有值
     */
    public static boolean isNotEmpty(JSONArray jsonArray) {
        return !isEmpty(jsonArray);
    }

    /**
     * 判断Map是否为空（空引用或没有元素）
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return (map == null || map.isEmpty());
    }

    /**
     * 判断Map是否不为空（当且仅当当前Map既不是空也不是空引用）
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * 判断Map集合是否中是都为空集合
     */
    public static boolean allEmpty(Map<?, ?>... maps) {
        //如果集列表为空，算都是空
        if (maps == null) {
            // The rules match the collection overload: a null array and a zero-length array both
            // return true.
            return true;
        }
        //判断集合列表中每个集合是否都是空的
        for (Map<?, ?> map : maps) {
            if (isNotEmpty(map)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断Map集合中是否所有集合都不为空
     */
    public static boolean allNotEmpty(Map<?, ?>... maps) {
        if (maps == null) {
            // A null array gives false, while a zero-length array gives true.
            return false;
        }
        for (Map<?, ?> map : maps) {
            if (isEmpty(map)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断Map集合中是否有空集合
     */
    public static boolean anyEmpty(Map<?, ?>... maps) {
        //如果集列表为空，算都是空
        if (maps == null) {
            // A null array gives true, while a zero-length array gives false.
            return true;
        }
        //判断集合列表中是否有空集合
        for (Map<?, ?> map : maps) {
            if (isEmpty(map)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 向Map集合添加键值对
     *
     * @param collection 集合
     * @param key        键
     * @param value      值
     */
    public static Map<String, Object> putValue(Map<String, Object> collection, String key, Object value) {
        return putValueOptional(collection, key, value, false);
    }

    /**
     * 向Map集合添加键值对
     *
     * @param collection    集合
     * @param key           键
     * @param value         值
     * @param ignoreIfValueEmpty value为空时是否忽略
     */
    public static Map<String, Object> putValueOptional(Map<String, Object> collection, String key, Object value, boolean ignoreIfValueEmpty) {
        // A null or zero-length key, as TextUtils.isEmpty reports it, leaves the map unchanged and
        // raises no error.
        if (TextUtils.isEmpty(key)) {
            return collection;
        }
        if (ignoreIfValueEmpty) {
            //value为空时忽略
            if (value == null) {
                return collection;
            }
            //字符串为空时忽略
            if (value instanceof String && TextUtils.isEmpty((String) value)) {
                return collection;
            }
        }
        // The map itself is not null-checked, so callers must pass a non-null map once the key
        // passes. An existing key is overwritten.
        collection.put(key, value);
        return collection;
    }

    /**
     * 向Map集合添加键值对，当遇到空值时使用“”代替
     *
     * @param collection 集合
     * @param key        键
     * @param value      值
     */
    public static Map<String, Object> putValueOrEmpty(Map<String, Object> collection, String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return collection;
        }
        if(value == null) {
            // For example, putValueOrEmpty(m, "name", null) stores "name" -> "". An empty key
            // still stores nothing.
            value = "";
        }
        collection.put(key, value);
        return collection;
    }

    /**
     * 合并两个Map集合
     *
     * @param from 原集合
     * @param to   目标集合
     */
    public static Map<String, Object> mergeMaps(Map<String, Object> from, Map<String, Object> to) {
        return mergeMapsOptional(from, to, false);
    }

    /**
     * 合并两个Map集合
     *
     * @param from              原集合
     * @param to                目标集合
     * @param ignoreIfValueEmpty value为空时是否忽略
     */
    public static Map<String, Object> mergeMapsOptional(Map<String, Object> from, Map<String, Object> to, boolean ignoreIfValueEmpty) {
        // A null or empty source returns to unchanged. Otherwise to must be non-null.
        if (from != null && !from.isEmpty()) {
            for (Map.Entry<String, Object> entry : from.entrySet()) {
                //value为空时是否必须添加到集合中
                if(ignoreIfValueEmpty && StringUtils.isEmptyObject(entry.getValue())) {
                    continue;
                }
                // A key already in to is overwritten with the value from from.
                to.put(entry.getKey(), entry.getValue());
            }
        }
        return to;
    }

    /**
     * 合并两个Map集合，空值使用“”代替
     *
     * @param from 原集合
     * @param to   目标集合
     */
    public static Map<String, Object> mergeMapsNullAsEmpty(Map<String, Object> from, Map<String, Object> to) {
        if (isEmpty(from)) {
            return to;
        }
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            // Null values become "". For example, merging {a:null, b:1} into {} gives {a:"", b:1}.
            if(entry.getValue() == null) {
                to.put(entry.getKey(), "");
            } else {
                to.put(entry.getKey(), entry.getValue());
            }
        }
        return to;
    }

    /**
     * 判断某个对象是否为数组类型
     */
    public static boolean isArray(Object obj){
        if(obj == null) {
            return false;
        }
        // This is true for every array type, including primitive arrays such as int[].
        return obj.getClass().isArray();
    }

    /**
     * 添加数据
     */
    public static <T> List<T> addAll(List<T> list, List<T> appendList) {
        // If either list is null, nothing is added and list is returned as given, which may itself
        // be null.
        if(list != null && appendList != null) {
            list.addAll(appendList);
        }
        return list;
    }

    /**
     * 替换TextUtls中的join，有可能集合对象为null
     */
    public static String join(Collection<?> tokens, String delimiter) {
        // Null or empty tokens give "" without calling TextUtils.join. Otherwise each token is
        // joined with the delimiter between tokens.
        if(isEmpty(tokens)) {
            return "";
        }
        return TextUtils.join(delimiter, tokens);
    }

}
