/*
 * Two boolean checks answered by NativeBridge.z with selectors 95 and 96.
 */
package com.dx.mobile.risk.util;

public final class FeatureCheck {

    public static boolean isEnabled() {
        return NativeBridge.z(95);
    }

    public static boolean hasAnyPermission(String... permissions) {
        // The array is wrapped so it reaches NativeBridge as one element instead of being spread
        // as the variable arguments.
        return NativeBridge.z(96, new Object[]{permissions});
    }
}
