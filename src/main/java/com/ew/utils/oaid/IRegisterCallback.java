package com.ew.utils.oaid;

/**
 * 注册服务的回调
 */
public interface IRegisterCallback {

    /**
     * 注册完成回调
     * @param serviceName 服务名
     * @param exception 异常
     */
    default void onComplete(String serviceName, Exception exception) {}

    /**
     * 服务注册完成回调
     *
     * @deprecated 请使用 {@link #onComplete(String, Exception)}
     */
    @Deprecated
    default void onComplete() {
        // Forwards to the two-argument callback with an empty service name and no exception,
        // meaning success.
        onComplete("", null);
    }

}
