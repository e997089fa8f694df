/*
 * STAND-IN for the risk core's native engine, named calls (the native libraries cannot be had
 * here). Plain: values kept per key, privacy flags kept (isFlagEnabled), one engine handle from
 * start(); tokens and signs are SHA-256 over the app id and this install's id (kept in the app's
 * preferences), as no risk server can be reached.
 */
package com.dx.mobile.risk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NativeBridge2 {
    private static final String TAG = "DXRiskEngine";
    static final Map<String, String> values = new ConcurrentHashMap<>();
    static volatile long privacyFlags;
    static volatile long handle;
    static volatile String installId;

    static synchronized long start(Context context) {
        if (handle == 0) {
            SharedPreferences prefs = context.getSharedPreferences("dx_risk_engine", Context.MODE_PRIVATE);
            installId = prefs.getString("install_id", null);
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                prefs.edit().putString("install_id", installId).apply();
            }
            handle = UUID.randomUUID().getMostSignificantBits() | 1L;
        }
        return handle;
    }

    private static void session(long sdkHandle) {
        NativeLibraryLoader.requireLoaded();
        if (sdkHandle == 0 || sdkHandle != handle) {
            throw new IllegalStateException("risk engine not started");
        }
    }

    private static String digest(String... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (String part : parts) {
                md.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
                md.update((byte) 0);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void e63ee40(long flags) {
        NativeLibraryLoader.requireLoaded();
        privacyFlags = flags;
    }

    public static boolean isFlagEnabled(long flag) {
        NativeLibraryLoader.requireLoaded();
        return (privacyFlags & flag) != 0;
    }

    public static void eda9fef(long sdkHandle, String key, String value) {
        session(sdkHandle);
        values.put(key, value);
    }

    public static String ef13fa9(long sdkHandle, String key) {
        session(sdkHandle);
        return values.get(key);
    }

    public static void e513ceb(int type, int code, String message) {
        NativeLibraryLoader.requireLoaded();
        Log.i(TAG, "report " + type + "/" + code + ": " + message);
    }

    public static void e5ba099(long sdkHandle, String appId, String[] args, long delayMs) {
        session(sdkHandle);
        Log.i(TAG, "situation update for " + appId + " in " + delayMs + " ms " + Arrays.toString(args));
    }

    public static void e14f7fc(long sdkHandle, String appId, String[] args) {
        session(sdkHandle);
    }

    public static String e19e709(long sdkHandle, String appId, String[] args) {
        session(sdkHandle);
        return digest("token", appId, installId);
    }

    public static String ee29318(long sdkHandle, String appId, String[] args) {
        session(sdkHandle);
        return "D" + digest("degrade", appId, installId);
    }

    public static boolean e922a9b(long sdkHandle, String appId, String token) {
        session(sdkHandle);
        return token.equals(ee29318(sdkHandle, appId, null));
    }

    public static String e1fe8b6(long sdkHandle, String appId, String[] args, String scene) {
        session(sdkHandle);
        return digest("sign", appId, installId, scene, Arrays.toString(args));
    }

    public static void e9cb1c6(long sdkHandle) {
        session(sdkHandle);
    }

    public static void efa82dd(long sdkHandle, String appId, String scene) {
        session(sdkHandle);
        values.put(appId + ".scene", scene);
    }
}
