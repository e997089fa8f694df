/*
 * Reports an asynchronous outcome: onSuccess receives the value, and onError receives an ExError.
 */
package com.ew.commonlogsdk.open;

public interface Callback<T> {
    void onSuccess(T t);

    void onError(ExError exError);
}
