package com.ew.commonlogsdk.open;

/**
 * Receives the device id.
 */
public interface DidCallback {
    void success(String did);
}
