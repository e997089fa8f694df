package com.fennonix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Records the callbacks of both countdowns. */
    static class Rec implements CountdownHelper.CountdownListener, CountdownManager.Listener {
        final List<String> got = new ArrayList<>();
        public void onPrepare() { got.add("prepare"); }
        public void onTick(int remaining) { got.add("tick"); }
        public void onFinish() { got.add("finish"); }
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void restartedCountdownGetsNothingFromTheRunsBefore() throws Exception {
        Rec helper = new Rec(), manager = new Rec();
        CountdownHelper.getInstance().start(0, new Rec()); // ends at once; its posts stay queued
        CountdownManager.getInstance().start(0, new Rec());
        Thread.sleep(200);
        CountdownHelper.getInstance().start(5, new Rec()); // still running at the next start
        CountdownManager.getInstance().start(5, new Rec());
        CountdownHelper.getInstance().start(5, helper);
        CountdownManager.getInstance().start(5, manager);
        waitUntil(() -> helper.got.contains("prepare") && manager.got.contains("prepare"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        for (Rec rec : new Rec[]{helper, manager}) {
            assertEquals(rec.got.toString(), 1, Collections.frequency(rec.got, "prepare") + Collections.frequency(rec.got, "finish"));
        }
        CountdownHelper.getInstance().stop();
        CountdownManager.getInstance().stop();
    }

    @Test
    public void failedMoveKeepsTheSource() throws Exception {
        File src = File.createTempFile("src", ".txt");
        FileUtils.writeString(src.getPath(), "data");
        FileUtils.moveFile(src, new File(src, "dest")); // rename and copy both fail
        assertEquals("data", FileUtils.readFileAsString(null, src));
    }

    @Test
    public void secondScheduleRunsTheNewRunnable() throws Exception {
        TimerHelper timer = new TimerHelper();
        CountDownLatch ran = new CountDownLatch(1);
        timer.schedule(1000, 1000, () -> { });
        timer.schedule(0, 1000, ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        timer.cancel();
    }

    @Test
    public void shutdownAlsoStopsTheScheduledPool() {
        TaskExecutor pool = new TaskExecutor(TaskExecutor.FIXED_POOL, 1), poolNow = new TaskExecutor(TaskExecutor.FIXED_POOL, 1);
        pool.shutdownPool();
        poolNow.shutdownNowPool();
        assertThrows(RejectedExecutionException.class, () -> pool.schedule(() -> { }, 0, TimeUnit.SECONDS));
        assertThrows(RejectedExecutionException.class, () -> poolNow.schedule(() -> { }, 0, TimeUnit.SECONDS));
    }
}
