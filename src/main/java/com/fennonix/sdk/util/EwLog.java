/*
 * Wraps android.util.Log so that every level method writes only while one static flag is on. The
 * flag is false until init or setEnabled turns it on, and disable turns it off again. Tags get a
 * fixed prefix and are cut to fit the platform tag length. The Format variants build the message
 * through StringUtils only when logging is on, so disabled calls skip the formatting work.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.util.Log;

import com.fennonix.sdk.core.SdkConstants;

public final class EwLog {

    public static final int LOG_LEVEL_NONE = 0;
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_WARN = 2;
    public static final int LOG_LEVEL_INFO = 3;
    private static final String TAG_PREFIX = "Ew_Risk_";
    /** length of tag prefix. */
    private static final int PREFIX_LENGTH = TAG_PREFIX.length();
    /** max length of log tag string, in Android platform it is 23 characters. */
    private static final int MAX_TAG_LENGTH = 23;
    private static boolean enabled;

    public static String buildTag(String tag) {
        // With the 8-character prefix the tag may hold 15 characters; a longer tag keeps only its
        // first 14, so a 20-character name gives a 22-character tag while a 15-character one gives
        // exactly 23.
        return tag.length() > MAX_TAG_LENGTH - PREFIX_LENGTH
                ? TAG_PREFIX + tag.substring(0, MAX_TAG_LENGTH - PREFIX_LENGTH - 1)
                : TAG_PREFIX + tag;
    }

    /**
     * getSimpleName drops the package, and an anonymous class has an empty simple name, so its tag
     * is the prefix alone.
     */
    public static String tagFor(Class clazz) {
        return buildTag(clazz.getSimpleName());
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void verboseFormat(String tag, String format, Object ... parameters) {
        if (enabled) {
            Log.v(tag, StringUtils.formatMessage(format, parameters));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debugFormat(String tag, String format, Object ... parameters) {
        if (enabled) {
            Log.d(tag, StringUtils.formatMessage(format, parameters));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void infoFormat(String tag, String format, Object ... parameters) {
        if (enabled) {
            Log.i(tag, StringUtils.formatMessage(format, parameters));
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void warnFormat(String tag, String format, Object ... parameters) {
        if (enabled) {
            Log.w(tag, StringUtils.formatMessage(format, parameters));
        }
    }

    /**
     * The throwable goes to Log.w, so its stack trace is written after the message.
     */
    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.w(tag, message, throwable);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void errorFormat(String tag, String format, Object ... parameters) {
        if (enabled) {
            Log.e(tag, StringUtils.formatMessage(format, parameters));
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }
    }

    public static void disable(Context context) {
        enabled = false;
    }

    public static void setEnabled(Context context, boolean enabled) {
        EwLog.enabled = enabled;
    }

    /**
     * Switches logging on or off from the SDK's build flag.
     */
    public static void init(Context context) {
        setEnabled(context, SdkConstants.ENABLE_LOGGING);
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
