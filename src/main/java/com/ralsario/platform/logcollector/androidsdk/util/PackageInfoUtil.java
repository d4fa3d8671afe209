/*
 * Reads this app's version name and the package names of installed non-system apps, and returns an
 * empty string when the package manager fails.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 应用版本与已安装应用列表
 */
public class PackageInfoUtil {

    /**
     * 当前应用的 versionName；取不到时为空串
     */
    public static String getPackageVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 用户安装的(非系统)应用的包名，以 "|" 连接；取不到时为空串
     */
    public static String getInstalledApps(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                // Packages flagged FLAG_SYSTEM are skipped, while packages without applicationInfo
                // are kept.
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                // The separator goes before every name but the first: a, b and c give a|b|c.
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(info.packageName);
            }
        } catch (Exception e) {
            // A failure partway through throws away the names gathered so far.
            return "";
        }
        return sb.toString();
    }
}
