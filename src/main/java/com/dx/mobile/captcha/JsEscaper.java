package com.dx.mobile.captcha;

/**
 * Escapes text for a double-quoted JavaScript string literal.
 */
public class JsEscaper {
    public static String escape(String text) {
        // Null text throws NullPointerException.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    // Raw control characters and U+2028/U+2029 would break the literal, so they
                    // are escaped; e.g. a tab (0x09) becomes a backslash followed by u0009.
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
