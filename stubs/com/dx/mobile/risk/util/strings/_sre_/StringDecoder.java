/*
 * STAND-IN for the risk core's hidden-string decoder, which is the product's own obfuscation and is
 * not written here. decode(encoded, offset) hands back the entry that starts at offset (up to the
 * next '~') still encoded; nothing the program does needs the plain text.
 */
package com.dx.mobile.risk.util.strings._sre_;

public final class StringDecoder {
    public static String decode(String encoded, int offset) {
        int end = encoded.indexOf('~', offset);
        return encoded.substring(offset, end < 0 ? encoded.length() : end);
    }
}
