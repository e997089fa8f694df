/*
 * Wraps Android version checks. The getSdkInt and isAtLeastApi methods test the API level of the
 * device the code runs on. The getTargetSdkVersion and isTargetAtLeast methods test the target SDK
 * declared by the app, read from its ApplicationInfo. The two can differ: an app targeting 28 can
 * run on a device at API 30, where isAtLeastApi30 is true and isTargetAtLeast30 is false.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.os.Build;

public class SdkVersionUtil {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A null context yields 0, so every isTargetAtLeast check returns false for null.
     */
    public static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean isTargetAtLeast23(Context context) {
        return getTargetSdkVersion(context) >= 23;
    }

    public static boolean isTargetAtLeast29(Context context) {
        return getTargetSdkVersion(context) >= 29;
    }

    public static boolean isTargetAtLeast30(Context context) {
        return getTargetSdkVersion(context) >= 30;
    }

    public static boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isAtLeastApi19() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isAtLeastApi21() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isAtLeastApi23() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isAtLeastApi24() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isAtLeastApi26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAtLeastApi28() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isAtLeastApi29() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isAtLeastApi30() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
