/*
 * Keeps strings and serialized objects in one private SharedPreferences file named by the SDK
 * settings' app name. saveObject turns an object into Java-serialized bytes, then Base64 text
 * stored through putString, and readObject reverses both steps, so a value read as an object must
 * have been written by saveObject under that key.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fennonix.sdk.func.AppHelper;
import com.fennonix.sdk.func.SdkSettingsHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's own preferences file, reached through AppHelper's context. Objects are stored
 * serialized and Base64 encoded.
 */
public class StorageUtils {

    private static SharedPreferences prefs() {
        // Looked up on every call, so AppHelper's context has to be set before any read or write.
        return AppHelper.getContext().getSharedPreferences(SdkSettingsHolder.SdkSettings.APP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background while the in-memory value is visible to the
        // next read at once.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A null object clears the key.
     */
    public static void saveObject(String key, Serializable object) {
        if (object == null) {
            putString(key, "");
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line, and readObject decodes with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the stored value cannot be read as clazz.
     */
    public static <T extends Serializable> T readObject(String key, Class<T> clazz) {
        String value = prefs().getString(key, "");
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                // cast throws ClassCastException for a stored object of another class, which the
                // catch below turns into null.
                return clazz.cast(in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
