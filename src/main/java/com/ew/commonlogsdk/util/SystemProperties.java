/*
 * Reads Android system properties by reflection on the android.os.SystemProperties class, caching
 * the Class object after the first lookup. get passes the key and default to that class's get
 * method through ReflectHelper and falls back to the caller's default when any reflection step
 * throws.
 */
package com.ew.commonlogsdk.util;

import com.ew.commonlogsdk.util.reflect.ReflectHelper;

import java.lang.reflect.InvocationTargetException;

/**
 * @Description: SystemProperties
 */
public class SystemProperties {
    private static Class<?> systemPropertiesClass;

    private static Class getSystemPropertiesClass() throws ClassNotFoundException {
        if (systemPropertiesClass == null) {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        }
        return systemPropertiesClass;
    }

    private static String getProperty(String key, String def) throws
            NoSuchMethodException, InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        return (String) ReflectHelper.invoke(
                getSystemPropertiesClass(),
                "get",
                new Object[]{key, def}
        );
    }

    public static String get(String key, String def) {
        String res = def;
        try {
            res = getProperty(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean containsKey(String key) {
        // A property counts as present only when its value is non-empty, so one set to "" looks
        // absent.
        return !SystemProperties.get(key, "").equals("");
    }
}
