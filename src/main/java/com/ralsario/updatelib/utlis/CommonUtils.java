/*
 * Static helpers for the update flow: leaving the app, handing a downloaded APK to the system
 * installer, checking a file's MD5 against an expected hex string, and reading the active
 * network's state. saveNetworkTypeSP and getNetWorkTypeSP keep the last seen connection type in
 * default shared preferences under one key. There, -1 means no context, no manager or no active
 * network. A receiver can then compare a saved type with a fresh getNetWorkType to see whether the
 * connection changed.
 */
package com.ralsario.updatelib.utlis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class CommonUtils {

    private static final String APPLICATION_PACKAGE = "application/vnd.android.package-archive";
    private static final String NETWORKTYPE = "netWorkType";

    /**
     * Sends the user to the home screen in a new task, then kills this process; any exception is
     * printed and swallowed.
     */
    public static void exitCurrentApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exitCurrentApp() {
        try {
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the installer activity and right after kills the current process, so the installer
     * runs on its own; any exception is only printed.
     */
    public static void installAPK(Context context, File file) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // from Android 7 a file: Uri may not leave the app: the installer reads the APK through
            // the library's FileProvider
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".updatelib.fileprovider", file)
                    : Uri.fromFile(file);
            // Grants the installer read access to the Uri, which the FileProvider path needs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, APPLICATION_PACKAGE);
            context.startActivity(intent);
            exitCurrentApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no file exists at the path.
     */
    public static void installAPK(Context context, String apkPath) {
        File file = new File(apkPath);
        if (file.exists()) {
            installAPK(context, file);
        }
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks and returns lowercase hex; it returns null
     * for an empty path or on any read error.
     */
    private static String getFileMD5(String path) {
        String value = null;
        if (!TextUtils.isEmpty(path)) {
            FileInputStream in = null;
            byte[] buffer = new byte[1024];
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(path);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // 将二进制数据转化成16进制
                BigInteger bigInteger = new BigInteger(1, digest.digest());
                // The %032x pads with zeros because BigInteger drops leading zeros: a digest whose
                // first byte is 0x0f would otherwise print only 31 digits.
                value = String.format("%032x", bigInteger);
            } catch (Exception e) {
                e.printStackTrace();
                return value;
            }
        }
        return value;
    }


    /**
     * True only when both strings are non-empty and the expected value equals the computed
     * lowercase hash exactly; an expected hash with uppercase hex letters never matches.
     */
    public static boolean verifyMD5(String localPath,String targetMd5) {
        return (!TextUtils.isEmpty(targetMd5)&&!"".equals(targetMd5))&&(!TextUtils.isEmpty(localPath) && !"".equals(localPath)&&targetMd5.equals(getFileMD5(localPath)));
    }

    /**
     * 判断是否是wifi状态
     */
    public static boolean isWifiNetWork(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts; with none, the result is false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Both isConnected and the CONNECTED state must hold.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI, or
     * -1 when it cannot be read.
     */
    public static int getNetWorkType(Context context) {
        if (context == null) return -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return -1;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) return networkInfo.getType();
        return -1;
    }

    public static void saveNetworkTypeSP(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(NETWORKTYPE, getNetWorkType(context));
        editor.apply();
    }

    public static int getNetWorkTypeSP(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(NETWORKTYPE, -1);
    }
}
