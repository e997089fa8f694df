/*
 * Holds captcha settings: a timeout plus two string-keyed maps of custom config and custom
 * language entries, filled by AssetsConfig.parseEnvConfig.
 */
package com.fennonix.sdk.bean;

import com.fennonix.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CaptchaConfig {
    /**
     * Stays 0 until setTimeout is called; unlike RiskConfig, any value is stored, including zero
     * or negative ones.
     */
    private long timeout;
    private final HashMap<String, Object> customConfig = new HashMap<>();
    private final HashMap<String, Object> customLanguage = new HashMap<>();

    public long getTimeout() {
        return timeout;
    }

    public CaptchaConfig setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Returns the live map, so changes the caller makes alter this config too.
     */
    public HashMap<String, Object> getCustomLanguage() {
        return customLanguage;
    }

    /**
     * Keys that StringUtils.notEmpty rejects are dropped silently; an existing key is overwritten.
     */
    public void putCustomLanguage(String key, Object value) {
        if (StringUtils.notEmpty(key)) {
            this.customLanguage.put(key, value);
        }
    }

    /**
     * Null input is ignored; incoming entries replace the values of keys already present.
     */
    public void addCustomLanguage(Map<String, Object> customLanguage) {
        if (customLanguage != null) {
            this.customLanguage.putAll(customLanguage);
        }
    }

    public HashMap<String, Object> getCustomConfig() {
        return customConfig;
    }

    public void putCustomConfig(String key, Object value) {
        if (StringUtils.notEmpty(key)) {
            this.customConfig.put(key, value);
        }
    }

    public void addCustomConfig(Map<String, Object> customConfig) {
        if (customConfig != null) {
            this.customConfig.putAll(customConfig);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
