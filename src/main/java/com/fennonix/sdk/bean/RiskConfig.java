/*
 * Holds risk settings built by AssetsConfig: app id, service url, a comma-joined collect list and
 * a timeout in ms, with chainable setters.
 */
package com.fennonix.sdk.bean;

public class RiskConfig {
    private String appId;
    private String url;
    private String collect = "";
    private long timeout = 2000;

    public String getAppId() {
        return appId;
    }

    public RiskConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RiskConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Non-positive values are ignored, so timeout keeps 2000 or the last positive value; for
     * example, setTimeout(0) after setTimeout(500) leaves 500.
     */
    public RiskConfig setTimeout(long timeout) {
        if (timeout > 0) {
            this.timeout = timeout;
        }
        return this;
    }

    public String getCollect() {
        return collect;
    }

    /**
     * A null argument is ignored, so collect is never null.
     */
    public RiskConfig setCollect(String collect) {
        if (collect != null) {
            this.collect = collect;
        }
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
