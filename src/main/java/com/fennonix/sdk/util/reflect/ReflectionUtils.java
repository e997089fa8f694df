package com.fennonix.sdk.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * Finds the public static method by the runtime classes of args; no arg may be null.
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Runtime classes must match exactly. An Integer argument will not find an int or
            // Number parameter.
            types[i] = args[i].getClass();
        }
        Method method = clazz.getMethod(methodName, types);
        return method.invoke(null, args);
    }
}
