package com.fennonix.sdk.func.captcha;

/**
 * 值回调接口
 */
public interface ValueCallback<T> {

    /**
     * 回调时的操作
     *
     * @param value
     */
    void accept(T value);
}
