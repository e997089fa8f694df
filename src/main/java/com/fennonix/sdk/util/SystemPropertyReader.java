/*
 * Reads Android system properties by calling the static get(String, String) of
 * android.os.SystemProperties through reflection. The looked-up class is cached, and the caller's
 * default is returned when any step throws.
 */
package com.fennonix.sdk.util;

import com.fennonix.sdk.util.reflect.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Util for reading system properties
 */
public class SystemPropertyReader {

    /**
     * Set by the first successful lookup; a failed lookup leaves it null, so the next call tries
     * again.
     */
    private static Class<?> systemPropertiesClass = null;

    private static Class getSystemPropertiesClass() throws ClassNotFoundException {
        if (systemPropertiesClass == null) {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        }
        return systemPropertiesClass;
    }

    private static String invokeSystemGet(String property, String defaultValue) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        return (String) ReflectionUtils.invokeStaticMethod(getSystemPropertiesClass(), "get", new Object[]{property, defaultValue});
    }

    /**
     * Read system property value from "android.os.SystemProperties"
     *
     * @param property     Property key
     * @param defaultValue Default value
     * @return property value, default value
     */
    public static String get(String property, String defaultValue) {
        try {
            return invokeSystemGet(property, defaultValue);
        } catch (Exception e) {
            // A missing class, an absent method, denied access or a throwing call is printed here,
            // and the default is returned below.
            e.printStackTrace();
        }
        return defaultValue;
    }
}
