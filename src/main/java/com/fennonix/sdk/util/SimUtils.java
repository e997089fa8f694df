package com.fennonix.sdk.util;

import android.content.Context;

public class SimUtils {

    /**
     * Keeps the label under the same key AppHelper.saveLabelAndToast uses.
     */
    public static void saveLabel(Context context, String label) {
        // Always writes the key, replacing any earlier label.
        StorageUtils.putString("ewlabel", StringUtils.isEmpty(label) ? "" : label);
    }
}
