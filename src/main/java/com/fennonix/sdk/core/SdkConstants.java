/*
 * Compile-time build constants for the SDK: the debug, logging, trace, strict-mode, profiling and
 * debug-dump switches (all false here), the release build type, the package name, the version, the
 * build time and a limit of 100.
 */
package com.fennonix.sdk.core;

// SDK 构建配置,用于标识SDK的打包信息
public final class SdkConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.fennonix.sdk.core";
    public static final String BUILD_TYPE = "release";
    public static final boolean ENABLE_LOGGING = false;
    public static final boolean ENABLE_TRACE = false;
    public static final boolean ENABLE_STRICT_MODE = false;
    public static final boolean ENABLE_PROFILING = false;
    public static final String SECRET_KEY = "YOUR_SECRET_KEY_";
    public static final int MAX_LIMIT = 100;
    public static final String SDK_VERSION = "1.0.0";
    public static final String BUILD_TIME = "202404011018";
    public static final boolean ENABLE_DEBUG_DUMP = false;
}
