/*
 * STAND-IN for the loader of the risk core's native libraries, which cannot be had here.
 * Nothing needs a library: loading only notes the name. NativeBridge and NativeBridge2 answer once
 * a library has been noted, and throw UnsatisfiedLinkError before, as unlinked native methods do.
 */
package com.dx.mobile.risk.util;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NativeLibraryLoader {
    static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static void loadLibrary(Context context, String name) {
        loaded.add(name);
    }

    static void requireLoaded() {
        if (loaded.isEmpty()) {
            throw new UnsatisfiedLinkError("risk engine library not loaded");
        }
    }
}
