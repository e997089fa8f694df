package com.ew.commonlogsdk.util.config;

import com.ew.commonlogsdk.bean.LogConfig;

/**
 * Process-wide access to the config of the SDK instance that was initialised last.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    /**
     * Volatile so a config set on one thread is seen on others. Null until setConfig runs, and
     * each call replaces the last.
     */
    private volatile LogConfig config;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public void setConfig(LogConfig config) {
        this.config = config;
    }

    public LogConfig getConfig() {
        return config;
    }
}
