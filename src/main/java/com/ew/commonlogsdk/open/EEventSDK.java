package com.ew.commonlogsdk.open;

import android.content.Context;

import com.ew.commonlogsdk.core.EEventCoreSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are cached per appkey, and every call is delegated to the core object built from the
 * same config.
 */
public class EEventSDK implements ICommonLogSDK {

    private EEventCoreSdk core;
    private static Map<String, EEventSDK> instances;

    private EEventSDK(Context context, EEventInstanceConfig config) {
        core = EEventCoreSdk.getInstance(context, config);
    }

    /**
     * 初始化实例
     */
    public static synchronized EEventSDK getInstance(Context context, EEventInstanceConfig config) {
        // The config must be non-null. A null appkey works as a map key too, so all such configs
        // share one instance.
        String appkey = config.getAppkey();
        if (instances == null) {
            instances = new HashMap<>();
        }
        // The map check and creation happen under the class lock, so two threads racing on a new
        // appkey get the same instance. Once an instance exists, later calls for that appkey reuse
        // it and ignore the context and config given.
        if (instances.get(appkey) == null) {
            synchronized (EEventSDK.class) {
                EEventSDK instance = new EEventSDK(context, config);
                instances.put(appkey, instance);
            }
        }
        return instances.get(appkey);
    }

    /**
     * 应用启动事件
     */
    @Override
    public void onAppLaunch() {
        core.onAppLaunch();
    }

    @Override
    public void setHost(String host) {
        core.setHost(host);
    }

    /**
     * 初始化sdk
     */
    @Override
    public void init(EEventInitConfig config) {
        core.init(config);
    }

    /**
     * 上报自定义事件
     */
    @Override
    public void customEvent(String eventName, EEventExtend eEventExtend) {
        core.customEvent(eventName, eEventExtend);
    }

    /**
     * 上报自定义事件event
     */
    @Override
    public void customEvent(String eventName, EEventExtend eEventExtend, int uploadLevel) {
        core.customEvent(eventName, eEventExtend, uploadLevel);
    }

    /**
     * 登录事件
     */
    @Override
    public void loginEvent(EEventLoginConfig config) {
        core.loginEvent(config);
    }

    @Override
    public void onResume() {
        core.onResume();
    }

    /**
     * activity.onDestroy
     */
    @Override
    public void onDestroy() {
        core.onDestroy();
    }

    @Override
    public String getTraceId() {
        return core.getTraceId();
    }

    /**
     * 设定回调
     */
    @Override
    public void getDid(DidCallback didCallback) {
        core.getDid(didCallback);
    }

    @Override
    @Deprecated
    public String getDid() {
        return core.getDid();
    }

}
