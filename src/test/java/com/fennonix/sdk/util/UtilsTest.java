package com.fennonix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fennonix.sdk.util.download.DownloadInfo;
import com.fennonix.sdk.util.download.DownloadListener;
import com.fennonix.sdk.util.download.DownloadManager;
import com.fennonix.sdk.util.download.DownloadRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Records the callbacks of both countdowns and the end of a download. */
    static class Rec implements CountdownHelper.CountdownListener, CountdownManager.Listener, DownloadListener {
        final List<String> got = new ArrayList<>();
        public void onPrepare() { got.add("prepare"); }
        public void onTick(int remaining) { got.add("tick"); }
        public void onFinish() { got.add("finish"); }
        public void onProgress(DownloadInfo info) { }
        public void onCancel(DownloadInfo info, String reason) { got.add("cancel"); }
        public void onComplete(DownloadInfo info) { got.add("complete"); }
        public void onInterrupt(DownloadInfo info, String reason) { got.add("interrupt"); }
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

    @Test
    public void resumeFromServerThatIgnoresRangeGivesTheWholeFile() throws Exception {
        byte[] body = "0123456789".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
        File dir = Files.createTempDirectory("dl").toFile();
        File file = new File(dir, DownloadManager.createFileName(url, body.length));
        FileUtils.writeString(file.getPath(), "01234");
        Rec rec = new Rec();
        DownloadManager.getInstance().addTask(new DownloadRequest(url, dir, rec));
        waitUntil(() -> !rec.got.isEmpty());
        server.stop(0);
        assertEquals("[complete]", rec.got.toString());
        assertEquals("0123456789", FileUtils.readFileAsString(null, file));
    }

    @Test
    public void stringMapTakesNonStringValues() {
        assertEquals("{b=true, n=1, s=x}", new TreeMap<>(JsonUtils.parseStringMap("{\"s\":\"x\",\"n\":1,\"b\":true}")).toString());
    }
}
