/*
 * Loads the SDK's environment settings once from an encrypted asset and serves either the dev or
 * the prod set. getInstance lazily calls loadConfig, which reads FennoNixSDK/sdk_config, decrypts
 * it with CryptoUtils using an MD5-derived key, parses the JSON and builds an EnvConfig each from
 * env_dev and env_prod via parseEnvConfig. getConfig picks dev when RiskCore reports test mode and
 * prod otherwise.
 */
package com.fennonix.sdk.bean;

import com.fennonix.sdk.func.AppHelper;
import com.fennonix.sdk.func.RiskCore;
import com.fennonix.sdk.util.CryptoUtils;
import com.fennonix.sdk.util.DataUtils;
import com.fennonix.sdk.util.EwLog;
import com.fennonix.sdk.util.FileUtils;
import com.fennonix.sdk.util.JsonUtils;
import com.fennonix.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsConfig {
    private static final String TAG = EwLog.buildTag("AssetsConfig");
    /**
     * Cached loadConfig result; it stays null after a failed load, so the next getInstance call
     * loads again.
     */
    private static AssetsConfig instance = null;
    private final EnvConfig devConfig;
    private final EnvConfig prodConfig;

    public AssetsConfig(EnvConfig devConfig, EnvConfig prodConfig) {
        this.devConfig = devConfig;
        this.prodConfig = prodConfig;
    }

    public EnvConfig getDevConfig() {
        return devConfig;
    }

    public EnvConfig getProdConfig() {
        return prodConfig;
    }

    /**
     * Falls back to Object.toString, so the loadConfig debug log shows class name and hash code,
     * not the settings.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public static EnvConfig getConfig() {
        return getEnvConfig(RiskCore.getInstance().isTestMode());
    }

    public static EnvConfig getEnvConfig(boolean isDebug) {
        return isDebug ? getInstance().getDevConfig() : getInstance().getProdConfig();
    }

    /**
     * The first call needs AppHelper.getContext to return a usable context, since loadConfig reads
     * the asset through it.
     */
    private static AssetsConfig getInstance() {
        if (instance == null) {
            instance = loadConfig();
            EwLog.debugFormat(TAG, "loadConfig: success: {}", instance);
        }
        return instance;
    }

    private static AssetsConfig loadConfig() {
        String temp = FileUtils.readAssetAsString(AppHelper.getContext(), "FennoNixSDK/sdk_config");
        String src = CryptoUtils.decrypt(temp, Md5Util.md5("YOUR_CONFIG_KEY"));
        EwLog.debugFormat(TAG, "loadConfig: src: {}", src);
        // Any parse or build error is printed, and loadConfig returns null instead of throwing.
        try {
            JSONObject jsonObjectRoot = new JSONObject(src);

            EnvConfig devEnvConfig = parseEnvConfig(jsonObjectRoot.optJSONObject("env_dev"));
            EnvConfig prodEnvConfig = parseEnvConfig(jsonObjectRoot.optJSONObject("env_prod"));

            return new AssetsConfig(devEnvConfig, prodEnvConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static EnvConfig parseEnvConfig(JSONObject jsonObject) {

        EnvConfig envConfig = new EnvConfig();
        // A missing env_dev or env_prod section yields an EnvConfig whose risk and captcha are
        // both null.
        if (jsonObject == null) {
            return envConfig;
        }

        // Without a risk object the risk config stays null; with one, a missing appId or url
        // becomes "" through optString.
        JSONObject jsonObjectRisk = jsonObject.optJSONObject("risk");
        if (jsonObjectRisk != null) {

            RiskConfig riskConfig = new RiskConfig();
            riskConfig.setAppId(jsonObjectRisk.optString("appId"));
            riskConfig.setUrl(jsonObjectRisk.optString("url"));
            // A missing timeout defaults to 2000 ms; a zero or negative value is ignored by
            // RiskConfig.setTimeout, which keeps its own 2000.
            riskConfig.setTimeout(jsonObjectRisk.optLong("timeout", 2000));

            // Each collect entry is read as a string, in order, and passed to DataUtils.join with
            // a comma separator; with no array, collect is set to "".
            JSONArray jsonArrayCollect = jsonObjectRisk.optJSONArray("collect");
            if (jsonArrayCollect != null) {
                List<String> collect = new ArrayList<>();
                for (int i = 0; i < jsonArrayCollect.length(); i++) {
                    collect.add(jsonArrayCollect.optString(i));
                }
                riskConfig.setCollect(DataUtils.join(collect, ","));
            } else {
                riskConfig.setCollect("");
            }

            envConfig.setRisk(riskConfig);
        }

        JSONObject jsonObjectCaptcha = jsonObject.optJSONObject("captcha");
        if (jsonObjectCaptcha != null) {

            CaptchaConfig captchaConfig = new CaptchaConfig();

            // Both maps are created even when the JSON lacks custom_config or custom_language, in
            // which case an empty map is merged and nothing is added.
            HashMap<String, Object> customConfig = new HashMap<>();
            JSONObject jsonObjectCustomConfig = jsonObjectCaptcha.optJSONObject("custom_config");
            if (jsonObjectCustomConfig != null) {
                JsonUtils.toMap(jsonObjectCustomConfig, customConfig);
            }
            captchaConfig.addCustomConfig(customConfig);

            HashMap<String, Object> customLanguage = new HashMap<>();
            JSONObject jsonObjectCustomLanguage = jsonObjectCaptcha.optJSONObject("custom_language");
            if (jsonObjectCustomLanguage != null) {
                JsonUtils.toMap(jsonObjectCustomLanguage, customLanguage);
            }
            captchaConfig.addCustomLanguage(customLanguage);

            // JsonUtils.getLong receives 3000 as the fallback for the captcha timeout.
            captchaConfig.setTimeout(JsonUtils.getLong(jsonObjectCaptcha, "timeout", 3000));

            envConfig.setCaptcha(captchaConfig);
        }

        return envConfig;
    }
}
