/*
 * Forwards every call-state change, delivered on the given executor, to the stored callback as
 * setState(state) and ignores the incoming number. The stored callback must be a CallStateTracker,
 * or the cast throws ClassCastException on the first change.
 */
package com.dx.mobile.risk.util;

import android.telephony.PhoneStateListener;

import java.util.concurrent.Executor;

public class PhoneStateAdapter extends PhoneStateListener {

    public final CallStateCallback listener;

    public PhoneStateAdapter(final Executor executor, final CallStateCallback listener) {
        super(executor);
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(final int state, final String incomingNumber) {
        ((CallStateTracker) listener).setState(state);
    }

}
