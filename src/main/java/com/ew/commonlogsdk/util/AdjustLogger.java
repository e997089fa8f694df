/*
 * Writes Android log messages under tags starting with "adjust_", but only after init has turned
 * logging on; until then every debug, info, warn and error call does nothing. init sets the static
 * enabled flag by looking for a marker file in a fixed folder under the disk cache directory and
 * comparing an MD5 of its name with a fixed hex value. The format overloads call String.format
 * only while enabled.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class AdjustLogger {
    private static final int maxTagLength = 23;
    private static final String tagPrefix = "adjust_";

    private static final int prefixLength = tagPrefix.length();
    private static boolean enabled = false;

    /**
     * Keeps the tag within 23 characters. 23 minus the 7-character prefix leaves 16 for subTag,
     * and a longer subTag is cut to its first 15 characters, giving 22 in total. A 21-character
     * class name therefore yields "adjust_" plus 15 characters. A null subTag throws.
     */
    public static String buildTag(String subTag) {
        if (subTag.length() > maxTagLength - prefixLength) {
            return tagPrefix + subTag.substring(0, maxTagLength - prefixLength - 1);
        }

        return tagPrefix + subTag;
    }

    public static String tagFor(Class clazz) {
        return buildTag(clazz.getSimpleName());
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    /**
     * A malformed format string or mismatched arguments make String.format throw, but only while
     * logging is enabled.
     */
    public static void debug(String tag, String message, Object... arguments) {
        if (enabled) {
            Log.d(tag, String.format(message, arguments));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void info(String tag, String message, Object... arguments) {
        if (enabled) {
            Log.i(tag, String.format(message, arguments));
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void warn(String tag, String message, Object... arguments) {
        if (enabled) {
            Log.w(tag, String.format(message, arguments));
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.w(tag, message, throwable);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String message, Object... arguments) {
        if (enabled) {
            Log.e(tag, String.format(message, arguments));
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }
    }

    public static void init(Context context) {
        enabled = checkLogEnabled(context);
    }

    /**
     * Takes the first entry that listFiles returns and drops the last four characters of its name.
     * Logging is enabled only if the MD5 of the remaining text matches the fixed value. Any
     * exception, including one from a name under four characters, yields false.
     */
    private static boolean checkLogEnabled(Context context) {
        try {
            File logDir = new File(FileUtils.getDiskCacheDir(context), "/ewansupersdkv200/Log/");
            if (logDir.exists() && logDir.isDirectory()) {
                File[] logFiles = logDir.listFiles();
                if (logFiles != null && logFiles.length > 0) {
                    String name = logFiles[0].getName().substring(0,
                            logFiles[0].getName().length() - 4);
                    return Md5Utils.md5(name).equals("490fadf94938a334b6823235fefb5d6c");
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
