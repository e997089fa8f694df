package com.dx.mobile.risk.util;

/**
 * Keeps the latest call state that PhoneStateAdapter reports.
 */
public class CallStateTracker implements CallStateCallback {
    /**
     * Volatile so a state set on one thread is seen at once by readers on another.
     */
    public volatile int state;

    public void setState(int state) {
        this.state = state;
    }
}
