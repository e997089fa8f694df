package com.ew.commonlogsdk.util;

import android.content.Context;

import com.ew.commonlogsdk.core.EventDeviceInfo;

import java.util.UUID;

public class DeviceIdUtils {

    /**
     * The stored device id; the first call makes it from the OAID, else the Android id, else a
     * random UUID, and stores it.
     */
    public static synchronized String getDeviceId(Context context) {
        String did = EventDeviceInfo.getInstance().getDid();
        // getDid must not return null; an empty id means none has been made yet.
        if (did.isEmpty()) {
            String seed = DeviceInfoUtils.getOAID();
            if (seed.isEmpty()) {
                seed = DeviceInfoUtils.getAndroidID(context);
            }
            if (seed.isEmpty()) {
                seed = UUID.randomUUID().toString();
            }
            // The stored id is Md5Utils.md5 of the seed, so the raw OAID or Android id is never
            // what gets saved.
            did = Md5Utils.md5(seed);
            EventDeviceInfo.getInstance().saveDid(did);
        }
        return did;
    }
}
