/*
 * Reads values from the application's manifest meta-data, returning null or a default when the
 * package, the bundle or the key is missing.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用的 meta-data 数据
 */
public class MetaDataUtils {

    public static int getMetaDataInt(Context context, String name, int defaultValue) {
        try {
            // Parses the value's text form, so an integer 5 or a string "5" gives 5. A missing or
            // non-numeric value gives defaultValue.
            return Integer.parseInt(getMetaData(context, name).toString());
        } catch (Exception ignored) {

        }
        return defaultValue;
    }

    public static Object getMetaData(Context context, String name) {
        try {
            return getAppMetaData(context).get(name);
        } catch (Exception ignored) {

        }
        return null;
    }
    private static Bundle getAppMetaData(Context context) throws Exception {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }
}
