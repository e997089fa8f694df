/*
 * Holds the settings one SDK instance uses to send logs: credentials, host, channels, version and
 * identity fields, two parameter maps, global data, and upload pacing. Most members are plain
 * accessors. The derived ones build keys and IP endpoint URLs from the stored appkey and host.
 * Parameter maps merge with putAll, so a later add replaces an existing key.
 */
package com.ew.commonlogsdk.bean;

import com.ew.commonlogsdk.open.EEventExtend;

import java.util.HashMap;
import java.util.Map;

public class LogConfig {

    private String appkey;
    private String appsec;
    private String host;

    private String mainChannel;
    private String secondChannel;
    private String extendChannel;

    /**
     * Both parameter maps start empty and are never reassigned, so their getters return the live
     * maps that the add methods fill. globalData instead starts null.
     */
    private Map<String, Object> commonParams = new HashMap<>();
    private Map<String, Object> extraParams = new HashMap<>();
    private Map<String, Object> globalData;

    private String version;
    private String appid;
    private String biz;

    private String traceId;
    private int uploadInterval = 2000;
    private int batchSize = 10;

    private String devicecode;

    private String recordKey;
    private String ipV4;
    private String ipV6;
    /**
     * Fixed at 5 and exposed only through getRetryCount; there is no setter.
     */
    private final static int RETRY_COUNT = 5;//重试次数


    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        // Clamps to a floor of 1000: setting 500 stores 1000, and setting 3000 stores 3000.
        this.uploadInterval = Math.max(uploadInterval, 1000);
    }

    public String getAppkeyV5() {
        // Appends a fixed suffix to the stored appkey: "abc" gives "abc_v5".
        return appkey + "_v5";
    }

    public String getAppkeyJnV5() {
        // Same as getAppkeyV5 with a different suffix: "abc" gives "abc_JN_v5".
        return appkey + "_JN_v5";
    }

    public String getIpV4() {
        // IPv4, IPv6 and device code read as an empty string when unset, never null.
        return ipV4 == null ? "" : ipV4;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public String getIpV6() {
        return ipV6 == null ? "" : ipV6;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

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

    public String getDevicecode() {
        return devicecode == null ? "" : devicecode;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public Map<String, Object> getCommonParams() {
        return commonParams;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public void addExtraParams(Map<String, Object> params) {
        // A null map is skipped; otherwise each entry is merged in, replacing any existing key.
        if (params != null) {
            extraParams.putAll(params);
        }
    }

    public void addCommonParams(Map<String, Object> params) {
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, Object> getGlobalData() {
        return globalData;
    }

    public void setGlobalDataParam(EEventExtend eEventExtend) {
        // A null argument leaves globalData as it was. Otherwise the extend's own TreeMap is
        // stored by reference, so later addParam calls on that extend show up here.
        if (eEventExtend != null) {
            this.globalData = eEventExtend.getExtentMap();
        }
    }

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

    public String getIpUrlV4() {
        // Adds a trailing slash, then inserts a v4 marker: host "logs" becomes "logs-v4/ip", and
        // host "logs-test" becomes "logs-test-v4/ip". The test check must run first, because
        // replacing plain "logs" in a test host would give "logs-v4-test".
        String host = getHost().endsWith("/") ? getHost() : getHost() + "/";
        if (host.contains("logs-test")) {
            host = host.replace("logs-test", "logs-test-v4");
        } else {
            host = host.replace("logs", "logs-v4");
        }
        return host + "ip";
    }

    public String getIpUrlV6() {
        // Same derivation as getIpUrlV4 with v6 markers. String.replace changes every occurrence
        // of the matched text, not just the first.
        String host = getHost().endsWith("/") ? getHost() : getHost() + "/";
        if (host.contains("logs-test")) {
            host = host.replace("logs-test", "logs-test-v6");
        } else {
            host = host.replace("logs", "logs-v6");
        }
        return host + "ip";
    }

    public int getRetryCount() {
        return RETRY_COUNT;
    }
}
