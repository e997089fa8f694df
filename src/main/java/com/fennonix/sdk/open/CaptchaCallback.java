package com.fennonix.sdk.open;

/**
 * onFailed may be called several times per captcha; onSuccess is called once when the dialog
 * closes.
 */
public interface CaptchaCallback {

    /**
     * 通知请求成功
     * @param token 人机验证成功后生成的Token
     */
    void onSuccess(String token);

    /**
     * 通知请求失败
     * @param errorCode 失败的事件类型
     * @param errorMessage 事件参数的JSON描述
     */
    void onFailed(String errorCode, String errorMessage);
}
