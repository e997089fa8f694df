package com.fennonix.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.fennonix.sdk.func.AppHelper;
import com.fennonix.sdk.func.RiskCore;

import java.util.HashMap;

/**
 * 风控SDK
 *
 */
public class FennoNixSdk {

    /**
     * SDK初始化
     *
     * @param context 应用上下文环境对象
     * @param config  初始化配置信息
     * @param callback 初始化结果回调，当前不会被调用
     */
    public static void init(Context context, RiskInitConfig config, RiskCallback callback) {
        // The callback argument is not passed on and is never invoked here.
        AppHelper.onAppOpen(context);
        RiskCore.getInstance().init(context, config);
    }

    /**
     * 异步获取设备token
     *
     * @param callback 异步回调通知
     */
    public static void getDeviceTokenAsync(RiskCallback callback) {
        RiskCore.getInstance().getDeviceTokenAsync(callback);
    }

    /**
     * 获取当前的设备token
     */
    public static String getDeviceToken() {
        return RiskCore.getInstance().getDeviceToken();
    }

    /**
     * 显示人机验证码
     *
     * @param activity 应用当前活动的Activity
     * @param params   附加的验证码配置参数
     * @param callback 验证码的回调，表示验证完成后的结果通知
     */
    public static void showCaptcha(final Activity activity, HashMap<String, String> params, CaptchaCallback callback) {
        // Delegates to the core; threading and how the captcha is shown are decided there.
        RiskCore.getInstance().showCaptcha(activity, params, callback);
    }

    /**
     * 获取SDK版本号
     */
    public static int getSdkVersionCode() {
        return RiskCore.getInstance().getSdkVersionCode();
    }
}
