/*
 * Keeps a process-wide count of bytes reported by API calls and compares it with the app's total
 * traffic from TrafficStats. recordTraffic reads the app's sent and received bytes by uid and
 * subtracts the API count to get the web share. It logs all four values in megabytes and, when
 * needStore allows, saves them as today's record through AspectLogManager. needStore reads that
 * record back as five '#'-separated fields, the first a store time in milliseconds, and reports
 * the previous record through saveTraffic when it judges that the app restarted.
 */
package com.dortefen.jiazheng.aop;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.LogHelp;

public class AspTraffic {
    private Context context = null;

    private Long trafficBytes = 0l;

    private AspTraffic(Context context) {
        this.context = context;
    }

    public static AspTraffic getInstance() {
        return TrafficHolder.INSTANCE;
    }

    public void addTraffic(long traffic) {
        synchronized (this) {
            trafficBytes += traffic;
            LogHelp.debug("fornia", traffic + "~~~~api apiTraffic:" + trafficBytes);
        }
    }

    public long getTraffic() {
        synchronized (this) {
            LogHelp.debug("fornia", "!!!!!!!!!api apiTraffic:" + trafficBytes);
            return trafficBytes;
        }
    }

    public void recordTraffic() {
        LogHelp.debug("fornia", "~~~~api apiTraffic:" + trafficBytes);
        // Nothing is measured unless debug logging is on and the holder had a context when the
        // instance was built.
        if (!AspectLogManager.debugEnabled || context == null) {
            return;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // TrafficStats counts per uid since boot, so these are totals for all of the app's
            // traffic, not only API calls.
            int uid = packageInfo.applicationInfo.uid;
            long appSent = TrafficStats.getUidTxBytes(uid);
            long appReceived = TrafficStats.getUidRxBytes(uid);

            long localApiTraffic = getTraffic();

            // If the API count is larger than the uid totals, the difference would be negative, so
            // it is clamped to zero.
            long webTraffic = (appSent + appReceived) - localApiTraffic;
            if (webTraffic < 0) {
                LogHelp.debug("fornia", "~~~~~~~~~~~~~出现流量负值负值~~~~~~~~~~~");
                webTraffic = 0;
            }

            LogHelp.debug("fornia", "演示app接收" + formatMegabytes(appReceived) + "MB 发送" + formatMegabytes(appSent) + "MB "
                    + "api" + formatMegabytes(localApiTraffic) + "MB web" + formatMegabytes(webTraffic) + "MB");

            if (needStore()) {
                AspectLogManager.getInstance().saveTodayTraffic(formatBytes(appSent), formatBytes(appReceived), formatBytes(localApiTraffic), formatBytes(webTraffic));
            }
        }
    }

    /**
     * The JVM initialises this holder class once, on first access, so INSTANCE is built lazily
     * without extra locking.
     */
    public static class TrafficHolder {
        /**
         * Created on the first getInstance call. If RalsaRioApplicationBs.context is null at that
         * moment, recordTraffic returns early for the whole process.
         */
        private static final AspTraffic INSTANCE = new AspTraffic(RalsaRioApplicationBs.context);
    }

    /**
     * Every branch divides by one megabyte, so the result is always in MB, with the precision
     * chosen by size: 5 GiB (5368709120 bytes) gives 5120.00, 200 MiB gives 200, 1.5 MiB gives
     * 1.5, 512 KiB gives 0.50, 5 KiB gives 0.005, and under 1024 bytes gives 0. String.format uses
     * the default locale, so the decimal separator can vary.
     */
    public static String formatBytes(long byteNum) {
        String strNum = "0";
        long mb = 1024l * 1024l;
        long gb = 1024l * mb;
        if (byteNum >= gb) {
            strNum = String.format("%.2f", (float) byteNum / mb);
        } else if (byteNum >= mb) { // >1M
            float fub = (float) byteNum / mb;
            strNum = String.format(fub > 100 ? "%.0f" : "%.1f", fub);
        } else if (byteNum >= 1024l) { // M-K
            float fub = (float) byteNum / mb;
            strNum = String.format(fub > 0.01 ? "%.2f" : "%.3f", fub);
        }
        return strNum;
    }

    /**
     * Whole megabytes, truncated: 2.9 MiB gives 2. Anything from 838860 bytes (0.8 MiB) up to just
     * under 1 MiB becomes 1, and smaller amounts give 0.
     */
    public static String formatMegabytes(long byteNum) {
        String strNum = "0";
        long mb = 1024l * 1024l;
        if (byteNum >= mb) {
            strNum = byteNum / mb + "";
        } else if (byteNum >= 8 * mb / 10) { // >0.8M
            strNum = "1";
        } else {
            strNum = "0";
        }
        return strNum;
    }

    /**
     * 无记录、重启后或距上次存储超过60s时需要存储
     */
    private boolean needStore() {
        boolean isStore = false;
        String recordTraffic = AspectLogManager.getInstance().getTodayTraffic();
        LogHelp.debug("fornia", "traffic 存储:" + recordTraffic);
        if (TextUtils.isEmpty(recordTraffic)) {
            isStore = true;
        } else {
            String[] array = recordTraffic.split("#");
            Log.e("fornia", "array 存储:" + array);
            // A record that does not split into exactly five fields is treated as absent and
            // overwritten; split drops trailing empty fields, so a record ending in '#' also fails
            // this check.
            if (array != null && array.length == 5) {
                LogHelp.debug("fornia", "array 存储length:" + array.length);
                for (int i = 0; i < array.length; i++) {
                    LogHelp.debug("fornia", "traffic 存储" + i + ":" + array[i]);
                }
                if (TextUtils.isEmpty(array[0])) {
                    isStore = true;
                } else {
                    long uptime = AspectLogManager.getInstance().getElapsedTime();
                    long lastTime = Long.valueOf(array[0]);
                    long currentTime = System.currentTimeMillis();
                    LogHelp.debug("fornia", "traffic uptime" + uptime + " |"
                        + "lastTime" + lastTime + " |"
                        + "currentTime" + currentTime
                        + "时间差："+ (currentTime - (lastTime)));
                    // If the wall-clock gap since the last store is larger than the elapsed time
                    // from AspectLogManager, the stored record is treated as older than a restart
                    // and is reported before it is replaced. Example: lastTime 1000000 and
                    // currentTime 1090000 give a gap of 90000. An elapsed time of 50000 triggers
                    // the report, while 200000 falls to the next check, which stores without
                    // reporting because 90000 exceeds 60000.
                    if (uptime < currentTime - (lastTime)) {
                        LogHelp.debug("fornia", "重启！！！traffic 需要存储");
                        isStore = true;
                        saveTraffic(array[1], array[2], array[3], array[4]);
                    } else if (currentTime - (lastTime) > 60 * 1000) {
                        isStore = true;
                    }
                }
            } else {
                isStore = true;
            }
        }
        return isStore;
    }

    /**
     * Reports only when at least one field is non-empty and not "0"; each value is trimmed, and
     * empty ones are sent as empty strings.
     */
    private void saveTraffic(String lastAppSent, String lastAppReceived, String lastLocalApiTraffic, String lastWebTraffic) {
        //上报流量数据
        if ((!TextUtils.isEmpty(lastAppSent) && !lastAppSent.equals("0"))
            || (!TextUtils.isEmpty(lastAppReceived) && !lastAppReceived.equals("0"))
            || (!TextUtils.isEmpty(lastLocalApiTraffic) && !lastLocalApiTraffic.equals("0"))
            || (!TextUtils.isEmpty(lastWebTraffic) && !lastWebTraffic.equals("0"))) {
            LogHelp.debug("fornia", "traffic 记录了一条流量日志！！！" + lastAppSent + "#" + lastAppReceived + "#" + lastLocalApiTraffic + "#" + lastWebTraffic);
            // The count is shared with AspWebException through AspectLogManager; once it reaches
            // 1000, nothing more is reported.
            if (AspectLogManager.getInstance().getCount() < 1000) {
                AspectLogManager.getInstance().increaseCount();

                RalsarioLog.logTrafficStats("monitor_app_traffic", "10", "6",
                    TextUtils.isEmpty(lastAppSent) ? "" : (TextUtils.isEmpty(lastAppSent.trim()) ? "" : lastAppSent.trim()),
                    TextUtils.isEmpty(lastAppReceived) ? "" : (TextUtils.isEmpty(lastAppReceived.trim()) ? "" : lastAppReceived.trim()),
                    TextUtils.isEmpty(lastLocalApiTraffic) ? "" : (TextUtils.isEmpty(lastLocalApiTraffic.trim()) ? "" : lastLocalApiTraffic.trim()),
                    TextUtils.isEmpty(lastWebTraffic) ? "" : (TextUtils.isEmpty(lastWebTraffic.trim()) ? "" : lastWebTraffic.trim()));
            }
        }
    }
}
