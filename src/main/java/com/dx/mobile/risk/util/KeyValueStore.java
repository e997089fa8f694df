/*
 * Reads, writes and tests string values by key; each call is forwarded to NativeBridge with
 * selector 92, 93 or 94.
 */
package com.dx.mobile.risk.util;

public class KeyValueStore {
    public static String getPref(String key) {
        return (String) NativeBridge.l(92, key);
    }

    public static void putPref(String key, String value) {
        NativeBridge.v(93, key, value);
    }

    public static boolean hasPref(String key) {
        return NativeBridge.z(94, key);
    }
}
