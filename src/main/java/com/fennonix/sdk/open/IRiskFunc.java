package com.fennonix.sdk.open;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 风控SDK功能接口
 *
 */
public interface IRiskFunc {

    /**
     * SDK初始化
     *
     * @param context 应用上下文环境对象
     * @param config  初始化配置信息
     */
    void init(final Context context, RiskInitConfig config);

    /**
     * 异步获取设备token
     * @param callback 异步回调通知
     */
    void getDeviceTokenAsync(RiskCallback callback);

    /**
     * 获取当前的设备token
     */
    String getDeviceToken();

    /**
     * 显示人机验证码
     *
     * @param activity 应用当前活动的Activity
     * @param params   附加的验证码配置参数
     * @param callback 验证码的回调，表示验证完成后的结果通知
     */
    void showCaptcha(final Activity activity, final HashMap<String, String> params, CaptchaCallback callback);

    /**
     * 获取SDK版本号
     */
    int getSdkVersionCode();
}
