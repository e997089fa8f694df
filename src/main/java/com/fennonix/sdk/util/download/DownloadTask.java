/*
 * Runs one download on its own executor. It asks the server for the content length, creates or
 * reuses a local file named from the URL and length, then resumes with an HTTP Range request
 * starting after the bytes already on disk. A ticker thread sets a flag every 500 ms, so the copy
 * loop reports progress at that pace rather than once per chunk. Each end event first removes the
 * task from DownloadManager and stops the ticker. Events for a non-null listener are then reposted
 * to the main looper.
 */
package com.fennonix.sdk.util.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennonix.sdk.util.EwLog;
import com.fennonix.sdk.util.IoUtils;
import com.fennonix.sdk.util.TaskExecutor;
import cn.mibetia.supersdk.channel.RequestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单个文件的下载任务
 */

public class DownloadTask {
    private static final String TAG = EwLog.buildTag("DownloadTask");
    
    private static final long REFRESH_INTERVAL_MS = 500;
    
    private DownloadRequest request;
    private Handler handler;
    private TaskExecutor executor;
    /**
     * Written by cancel on the caller's thread and read by the copy loop on the worker thread.
     */
    private volatile boolean cancelled;
    private Thread refreshThread;
    /**
     * Set by the ticker thread and cleared by the copy loop. volatile lets each thread see the
     * other's writes.
     */
    private volatile boolean refreshRequested;
    
    public DownloadTask(DownloadRequest request) {
        this.request = request;
        handler = new Handler(Looper.getMainLooper());
        executor = new TaskExecutor(TaskExecutor.SINGLE_THREAD_POOL, 1);
    }

    /**
     * Resets cancelled, then queues the prepare and download steps as one job. The wrapper
     * callbacks below run on that worker thread.
     */
    public synchronized void start() {
        cancelled = false;
        
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final DownloadListener listener = request.listener;
                // request.file is used as the directory. A null result means the length lookup
                // failed, and performDownload reports that as an interrupt.
                final DownloadInfo downloadInfo = prepareFile(request.url, request.file.getAbsolutePath());
                
                // Wraps the caller's listener so the bookkeeping happens on the worker thread
                // before each event goes to the main thread.
                performDownload(downloadInfo, new DownloadListener() {
                    @Override
                    public void onProgress(final DownloadInfo current) {
                        if (listener == null) {
                            return;
                        }
                        
                        // The posted object is the same DownloadInfo the worker keeps updating, so
                        // the main thread may read a newer size than the one current at posting.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(current);
                            }
                        });
                    }

                    @Override
                    public void onComplete(final DownloadInfo current) {
                        EwLog.errorFormat(TAG, "onComplete: {}", current.getFileName());
                        // Frees the URL in the manager so that addTask accepts it again.
                        removeFromManager();
                        stopRefreshing();
                        
                        if (listener == null) {
                            return;
                        }
                        
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete(current);
                            }
                        });
                    }
    
                    @Override
                    public void onCancel(final DownloadInfo current, final String message) {
                        EwLog.warnFormat(TAG, "onCancel: {}({})", current.getFileName(), message);
                        removeFromManager();
                        stopRefreshing();
                        
                        if (listener == null) {
                            return;
                        }
                        
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel(current, message);
                            }
                        });
                    }
    
                    @Override
                    public void onInterrupt(final DownloadInfo current, final String message) {
                        // current is null when prepareFile failed, hence the guard before reading
                        // its name.
                        EwLog.errorFormat(TAG, "onInterrupt: {}({})", current == null ? "null" : current.getFileName(), message);
                        removeFromManager();
                        stopRefreshing();
                        
                        if (listener == null) {
                            return;
                        }
                        
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterrupt(current, message);
                            }
                        });
                    }
                });
            }
        });
    }
    
    /**
     * Any existing file longer than the length is deleted. A shorter one is kept, and its length
     * becomes the resume offset. For example, a total of 5000 with 3000 bytes on disk gives
     * currentSize 3000.
     */
    private DownloadInfo prepareFile(String url, String directoryPath) {
        long size = RequestUtil.getContentLength(url);
        if (size <= 0) {
            return null;
        }
        DownloadInfo downloadInfo = new DownloadInfo(url);
        // Uses the same naming as checkDownloadedFile, so a file completed here is found there.
        String fileName = DownloadManager.createFileName(url, size);
        downloadInfo.setFileName(fileName);
        downloadInfo.setTotalSize(size);
        downloadInfo.setDirectoryPath(directoryPath);
        File directoryFile = new File(directoryPath);
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }
        File file = new File(directoryFile, fileName);
        Log.e(TAG, file.getAbsolutePath());
        // A longer file cannot be a prefix of this download, so it is removed and the download
        // restarts from an empty file.
        if (file.exists() && file.length() > size) {
            file.delete();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        downloadInfo.setCurrentSize(file.length());
        return downloadInfo;
    }

    /**
     * Picks the case from the local and total sizes. Equal and positive means the file is already
     * complete, smaller means resume, and anything else is reported as an interrupt.
     */
    private void performDownload(DownloadInfo downloadInfo, DownloadListener listener) {
        if (downloadInfo == null) {
            listener.onInterrupt(downloadInfo, "Download Url Error or Network Disconnected!");
            return;
        }
        if (downloadInfo.getCurrentSize() == downloadInfo.getTotalSize() && downloadInfo.getTotalSize() > 0) {
            listener.onComplete(downloadInfo);
        } else if (downloadInfo.getCurrentSize() < downloadInfo.getTotalSize()) {
            String urlString = downloadInfo.getUrl();
            long currentPosition = downloadInfo.getCurrentSize();
            long totalSize = downloadInfo.getTotalSize();
            if (totalSize < 0) {
                listener.onCancel(downloadInfo, "Download Url Error");
                return;
            }
            // The first progress report goes out before connecting, at the resume offset.
            listener.onProgress(downloadInfo);
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            try {
                URL url = new URL(urlString);
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoInput(true);
                // Allows 10 s to connect and 25 s between reads. A timeout throws and ends in the
                // catch as an interrupt.
                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(25000);
                httpConnection.setRequestProperty("Connection", "Keep-Alive");
                // 从本地已有的长度处继续下载
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentPosition + "-");
                httpConnection.connect();
                inputStream = httpConnection.getInputStream();
                if (inputStream == null) {
                    listener.onCancel(downloadInfo, "No InputStream");
                    return;
                }
                // A server that ignores Range answers 200 with the whole body, not 206, so the
                // file is then written again from its start.
                if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    currentPosition = 0;
                }
                File file = new File(downloadInfo.getDirectoryPath() + File.separator + downloadInfo.getFileName());
                randomAccessFile = new RandomAccessFile(file, "rw");
                // Writes continue where the local bytes end, matching the Range start, or start
                // over at 0 when the whole body came.
                randomAccessFile.seek(currentPosition);
                // Reads 8 KB chunks. Each chunk is written at the running offset and advances
                // currentSize.
                byte[] buffer = new byte[1024 * 8];
                int len;
                
                // The ticker starts only once the stream is open. Every end path stops it through
                // the wrapper listener.
                startRefreshing();
                
                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    currentPosition = currentPosition + len;
                    downloadInfo.setCurrentSize(currentPosition);
                    
                    // Reports at most once per tick however many chunks arrive in between.
                    if (refreshRequested) {
                        listener.onProgress(downloadInfo);
                        refreshRequested = false;
                    }
                    
                    // Checked after the chunk is written, so a cancelled file keeps every byte
                    // received and a later start resumes from there.
                    if (cancelled) {
                        break;
                    }
                }
                
                // A cancel and any stream that ends short of the total are both reported as a
                // cancel. For example, a stream that closes at 4000 of 5000 gives onCancel.
                if (currentPosition == totalSize) {
                    listener.onComplete(downloadInfo);
                } else {
                    listener.onCancel(downloadInfo, "Cancel Download");
                }
            } catch (Exception e) {
                // Covers failures to connect, read and write. The partial file stays on disk for a
                // later resume.
                listener.onInterrupt(downloadInfo, "Exception" + e);
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(randomAccessFile);
            }
        } else {
            if (downloadInfo.getTotalSize() < 0) {
                listener.onInterrupt(downloadInfo, "Download Url Error!");
            } else {
                listener.onInterrupt(downloadInfo, "Local File Size is Invalid!");
            }
        }
    }
    
    /**
     * Each call starts a new ticker that runs until it is interrupted. The ticker only sets the
     * flag, and the copy loop does the reporting.
     */
    private synchronized void startRefreshing() {
        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(REFRESH_INTERVAL_MS);
                        refreshRequested = true;
                        Log.w(TAG, "refreshing");
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        refreshThread.start();
    }
    
    /**
     * Does nothing if no ticker was started or the ticker has already ended. Otherwise the
     * interrupt ends its sleep and the thread returns.
     */
    private synchronized void stopRefreshing() {
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
            Log.e(TAG, "stopRefreshUI");
        }
    }
    
    /**
     * DownloadManager calls this and then removes the map entry itself. The copy loop checks
     * cancelled after each chunk and then ends through onCancel.
     */
    public synchronized void cancel() {
        cancelled = true;
        stopRefreshing();
        
        if (executor != null && !executor.isShutdownPool()) {
            executor.shutdownPool();
        }
    }
    
    /**
     * Goes through the singleton, so it takes the manager's lock from the worker thread.
     */
    private void removeFromManager() {
        DownloadManager.getInstance().removeTask(request.url);
    }
}
