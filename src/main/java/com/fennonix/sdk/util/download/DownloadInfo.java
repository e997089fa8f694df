/*
 * Holds the state of one download: the source URL, the local file name and directory, the expected
 * total bytes and the bytes already on disk. DownloadTask fills it in before the transfer and
 * updates the current size as chunks arrive. getProgress and getFile derive the percentage and the
 * local file from those fields.
 */
package com.fennonix.sdk.util.download;

import java.io.File;
import java.util.Locale;

/**
 * 下载信息类
 */

public class DownloadInfo {
    private String url           = "";          // 下载地址
    private String fileName      = "";          // 文件名称
    private String directoryPath = "";          // 文件要保存的目录
    /**
     * Both sizes start at -2 until set, and getProgress reports 0 for any total of 0 or less.
     */
    private long   totalSize     = -2;          // 文件总长度
    private long   currentSize   = -2;          // 当前已经下载文件大小

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + "url='" + url + '\'' + ", fileName='" + fileName + '\'' + ", directoryPath='" + directoryPath + '\'' + ", totalSize="
               + totalSize + ", currentSize=" + currentSize + ", progress=" + getProgress() + "% }";
    }

    public float getProgress() {
        if (totalSize > 0) {
            // The percentage is rounded to two decimals by formatting with the US locale, which
            // keeps a '.' that parseFloat accepts, and parsing the text back. For example, 1234 of
            // 5000 bytes gives 24.68.
            float progress = Float.parseFloat(String.format(Locale.US, "%.2f", ((float) currentSize * 100 / (float) totalSize)));
            
            // Clamped to 0..100, so a current size above the total still reports 100.
            if (progress < 0) {
                progress = 0;
            }
            
            if (progress > 100) {
                progress = 100;
            }
            
            return progress;
        }
        
        return 0;
    }

    public File getFile() {
        // Gives the same path that prepareFile builds, so listeners can find the bytes written so
        // far.
        return new File(directoryPath + File.separator + fileName);
    }
}
