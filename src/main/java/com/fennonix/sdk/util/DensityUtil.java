package com.fennonix.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: at density 2.75, 10 dp is 27.5, which gives 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Converts sp to dp, the unit AbsoluteSizeSpan takes when its dip flag is set.
     */
    public static float convertSize(Context context, int sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by density leaves sp times font scale: 10 sp gives 10 at scale 1.0 and 13 at
        // scale 1.3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics) / metrics.density;
    }
}
