/*
 * Finds the log collector's storage from the context kept in LogCollectorConfig, reports the free
 * space there, lists a log directory's files and deletes files. The free-space check and the log
 * directory both go through getStorageRoot, so they look at the same storage. Without a stored
 * context they give their empty results, 0 and null.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志目录与文件的操作
 */
public class FileUtil {

    /**
     * 日志所在存储的可用空间(KB)
     */
    public static long checkMemoryAvailableSize(boolean isInternal) {
        File root = getStorageRoot(isInternal);
        if (root == null) {
            return 0;
        }
        // getUsableSpace counts bytes, so dividing by 1024 gives KB: 2,097,152 bytes becomes 2048.
        return root.getUsableSpace() / 1024;
    }

    /**
     * 日志目录：内部存储为 files/&lt;根目录名&gt;/，外部存储为应用的外部 files 目录下的同名目录；以分隔符结尾
     */
    public static String getMemoryLogDir(boolean isInternal) {
        File root = getStorageRoot(isInternal);
        if (root == null) {
            return null;
        }
        File dir = new File(root, LogCollectorConfig.LogFilesRootDirName);
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    private static File getStorageRoot(boolean isInternal) {
        if (LogCollectorConfig.LogCollectorContext == null) {
            return null;
        }
        if (isInternal) {
            return LogCollectorConfig.LogCollectorContext.getFilesDir();
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and internal files
        // are used instead.
        File external = LogCollectorConfig.LogCollectorContext.getExternalFilesDir(null);
        return external != null ? external : LogCollectorConfig.LogCollectorContext.getFilesDir();
    }

    /**
     * 目录下的所有文件(不含子目录)；目录不存在时为空列表
     */
    public static List<File> getAllFilesByDirectory(String dir) {
        List<File> files = new ArrayList<File>();
        if (CheckNullUtil.isEmpty(dir)) {
            return files;
        }
        // listFiles returns null when the path is not a directory or cannot be read; the check
        // below then leaves the list empty.
        File[] list = new File(dir).listFiles();
        if (list != null) {
            for (File file : list) {
                // Subdirectories are skipped, not searched.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    public static boolean deleteFile(File file) {
        // Gives false for null or a missing file, otherwise whatever delete returns.
        return file != null && file.exists() && file.delete();
    }
}
