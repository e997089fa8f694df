package com.ew.commonlogsdk.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {

    /**
     * Calls the static method of that name whose parameter count matches the arguments.
     */
    public static Object invoke(Class<?> clazz, String methodName, Object[] args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        for (Method method : clazz.getMethods()) {
            // Matches by name and argument count only. invoke itself checks the argument types.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    // The null receiver means only static methods can succeed; an instance method
                    // throws NullPointerException.
                    return method.invoke(null, args);
                } catch (IllegalArgumentException e) {
                    // argument types differ: try the next overload
                }
            }
        }
        // Also thrown when every same-named overload rejected the argument types.
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }
}
