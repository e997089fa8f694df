/*
 * Declares only public static string constants and no behaviour. Every value is its constant's
 * name in lower case; for example, LG_REGISTER_TIME is "lg_register_time".
 */
package com.ew.commonlogsdk.bean;

public class EventKeys {
    public final static String WHAT = "what";
    public final static String LOGIN = "login";
    public final static String STARTUP = "startup";
    public final static String UID="uid";

    public final static String LG_IS_NEW = "lg_is_new";
    public final static String LG_REGISTER_TIME = "lg_register_time";

    public final static String VERSION_CODE = "version_code";
    public final static String EVENT = "event";
    public final static String ACTION = "action";
    public final static String EV_MORE = "ev_more";
    public final static String EV_EXTEND = "ev_extend";
    public final static String EV_ENVINFO_EXTEND = "ev_envinfo_extend";
    public final static String VERSION_NAME = "version_name";
}
