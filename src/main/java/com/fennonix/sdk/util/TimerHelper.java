package com.fennonix.sdk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one Timer and one task; schedule methods reuse them until cancel clears both.
 */
public class TimerHelper {

    private Timer timer;
    private TimerTask task;

    public void schedule(long delay, long period, Runnable runnable) {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            // The task is created only once, so a later runnable is ignored and scheduling the
            // same task again throws IllegalStateException.
            task = new TimerTask() {
                @Override
                public void run() {
                    runnable.run();
                }
            };
        }
        timer.schedule(task, delay, period);
    }

    public void scheduleAtFixedRate(long delay, long period, Runnable runnable) {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    runnable.run();
                }
            };
        }
        timer.scheduleAtFixedRate(task, delay, period);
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
