/*
 * Holds the settings one captcha dialog is built from: an app id, a scene id, a map of extra
 * options handed to the captcha view, and whether a close button shows. Setters return this so
 * calls chain, and createDefault fills an instance from the global assets configuration.
 */
package com.fennonix.sdk.func.captcha;

import com.fennonix.sdk.bean.AssetsConfig;
import com.fennonix.sdk.util.DataUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 人机验证配置
 *
 */
public class CaptchaConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String sceneId;
    /**
     * Starts as an empty map and setExtras skips null, so getExtras never returns null; it returns
     * the live map, so callers that put into it change this config.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    private boolean showClose;

    public String getAppId() {
        return appId;
    }

    public CaptchaConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    public CaptchaConfig setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public CaptchaConfig setExtras(HashMap<String, Object> extras) {
        if (extras != null) this.extras = extras;
        return this;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public CaptchaConfig setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public static CaptchaConfig createDefault() {
        CaptchaConfig config = new CaptchaConfig();
        config.setAppId(AssetsConfig.getConfig().getRisk().getAppId());
        // A copy of the assets options, so puts on this config's extras stay with this captcha.
        config.setExtras(new HashMap<>(AssetsConfig.getConfig().getCaptcha().getCustomConfig()));
        HashMap<String, Object> customMap = AssetsConfig.getConfig().getCaptcha().getCustomLanguage();
        // The customLanguage entry is added only when the assets map is non-empty, and it
        // overwrites any key of that name copied above.
        if(DataUtils.isNotEmpty(customMap)) {
            config.getExtras().put("customLanguage", customMap);
        }

        config.setShowClose(false);

        return config;
    }
}
