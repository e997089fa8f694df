/*
 * Reports whether the active network is available and stores the latest NetworkInfo in a static
 * field.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo cachedNetworkInfo;
    private static String networkName;

    public static boolean isNetworkAvailable(Context context) {
        // When EventPayloadBuilder.enabled is false, the check is skipped and the network is
        // reported as available.
        if (!EventPayloadBuilder.enabled) {
            return true;
        }
        // The result starts as true, so an exception from the lookup, such as a missing
        // permission, still reports the network as available.
        boolean isNetworkAvailable = true;
        try {
            // Read on every call, so connectivity changes are seen.
            cachedNetworkInfo = getActiveNetworkInfo(context);

            if (cachedNetworkInfo == null || !cachedNetworkInfo.isAvailable()) {
                isNetworkAvailable = false;
            }
        } catch (Exception ignored) {
        }
        return isNetworkAvailable;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public static String getNetworkType(Context context) {
        // Returns an empty string every time; context is not read.
        return "";
    }
}
