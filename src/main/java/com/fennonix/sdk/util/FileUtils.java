package com.fennonix.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Java文件操作工具类
 */
public class FileUtils {

    private FileUtils() {
        // Creating an instance always fails, even through reflection.
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static File getStorageDir(Context context) {
        File storageDir;
        if (isExternalStorageMounted()) {
            // External storage is used when it is mounted; otherwise the app cache directory is
            // used instead.
            storageDir = Environment.getExternalStorageDirectory();
        } else {
            storageDir = context.getCacheDir();
        }
        return storageDir;
    }

    /**
     * 以字符为单位读取文件，常用于读取配置文件，字符串为单位
     *
     * @param fileName    文件名
     * @param charsetName The name of a supported {@linkplain java.nio.charset.Charset
     *               </code>charset<code>}
     */
    public static StringBuilder readFileIfExists(String fileName, String charsetName) {
        try {
            File file = new File(fileName);
            // A path that does not exist or is a directory gives null, not an empty builder.
            if(!file.isFile()) {
                return null;
            }
            return readFileContent(file, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lines are joined with "\r\n" whatever the original line endings were; empty lines, also
     * leading ones, are kept. A read error returns the text read so far.
     */
    public static StringBuilder readFileContent(File file, String charsetName) {
        String str = "";
        StringBuilder sb = new StringBuilder(str);
        BufferedReader reader = null;
        int lines = 0;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    new FileInputStream(file), charsetName);
            reader = new BufferedReader(inputStreamReader);
            while ((str = reader.readLine()) != null) {
                if (lines++ > 0) {
                    sb.append("\r\n");
                }
                sb.append(str);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return sb;
    }

    /**
     * 写文件
     *
     * @param filename 文件绝对路径
     * @param content  写入内容
     * @param append   为false时清空原有内容，反之则不清空
     * @return 是否成功
     */
    public static boolean writeString(String filename, String content, boolean append) {
        // Null or empty content is never written, so this cannot be used to empty a file.
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        FileWriter fw = null;
        try {
            // If the parent directory cannot be created, the result is ignored here, and the
            // FileWriter then throws, which is caught below.
            createParentDir(filename);
            // 第二个参数表示写模式，为false时清空原有内容，反之则不清空
            fw = new FileWriter(filename, append);
            fw.write(content);
            fw.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fw);
        }
        return false;
    }

    public static boolean writeString(String filename, String content) {
        return writeString(filename, content, false);
    }


    public static boolean writeStream(String fileName, InputStream in) {
        return writeStream(fileName, in, false);
    }
    public static boolean writeStream(String fileName, InputStream in, boolean append) {
        return writeStream(fileName == null ? null : new File(fileName), in, append);
    }

    public static boolean writeStream(File file, InputStream in) {
        return writeStream(file, in, false);
    }

    /**
     * write inputStream to file
     *
     * @param file   the file to write
     * @param in     the inputStream read from
     * @param append true if data is appended to the file when writing
     * @return is success
     */
    public static boolean writeStream(File file, InputStream in, boolean append) {
        OutputStream os = null;
        try {
            createParentDir(file.getAbsolutePath());
            // 第二个参数表示写模式，为false时清空原有内容，反之则不清空
            os = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                // The input stream is closed too, also when opening the file failed.
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * move a file
     *
     * @param srcPath  the original file path
     * @param destPath the destination file path
     */
    public static void moveFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return;
        }
        moveFile(new File(srcPath), new File(destPath));
    }

    /**
     * move a file
     *
     * @param srcFile  the original file
     * @param destFile the destination file
     */
    public static void moveFile(File srcFile, File destFile) {
        // A rename can fail, for example when moving to another filesystem. The code then copies
        // the file and deletes the original only when the copy succeeded.
        boolean rename = srcFile.renameTo(destFile);
        if (!rename && copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath())) {
            deleteFile(srcFile.getAbsolutePath());
        }
    }

    /**
     * copy a file
     *
     * @param srcFile  the original file path
     * @param destFile the destination file path
     */
    public static boolean copyFile(String srcFile, String destFile) {
        try {
            // 源文件
            InputStream in = new FileInputStream(srcFile);
            return writeStream(destFile, in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<String> readLines(String fileName, String charsetName) {
        File file = new File(fileName);
        if (!file.isFile()) {
            return null;
        }
        List<String> lines = new ArrayList<String>();
        String str;
        BufferedReader reader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    new FileInputStream(file), charsetName);
            reader = new BufferedReader(inputStreamReader);
            while ((str = reader.readLine()) != null) {
                lines.add(str);
            }
            reader.close();
            return lines;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 获取指定文件的父目录路径
     *
     * @param filePath file path
     * @return parent dir
     */
    public static String getParentPath(String filePath) {
        // Null or "" is returned as it was given. A bare name with no separator gives "".
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? "" : filePath.substring(0, lastSep);
    }

    /**
     * 获取指定文件名
     *
     * @param filePath file path
     * @return filename
     */
    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * 获取不带扩展名的文件名
     *
     * @param filePath file path
     * @return filename with out extension
     */
    public static String getFileNameWithoutExtension(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        // Examples: "a/b.txt" gives "b"; "a.d/b" gives "b"; "b.tar.gz" gives "b.tar".
        int lastDot = filePath.lastIndexOf('.');
        //获取目录路径中最后一次出现路径分隔符的位置
        int lastFs = filePath.lastIndexOf(File.separator);
        /*
        如果分隔符不存在
            判断点是否存在
                如果点不存在，直接返回文件名称即可
                如果点存在，则直接截取掉最后一个点后面的内容，即文件扩展名部分
            得到文件名称部分，要去后面一个点，所以从最后一个路径分隔符的下一个字符开始截取字符串
        */
        if (lastFs == -1) {
            return lastDot == -1 ? filePath : filePath.substring(0, lastDot);
        }
        if (lastDot == -1 || lastFs > lastDot) {
            return filePath.substring(lastFs + 1);
        }
        return filePath.substring(lastFs + 1, lastDot);
    }

    /**
     * 获取扩展名
     *
     * @param filePath file path
     * @return file extension
     */
    public static String getFileExtension(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        int lastDot = filePath.lastIndexOf('.');
        int lastFs = filePath.lastIndexOf(File.separator);
        // A dot inside a directory name does not count as an extension, for example "a.d/b" gives
        // "". "b." gives "".
        if (lastDot == -1 || lastFs >= lastDot) {
            return "";
        }
        return filePath.substring(lastDot + 1);
    }

    /**
     * 创建指定文件所要求的父目录
     *
     * @param file file path
     * @return is success
     */
    public static boolean createParentDir(String file) {
        String parent = getParentPath(file);
        // A path with no parent part gives false, so callers treat relative bare names as a
        // failure.
        if (StringUtils.isEmpty(parent)) {
            return false;
        }
        File dir = new File(parent);
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

    /**
     * 判断文件是否存在
     *
     * @param file file
     * @return exists
     */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * 判断某一文本路径是否是已存在的文件
     *
     * @param path 文本路径
     * @return 是文件存在
     */
    public static boolean isFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * 判断某一文本路径是否是已存在的目录
     *
     * @param path 文本路径
     * @return 是目录存在
     */
    public static boolean isDirectory(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * 删除指定文件或目录
     *
     * @param file 文件
     * @return true if the file is delete or not exists
     */
    public static boolean deleteFile(File file) {
        // A null File gives false, while a null or empty path string gives true.
        return file != null && deleteFile(file.getAbsolutePath());
    }

    /**
     * 删除指定文件或目录
     *
     * @param file 文件路径
     * @return true if the file is delete or not exists
     */
    public static boolean deleteFile(String file) {
        if (StringUtils.isEmpty(file)) {
            return true;
        }
        File f = new File(file);
        //文件不存在直接返回true
        if (!f.exists()) {
            return true;
        }

        if (f.isFile()) {
            return f.delete();
        } else if (f.isDirectory()) {
            // listFiles can return null on an I/O or permission error. In that case the directory
            // is kept and false is returned.
            File[] fs = f.listFiles();
            if (fs == null) {
                return false;
            }
            // Failures deleting children are ignored. Only the final delete of the directory
            // decides the result, and it fails if anything is left inside.
            for (File temp : fs) {
                if (temp.isFile()) {
                    temp.delete();
                } else if (temp.isDirectory()) {
                    deleteFile(temp.getAbsolutePath());
                }
            }
            return f.delete();
        }
        return false;
    }

    /**
     * 获取文件的大小，单位字节
     *
     * @param path 文件绝对路径
     * @return 文件大小，不存在时返回 -1
     */
    public static long getFileLength(String path) {
        if (StringUtils.isEmpty(path)) {
            return -1;
        }

        File file = new File(path);
        return file.exists() && file.isFile() ? file.length() : -1;
    }


    /**
     * 把文件大小的长整形转化为易读的文字信息
     *
     * @param length 文件大小，单位字节
     * @return 文字描述字符串
     */
    public static String formatSize(long length) {
        BigDecimal mdouble = new BigDecimal(length);
        // Rounds up to two decimals: 1536 bytes gives 0.01 MB, which is not over 1, so the result
        // is 1.5KB. 2097152 bytes gives 2.0MB.
        float fsize = mdouble.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
        if (fsize > 1) {
            return fsize + "MB";
        } else {
            return mdouble.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue() + "KB";
        }
    }

    /**
     * 保留某个文件夹下的最新文件个数，超过count个的旧文件进行删除
     *
     * @param path  对个操作的文件夹
     * @param count 保留文件个数
     */
    public static void keepLatestFiles(String path, int count) {
        // Files are counted recursively across subdirectories and sorted newest first. Every file
        // after the first count files is deleted, and the directories themselves are kept.
        File dir = new File(StringUtils.normalizePath(path));
        if (!(dir.exists() && dir.isDirectory())) {
            return;
        }
        List<File> files = listFilesSortedByDate(path);
        for (int i = 0; i < files.size(); i++) {
            if (i >= count) {
                File file = files.get(i);
                file.delete();
            }
        }
    }

    /**
     * 对文件列表按时间倒序排序
     *
     * @param path 文件夹路径
     * @return 文件列表信息
     */
    public static List<File> listFilesSortedByDate(String path) {
        List<File> result = listFilesRecursive(path, new ArrayList<File>());
        if (result == null || result.size() <= 0) {
            return result;
        }
        // Sorted in descending lastModified order, so the newest files come first. Ties keep their
        // listing order because the sort is stable.
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            public int compareFiles(File f1, File f2) {
                if (f1.lastModified() < f2.lastModified()) {
                    return 1;
                } else if (f1.lastModified() == f2.lastModified()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return result;
    }

    /**
     * 递归调用，返回所有文件列表信息
     *
     * @param path   文件夹路径
     * @param result 文件列表信息
     * @return 文件列表信息
     */
    public static List<File> listFilesRecursive(String path, List<File> result) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return result;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, and that directory is then skipped quietly.
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listFilesRecursive(file.getAbsolutePath(), result);
            } else {
                result.add(file);
            }
        }
        return result;
    }


    /**
     * 读取文件内容，转为字符串
     *
     * @param context 上下文
     * @param file    文件
     * @return 文件内容字符串，文件为null或不存在时返回null
     */
    public static String readFileAsString(Context context, File file) {
        if (!(file != null && file.exists())) {
            return null;
        }
        StringBuilder result = readFileContent(file, "UTF-8");
        // readFileContent never returns null, so a read failure shows up here as partial or empty
        // text.
        return result == null ? "" : result.toString();
    }

    /**
     * 拷贝Assets文件到某一文件
     *
     * @param context     上下文
     * @param assetName     Assets文件路径
     * @param destFile 要写入的目标文件
     * @return 是否成功
     */
    public static boolean copyAsset(Context context, String assetName, File destFile) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return writeStream(destFile, in, false);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 读取Assets文件内容，转为字符串
     *
     * @param context 上下文
     * @param filename  Assets文件路径
     * @return 文件内容字符串
     */
    public static String readAssetAsString(Context context, String filename) {
        BufferedReader reader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    context.getResources().getAssets().open(filename));
            reader = new BufferedReader(inputStreamReader);
            String str;
            StringBuilder result = new StringBuilder();
            // Line breaks are dropped, so the lines are joined with nothing between them.
            while ((str = reader.readLine()) != null) {
                result.append(str);
            }
            return result.toString();
        } catch (Exception ignore) {
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

}
