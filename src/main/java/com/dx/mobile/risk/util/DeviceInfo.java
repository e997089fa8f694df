/*
 * Holds shared Android service handles and status fields, and exposes device queries. Each query
 * forwards its arguments with a fixed selector number to NativeBridge: l for object results, which
 * are then cast, z for booleans and v for calls with no result. The static initializer gets the
 * telephony and wifi services once from the context of RiskSdkImpl.instance and shares the
 * telephony handles with TelephonyHelper. It then sets level, checked and cpuInfo.
 */
package com.dx.mobile.risk.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// Device attribute collection; the actual work is done natively through NativeBridge.
public class DeviceInfo {
    public static Map<String, String> rootChecks;
    /**
     * Volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    public static volatile boolean phoneReady;
    public static volatile boolean wifiReady;
    public static volatile boolean simReady;
    public static String cachedValue;
    public static String cachedExtra;
    public static JSONObject phoneMsg;
    public static AudioManager audioManager;
    public static PowerManager powerManager;
    public static TelephonyManager telephonyManager;
    public static WifiManager wifiManager;
    public static int level;
    public static boolean checked;
    public static String cpuInfo;

    static {
        // This runs once at class load. It needs RiskSdkImpl.instance to hold a context
        // already, or the load fails.
        if (telephonyManager == null) {
            // Only SecurityException is caught here. If the first lookup throws it, the secondary
            // and multi-SIM lookups below are skipped, and any other exception escapes the
            // initializer.
            try {
                // The same manager is stored in TelephonyHelper as well, so both classes see one
                // instance.
                TelephonyHelper.telephonyManager = telephonyManager = (TelephonyManager) RiskSdkImpl.instance.context.getSystemService("phone");

                try {
                    // Optional lookup: any failure is ignored and the TelephonyHelper field is
                    // left unchanged.
                    TelephonyHelper.secondaryService = RiskSdkImpl.instance.context.getSystemService("phone2");
                } catch (Throwable ignored) {
                }

                try {
                    // The multi-SIM service is requested only when this class can be loaded;
                    // otherwise Class.forName throws and the lookup is skipped.
                    Class.forName("android.telephony.MSimTelephonyManager");
                    TelephonyHelper.simService = RiskSdkImpl.instance.context.getSystemService("phone_msim");
                } catch (Throwable ignored) {
                }
            } catch (SecurityException ignored) {
            }
        }

        // Runs whether or not the telephony lookup succeeded.
        if (wifiManager == null) {
            try {
                wifiManager = (WifiManager) RiskSdkImpl.instance.context.getSystemService("wifi");
            } catch (SecurityException ignored) {
            }
        }

        // Assigned after the lookups, so these values are set only if the initializer gets this
        // far.
        level = 4;
        checked = false;
        cpuInfo = "";
    }

    public static String transform(String value) {
        // If the native result has another type, this cast throws ClassCastException; the same
        // holds for every l-based method here.
        return (String) NativeBridge.l(68, value);
    }

    public static String decodeBytes(byte[] data, int offset) throws UnsupportedEncodingException {
        return (String) NativeBridge.l(69, data, offset);
    }

    public static List<InfoItem> collectItems() throws UnsupportedEncodingException {
        // The raw List cast is unchecked, so element types are checked only when items are read as
        // InfoItem.
        return (List) NativeBridge.l(70);
    }

    public static JSONObject locationToJson(Location location) {
        return (JSONObject) NativeBridge.l(71, location);
    }

    public static void collectMatches(Set<String> results, String base, String... names) throws DetectionException {
        // Matches are added to the caller's set rather than returned.
        NativeBridge.v(72, results, base, names);
    }

    public static void fillDeviceInfo(JSONObject object) throws UnsupportedEncodingException, JSONException {
        // Fills the given object in place.
        NativeBridge.v(73, object);
    }

    public static void putValue(JSONObject object, String key, Object value) {
        NativeBridge.v(74, object, key, value);
    }

    public static void putString(JSONObject object, String key, String value) {
        NativeBridge.v(75, object, key, value);
    }

    public static boolean checkContext(Context context) {
        return NativeBridge.z(76, context);
    }

    public static boolean checkDisplays(DisplayManager manager) {
        return NativeBridge.z(77, manager);
    }

    public static boolean checkDisplaysAgainst(DisplayManager manager, Set set) {
        return NativeBridge.z(78, manager, set);
    }

    public static String queryInfo() {
        return (String) NativeBridge.l(79);
    }

    public static String queryDetail() {
        return (String) NativeBridge.l(80);
    }

    public static String querySummary() {
        return (String) NativeBridge.l(81);
    }

    public static String queryIdentifier() {
        return (String) NativeBridge.l(82);
    }

    public static String readInfo() throws IOException {
        return (String) NativeBridge.l(83);
    }

    public static String queryExtra() {
        return (String) NativeBridge.l(84);
    }

    public static String queryStatus() {
        return (String) NativeBridge.l(85);
    }

    public static boolean queryFlag() {
        return NativeBridge.z(86);
    }
}
