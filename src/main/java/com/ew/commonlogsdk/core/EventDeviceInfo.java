/*
 * Lazily created singleton that keeps the device id, cached in memory and persisted in
 * preferences, together with the latest server time offset.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.util.PrefsStore;

/**
 * Process-wide holder for the device id and the server time offset. The offset field is not
 * synchronized.
 */
public class EventDeviceInfo {
    private long timeOffset = 0;
    private String did = "";

    private EventDeviceInfo() {
    }

    public static EventDeviceInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final EventDeviceInfo INSTANCE = new EventDeviceInfo();
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Preferences are written first, so after a process restart getDid reads back the same id.
     */
    public synchronized void saveDid(String did) {
        PrefsStore.putString("EEvent_DID", did);
        this.did = did;
    }

    public synchronized String getDid() {
        // While the cache is empty, each call reads preferences again until a non-empty id is
        // found or saved.
        if (did.isEmpty()) {
            did = PrefsStore.getString("EEvent_DID", "");
        }
        return did;
    }
}
