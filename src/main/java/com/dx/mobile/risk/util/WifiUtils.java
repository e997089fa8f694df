/*
 * Wifi and network queries, each forwarded to NativeBridge with selectors 87 to 91 and cast to the
 * declared type.
 */
package com.dx.mobile.risk.util;

import android.net.wifi.WifiInfo;

import java.util.Map;

public class WifiUtils {
    public static String queryWifiInfo() {
        return (String) NativeBridge.l(87);
    }

    public static String describe(WifiInfo info) {
        return (String) NativeBridge.l(88, info);
    }

    public static boolean checkValue(String value) {
        return NativeBridge.z(89, value);
    }

    public static Map<String, String> queryWifiMap() {
        // The raw Map cast leaves key and value types unchecked.
        return (Map) NativeBridge.l(90);
    }

    public static String queryNetworkInfo() {
        return (String) NativeBridge.l(91);
    }
}
