/*
 * Static helper that holds the application context and a main-thread Handler for the rest of the
 * SDK. onAppOpen logs the SDK and resource versions, stores the context and initialises EwLog.
 * Until onAppOpen or setContext has run, getContext returns null, and the classes that read it
 * (DataManager, RiskCore, SdkSettingsHolder) depend on that. The UI task and activity-launch
 * methods all work the same way: when the caller is already on the main thread the work runs
 * inline, otherwise it is posted to the shared main Handler and runs later.
 */
package com.fennonix.sdk.func;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennonix.sdk.util.EwLog;
import com.fennonix.sdk.util.FileUtils;
import com.fennonix.sdk.util.NetworkUtils;
import com.fennonix.sdk.util.ResourceUtils;
import com.fennonix.sdk.util.SimUtils;
import com.fennonix.sdk.util.StorageUtils;
import com.fennonix.sdk.util.StringUtils;
import com.ew.commonlogsdk.util.AppUtils;
import com.fennonix.sdk.util.ToastUtils;

//用作app的辅助类
public class AppHelper {
    private static final String TAG = EwLog.buildTag(AppHelper.class.getName());

    /**
     * Application context set by setContext; it stays null until onAppOpen or setContext is
     * called.
     */
    private static Context appContext = null;
    private static Handler mainHandler = null;

    private AppHelper() {
    }

    public static void onAppOpen(Context context) {
        // Logs under the SDK app name. isAndroidX is always reported as false, and the resource
        // version comes from the string resource "fennonix_sdk_res_version".
        Log.d(SdkSettingsHolder.SdkSettings.APP_NAME, StringUtils.formatMessage("onAppOpen, sdkVer: {}-{}, resVer: {}, isAndroidX: {}",
                SdkSettingsHolder.SdkVersionInfo.SDK_VERSION,
                SdkSettingsHolder.SdkVersionInfo.BUILD_TIME,
                ResourceUtils.getString(context, "fennonix_sdk_res_version"),
                false));
        setContext(context);
        EwLog.init(context);
    }


    public static void setContext(Context context) {
        // Keeping the application context rather than the one passed in stops this static field
        // from holding an Activity; a null context throws NullPointerException here.
        appContext = context.getApplicationContext();
    }


    public static Context getContext() {
        return appContext;
    }

    /**
     * Created on first use and bound to the main looper; every posting method below shares this
     * one Handler.
     */
    public static Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * On the main thread the task finishes before this method returns; from any other thread it is
     * only queued. A null task is ignored.
     */
    public static void runOnUiThread(Runnable task) {
        if (null == task) return;

        if (AppUtils.isMainThread()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    /**
     * Always posts, even from the main thread, so the task never runs before this returns; the
     * delay is in milliseconds.
     */
    public static void postDelayed(final Runnable task, long delayMs/*毫秒*/) {
        if (null == task) return;
        getMainHandler().postDelayed(task, delayMs);
    }

    /**
     * With a SIM present the label is saved through SimUtils and no toast is shown; without one
     * only the "insert SIM card" toast is shown and the label is not saved.
     */
    public static void showToastOrInsertSim(Context context, String label) {
        if (NetworkUtils.hasSimCard(context.getApplicationContext())) {
            SimUtils.saveLabel(context.getApplicationContext(), label);
        } else {
            ToastUtils.showToast(context.getApplicationContext(), "请插入SIM卡", false);
        }
    }

    public static void saveLabelAndToast(Context context, String label, String toast) {
        // Overwrites any earlier value under "ewlabel"; a label that StringUtils reports as empty
        // is stored as "".
        StorageUtils.putString("ewlabel", StringUtils.isEmpty(label) ? "" : label);
        if (!StringUtils.isEmpty(toast)) {
            ToastUtils.showToast(context.getApplicationContext(), toast, false);
        }
    }

    /**
     * The Intent is built on the calling thread, and only the start itself is moved to the main
     * thread.
     */
    public static void startActivityWithFlags(final Context context, final Class<?> cls, boolean forceNewTask) {
        final Intent intent = new Intent(context, cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, so
        // the flag is added in that case even when forceNewTask is false.
        if (forceNewTask
                || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (AppUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivityWithFlags(context, cls, false);
    }

    public static void startActivity(Context context, Intent intent) {
        startActivityWithFlags(context, intent, false);
    }

    /**
     * Adds the flag to the caller's own Intent object, so a reused Intent keeps
     * FLAG_ACTIVITY_NEW_TASK afterwards.
     */
    public static void startActivityWithFlags(final Context context, final Intent intent, boolean forceNewTask) {
        if (forceNewTask
                || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (AppUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The result comes back to this activity's onActivityResult; no task flag is added here.
     */
    public static void startActivityForResult(final Activity activity, final Intent intent,
                                              final int requestCode) {
        if (AppUtils.isMainThread()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    /**
     * Uses the framework android.app.Fragment, so the result is delivered to that fragment's
     * onActivityResult.
     */
    public static void startFragmentActivityForResult(final Fragment fragment, final Intent intent,
                                                      final int requestCode) {
        if (AppUtils.isMainThread()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        // isDestroyed exists only from API 17, so on older releases an activity counts as alive
        // whenever it is non-null and not finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return false;
        }
        return true;
    }


    /**
     * fileName names an asset in the context's assets, read whole into a String by FileUtils.
     */
    public static String getString(Context context, String fileName) {
        return FileUtils.readAssetAsString(context, fileName);
    }
}
