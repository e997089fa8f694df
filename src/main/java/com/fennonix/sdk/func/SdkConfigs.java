/*
 * Lazily created singleton with no state of its own. getInstance passes AppHelper's stored context
 * to getInstanceWithContext, and whichever context is given, every call returns the same instance.
 */
package com.fennonix.sdk.func;

import android.content.Context;

import com.fennonix.sdk.util.EwLog;

public class SdkConfigs {
    private static final String TAG = EwLog.buildTag("SDKConfigs");
    private static SdkConfigs instance;

    private SdkConfigs() {
    }

    public static SdkConfigs getInstance() {
        return getInstanceWithContext(AppHelper.getContext());
    }

    public static SdkConfigs getInstanceWithContext(Context context) {
        if (instance == null) {
            synchronized (SdkConfigs.class) {
                if (instance == null) {
                    instance = new SdkConfigs();
                }
            }
            if (context == null) {
                context = AppHelper.getContext();
            }
        }
        return instance;
    }

}
