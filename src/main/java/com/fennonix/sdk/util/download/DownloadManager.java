/*
 * Keeps one process-wide registry of running downloads keyed by URL. It starts a DownloadTask when
 * an unseen URL is added and cancels tasks on request. Tasks remove themselves through removeTask
 * when they complete, cancel or are interrupted, so the same URL can be added again afterward. The
 * static helpers derive the local file name from the URL and the server-reported length. That lets
 * checkDownloadedFile tell whether a complete copy exists without starting a transfer.
 */
package com.fennonix.sdk.util.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fennonix.sdk.util.EwLog;
import com.fennonix.sdk.util.Md5Util;
import cn.mibetia.supersdk.channel.RequestUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理器
 */

public class DownloadManager {
    /**
     * Delivered on the main thread. On success it carries the file; otherwise the file is null.
     * totalSize is 0 when the length could not be read.
     */
    public interface ResultCallback {
        void onResult(boolean success, File file, long totalSize);
    }
    
    private static final String TAG = EwLog.buildTag("DownloadManager");
    
    private static DownloadManager instance;
    /**
     * Running tasks keyed by request URL. addTask creates the map lazily, and this instance's lock
     * guards it.
     */
    private Map<String, DownloadTask> tasks;
    
    private DownloadManager() {
    }
    
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        
        return instance;
    }

    // 检查文件是否已下载完成
    public static void checkDownloadedFile(final String url, final File directory, final ResultCallback callback) {
        // The caller never waits. The length lookup runs on a new thread, and every outcome,
        // including an empty URL, reaches the callback through the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false, null, 0);
                    }
                });
            }
            
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a network call, hence the background thread. A length of 0 or less
                // counts as unknown.
                final long size = RequestUtil.getContentLength(url);
                
                if (size <= 0) {
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, null, 0);
                            }
                        });
                    }
                    return;
                }
                
                if (directory == null || !directory.exists() || !directory.isDirectory()) {
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The length is known at this point, so it is reported even though
                                // the directory is unusable.
                                callback.onResult(false, null, size);
                            }
                        });
                    }
                    return;
                }
                
                // A complete copy must carry the name a download would give it and exactly the
                // reported length. A partial file with the same name yields false.
                String fileName = createFileName(url, size);
                
                final File file = new File(directory, fileName);
                
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (file.exists() && file.length() == size) {
                                callback.onResult(true, file, size);
                            } else {
                                callback.onResult(false, null, size);
                            }
                        }
                    });
                }
            }
        }).start();
    }
    
    /**
     * A URL that is already present is ignored, so repeated calls start only one download. The
     * task starts right after it is registered.
     */
    public synchronized void addTask(DownloadRequest request) {
        if (tasks == null) {
            tasks = new HashMap<>();
        }
        
        if (tasks.containsKey(request.url)) {
            return;
        }
        
        DownloadTask task = new DownloadTask(request);
        tasks.put(request.url, task);
        task.start();
    }
    
    /**
     * Cancels the task and drops its entry at once, so the task's own later removeTask call finds
     * nothing left to remove.
     */
    public synchronized void cancelTask(String url) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        
        if (tasks.containsKey(url)) {
            DownloadTask task = tasks.get(url);
            task.cancel();
            tasks.remove(url);
        }
    }
    
    /**
     * Cancels every task first and then empties the map in one step, instead of removing entries
     * inside the loop, which would break the iteration.
     */
    public synchronized void cancelAll() {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        
        for (Map.Entry<String, DownloadTask> e : tasks.entrySet()) {
            e.getValue().cancel();
        }
        
        if (!tasks.isEmpty()) {
            tasks.clear();
        }
    }
    
    /**
     * Called from task threads when a download ends. It expects addTask to have created the map
     * already.
     */
    public synchronized void removeTask(String url) {
        if (tasks.containsKey(url)) {
            tasks.remove(url);
        }
    }

    /**
     * Only the last URL segment is used, and only its part before the last dot is hashed. The size
     * and the extension are appended. For example, ".../files/game.apk" with size 5000 becomes
     * md5("game") + "[5000].apk". A changed server length therefore maps to a different file. With
     * no '/', the whole URL is taken; with no '.', the extension is empty.
     */
    public static String createFileName(String url, long size) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        //处理文件扩展名
        String ext = "";
        if (fileName.contains(".")) {
            ext = fileName.substring(fileName.lastIndexOf("."));
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        } else {
            EwLog.warnFormat(TAG, "createFileName: Extension is inValid: {}", fileName);
        }

        fileName = Md5Util.md5(fileName) + "[" + size + "]" + ext;
        return fileName;
    }
}
