/*
 * Holds the appkey, secret and host for one SDK instance. EEventSDK.getInstance keys its instance
 * map by this appkey, so configs with the same appkey share one instance.
 */
package com.ew.commonlogsdk.open;

/**
 * 初始化公用配置信息
 */
public class EEventInstanceConfig {
    private String appkey;
    private String appsec;
    private String host;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppsec() {
        return appsec;
    }

    public void setAppsec(String appsec) {
        this.appsec = appsec;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }


}
