/*
 * Singleton implementation of IRiskFunc built on the DXRisk library. init resets the stored
 * GlobalData and chooses the test or normal environment config. It then saves that config's app
 * id, passes privacy flags built from the config's collect list to DXRisk and sets DXRisk up. The
 * device token is served from GlobalData when already cached, and otherwise fetched from DXRisk on
 * the ThreadPool and persisted. Captchas open as a dialog over a live activity, or else as the
 * standalone CaptchaActivity. The token and captcha calls rely on init having run first.
 */
package com.fennonix.sdk.func;

import android.app.Activity;
import android.content.Context;

import com.dx.mobile.risk.DXRisk;
import com.fennonix.sdk.bean.AssetsConfig;
import com.fennonix.sdk.bean.EnvConfig;
import com.fennonix.sdk.bean.GlobalData;
import com.fennonix.sdk.func.captcha.CaptchaDialog;
import com.fennonix.sdk.open.CaptchaCallback;
import com.fennonix.sdk.open.IRiskFunc;
import com.fennonix.sdk.open.RiskCallback;
import com.fennonix.sdk.open.RiskInitConfig;
import com.fennonix.sdk.ui.CaptchaActivity;
import com.fennonix.sdk.util.EwLog;
import com.fennonix.sdk.util.StringUtils;
import com.fennonix.sdk.util.ThreadPool;

import java.util.HashMap;

public class RiskCore implements IRiskFunc {
    private static final String TAG = EwLog.buildTag("Core");

    private static volatile RiskCore instance;
    /**
     * initialized becomes true only after every init step succeeds; initializing turns away
     * repeated calls while init is still running.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean initializing = false;

    /**
     * Set to true by init when envMode is 0; init does not set it back to false.
     */
    private boolean testMode = false;

    private RiskCore() {
    }

    public static RiskCore getInstance() {
        if (instance != null) return instance;
        synchronized (RiskCore.class) {
            if (instance == null) {
                instance = new RiskCore();
            }
        }
        return instance;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public RiskCore setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    @Override
    public void init(Context context, RiskInitConfig config) {
        EwLog.debugFormat(TAG, "init: {}", config);
        // The context is stored before the initialized check, so a repeated init call still
        // updates the application context.
        AppHelper.setContext(context);
        if (initialized) return;

        if (initializing) {
            EwLog.warn(TAG, "正在初始化中, 请勿重复调用");
            return;
        }
        initializing = true;
        // If any step throws, initializing is cleared, so a later init can run again.
        try {
            // Clears the stored and in-memory GlobalData before the app id is written into a fresh
            // load.
            DataManager.getInstance().reset();
            // envMode 0 selects the test environment; any other value leaves testMode as it was,
            // false by default.
            if (config.getEnvMode() == 0) {
                setTestMode(true);
                EwLog.warn(TAG, "FennoNix: 测试环境");
            }
            EnvConfig envConfig = AssetsConfig.getEnvConfig(isTestMode());
            // The app id saved here is the one later passed to DXRisk.getToken.
            DataManager.getInstance().getGlobalData().setAppId(envConfig.getRisk().getAppId());
            DataManager.getInstance().save();

            long privacyFlag = buildPrivacyFlags(config);
            DXRisk.setAllowPrivacyList(privacyFlag);
            DXRisk.setup(context);

            initialized = true;
        } finally {
            initializing = false;
        }
    }

    @Override
    public void getDeviceTokenAsync(final RiskCallback callback) {
        // Before init completes this returns without calling the callback at all.
        if (!initialized) return;

        final GlobalData globalData = DataManager.getInstance().getGlobalData();
        String deviceToken = globalData.getDeviceToken();
        // A cached token reaches the callback at once on the caller's thread; a fetched one
        // reaches it later on the main thread.
        if (StringUtils.notEmpty(deviceToken)) {
            if (null != callback) {
                callback.onFinished(deviceToken);
            }
        } else {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> cfg = new HashMap<>();
                        // The URL and timeout come from AssetsConfig.getConfig(); the timeout is
                        // turned into a string for the config map.
                        cfg.put("KEY_URL", AssetsConfig.getConfig().getRisk().getUrl());
                        cfg.put("KEY_DELAY_MS_TIME", AssetsConfig.getConfig().getRisk().getTimeout() + "");

                        // On any exception the stack trace is printed and the callback still runs,
                        // with whatever token GlobalData already held.
                        globalData.setDeviceToken(DXRisk.getToken(globalData.getAppId(), cfg));
                        DataManager.getInstance().save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (null != callback) {
                        AppHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(globalData.getDeviceToken());
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public String getDeviceToken() {
        // Returns "" when no context has been set; otherwise it returns the cached token, which
        // may be empty because nothing is fetched here.
        if (AppHelper.getContext() == null) {
            return "";
        }
        GlobalData globalData = DataManager.getInstance().getGlobalData();
        return globalData.getDeviceToken();
    }

    @Override
    public void showCaptcha(final Activity activity, HashMap<String, String> options, final CaptchaCallback callback) {
        // Uninitialized calls report a failure, since no check has been passed.
        if (AppHelper.getContext() == null) {
            EwLog.warn(TAG, "showCaptcha err: 未初始化");
            if (null != callback) {
                callback.onFailed("fail", "未初始化");
            }
            return;
        }
        // activity 可用时以对话框展示，否则启动独立的验证页面
        if (AppHelper.isActivityAlive(activity)) {
            // Each dialog result is passed to the caller on the main thread.
            CaptchaDialog.showCaptcha(activity, options, new CaptchaCallback() {
                @Override
                public void onSuccess(final String value) {
                    if (null != callback) {
                        AppHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(value);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(final String code, final String msg) {
                    if(null != callback) {
                        AppHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(code, msg);
                            }
                        });

                    }
                }
            });
        } else {
            // Started from the application context, and results are forwarded on whatever thread
            // CaptchaActivity reports them.
            CaptchaActivity.start(AppHelper.getContext(), options, new CaptchaCallback() {
                @Override
                public void onSuccess(String value) {
                    if (null != callback) {
                        callback.onSuccess(value);
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (null != callback) {
                        callback.onFailed(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Sets one bit for each term that StringUtils.containsAll finds in the lowercased collect
     * list. If only imei and mac match, bits 0 and 4 give 1 + 16 = 17. A null collect value throws
     * NullPointerException at toLowerCase.
     */
    private long buildPrivacyFlags(RiskInitConfig config) {
        long privacyFlags = 0;
        String privacy = AssetsConfig.getEnvConfig(isTestMode()).getRisk().getCollect();
        privacy = privacy.toLowerCase();

        // Android ID
        if (StringUtils.containsAll(privacy, "android_id")) {
            privacyFlags |= 1L << 6;
        }
        // IMEI
        if (StringUtils.containsAll(privacy, "imei")) {
            privacyFlags |= 1L << 0;
        }
        // IMSI
        if (StringUtils.containsAll(privacy, "imsi")) {
            privacyFlags |= 1L << 1;
        }
        // MAC
        if (StringUtils.containsAll(privacy, "mac")) {
            privacyFlags |= 1L << 4;
        }

        return privacyFlags;
    }

    @Override
    public int getSdkVersionCode() {
        // Fixed version code 100, separate from the version strings in SdkSettingsHolder.
        return 100;
    }
}
