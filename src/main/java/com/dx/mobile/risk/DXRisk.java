package com.dx.mobile.risk;

import android.content.Context;
import android.util.Log;

import com.dx.mobile.risk.util.RiskSdkImpl;

import java.util.HashMap;

/**
 * Static entry to the risk core. Privacy flags given before setup are kept and handed to the core
 * once setup has run.
 */
public class DXRisk {
    private static final String TAG = "DXRisk";
    /**
     * Boxed so that null means no flags were given yet; each call replaces the last.
     */
    private static Long privacyFlags;
    private static boolean setupDone;

    public static synchronized void setAllowPrivacyList(long flags) {
        privacyFlags = flags;
        if (setupDone) {
            // Before setup the flags are only stored; setup passes them on.
            RiskSdkImpl.instance.setAllowPrivacyList(flags);
        }
    }

    /**
     * Never throws: a failure is logged.
     */
    public static synchronized void setup(Context context) {
        try {
            RiskSdkImpl.instance.context = context.getApplicationContext();
            RiskSdkImpl.getInstance(context);
            // Set only when the core came up, so after a failed setup later flags are only stored.
            setupDone = true;
            if (privacyFlags != null) {
                RiskSdkImpl.instance.setAllowPrivacyList(privacyFlags);
            }
        } catch (Throwable e) {
            Log.e(TAG, "setup failed", e);
        }
    }

    /**
     * Refused on the main thread; an Error from the core comes out as DXRiskErrorException.
     */
    public static String getToken(String appId, HashMap<String, String> config) {
        try {
            return RiskSdkImpl.instance.getRiskApp(appId).getToken(config);
        } catch (Error e) {
            throw new DXRiskErrorException("getToken failed", e);
        }
    }
}
