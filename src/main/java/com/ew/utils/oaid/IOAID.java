package com.ew.utils.oaid;

/**
 * 具体接口的实现
 */
public interface IOAID {

    /**
     * 是否支持OAID
     *
     * @return true:支持 false:不支持
     */
    boolean supported();

    /**
     * 获取OAID
     *
     * @param getter OAID获取的回调对象
     */
    void doGet(IGetter getter);

}
