package com.fennonix.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one countdown at a time on a background thread and sends the callbacks either to the main
 * thread or to that thread.
 */
public class CountdownManager {
    private static CountdownManager instance;
    private final Object lock = new Object();
    private Listener listener;
    private Thread thread;
    private boolean callbackOnMain;
    private Handler handler;

    public interface Listener {

        /**
         * 任务开始时回调
         */
        void onPrepare();

        /**
         * 任务结束时回调
         */
        void onFinish();

        /**
         * 每秒调用一次
         * @param secondRemaining
         */
        void onTick(int secondRemaining);
    }

    public static CountdownManager getInstance() {
        // The instance field is not volatile, so the double-checked lock relies only on the
        // synchronized block for publication.
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    /**
     * 默认在主线程回调监听器。
     * @param initialSecond
     * @param listener
     */
    public void start(int initialSecond, Listener listener) {
        start(initialSecond, true, listener);
    }

    /**
     * @param initialSecond
     * @param callbackOnMain 是否在主线程回调监听器。
     * @param listener
     */
    public void start(int initialSecond, boolean callbackOnMain, Listener listener) {
        // Any running countdown is interrupted and its listener and thread cleared before the new
        // one starts; the old thread's remaining callbacks, queued or still to come, are dropped
        // because they no longer come from the current thread.
        stop();
        this.callbackOnMain = callbackOnMain;
        synchronized (lock) {
            this.listener = listener;
        }
        // Callbacks posted here reach the listener current when they run (setListener may swap
        // it), not the one at posting time.
        handler = new Handler(Looper.getMainLooper());
        thread = new Thread(new CountdownRunnable(initialSecond));
        thread.start();
    }

    public void setListener(Listener listener) {
        // A listener can only be swapped while a countdown is alive; otherwise the call is
        // ignored.
        if (!isRunning()) {
            return;
        }
        synchronized (lock) {
            this.listener = listener;
        }
    }

    public void stop() {
        if (isRunning()) {
            thread.interrupt();
        }
        synchronized (lock) {
            thread = null;
            listener = null;
        }
    }

    private boolean isRunning() {
        // Copied to a local so the null check and isAlive read the same thread.
        Thread thread = this.thread;
        return thread != null && thread.isAlive();
    }

    private void notifyPrepare(Thread from) {
        // Callbacks run under the lock, so a slow listener blocks start, stop and setListener
        // until it returns.
        synchronized (lock) {
            if (listener != null && thread == from) {
                listener.onPrepare();
            }
        }
    }

    private void notifyTick(Thread from, int secondRemaining) {
        synchronized (lock) {
            if (listener != null && thread == from) {
                listener.onTick(secondRemaining);
            }
        }
    }

    private void notifyFinish(Thread from) {
        synchronized (lock) {
            if (listener != null && thread == from) {
                listener.onFinish();
            }
        }
    }

    private class CountdownRunnable implements Runnable {

        private int remaining;

        CountdownRunnable(int initialSecond) {
            remaining = initialSecond;
        }

        @Override
        public void run() {
            // Only callbacks from the current countdown's thread reach the listener.
            final Thread self = Thread.currentThread();
            if (callbackOnMain) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyPrepare(self);
                    }
                });
            } else {
                notifyPrepare(self);
            }
            while (remaining > 0) {
                try {
                    // One tick per second; an initial value of zero or below skips straight to
                    // onFinish.
                    Thread.sleep(1000L);
                    remaining--;
                    final int left = remaining;
                    if (callbackOnMain) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The count is taken when the tick is queued, so a delayed post
                                // still reports the tick it came from.
                                notifyTick(self, left);
                            }
                        });
                    } else {
                        notifyTick(self, remaining);
                    }
                } catch (InterruptedException e) {
                    // Interruption ends the loop; the onFinish below is dropped, because stop()
                    // has cleared this thread as the current one.
                    remaining = 0;
                }
            }
            if (callbackOnMain) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFinish(self);
                    }
                });
            } else {
                notifyFinish(self);
            }
        }
    }

}
