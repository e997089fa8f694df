package com.ew.commonlogsdk.open;

/**
 * Called once a database task has finished.
 */
public interface DBCallback {
    void finish(int count);
}
