package com.fennonix.sdk.util;

import java.util.List;

/**
 * 定义一个全局的线程池
 */
public class ThreadPool {

    // single instance variables
    private static volatile ThreadPool instance;

    // executor
    private TaskExecutor executor;

    private ThreadPool() {
    }

    /**
     * Double-checked locking. The volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static ThreadPool getInstance() {
        // synchronized at class level
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    private synchronized TaskExecutor getExecutor() {
        if (executor == null) {
            // The second argument only sizes TaskExecutor's scheduled pool, because a cached pool
            // ignores threadSum.
            executor = new TaskExecutor(TaskExecutor.CACHED_POOL, 1);
        }
        return executor;
    }

    /**
     * execute a task with executor
     *
     * @param task a runnable
     */
    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    /**
     * execute tasks with executor
     *
     * @param tasks list runnable tasks
     */
    public void executeAll(List<Runnable> tasks) {
        // A null list is ignored. Each task goes to the shared executor on its own.
        if (tasks == null) {
            return;
        }
        for (Runnable task : tasks) {
            getExecutor().execute(task);
        }
    }
}
