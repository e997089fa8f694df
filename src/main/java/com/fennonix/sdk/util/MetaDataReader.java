/*
 * Reads values from the application's manifest meta-data bundle through PackageManager and
 * converts them to the requested type. Every lookup reloads the bundle through loadMetaData, and
 * any failure, missing key or unconvertible value yields the caller's default rather than an
 * exception.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {


    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }



    public static String getString(Context context, String key, String defaultValue) {
        try {
            Object value = getRawValue(context, key);
            if (null != value) {
                // String.valueOf turns non-string entries into text, so an integer entry 5 reads
                // as "5".
                defaultValue = String.valueOf(value);
            }
        } catch (Exception e) {


        }
        return defaultValue;
    }

    public static Object getRawValue(Context context, String key) {
        Object value = null;
        try {
            Bundle dataBundle = loadMetaData(context);
            if (null != dataBundle) {
                value = dataBundle.get(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    private static Bundle loadMetaData(Context context) throws Exception {
        Bundle metaData = null;
        // getApplicationInfo throws NameNotFoundException for an unknown package; each public
        // caller catches it.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        if (null != appInfo) {
            metaData = appInfo.metaData;
        }
        return metaData;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            if (getRawValue(context, key) != null) {
                // The value is fetched again and parsed from its text, so an entry stored as a
                // float such as 1.5 fails Integer.parseInt and the default is kept.
                defaultValue = Integer.parseInt((getRawValue(context, key)
                        .toString()));
            }

        } catch (Exception e) {

        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            if (getRawValue(context, key) != null) {
                defaultValue = Long
                        .parseLong((getRawValue(context, key).toString()));
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        try {
            if (getRawValue(context, key) != null) {
                defaultValue = Float
                        .parseFloat((getRawValue(context, key).toString()));
            }
        } catch (Exception e) {

        }
        return defaultValue;
    }


    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            if (getRawValue(context, key) != null) {
                Bundle dataBundle = loadMetaData(context);
                // Bundle.getBoolean returns the default when the stored value is not a Boolean, so
                // a string entry "true" still gives the default.
                defaultValue = dataBundle.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {

        }
        return defaultValue;
    }

}
