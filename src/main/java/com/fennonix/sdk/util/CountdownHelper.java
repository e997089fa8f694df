package com.fennonix.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 *  线程倒计时，倒计时结束即线程结束
 *
 *  支持以下功能：
 *      1. 重新设置倒计时的时间；
 *      2. 在子线程与UI线程之间切换（方便在回调中去做UI绘制）；
 *      3. 停止倒计时（相等于停止线程）；
 *
 *  注意, 此工具不支持在已经启动倒计时的前提下，无法再次添加倒计开始的监听{@link CountdownListener#onPrepare()}
 *
 */
public class CountdownHelper {

    /**
     * This is a process-wide singleton, so only one countdown runs at a time. Starting a new one
     * stops the one before it.
     */
    private static CountdownHelper instance;

    private Handler handler;

    //倒计时状态监听器，用于监听倒计时开始和结束事件，以及倒计时过程中的定时器事件
    private CountdownListener listener;

    private Thread thread;

    //回调状态监听器的方法时，是否运行在主线程中
    private boolean postToMain;

    private CountdownHelper() {
    }

    public static CountdownHelper getInstance() {
        // The field is not volatile, so this double-checked lock relies only on the synchronized
        // block for safe publication.
        if (instance == null) {
            synchronized (CountdownHelper.class) {
                if (instance == null) {
                    instance = new CountdownHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 启动倒计时
     *
     * @param seconds            倒计时总时长（单位：秒）
     * @param listener 倒计时监听器
     */
    public void start(int seconds, CountdownListener listener) {
        start(seconds, true, listener);
    }

    /**
     * 启动倒计时
     *
     * @param seconds            倒计时总时长（单位：秒）
     * @param postToMain 所有回调方法是否运行在主线程
     * @param listener 倒计时监听器
     */
    public void start(int seconds, boolean postToMain, CountdownListener listener) {
        //如果当前倒计时已经开始，则先销毁
        stop();

        //设置当前倒计时的控制参数
        this.postToMain = postToMain;
        this.listener = listener;

        //开启新的线程，开始执行当前倒计时
        handler = new Handler(Looper.getMainLooper());
        thread = new Thread(new CountdownTask(seconds));
        thread.start();
    }

    /**
     * 替换正在运行的倒计时的监听器（倒计时未运行时忽略）
     * @param listener 新的倒计时监听器
     */
    public void setListener(CountdownListener listener) {
        //当前倒计时未启动或已停止
        if(!isRunning()) {
            // Calling this after a countdown has finished does nothing, so a listener cannot be
            // attached to a countdown that is no longer running.
            return;
        }
        //设置当前倒计时的控制参数
        this.listener = listener;
    }

    /**
     * 停止当前正在启动的倒计时
     */
    public void stop() {
        if (isRunning()) {
            thread.interrupt();   //停止当前线程
        }
        // The listener and thread are cleared even when no thread is running. A callback is
        // delivered only while the thread that sent it is the current one, so pending posted
        // callbacks and onFinish from the interrupted thread never reach a later listener.
        thread = null;
        listener = null;
    }


    /**
     * 判断当前倒计时是否已启动，显然如果线程存在且处于启动状态则代表倒计时已启动
     */
    private boolean isRunning() {
        return (thread != null && thread.isAlive());
    }

    private class CountdownTask implements Runnable {

        private int remaining;  //剩余时间（单位：秒）

        CountdownTask(int total) {
            this.remaining = total;
        }

        @Override
        public void run() {
            //只有当前倒计时的线程的回调才会送达监听器
            final Thread self = Thread.currentThread();
            //启动定时器执行任务
            if (postToMain) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //倒计时开始
                        if (null != listener && thread == self) {
                            listener.onPrepare();
                        }
                    }
                });
            } else {
                //倒计时开始
                if (null != listener && thread == self) {
                    listener.onPrepare();
                }
            }

            // With 3 seconds, onTick gets 2, 1 and 0 about one second apart, and then onFinish
            // runs. Zero or a negative value skips straight to onFinish.
            while (remaining > 0) {
                try {
                    //每次循环耗时1秒，用于倒计时定时
                    Thread.sleep(1 * 1000);

                    //倒计时值递减
                    remaining -= 1;
                    final int left = remaining;

                    if (postToMain) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //倒计时进行中
                                if (null != listener && thread == self) {
                                    // The value is taken when the tick is queued, so a late post
                                    // still reports its own count.
                                    listener.onTick(left);
                                }
                            }
                        });
                    } else {
                        //倒计时进行中
                        if (null != listener && thread == self) {
                            listener.onTick(remaining);
                        }
                    }

                } catch (InterruptedException ignore) {
                    // An interrupt from stop() ends the loop early; the onFinish step below then
                    // reaches no one, because this thread is no longer the current one.
                    remaining = 0; //倒计时停止，退出循环
                }
            }

            //计时结束，当前定时任务执行完成
            if (postToMain) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //倒计时结束
                        if (null != listener && thread == self) {
                            listener.onFinish();
                        }
                    }
                });
            } else {
                //倒计时结束
                if (null != listener && thread == self) {
                    listener.onFinish();
                }
            }
        }
    }


    public interface CountdownListener {
        /**
         * 倒计时开始前 初始化
         */
        void onPrepare();

        /**
         * 倒计时进行中
         * @param remaining 剩余时间（单位：秒）
         */
        void onTick(int remaining);

        /**
         * 倒计时结束
         */
        void onFinish();
    }
}
