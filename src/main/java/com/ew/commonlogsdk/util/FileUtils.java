/*
 * Static file helpers: one picks external storage or the app cache as a base directory, one reads
 * a text file into a StringBuilder with lines joined by CRLF, and one writes or appends a string
 * after creating the parent directory. writeFile relies on getParentPath and ensureParentDir, so a
 * path without a separator is refused. Errors are printed and reported as null, empty, partial or
 * false results instead of being thrown.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Throwing here blocks instantiation, even through reflection.
     */
    private FileUtils() {
        throw new UnsupportedOperationException("u can't close me...");
    }

    /**
     * sdcard是否可用
     */
    public static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外部存储根目录，不可用时返回应用缓存目录
     */
    public static File getDiskCacheDir(Context context) {
        return isSdcardMounted() ? Environment.getExternalStorageDirectory() : context.getCacheDir();
    }


    /**
     * 读取文件
     */

    public static StringBuilder readFile(String filePath, String charsetName) {
        // Null when the path is not a regular file. readLines handles its own read errors, so an
        // unreadable file gives an empty or partial result rather than null.
        StringBuilder fileContent = null;
        try {
            File file = new File(filePath);
            if (!file.isFile()) {
                return null;
            }
            fileContent = readLines(file, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileContent;
    }

    public static StringBuilder readLines(File file, String charsetName) {
        StringBuilder file_content = new StringBuilder("");

        String line = "";
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {

            inputStreamReader = new InputStreamReader(new FileInputStream(file), charsetName);
            reader = new BufferedReader(inputStreamReader);
            while ((line = reader.readLine()) != null) {
                // A separator goes in only once some text exists. Lines "a","b" give "a\r\nb", and
                // leading empty lines leave nothing behind.
                if ((!file_content.toString().equals(""))) {
                    file_content.append("\r\n");
                }
                file_content.append(line);
            }
            // The reader is closed here on success, and in the catch below after an error.
            reader.close();
            return file_content;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Reached only after an exception, returning whatever lines were read before it.
        return file_content;
    }

    /**
     * 写文件
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (StringUtils.isBlank(content)) {
            return false;
        }

        try {
            if (ensureParentDir(filePath)) {
                // FileWriter overwrites unless append is true and uses the platform default
                // charset; try-with-resources closes it.
                try (FileWriter fileWriter = new FileWriter(filePath, append)) {
                    fileWriter.write(content);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static String getParentPath(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        // For "/a/b/c.txt" this gives "/a/b". For "/c.txt" or "c.txt" it gives "", which
        // ensureParentDir treats as failure.
        return lastSep == -1 ? "" : filePath.substring(0, lastSep);
    }

    /**
     * 确保父目录存在
     *
     * @param filePath 文件路径
     */
    public static boolean ensureParentDir(String filePath) {
        String parentPath = getParentPath(filePath);
        if (StringUtils.isEmpty(parentPath)) {
            return false;
        }
        File parent = new File(parentPath);
        return (parent.exists() && parent.isDirectory()) || parent.mkdirs();
    }
}
