/*
 * Static helpers for the app's file locations and for path strings, sizes and deletion. The path
 * helpers look only at the last '/' and '.', sizes are summed recursively over directories, and
 * deletion removes a directory's children before the directory itself.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 应用私有目录（Web页面、图标、数据库、补丁）
     */
    public static File getAppDirFile(Context context) {
        return context.getFilesDir();
    }

    /**
     * 外部存储上的应用目录（日志、临时图片、下载），可被清除；fileName为null时返回目录本身
     */
    public static File getExternalAppDirCanDeleteFile(Context context, String dirName, String fileName) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        return fileName == null ? dir : new File(dir, fileName);
    }

    /**
     * 同上，目录不存在时先创建目录
     */
    public static File getExternalAppDirCanDeleteFileAndCreate(Context context, String dirName, String fileName) {
        File file = getExternalAppDirCanDeleteFile(context, dirName, fileName);
        // Only the directory is created, never the file; when a file name is given, that directory
        // is the file's parent.
        File dir = fileName == null ? file : file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    /**
     * 路径或URL中的文件名，如 a/b/c.zip -> c.zip
     */
    public static String getFileNameWithSuffix(String path) {
        // With no '/', lastIndexOf gives -1, so the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 去掉扩展名，如 a/b/c.zip -> a/b/c
     */
    public static String getFilePathWithoutSuffix(String path) {
        int dot = path.lastIndexOf('.');
        // The dot must come after the last '/', so a/b.c/d stays unchanged instead of being cut
        // inside a directory name.
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /**
     * 扩展名（不含点），没有时返回""
     */
    public static String getFileSuffix(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }

    /**
     * 文件或目录（递归）的字节数
     */
    public static long getFileSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            // listFiles returns null for a directory it can't read, which then counts as 0 bytes.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * 文件大小的可读形式，如 1.25MB
     */
    public static String getFileSizeStr(File file) {
        long size = getFileSize(file);
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 1,310,720 bytes is at least 1024*1024 but below 1024^3, so it shows as 1.25MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths are left alone.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除目录及其中全部内容
     */
    public static void delFolder(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    delFolder(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        // The directory is deleted last because a non-empty directory can't be removed; failed
        // deletes are ignored.
        dir.delete();
    }
}
