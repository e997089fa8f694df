/*
 * Lazily creates one config object and sets testMode from the manifest meta-data MR_SDK_APP_MODE.
 * The value 0 means test mode, and a missing entry defaults to 1.
 */
package com.ew.commonlogsdk.core;

import android.content.Context;

import com.ew.commonlogsdk.util.AdjustLogger;
import com.ew.commonlogsdk.util.MetaDataUtils;

public class SdkConfigs {
    private static SdkConfigs instance;

    private static final String TAG = AdjustLogger.buildTag("SDKConfigs");

    private boolean testMode = false;

    private SdkConfigs() {
    }

    public static SdkConfigs getInstance() {
        return getInstance(SdkContext.getContext());
    }

    public static SdkConfigs getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkConfigs.class) {
                if (instance == null) {
                    instance = new SdkConfigs();
                }
            }
            // Meta-data is read only on calls that found instance null, so contexts passed later
            // are ignored. A null context falls back to SdkContext's context.
            Context metaDataContext = context != null ? context : SdkContext.getContext();
            instance.testMode = MetaDataUtils.getMetaDataInt(metaDataContext, "MR_SDK_APP_MODE", 1) == 0;
        }
        return instance;
    }


    @Override
    public String toString() {
        return super.toString();
    }
}
