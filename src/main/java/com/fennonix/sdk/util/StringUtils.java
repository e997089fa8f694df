package com.fennonix.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static string helpers. The private constructor throws, so there are never instances.
 */
public final class StringUtils {

    public static final String UTF_8 = "UTF-8";

    public static final String PLACEHOLDER = "{}";

    public static final char BACKSLASH = '\\';

    public static final char SPACE_CHAR = ' ';

    public static final char LEFT_BRACE = '{';
    public static final char RIGHT_BRACE = '}';

    /**
     * 小写字母数字组成的字符，用于随机数
     */
    private static final String LOWERCASE_ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * 数字组成的字符，用于随机数
     */
    private static final String DIGITS = "0123456789";

    // 常用的字符集类型
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    private static final Random random = new Random();

    /**
     * Throwing here also stops reflective construction, not just outside calls.
     */
    private StringUtils() {
        // This utility class is not publicly instantiable
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence cs) {
        if (cs == null) {
            // cs = null 返回 true
            return true;
        }
        // 判断空白字符集
        final int strLen = cs.length();
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!isBlankChar(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否是空白字符
     */
    public static boolean isBlankChar(final char c) {
        return isWhitespaceOrInvisible(c);
    }

    public static boolean isWhitespaceOrInvisible(final int codePoint) {
        // Besides Java whitespace and Unicode space separators, two extra listed code points also
        // count as blank.
        return Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint) || codePoint == 0xfeff || codePoint == 8234;
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0 || "".contentEquals(str));
    }


    /**
     * Return true if all given string are empty
     *
     * @param strings Strings
     * @return true if all given string are empty
     */
    public static boolean allEmpty(CharSequence... strings) {
        // A null or zero-length argument list counts as all empty, while allNonEmpty returns false
        // for the same input.
        if (strings == null || strings.length == 0) {
            return true;
        }
        for (CharSequence string : strings) {
            if (!TextUtils.isEmpty(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indicates that the specified string is not empty
     *
     * @param s String
     * @return true if the specified string is not empty
     */
    public static boolean notEmpty(CharSequence s) {
        return !isEmpty(s);
    }


    /**
     * Return true if all given string are not empty
     *
     * @param strings Strings
     * @return true if all given string are not empty
     */
    public static boolean allNonEmpty(CharSequence... strings) {
        // A null or zero-length argument list gives false.
        if (strings == null || strings.length == 0) {
            return false;
        }
        for (CharSequence string : strings) {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return true if any given string are empty
     *
     * @param strings Strings
     * @return true if any given string are empty
     */
    public static boolean anyEmpty(CharSequence... strings) {
        // A null array gives true, but a zero-length array gives false because no element is
        // empty.
        if (strings == null) {
            return true;
        }
        for (CharSequence string : strings) {
            if (StringUtils.isEmpty(string)) {
                return true;
            }
        }
        return false;
    }


    /**
     * <p>Get a trimmed string or empty string.</p>
     *
     * @param str the string to be trimmed, may be null
     * @return the trimmed string, or empty string if null input
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static boolean isBlankString(final String st) {
        // Relies on trim, which strips only chars up to ' ', so full-width or no-break spaces make
        // the string non-blank.
        return st == null || st.trim().length() == 0;
    }


    /**
     * Empty means null, an empty CharSequence, or a JSONArray or JSONObject with no entries. Every
     * other type, whatever its content, is non-empty.
     */
    public static boolean isEmptyObject(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return StringUtils.isEmpty((CharSequence) obj);
        }
        if (obj instanceof JSONArray && ((JSONArray) obj).length() == 0) {
            return true;
        }
        return obj instanceof JSONObject && ((JSONObject) obj).length() == 0;
    }

    /**
     * 判断字符串是否是空白、空格、制表符、回车、换行符等其他不可见字符<br>
     * null 等同于空白<br>
     */
    public static boolean isWhitespaceString(String st) {
        // Uses Character.isWhitespace only, so no-break spaces count as content here.
        if (st == null) {
            return true;
        }
        for (int i = 0; i < st.length(); i++) {
            if (!Character.isWhitespace(st.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Compares two CharSequences, returning {@code true} if they represent
     * equal sequences of characters.
     * 比较两个CharSequence，判断每个字符是否相同
     * <p>{@code null}s are handled without exceptions. Two {@code null}
     * references are considered to be equal. The comparison is <strong>case-sensitive</strong>.</p>
     *
     * <pre>
     * StringUtils.equals(null, null)   = true
     * StringUtils.equals(null, "abc")  = false
     * StringUtils.equals("abc", null)  = false
     * StringUtils.equals("abc", "abc") = true
     * StringUtils.equals("abc", "ABC") = false
     * </pre>
     *
     * @param cs1 the first CharSequence, may be {@code null}
     * @param cs2 the second CharSequence, may be {@code null}
     * @return {@code true} if the CharSequences are equal (case-sensitive), or both {@code null}
     */
    public static boolean equals(final CharSequence cs1, final CharSequence cs2) {
        // Identity also covers the case where both are null.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        // 1、比较长度
        final int length = cs1.length();
        if (length != cs2.length()) {
            return false;
        }
        // 2、比较内容
        // 如果是String类型，那么直接equal比较
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        // Step-by-step comparison. This is significantly faster than calling String.equals() on each subsequence because then we have to copy the character arrays using
        // toCharArray(). We can avoid costly memory allocations by doing it this way.
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indicates whether the specified strings are all equal (case-sensitive).
     * <p>
     * If {@code moreStrs} is {@code null}, returns {@code true} only if {@code string} is {@code null}.
     * </p>
     *
     * @param string   String
     * @param moreStrs String
     * @return {@code true} if the strings are all equals
     */
    public static boolean allEqual(final String string, final String... moreStrs) {
        // With a null array, only a null string matches. A zero-length array always gives true.
        if (moreStrs == null) {
            return TextUtils.equals(string, null);
        }
        for (String s : moreStrs) {
            if (!TextUtils.equals(string, s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indicates if any string matches
     *
     * @param str   String
     * @param strings Strings
     * @return true if any string matches
     */
    public static boolean anyEqual(final String str, final String... strings) {
        // With a null array, true only for a null str. A zero-length array gives false.
        if (strings == null) {
            return TextUtils.equals(str, null);
        }
        for (String string : strings) {
            if (TextUtils.equals(str, string)) {
                return true;
            }
        }
        return false;
    }

    public static boolean noneEqual(final String string, final String... strings) {
        // With a null array, true only when string is non-null. A zero-length array gives true.
        if (strings == null) {
            return !TextUtils.equals(string, null);
        }
        for (String s : strings) {
            if (TextUtils.equals(string, s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if string contains all search string
     *
     * @param inputString   String
     * @param searchStrings Search strings
     * @return true if input string contains all search string
     */
    public static boolean containsAll(String inputString, String... searchStrings) {
        // An empty searchStrings array gives true. A null element makes String.contains throw
        // NullPointerException.
        if (inputString == null || searchStrings == null) {
            return false;
        }
        for (String searchStr : searchStrings) {
            if (!inputString.contains(searchStr)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsIgnoreCaseSafe(String str1, String str2) {
        // Two nulls are equal, and null against non-null is not.
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    public static String nullIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? null : str;
    }

    public static int lengthOrZero(CharSequence str) {
        return str == null ? 0 : str.length();
    }

    public static String capitalize(final String str) {
        if (isEmpty(str)) {
            return str;
        }
        char firstCodePoint = str.charAt(0);
        // Strings whose first char is not lowercase come back unchanged.
        if (!Character.isLowerCase(firstCodePoint)) {
            return str;
        }
        // 首字母大写
        final char upperCase = Character.toUpperCase(firstCodePoint);
        return upperCase + str.substring(1);
    }

    /**
     * <p>Uncapitalizes a String, changing the first character to lower case. No other characters are changed.</p>
     *
     * <pre>
     * StringUtils.uncapitalize(null) = null
     * StringUtils.uncapitalize("")   = ""
     * StringUtils.uncapitalize("cat") = "cat"
     * StringUtils.uncapitalize("Cat") = "cat"
     * StringUtils.uncapitalize("cAT") = "cAT"
     * </pre>
     */
    public static String uncapitalize(final String str) {
        if (isEmpty(str)) {
            return str;
        }
        char firstCodePoint = str.charAt(0);
        if (!Character.isUpperCase(firstCodePoint)) {
            return str;
        }
        // The letter's own lower-case form, e.g. 'C' becomes 'c'.
        char lowerCase = Character.toLowerCase(firstCodePoint);
        return lowerCase + str.substring(1);
    }

    /**
     * Reverse a string, simple algorithm, efficient implementation
     *
     * @param str String to be reversed
     * @return Reversed string
     */
    public static String reverse(final String str) {
        // 计算中间 > 循环交换 > 创建
        final int length = StringUtils.lengthOrZero(str);
        // Null, empty and one-char strings are returned as they are.
        if (length <= 1) {
            return str;
        }
        // Swaps pairs from both ends up to the middle. For "abcde", mid = 2 swaps (0,4) and (1,3),
        // and 'c' stays in place.
        final int mid = (length >> 1);
        final char[] chars = str.toCharArray();
        char tmp;
        for (int i = 0; i < mid; ++i) {
            // 循环交换
            tmp = chars[i];
            chars[i] = chars[length - i - 1];
            chars[length - i - 1] = tmp;
        }
        return new String(chars);
    }

    /**
     * bytes数组转十六进制文本
     *
     * @param byteArray 要转换的byte数组
     * @return 转换后的文本
     */
    public static String bytesToHex(final byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        if (byteArray.length == 0) {
            return "";
        }
        StringBuilder res = new StringBuilder(byteArray.length);
        for (byte b : byteArray) {
            // The mask maps negative bytes to 0..255, so (byte) -1 gives "FF" and 10 gives "0A"
            // after the zero pad.
            String st = Integer.toHexString(b & 0xFF);
            if (st.length() < 2) {
                res.append(0);
            }
            res.append(st.toUpperCase());
        }
        return res.toString();
    }

    /**
     * 全角字符全部转半角字符
     *
     * @param input 输入文本
     * @return 转换后文本
     */
    public static String toHalfWidth(String input) {
        if (isEmpty(input)) {
            return input;
        }
        char[] source = input.toCharArray();
        for (int index = 0, size = source.length; index < size; index++) {
            // 12288, the full-width space, becomes ' '. The range 65281..65374 minus 65248 lands
            // on ASCII 33..126, e.g. 65281 becomes '!'. Other chars are kept.
            if (source[index] == (char) 12288) {
                source[index] = SPACE_CHAR;
            } else if ((char) 65281 <= source[index] && source[index] <= (char) 65374) {
                source[index] -= (char) 65248;
            }
        }
        return new String(source);
    }

    /**
     * 半角字符全部转全角字符
     *
     * @param input 输入文本
     * @return 转换后的文本
     */
    public static String toFullWidth(String input) {
        if (isEmpty(input)) {
            return input;
        }
        char[] source = input.toCharArray();
        for (int index = 0, size = source.length; index < size; index++) {
            // Inverse of toHalfWidth: ' ' becomes 12288, and ASCII 33..126 plus 65248 lands on
            // 65281..65374.
            if (source[index] == 32) {
                source[index] = (char) 12288;
            } else if ((char) 33 <= source[index] && source[index] <= (char) 126) {
                source[index] += (char) 65248;
            }
        }
        return new String(source);
    }

    /**
     * 把多个对象拼接在一起，每个对象依次调用toString()方法
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        if (tokens == null) {
            return "";
        }
        // Each token contributes its toString(), and a null tokens argument gives "".
        return TextUtils.join(delimiter, tokens);
    }

    /**
     * 掩盖指定范围的字符为星号
     *
     * @param source     源字符串
     * @param start      开始位置（从1开始）
     * @param length     要掩盖字符的长度
     * @return 掩盖后的字符串
     */
    public static String maskRange(String source, int start, int length) {
        // start is 1-based: chars start-1 through start+length-2 become '*'.
        // maskRange("13812345678", 4, 4) gives "138****5678". A range past the end throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = source.toCharArray();
        for (int i = 0; i < length; i++) {
            chars[start + i - 1] = '*';
        }
        return String.valueOf(chars);
    }

    // 混合数字、小写字母、大写字母
    private final static char[] MIXED_ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * 获取一个只包含数字或字母（大小都有）的字符串
     *
     * @param charNum 要生成字符串长度
     */
    public static String randomAlphanumeric(int charNum) {
        // Zero or negative lengths give "".
        if (charNum < 1) {
            return "";
        }
        char[] chars = new char[charNum];
        for (int index = 0; index < charNum; index++) {
            chars[index] = MIXED_ALPHANUMERIC[random.nextInt(MIXED_ALPHANUMERIC.length)];
        }
        return new String(chars);
    }

    /**
     * 返回指定长度的小写字母数字组合的随机字符串，如 ajlkeir2jgk
     *
     * @param charNum 要生成字符串长度
     */
    public static String randomLowercaseAlphanumeric(int charNum) {
        if (charNum < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charNum; i++) {
            char ch = LOWERCASE_ALPHANUMERIC.charAt(random.nextInt(LOWERCASE_ALPHANUMERIC.length()));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * 生成指定长度的数字随机字符串，如312312321
     *
     * @param num 要生成字符串长度
     */
    public static String randomDigits(int num) {
        if (num < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            char ch = DIGITS.charAt((int) (Math.random() * (DIGITS.length())));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * 随机单个字符，返回数字或小写字母
     */
    public static String randomAlphanumericChar() {
        // 0 or 1 picks a digit (0..9) or a letter from 'a' (97) to 'z' (97 + 25).
        int flag = (int) (Math.round(Math.random() * 1));
        // 1或0
        // 1：数字 0：字母
        if (flag != 0) {
            // 返回数字
            return String.valueOf(Math.round(Math.random() * 9));
        } else {
            // 小写字母
            return String.valueOf((char) (97 + Math.round(Math.random() * 25)));
        }
    }

    /**
     * Generates a random string of a specified number of digital（正整数）
     *
     * @param length The length of the string above. Length range must be between 1 and 19
     */
    public static String randomLongString(int length) {

        if (length < 1 || length > 19) { // avoid max-long out of bounds
            throw new IllegalArgumentException("Length: 0 ~ 19");
        }

        // min = 10^(length-1), and the added part stays below 9 * min, so the result has exactly
        // length digits. For length 3: 100 + [0, 900) gives 100..999.
        long min = (long) Math.pow(10, length - 1);
        long value = (long) (Math.random() * 9 * Math.pow(10, length - 1)) + min;

        return String.valueOf(value < 0 ? Math.abs(value) : value);
    }

    /**
     * 去除文本中的回车换行符，制表符
     *
     * @param str 要清洗的文本
     * @return 清洗后的文本
     */
    public static String removeWhitespace(String str) {
        String dest = null;
        if (str != null) {
            // \s also matches ordinary spaces, so every whitespace char is removed: "a b\tc"
            // becomes "abc". Null input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        } else {
            dest = ("");
        }
        return dest;
    }

    /**
     * 将文本拷贝到剪切板（粘贴板）
     *
     * @param label 剪切板的标签
     * @param text  要复制的文本
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null text is stored as an empty clip. The context must be non-null.
        ClipData clip = ClipData.newPlainText(label, text == null ? "" : text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 在URL中对一个字符串进行编码
     */
    public static String urlEncode(String str) {
        try {
            // Uses form encoding, so a space becomes '+'. Any exception gives "", the same as for
            // empty input.
            return URLEncoder.encode(str, UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 对application/x-www-form-urlencoded 类型进行解码
     */
    public static String urlDecode(String str) {
        try {
            // '+' decodes to a space. Malformed escapes throw inside the try and give "".
            return URLDecoder.decode(str, UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断两个URL是否一致
     *
     * @param url1 URL 1
     * @param url2 URL 2
     */
    public static boolean equalsIgnoreTrailingSlash(String url1, String url2) {
        // Either side null or empty gives false, even when both are empty.
        if (isEmpty(url1) || isEmpty(url2)) {
            return false;
        }
        // 移除末尾可能存在的 /
        url1 = url1.endsWith("/") ? url1.substring(0, url1.length() - 1) : url1;
        url2 = url2.endsWith("/") ? url2.substring(0, url2.length() - 1) : url2;
        return url1.equals(url2);
    }

    /**
     * 给文本中不同部分设置不同的颜色
     *
     * @param part1 第一部分的文本
     * @param color1 第一部分的颜色
     * @param part2 第二部分的文本
     * @param color2 第二部分的颜色
     * @return 设置了颜色的文本
     */
    public static Spannable colorTwoParts(String part1, int color1, String part2, int color2) {
        String allMessage = part1 + part2;
        Spannable spanText = new SpannableString(allMessage);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the span.
        spanText.setSpan(new ForegroundColorSpan(color1),  // 文字的前景色
                allMessage.indexOf(part1), // 开始的位置
                allMessage.indexOf(part1) + part1.length(),  //  结束的位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(color2),  // 文字的前景色
                part1.length(), // 开始的位置
                part1.length() + part2.length(),  //  结束的位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * 给文本中指定的部分设置颜色
     *
     * @param message 全部的文本
     * @param part 子字符串
     */
    public static Spannable colorSubstring(String message, String part, int color) {
        // part must occur in message, and only its first occurrence is coloured.
        int startIndex = message.indexOf(part);
        Spannable spanText = new SpannableString(message);
        spanText.setSpan(new ForegroundColorSpan(color),  // 文字的前景色
                startIndex, // 开始的位置
                startIndex + part.length(),  //  结束的位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    public static Spannable sizeSubstring(Context context, String allMessage, String part, int sp) {
        Spannable spanText = new SpannableString(allMessage);
        // The true flag makes AbsoluteSizeSpan read the size as dip. part must occur in
        // allMessage.
        spanText.setSpan(new AbsoluteSizeSpan((int) DensityUtil.convertSize(context, sp), true),
                allMessage.indexOf(part),
                allMessage.indexOf(part) + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * 给文本中不同部分设置不同的字体大小
     *
     * @param part1 第一部分的文本
     * @param sp1 第一部分文字的大小
     * @param part2 第二部分的文本
     * @param sp2 第二部分文字的大小
     * @return 设置了字体大小的文本
     */
    public static Spannable sizeTwoParts(Context context, String part1, int sp1, String part2, int sp2) {
        String allMessage = part1 + part2;
        Spannable spanText = new SpannableString(allMessage);
        spanText.setSpan(new AbsoluteSizeSpan((int) DensityUtil.convertSize(context, sp1), true),
                allMessage.indexOf(part1),
                allMessage.indexOf(part1) + part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan((int) DensityUtil.convertSize(context, sp2), true),
                part1.length(),
                part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * 给文本中不同部分设置不同的字体大小和颜色
     *
     * @param part1 第一部分的文本
     * @param part2 第二部分的文本
     * @return 设置了字体大小和颜色的文本
     */
    public static Spannable sizeAndColorTwoParts(Context context, String part1, int sp1, int color1, String part2, int sp2, int color2) {
        String allMessage = part1 + part2;
        Spannable spanText = new SpannableString(allMessage);
        // Size and colour spans are independent and cover the same ranges.
        spanText.setSpan(new AbsoluteSizeSpan((int) DensityUtil.convertSize(context, sp1), true),
                allMessage.indexOf(part1),
                allMessage.indexOf(part1) + part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan((int) DensityUtil.convertSize(context, sp2), true),
                part1.length(),
                part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(color1),  // 文字的前景色
                allMessage.indexOf(part1), // 开始的位置
                allMessage.indexOf(part1) + part1.length(),  //  结束的位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(color2),  // 文字的前景色
                part1.length(), // 开始的位置
                part1.length() + part2.length(),  //  结束的位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * 将对象转换为UTF-8字符串
     */
    public static String toUtf8String(final Object obj) {
        // The charset matters only for byte inputs. Strings are returned as is, and null gives
        // null.
        return toStringWithCharset(obj, UTF8_CHARSET);
    }

    /**
     * 按指定字符集名称将对象转换为字符串
     */
    public static String toStringWithCharsetName(final Object obj, final String charset) {
        // Charset.forName throws an unchecked exception for unknown or illegal names.
        return toStringWithCharset(obj, Charset.forName(charset));
    }

    /**
     * 按指定字符集将对象转换为字符串
     */
    public static String toStringWithCharset(final Object obj, final Charset charset) {
        if (obj == null) {
            return null;
        }
        // byte[] is tested before the generic array branch so that bytes decode as text rather
        // than printing as "[104, 105]".
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof byte[]) {
            return new String((byte[]) obj, charset);
        } else if (obj instanceof Byte[]) {
            return new String(ByteUtils.toByteArray((Byte[]) obj), charset);
        } else if (obj instanceof ByteBuffer) {
            return new String(ByteUtils.copyByteBuffer((ByteBuffer) obj), charset);
        } else if (DataUtils.isArray(obj)) {
            return toString(obj);
        } else {
            return obj.toString();
        }
    }

    /**
     * Primitive arrays print through Arrays.toString, and object arrays through deepToString. A
     * byte[] here prints as numbers, unlike toStringWithCharset.
     */
    public static String toString(Object arrayObject) {
        if (arrayObject == null) {
            return null;
        }
        if (arrayObject instanceof long[]) {
            return Arrays.toString((long[]) arrayObject);
        } else if (arrayObject instanceof int[]) {
            return Arrays.toString((int[]) arrayObject);
        } else if (arrayObject instanceof short[]) {
            return Arrays.toString((short[]) arrayObject);
        } else if (arrayObject instanceof char[]) {
            return Arrays.toString((char[]) arrayObject);
        } else if (arrayObject instanceof byte[]) {
            return Arrays.toString((byte[]) arrayObject);
        } else if (arrayObject instanceof boolean[]) {
            return Arrays.toString((boolean[]) arrayObject);
        } else if (arrayObject instanceof float[]) {
            return Arrays.toString((float[]) arrayObject);
        } else if (arrayObject instanceof double[]) {
            return Arrays.toString((double[]) arrayObject);
        } else {
            if (DataUtils.isArray(arrayObject)) {
                try {
                    return Arrays.deepToString((Object[]) arrayObject);
                } catch (Exception ignored) {
                }
            }
        }
        return arrayObject.toString();
    }

    // --------------------------------------------------------------------------------------------


    /**
     * 使用给定参数来代替文本中 "{}"<br>
     * 适用于打印日志等等
     *
     * @param message    文本模板，含有"{}"占位符
     * @param objectArgs 参数列表，依次顺序
     * @return 格式化的文本
     * @see StringFormatter#format(String, Object...)
     */
    public static String formatMessage(final CharSequence message, Object... objectArgs) {
        if (message == null) {
            return null;
        }
        // With no arguments or a blank message, the text is returned without placeholder
        // processing, so "\{}" keeps its backslash.
        if (DataUtils.isEmpty(objectArgs) || isBlank(message)) {
            return message.toString();
        }
        return StringFormatter.format(message.toString(), objectArgs);
    }
    // --------------------------------------------------------------------------------------------


    public static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    /**
     * Unifies separators: backslashes become '/' and repeated slashes collapse to one; null gives "".
     */
    public static String normalizePath(String path) {
        return path == null ? "" : path.replace('\\', '/').replaceAll("/{2,}", "/");
    }
}
