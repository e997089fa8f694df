package com.ew.utils.oaid;

import android.content.Context;

import com.ew.utils.oaid.impl.DefaultImpl;

/**
 * Picks the OAID implementation for this device and asks it once. Only the default one (no OAID
 * service) is part of this build, so every lookup answers onOAIDGetError at once.
 */
public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        // A new DefaultImpl for each call; the context argument is not used.
        IOAID oaid = new DefaultImpl();
        oaid.doGet(getter);
    }

    /**
     * The Honor lookup; devices here have no Honor service, so the default implementation answers.
     */
    public static void getOAIDByHonor(Context context, IGetter getter) {
        // The context is ignored here too, and the answer is the same as getOAID.
        IOAID oaid = new DefaultImpl();
        oaid.doGet(getter);
    }
}
