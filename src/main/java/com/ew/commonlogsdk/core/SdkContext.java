/*
 * Keeps the application Context and a main-thread Handler as static state for the rest of the SDK.
 * initSdk stores the context before initialising the logger and SdkConfigs, because
 * SdkConfigs.getInstance() reads meta-data through getContext. If no context was ever stored,
 * getContext falls back to the current Application obtained by reflection.
 */
package com.ew.commonlogsdk.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ew.commonlogsdk.util.AdjustLogger;
import com.ew.commonlogsdk.util.AppUtils;

public class SdkContext {

    private static Context appContext;
    private static Handler mainHandler;

    private SdkContext() {
    }

    public static void initSdk(Context context) {

        init(context);
        AdjustLogger.init(context);
        SdkConfigs.getInstance();
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // init is not retained.
        appContext = context.getApplicationContext();
    }


    /**
     * 获取上下文
     *
     * @return context
     */
    public static Context getContext() {
        if (appContext == null) {
            // Fallback for when init was never called. The result is null if the reflective lookup
            // fails.
            appContext = ApplicationHolder.getInstance().getApplication();
        }
        return appContext;
    }

    static class ApplicationHolder {

        private static final ApplicationHolder INSTANCE = new ApplicationHolder();

        private Application application;

        private ApplicationHolder() {
        }

        public static ApplicationHolder getInstance() {
            return INSTANCE;
        }

        public Application getApplication() {
            // Calls the static ActivityThread.currentApplication by reflection and caches the
            // result once it is non-null. Any failure prints the stack trace and returns null, so
            // a later call tries again.
            try {
                if (application == null) {
                    @SuppressLint("PrivateApi")
                    Class<?> activityThreadClass =
                            Class.forName("android.app.ActivityThread");
                    application = (Application)
                            activityThreadClass.getMethod("currentApplication").invoke(null, (Object[]) null);
                }
                return application;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * 获取 main handler
     *
     * @return handler
     */
    public static Handler getMainHandler() {
        // Created on first use and bound to the main looper, so posted actions run on the UI
        // thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 运行在主线程
     *
     * @param action 动作
     */
    public static void runOnUiThread(Runnable action) {
        if (action == null) return;
        // Runs the action at once on the main thread and otherwise queues it, so off the main
        // thread it may not have run when this returns. A null action is ignored.
        if (AppUtils.isMainThread()) {
            action.run();
        } else {
            getMainHandler().post(action);
        }
    }

}
