/*
 * Callbacks for one download: progress while it runs, then completion, or a cancellation or
 * interruption with a reason message.
 */
package com.fennonix.sdk.util.download;

/**
 * 下载侦听器
 */

public interface DownloadListener {
    void onProgress(DownloadInfo downloadInfo);

    void onCancel(DownloadInfo downloadInfo, String reason);
    
    void onComplete(DownloadInfo downloadInfo);
    
    void onInterrupt(DownloadInfo downloadInfo, String reason);
}
