package com.fennonix.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * True when a SIM card is present, whatever its lock state.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Every other state, including PIN or PUK locked and not ready, counts as present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
