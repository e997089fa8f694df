/*
 * Serializable holder of an app id, a device token and a flag, whose setters each return this so
 * calls can be chained.
 */
package com.fennonix.sdk.bean;

import java.io.Serializable;

public class GlobalData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The strings start as "" and the flag as false; setters store whatever they receive, null
     * included, with no check.
     */
    private String appId = "";
    private String deviceToken = "";
    private boolean flag = false;

    public String getAppId() {
        return appId;
    }
    public GlobalData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
    public GlobalData setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public boolean isFlag() {
        return flag;
    }
    public GlobalData setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
