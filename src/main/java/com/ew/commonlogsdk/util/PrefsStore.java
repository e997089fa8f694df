/*
 * Persists values in one private SharedPreferences file, opened lazily from SdkContext the first
 * time any accessor runs. Strings are Base64-encoded on write and decoded on read, with the
 * default returned when a value is absent, empty or cannot be decoded. Serializable objects are
 * written with Java serialization and stored as an uppercase hex string, which fromHex turns back
 * into bytes on read. Numbers and booleans are stored natively, and every write uses commit, so it
 * finishes before the call returns.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ew.commonlogsdk.core.SdkContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * @Description: PrefsStore
 */
public class PrefsStore {
    private static final String PREFS_NAME = "EwEventSDK";

    private PrefsStore() {
    }

    /**
     * 获取SharedPreferences
     */
    private static synchronized SharedPreferences preferences() {
        // Synchronized so that two threads calling at once cannot both open the preferences;
        // SdkContext must already hold a context by the first call.
        if (preferences == null) {
            preferences = SdkContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static SharedPreferences preferences;

    /**
     * 往SharedPreferences中保存String类型的数据
     *
     * @param key
     * @param value
     */
    public static void putString(String key, String value) {
        // Empty or null values are stored without encoding, and getString treats them as missing.
        if (!TextUtils.isEmpty(value)) {
            value = String.valueOf(Base64Util.encode(value.getBytes()));
        }
        preferences().edit().putString(key, value).commit();
    }

    /**
     * 从SharedPreferences中读取String类型的数据
     *
     * @param key
     * @return
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * 从SharedPreferences中读取String类型的数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(String key, String defaultValue) {
        // Reading with an empty fallback makes an absent key and a stored empty string take the
        // same defaultValue path.
        String data = preferences().getString(key, "");
        if (TextUtils.isEmpty(data)) {
            return defaultValue;
        }

        try {
            data = new String(Base64Util.decode(data.toCharArray()), StandardCharsets.UTF_8);
            return data;
        } catch (Exception e) {
            // Any decode failure, for example a value written without the Base64 step, gives
            // defaultValue rather than an exception.
            return defaultValue;
        }
    }

    /**
     * 往SharedPreferences中保存Integer类型的数据
     *
     * @param key
     * @param value
     */
    public static void putInt(String key, Integer value) {
        // The boxed value is unboxed here, so it must not be null; the same holds for the boxed
        // defaults and values in getInt, putBoolean and getBoolean.
        preferences().edit().putInt(key, value).commit();
    }

    /**
     * 从SharedPreferences中读取Integer类型的数据
     *
     * @param key
     * @return
     */
    public static Integer getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * 从SharedPreferences中读取Integer类型的数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static Integer getInt(String key, Integer defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    /**
     * 往SharedPreferences中保存Long类型的数据
     *
     * @param key
     * @param value
     */
    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).commit();
    }

    /**
     * 从SharedPreferences中读取Long类型的数据
     *
     * @param key
     * @return
     */
    public static Long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * 从SharedPreferences中读取Long类型的数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static Long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    /**
     * 往SharedPreferences中保存Float类型的数据
     *
     * @param key
     * @param value
     */
    public static void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).commit();
    }

    /**
     * 从SharedPreferences中读取Float类型的数据
     *
     * @param key
     * @return
     */
    public static float getFloat(String key) {
        return getFloat(key, 0f);
    }

    /**
     * 从SharedPreferences中读取Float类型的数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    /**
     * 往SharedPreferences中保存Boolean类型的数据
     *
     * @param key
     * @param value
     */
    public static void putBoolean(String key, Boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 从SharedPreferences中读取Boolean类型的数据
     *
     * @param key
     * @return
     */
    public static Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 从SharedPreferences中读取Boolean类型的数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static Boolean getBoolean(String key, Boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    /**
     * 往SharedPreferences中保存对象
     *
     * @param key
     * @param object
     * @return false when the object could not be written or stored
     */
    public static boolean putObject(String key, Serializable object) {
        // Both streams are closed by try-with-resources; a NotSerializableException is an
        // IOException, so an object that cannot be serialized gives false.
        try (ByteArrayOutputStream bao = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(bao)) {

            oos.writeObject(object);
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并转为十六进制字符串
            String objectStr = toHex(bao.toByteArray());

            // Returns the commit result, so false also covers a failed write to disk.
            return preferences().edit().putString(key, objectStr).commit();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 从SharedPreferences中读取对象
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T extends Serializable> T getObject(String key, Class<T> clazz) {
        // An absent key returns null without any parsing.
        if (preferences().contains(key)) {
            String objectStr = preferences().getString(key, "");
            // Malformed or odd-length hex makes fromHex return null; the stream constructor then
            // fails inside the try, and the catch turns that into null.
            byte[] bytes = fromHex(objectStr);
            try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                 ObjectInputStream ois = new ObjectInputStream(bis)) {

                // clazz only fixes the return type; the object read back is not checked against it
                // here.
                Serializable serializable = (Serializable) ois.readObject();
                // 将byte数组转换成对象
                return (T) serializable;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 转Hex
     *
     * @param buffer
     * @return
     */
    private static String toHex(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        if (buffer.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buffer.length);
        String s = null;
        for (byte b : buffer) {
            // Masking with 0xFF maps a negative byte to 0..255, so -1 becomes "ff" rather than
            // "ffffffff"; single digits are zero-padded, so 10 becomes "0A".
            s = Integer.toHexString(b & 0xFF);
            if (s.length() < 2) {
                sb.append(0);
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 读取Hex
     *
     * @param hexString
     * @return
     */
    private static byte[] fromHex(String hexString) {
        hexString = hexString.toUpperCase().trim();
        // Every byte needs two hex digits, so an odd length cannot be decoded.
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char = hexString.charAt(i);
            if (hex_char >= '0' && hex_char <= '9') {
                // Subtracting 48 maps '0'..'9' to 0..9 and subtracting 55 maps 'A'..'F' to 10..15;
                // this first digit is the high nibble.
                int_ch = (hex_char - 48) * 16;
            } else if (hex_char >= 'A' && hex_char <= 'F') {
                int_ch = (hex_char - 55) * 16;
            } else {
                return null;
            }
            // The loop's own increment then skips past this second digit, so each pass reads one
            // pair.
            i++;
            hex_char = hexString.charAt(i);
            if (hex_char >= '0' && hex_char <= '9') {
                int_ch += hex_char - 48;
            } else if (hex_char >= 'A' && hex_char <= 'F') {
                int_ch += hex_char - 55;
            } else {
                return null;
            }
            // i is now the odd index of the pair's second digit, so i / 2 is the pair's index; for
            // "1F" the high digit '1' gives 16, 'F' adds 15, and 31 is stored at index 0.
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }
}
