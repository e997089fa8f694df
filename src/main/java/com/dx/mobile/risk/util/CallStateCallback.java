/*
 * Marker type with no methods; PhoneStateAdapter stores one and casts it to CallStateTracker on
 * each call-state change.
 */
package com.dx.mobile.risk.util;

public interface CallStateCallback {
}
