/*
 * Answers Android version questions: the app's declared target SDK level, read from the context's
 * application info, and whether the running device is at API 23 or API 30 and above. Both runtime
 * checks for 23 end in the same comparison.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.os.Build;

/**
 * @Description: AndroidVersion
 */
public class AndroidVersion {
    public static int getTargetSdkVersion(Context context) {
        // A null context yields 0, so isTargetSdkAtLeast23 reports false instead of throwing.
        if (context == null) {
            return 0;
        }
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 判断app 的 targetSdkVersion 是否大于等于 Android 6.0
     *
     * @param context 上下文
     * @return 是否大于等于23
     */
    public static boolean isTargetSdkAtLeast23(Context context) {
        return getTargetSdkVersion(context) >= Build.VERSION_CODES.M;
    }

    /**
     * 当前系统是否为 sdk >= 23
     *
     * @return 是否大于或等于23
     */
    public static boolean isRuntimeAtLeast23() {
        return isSdkAtLeast23();
    }

    /**
     * 当前手机的系统是否是sdk>=23上
     *
     * @return 是否大于或等于23
     */
    public static boolean isSdkAtLeast23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSdkAtLeast30() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
