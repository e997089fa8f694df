package com.fennonix.sdk.open;

/**
 * 结果回调接口
 *
 */
public interface RiskCallback {

    /**
     * 通知对应的结果
     */
    void onFinished(String result);
}
