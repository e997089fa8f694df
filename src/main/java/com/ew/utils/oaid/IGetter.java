package com.ew.utils.oaid;

/**
 * 通过此接口，获取OAID
 */
public interface IGetter {

    /**
     * OAID获取成功回调
     *
     * @param id OAID
     */
    void onOAIDGetComplete(String id);

    /**
     * OAID获取失败回调
     *
     * @param error 获取失败异常
     */
    void onOAIDGetError(Exception error);

}
