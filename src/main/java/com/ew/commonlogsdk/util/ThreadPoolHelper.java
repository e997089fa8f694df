/*
 * Builds two executors at construction: a scheduled pool of the given size, and a general executor
 * chosen by type as fixed-size, cached or single-thread. A static sleep helper is also provided.
 */
package com.ew.commonlogsdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 */

public final class ThreadPoolHelper {
    public static final int TYPE_FIXED = 0;
    public static final int TYPE_CACHED = 1;
    public static final int TYPE_SINGLE = 2;
    /**
     * 线程池对象执行
     */
    private ExecutorService executor;
    /**
     * 定时线程对象执行
     */
    private ScheduledExecutorService scheduledExecutor;

    /**
     * 构造函数
     *
     * @param type 类型
     * @param size 大小
     */
    public ThreadPoolHelper(int type, int size) {
        // size sets the scheduled pool for every type and also the fixed pool, so size 0 works
        // with TYPE_CACHED but makes TYPE_FIXED throw IllegalArgumentException.
        scheduledExecutor = Executors.newScheduledThreadPool(size);
        switch (type) {
            case TYPE_CACHED:
                executor = Executors.newCachedThreadPool();
                break;
            case TYPE_FIXED:
                executor = Executors.newFixedThreadPool(size);
                break;
            case TYPE_SINGLE:
                executor = Executors.newSingleThreadExecutor();
                break;
            // Any other type leaves executor null while the scheduled pool is still created.
            default:
                break;
        }
    }

    /**
     * 开始睡眠
     *
     * @param timeMillis 睡眠时间
     */
    public static void sleep(long timeMillis) {
        // An interruption ends the sleep early, and the thread's interrupt flag is restored.
        try {
            TimeUnit.MILLISECONDS.sleep(timeMillis);
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }
}
