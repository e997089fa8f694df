/*
 * Holds three string names and two upload levels. The normal level, 1, matches the default
 * uploadLevel of both record classes.
 */
package com.ew.commonlogsdk.open;

public class EventName {
    public static final String DEVICE_CODE = "device_code";

    public static final String GLOBAL_DEVICE_PARAM = "globalDeviceParam";

    public static final String GLOBAL_PARAM = "globalParam";


    // 普通上报（根据上报策略周期上报）
    public static final int UPLOAD_LEVEL_NORMAL = 1;
    // 实时上报
    public static final int UPLOAD_LEVEL_NOW = 0;
}
