/*
 * Static string helpers for emptiness, blankness and equality checks, hex encoding, random
 * alphanumeric and digit strings, whitespace removal and gzip compression. The class holds no
 * instance state; the only shared mutable state is the Random used for alphanumeric strings.
 */
package com.ew.commonlogsdk.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字符串相关工具类
 */
public final class StringUtils {

    private static final String DIGITS_LOWER_ALNUM = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * Shared by randomAlphanumeric, while randomDigits draws from Math.random instead.
     */
    private static Random random = new Random();
    private static final String DIGITS = "0123456789";

    /**
     * Ten digits plus 26 lowercase and 26 uppercase letters give 62 characters, and
     * randomAlphanumeric picks from all of them.
     */
    private static char[] MIXED_CHARS = (DIGITS_LOWER_ALNUM + StringUtils.DIGITS_LOWER_ALNUM.toUpperCase()).toCharArray();

    private StringUtils() {
        // Throwing here stops instantiation even through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判空字符串
     *
     * @param cs cs
     * @return 是否为空值
     */
    public static boolean isEmpty(CharSequence cs) {
        // Only null and zero length count as empty; a string of spaces does not, unlike isBlank.
        return cs == null || cs.length() == 0 || "".contentEquals(cs);
    }

    /**
     * 多个参数中，全部为空值
     *
     * @param cs cs
     * @return 全部为空值
     */
    public static boolean isAllEmpty(final CharSequence... cs) {
        // A null or empty argument array counts as all empty.
        if (cs == null || cs.length == 0) {
            return true;
        }
        for (final CharSequence c : cs) {
            if (!TextUtils.isEmpty(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判空
     *
     * @param o 对象
     * @return 是否为空值
     */
    public static boolean isEmptyObject(Object o) {
        // Null, empty character sequences and JSON arrays or objects with no entries are empty;
        // any other type, such as a number or a collection, is reported as non-empty.
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return isEmpty((CharSequence) o);
        }
        if (o instanceof JSONArray) {
            return ((JSONArray) o).length() == 0;
        }
        if (o instanceof JSONObject) {
            return ((JSONObject) o).length() == 0;
        }

        return false;
    }

    /**
     * 判断是仅由空字符组成的字符串
     *
     * @param s 字符串对象
     * @return 是否为空字符组成的字符串
     */
    public static boolean isBlank(String s) {
        // Null and "" are blank, and so is any string made only of characters that
        // Character.isWhitespace accepts, such as " \t\n".
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比较两个 CharSequences, 如果两个都是 nulls 或者 包含相同的 字符序列返回true
     *
     * @param cs1 cs1
     * @param cs2 cs2
     * @return true if equals
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        // The same reference, including both being null, is equal.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        final int len = cs1.length();
        if (len != cs2.length()) {
            return false;
        }
        // Two Strings use String.equals; mixed types compare char by char, so a StringBuilder
        // holding "ab" equals the String "ab".
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        } else {
            for (int i = 0; i < len; i++) {
                if (cs1.charAt(i) != cs2.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 全部等于
     *
     * @param a          a
     * @param equalItems equalItems
     * @return equalAll
     */
    public static boolean equalsAll(final String a, final String... equalItems) {
        // Each item is compared with the null-safe TextUtils.equals; with no items the result is
        // true.
        if (equalItems != null) {
            for (String equalItem : equalItems) {
                if (!TextUtils.equals(a, equalItem)) {
                    return false;
                }
            }
        } else {
            // A null array is treated as a single null item, so a matches only when it is also
            // null.
            return TextUtils.equals(a, null);
        }
        return true;
    }

    /**
     * 将 null 或 "" 转为 null
     *
     * @param a str
     * @return null if empty, otherwise str
     */
    public static String nullIfEmpty(String a) {
        return TextUtils.isEmpty(a) ? null : a;
    }

    /**
     * 获取字符串长度, 对于null 直接返回长度为0
     *
     * @param cs cs
     * @return 长度
     */
    public static int length(final CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /**
     * 字节数组转hex
     *
     * @param buffer 字节数组
     * @return hex 字符串
     */
    public static String toHex(byte[] buffer) {
        String s;
        if (buffer == null) {
            return null;
        }
        if (buffer.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buffer.length);
        for (byte b : buffer) {
            // As in the hex helper for stored objects, each byte becomes two uppercase digits,
            // e.g. {0x0A, (byte) 0xFF} gives "0AFF".
            s = Integer.toHexString(b & 0xFF);
            if (s.length() < 2) {
                sb.append(0);
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 生成随机字符串
     *
     * @param count 字符串长度
     * @return 生成的机字符串
     */
    public static String randomAlphanumeric(final int count) {
        // A count below 1 gives an empty string instead of a negative array size.
        if (count < 1) {
            return "";
        }
        final char[] buffer = new char[count];
        int gap = MIXED_CHARS.length;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = MIXED_CHARS[random.nextInt(gap)];
        }
        return new String(buffer);
    }

    /**
     * 生成指定长度的随机数字
     *
     * @param count 数字个数
     * @return 生成指定长度的随机数字
     */
    public static String randomDigits(final int count) {
        if (count < 1) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Math.random() is in [0, 1), so times 10 truncates to 0..9 and the index always stays
            // inside DIGITS.
            stringBuilder.append(DIGITS.charAt((int) (Math.random() * 10)));
        }
        return stringBuilder.toString();
    }

    /**
     * 去除字符串内的空白符号
     *
     * @param str 字符串
     * @return 去除空白符的字符串
     */
    public static String removeWhitespace(String str) {
        if (str != null) {
            // \s covers tab, carriage return and newline, and empty matches of \s* replace
            // nothing, so " a b\n" becomes "ab"; null gives "".
            String regEx = "\\s*|\t|\r|\n";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }
        return "";
    }

    /**
     * 压缩为gzip格式
     *
     * @param data 字节数组数据
     * @return 压缩后的数据
     */
    public static byte[] gzip(byte[] data) {
        // Null or empty input gives null rather than a gzip stream of empty content.
        if (data == null || data.length == 0) {
            return null;
        }

        byte[] gzipBytes = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            // Closing finishes the deflater and writes the gzip trailer, so toByteArray must run
            // after it or the output would be incomplete.
            gzipOutputStream.close();
        } catch (Exception e) {
        }
        gzipBytes = byteArrayOutputStream.toByteArray();

        return gzipBytes;
    }

    /**
     * 将Null替换为空
     *
     * @param pString pString
     * @return 替换后的String
     */
    public static String nullToEmpty(String pString) {
        if (pString == null) {
            return "";
        }
        return pString;
    }
}
