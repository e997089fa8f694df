/*
 * Wraps a Callable so that an exception becomes a logged warning and a null result, and posts
 * results to an optional callback on an executor. deliver never invokes call, so the result must
 * be passed in. Without a callback, deliver does nothing.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.open.SimpleCallback;
import com.ew.commonlogsdk.util.AdjustLogger;
import com.ew.commonlogsdk.util.StringUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class EventTask<T> implements Callable<T> {

    private final Callable<T> callable;
    private final SimpleCallback<T> callback;
    private final Executor executor;
    private final String name;
    private static final String TAG = AdjustLogger.buildTag("EventTask");
    private final String traceId;

    public EventTask(Callable<T> callable, SimpleCallback<T> callback) {
        this(null, callable, callback);
    }

    public EventTask(String name, Callable<T> callable, SimpleCallback<T> callback) {
        this(name, callable, callback, null);
    }

    public EventTask(String name, Callable<T> callable, SimpleCallback<T> callback, Executor executor) {
        this.name = name;
        this.callable = callable;
        this.callback = callback;
        // With no explicit executor, callbacks run on TaskManager's shared executor, which is
        // looked up once at construction.
        this.executor = (executor != null) ? executor : TaskManager.getInstance().getExecutor();
        this.traceId = StringUtils.randomAlphanumeric(8);
    }

    @Override
    public T call() throws Exception {
        // Callers see null instead of the exception, which looks the same as a callable that
        // returned null.
        try {
            return callable.call();
        } catch (Exception e) {
            AdjustLogger.warn(TAG, "call: err: " + e);
        }
        return null;
    }

    public void deliver(final T result) {
        if (this.callback != null) {
            // The callback always runs through the executor, even when the caller is already on a
            // suitable thread.
            this.executor.execute(new Runnable() {
                public void run() {
                    EventTask.this.callback.callback(result);
                }
            });
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
