package com.ew.commonlogsdk.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's record-store tasks one at a time on its own thread and hands each result to the
 * task's callback.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    /**
     * One thread runs tasks in submit order and never two at once.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Work run on this executor shares the same queue and thread as submitted tasks.
     */
    public Executor getExecutor() {
        return worker;
    }

    public <T> void submit(final EventTask<T> task) {
        worker.execute(new Runnable() {
            public void run() {
                T result = null;
                try {
                    result = task.call();
                } catch (Exception ignored) {
                    // EventTask.call logs and returns null itself
                }
                // Runs with null when call threw an Exception, so the callback is still reached.
                task.deliver(result);
            }
        });
    }
}
