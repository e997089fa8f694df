package com.ew.commonlogsdk.open;

public interface ICommonLogSDK {
    /**
     * 应用启动事件
     */
    void onAppLaunch();

    void setHost(String host);

    /**
     * 初始化sdk
     */
    void init(EEventInitConfig config);

    /**
     * 上报自定义事件
     * @param eventName 事件名
     * @param eEventExtend 扩展参数
     */
    void customEvent(String eventName, EEventExtend eEventExtend);
    /**
     * 上报自定义事件
     * @param eventName 事件名
     * @param eEventExtend 扩展参数
     * @param uploadLevel 上报级别
     */
    void customEvent(String eventName, EEventExtend eEventExtend, int uploadLevel);

    /**
     * 登录事件
     */
    void loginEvent(EEventLoginConfig config);


    void onResume();

    /**
     * activity.onDestroy
     */
    void onDestroy();


    /**
     * The interface is implemented by EEventSDK, which forwards every call to its core instance.
     */
    String getTraceId();

    /**
     * 设定回调
     */
    void getDid(DidCallback didCallback);

    /**
     * 老版本获取deviceId方法
     */
    @Deprecated
    String getDid();


}
