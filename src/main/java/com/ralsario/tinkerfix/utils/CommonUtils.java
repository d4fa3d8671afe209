/*
 * Checks used by the patch flow. isNetworkConnected asks ConnectivityManager for the active
 * network. verifyMD5 hashes a file through getFileMD5 and compares the hex digest with the
 * expected one.
 */
package com.ralsario.tinkerfix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Network state and file checks for the patch flow.
 */
public class CommonUtils {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // With no active network the info is null, which gives false.
            return info != null && info.isConnected();
        }
        return false;
    }

    /**
     * Whether the file at localPath has the MD5 targetMd5 (hex, either case).
     */
    public static boolean verifyMD5(String localPath, String targetMd5) {
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(targetMd5)) {
            return false;
        }
        String md5 = getFileMD5(localPath);
        // getFileMD5 produces lower-case hex, and the target is trimmed and compared ignoring
        // case, so an upper-case target with spaces around it still matches. An unreadable file
        // gives null and so false.
        return md5 != null && md5.equalsIgnoreCase(targetMd5.trim());
    }

    private static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            // Reads the file in 8 KB chunks so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two hex digits; & 0xff turns a negative byte such as -1 into
                // 255, giving "ff" rather than a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, returns null instead of
            // throwing.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
