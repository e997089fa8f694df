/*
 * Carries one download's URL, which is also its registry key, the target directory passed as a
 * File, and an optional listener.
 */
package com.fennonix.sdk.util.download;

import java.io.File;

/**
 * 文件下载封装对象
 */

public class DownloadRequest {
    public String     url;
    public File       file;
    public DownloadListener listener;
    
    public DownloadRequest(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }
}
