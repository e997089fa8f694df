package com.dx.mobile.risk;

import java.lang.reflect.Method;

/**
 * Sees an exception thrown through a proxied call; returns the one to throw, or null to drop it.
 */
public interface ProxyExceptionFilter {
    Throwable filter(Throwable exception, Object proxy, Object caller, Method method, Object[] args);
}
