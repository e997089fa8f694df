package com.fennonix.sdk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one Timer and one task; schedule methods reuse the Timer until cancel clears both, and
 * each schedule call replaces the task with a new one for its runnable.
 */
public class TimerHelper {

    private Timer timer;
    private TimerTask task;

    public void schedule(long delay, long period, Runnable runnable) {
        replaceTask(runnable);
        timer.schedule(task, delay, period);
    }

    public void scheduleAtFixedRate(long delay, long period, Runnable runnable) {
        replaceTask(runnable);
        timer.scheduleAtFixedRate(task, delay, period);
    }

    private void replaceTask(Runnable runnable) {
        if (timer == null) {
            timer = new Timer();
        }
        if (task != null) {
            // A TimerTask can be scheduled only once, so the earlier task is cancelled and a new
            // one is made for this runnable.
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        };
    }

    /**
     * After cancel, the next schedule call builds a new Timer and task.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // a cancelled Timer cannot schedule again
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
