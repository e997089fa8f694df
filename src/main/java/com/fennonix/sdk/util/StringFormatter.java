/*
 * Fills each "{}" in a pattern, left to right, with the next argument as text from
 * StringUtils.toUtf8String. A backslash before "{}" keeps the braces literal, and a doubled
 * backslash keeps one backslash and still fills the placeholder.
 */
package com.fennonix.sdk.util;

public class StringFormatter {
    public StringFormatter() {
    }

    public static String format(String pattern, Object... objectArgs) {
        // A null or blank pattern, or no arguments, comes back unchanged.
        if (!StringUtils.isBlank(pattern) && !DataUtils.isEmpty(objectArgs)) {
            int length = pattern.length();
            StringBuilder sb = new StringBuilder(length + 50);
            int i = 0;

            // i marks the first pattern character not yet copied. Extra arguments are dropped, and
            // extra placeholders stay literal: ("a{}b{}", 1) gives "a1b{}".
            for(int argIndex = 0; argIndex < objectArgs.length; ++argIndex) {
                int delimStart = pattern.indexOf("{}", i);
                // With no placeholder left, the pattern is returned as-is if nothing was copied
                // yet; otherwise the built text plus the remaining tail is returned.
                if (delimStart == -1) {
                    if (i == 0) {
                        return pattern;
                    }

                    sb.append(pattern, i, length);
                    pattern = sb.toString();
                    return pattern;
                }

                if (delimStart > 0 && pattern.charAt(delimStart - 1) == '\\') {
                    // With two backslashes, one is kept and the argument still fills the
                    // placeholder: two backslashes, then {}, with 5 give one backslash then 5.
                    if (delimStart > 1 && pattern.charAt(delimStart - 2) == '\\') {
                        sb.append(pattern, i, delimStart - 1);
                        sb.append(StringUtils.toUtf8String(objectArgs[argIndex]));
                        i = delimStart + 2;
                    } else {
                        // escaped placeholder: emit a literal '{' and reuse the current argument
                        --argIndex;
                        sb.append(pattern, i, delimStart - 1);
                        sb.append('{');
                        // Only the '{' is consumed, so the '}' is copied later as plain text and
                        // the output reads "{}".
                        i = delimStart + 1;
                    }
                } else {
                    sb.append(pattern, i, delimStart);
                    sb.append(StringUtils.toUtf8String(objectArgs[argIndex]));
                    i = delimStart + 2;
                }
            }

            sb.append(pattern, i, pattern.length());
            pattern = sb.toString();
        }

        return pattern;
    }
}
