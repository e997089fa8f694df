package com.ew.commonlogsdk.open;

/**
 * Receives the result of a background task.
 */
public interface SimpleCallback<T> {
    void callback(T result);
}
