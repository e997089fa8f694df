/*
 * Wraps android.util.Base64 with char arrays; e.g. 3 bytes encode to 4 characters and 32 bytes to
 * 44.
 */
package com.ew.commonlogsdk.util;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class Base64Util {

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(char[] data) {
        return Base64.decode(new String(data), Base64.NO_WRAP);
    }
}
