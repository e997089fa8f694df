/*
 * Wraps android.util.Log so debug and warning lines are written only after setDebug(true); the
 * flag is static and starts false, so nothing is logged before SuperPlatform.init sets it.
 */
package cn.mibetia.supersdk.channel.open;

import android.util.Log;

/**
 * SDK日志: 只有调试模式(InitInfo.debugMode == 1)下才输出
 */
public class LogUtil {

    private static final String PREFIX = "SuperSDK_";

    private static boolean debug = false;

    /**
     * Tags read as SuperSDK_ plus the name, e.g. SuperSDK_SuperPlatform.
     */
    public static String makeLogTag(String name) {
        return PREFIX + name;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.w(tag, msg, tr);
        }
    }
}
