/*
 * STAND-IN for the risk core's native engine, calls by id (the native libraries cannot be had
 * here). Only the ids whose work follows from their callers are done: 92-94 the key-value store
 * (KeyValueStore), 96 the permission check (FeatureCheck.hasAnyPermission), 97 starting the engine
 * (RiskSdkImpl.startServices). Any other id throws UnsupportedOperationException.
 */
package com.dx.mobile.risk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeBridge {
    static final Map<String, String> prefs = new ConcurrentHashMap<>();

    public static Object l(int id, Object... args) {
        NativeLibraryLoader.requireLoaded();
        if (id == 92) {
            return prefs.get((String) args[0]);
        }
        throw new UnsupportedOperationException("native routine " + id + " is not in the stand-in");
    }

    public static void v(int id, Object... args) {
        NativeLibraryLoader.requireLoaded();
        if (id == 93) {
            prefs.put((String) args[0], (String) args[1]);
        } else if (id == 97) {
            RiskSdkImpl.instance.sdkHandle = NativeBridge2.start((Context) args[0]);
        } else {
            throw new UnsupportedOperationException("native routine " + id + " is not in the stand-in");
        }
    }

    public static boolean z(int id, Object... args) {
        NativeLibraryLoader.requireLoaded();
        if (id == 94) {
            return prefs.containsKey((String) args[0]);
        }
        if (id == 96) {
            // true when any of the permissions is granted to the app
            for (String permission : (String[]) args[0]) {
                if (RiskSdkImpl.instance.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
            return false;
        }
        throw new UnsupportedOperationException("native routine " + id + " is not in the stand-in");
    }
}
