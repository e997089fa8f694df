/*
 * Closes any AutoCloseable, ignoring null and swallowing every exception that close throws.
 */
package com.fennonix.sdk.util;

/**
 * 输入输出工具类。
 */
public class IoUtils {

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception rethrown) {
                // Ignored.
            }
        }
    }

}
