/*
 * Reports whether the current configuration is portrait; landscape and undefined orientations give
 * false.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
