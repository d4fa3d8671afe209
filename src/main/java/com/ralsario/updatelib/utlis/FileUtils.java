/*
 * Decides where downloaded APKs are stored and whether a usable one is already there. A path is
 * built from the app's external Downloads files directory, then a fixed hidden folder, then a
 * per-APK folder ending in a slash. When external storage is not mounted or the context is not an
 * Application, the base is an empty string. The result then starts at the root: "/" plus the
 * folder plus "/" plus the name plus "/". isAvailableAPK scans that folder for a file whose MD5
 * matches, and deleteOldApk removes the folder with everything in it.
 */
package com.ralsario.updatelib.utlis;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileUtils {
    private static final String TAG = "FileUtils";


    /**
     * Deletes each entry under the APK's save folder, then the folder itself. It returns true only
     * if the folder was removed, and false when the folder is missing or a child could not be
     * deleted.
     */
    public static boolean deleteOldApk(Context context, String apkName) {
        File folder = new File(getUselessAPKPath(context, apkName));
        boolean success = false;
        if (folder != null && folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteDirs(file);
                }
            }
            if (folder.delete())
                success = true;
        }
        return success;
    }

    /**
     * Depth-first, because File.delete cannot remove a non-empty directory. It stops at the first
     * child that fails and returns false, leaving the remaining children.
     */
    private static boolean deleteDirs(File tobeDeleted) {
        boolean success = false;
        if (tobeDeleted != null) {
            if (tobeDeleted.isDirectory()) {
                String[] children = tobeDeleted.list();
                for (int i = 0; i < children.length; i++) {
                    boolean result = deleteDirs(new File(tobeDeleted, children[i]));
                    if (!result) {
                        return success;
                    }
                }
            }
            success = tobeDeleted.delete();
        }
        return success;
    }

    private static final String FIRST_FOLDER = ".daojiadownload";

    @SuppressLint("SdCardPath")
    private static String getInternalStorage(Context context) {
        //应用程序只有卸载时才会删除
        if (!sdCardValid()) {
            return "";
        }
        // Only an Application context gives the external files path; an Activity context yields an
        // empty string.
        if (context instanceof Application) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        }
        return "";
    }


    private static String getFirstFolder(Context context) {
        return context == null ? ""
                : new StringBuffer(getInternalStorage(context)).append("/").append(
                FIRST_FOLDER).toString();
    }


    public static String getSavePath(Context context, String apkName) {
        return context == null ? ""
                : new StringBuffer(getFirstFolder(context)).append("/").append(apkName).append(
                "/").toString();
    }

    /**
     * Measures free space on the external storage root, not on the app folder.
     */
    public static boolean checkInternalStorageCapacity(long apkSize) {
        boolean can = false;
        File dataPath = Environment.getExternalStorageDirectory();
        Log.d(TAG, "dataPath=" + dataPath.getPath());
        StatFs sf = new StatFs(dataPath.getPath());
        long blockSize = sf.getBlockSize();
        long realLength = sf.getAvailableBlocks() * blockSize;
        Log.d(TAG, "realLength=" + realLength);
        // Needs strictly more than twice the APK size free: a 50 MB APK passes only with over 100
        // MB available.
        if (realLength > (2 * apkSize)) {
            can = true;
        }
        return can;
    }

    /**
     * Returns the path of the first file in the APK's save folder whose MD5 equals fileMD5. It
     * returns an empty string when either argument is empty, the folder is missing or empty, or no
     * file matches.
     */
    public static String isAvailableAPK(Context context, String apkName, String fileMD5) {
        String filePath = "";
        if (TextUtils.isEmpty(apkName) || TextUtils.isEmpty(fileMD5)) {
            return filePath;
        }
        File file = new File(getSavePath(context, apkName));

        if (file == null) {
            return filePath;
        }
        if (file.exists() && file.isDirectory()) {
            File[] apksFile = file.listFiles();
            if (apksFile == null || apksFile.length <= 0) {
                return "";
            }
            for (File apkFile : apksFile) {
                // filePath is overwritten per file, so the method returns a path only on a match
                // and otherwise falls through to the empty string.
                filePath = apkFile.getPath();
                boolean verifyMD5 = CommonUtils.verifyMD5(filePath,fileMD5);
                if (verifyMD5) {
                    return filePath;
                }
            }
        }
        return "";
    }


    private static String getUselessAPKPath(Context context, String apkName) {
        return getSavePath(context, apkName);
    }

    private static boolean sdCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sdcard是否存在
    }
}
