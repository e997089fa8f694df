/*
 * Gathers the settings passed to init: channels, version, biz, appid, device code, and several
 * EEventExtend parameter groups. The two envinfo groups start as empty extends and their setters
 * ignore null, so their getters never return null. globalDataParam also ignores null but starts
 * null, while the eEventExtend setter accepts null.
 */
package com.ew.commonlogsdk.open;

public class EEventInitConfig {
    private String mainChannel;
    private String secondChannel;
    private String extendChannel;
    private EEventExtend envinfoMoreParam = new EEventExtend();
    private EEventExtend envinfoParam = new EEventExtend();
    private EEventExtend globalDataParam;
    private EEventExtend eEventExtend;
    private String version;
    private String biz;
    private String appid;
    private String devicecode;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public EEventExtend getEEventExtend() {
        return eEventExtend;
    }

    public void setEEventExtend(EEventExtend eEventExtend) {
        this.eEventExtend = eEventExtend;
    }

    public String getDevicecode() {
        return devicecode;
    }

    /**
     * Stored as given, null included. It is LogConfig's getter that turns a null device code into
     * an empty string.
     */
    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public EEventExtend getEnvinfoMoreParam() {
        return envinfoMoreParam;
    }

    public void setEnvinfoMoreParam(EEventExtend envinfoMoreParam) {
        // Ignoring null keeps the previous value, so this group can be replaced but never cleared
        // back to null.
        if (envinfoMoreParam != null) {
            this.envinfoMoreParam = envinfoMoreParam;
        }
    }

    public EEventExtend getEnvinfoParam() {
        return envinfoParam;
    }

    public void setEnvinfoParam(EEventExtend envinfoParam) {
        if (envinfoParam != null) {
            this.envinfoParam = envinfoParam;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public EEventExtend getGlobalDataParam() {
        return globalDataParam;
    }

    public void setGlobalDataParam(EEventExtend globalDataParam) {
        // This stays null until a non-null extend is set. Passing that null to
        // LogConfig.setGlobalDataParam leaves its global data unchanged.
        if (globalDataParam != null) {
            this.globalDataParam = globalDataParam;
        }
    }


    public String getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public String getSecondChannel() {
        return secondChannel;
    }

    public void setSecondChannel(String secondChannel) {
        this.secondChannel = secondChannel;
    }

    public String getExtendChannel() {
        return extendChannel;
    }

    public void setExtendChannel(String extendChannel) {
        this.extendChannel = extendChannel;
    }

}
