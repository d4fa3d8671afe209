/*
 * Keeps a per-day count of AOP response-time logs, persisted in shared preferences as
 * "<millis>#<count>", and stores a snapshot of today's traffic figures. getCount loads the stored
 * count on first use, with logCount -1 meaning not yet loaded. It resets the count to 0 when the
 * stored or cached day differs from today. increaseCount raises the count and throttles writes
 * through shouldSaveCount. debugEnabled is the switch that every AspWebResponseTime advice checks
 * before doing any logging work.
 */
package com.dortefen.jiazheng.aop;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.utils.LogHelp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AspectLogManager {
    /**
     * log日志计数
     */
    private static volatile int logCount = -1;

    /**
     * Day ("yyyyMMdd") that logCount belongs to
     */
    private static String countDate;

    /**
     * aop切面log资源总开关
     */
    public static boolean debugEnabled = false;

    /**
     * The holder class delays creating the singleton until getInstance first touches it; JVM class
     * initialization makes that creation happen once.
     */
    public static class MgrHolder {
        private static final AspectLogManager INSTANCE = new AspectLogManager();
    }

    public static AspectLogManager getInstance() {
        return MgrHolder.INSTANCE;
    }

    private AspectLogManager() {
    }

    /**
     * A reset always writes through, so the stored timestamp moves to now and later loads see
     * today's date.
     */
    private void resetCount() {
        logCount = 0;
        countDate = getTodayDate();
        saveCount();
    }

    /**
     * Synchronized, so concurrent increments are not lost. getCount is synchronized as well.
     */
    public synchronized void increaseCount() {
        logCount++;
        LogHelp.log("aoplog", "增加 currentAopLogCount:" + logCount + "|Tid:" + Process.myTid());
        // Between saves the new count lives only in memory, so increments made since the last
        // write are lost if the process ends before the next save.
        if (shouldSaveCount()) {
            saveCount();
        }
    }

    /**
     * 是否需要存储计数
     *
     * @return
     */
    private boolean shouldSaveCount() {
        // Returns true, meaning the count should be saved, when no valid stored value exists or
        // the stored timestamp is old enough.
        boolean shouldSave = true;
        String value = CommonSharePreferenceUtils.getString(RalsaRioApplicationBs.context, "SP_MAX_LOG_COUNT_AOP", "");
        LogHelp.log("aoplog", "value 存储:" + value);
        if (!TextUtils.isEmpty(value)) {
            String[] array = value.split("#");
            Log.e("aoplog", "array 存储:" + array);
            if (array != null && array.length == 2) {
                if (!TextUtils.isEmpty(array[0])) {
                    long elapsedRealTime = getElapsedTime();
                    long beforeTime = Long.valueOf(array[0]);
                    long currentTime = System.currentTimeMillis();
                    // Saves when more than 60 s have passed since the last write, or when time
                    // since boot is shorter than that gap, meaning the device restarted after the
                    // last write. Example: a value stored 30 s ago on a device that has been up
                    // for an hour gives no save.
                    if (elapsedRealTime < currentTime - beforeTime || currentTime - beforeTime > 60 * 1000) {
                        LogHelp.log("aoplog", "重启！！！traffic 需要存储");
                    } else {
                        shouldSave = false;
                    }
                }
            }
        }
        return shouldSave;
    }


    public synchronized int getCount() {
        // Once loaded, the stored value is never re-read; the count is reset when the day changes.
        if (logCount != -1 && countDate != null && !getTodayDate().equals(countDate)) {
            resetCount();
        }
        if (logCount != -1) {
            return logCount;
        }
        String value = CommonSharePreferenceUtils.getString(RalsaRioApplicationBs.context, "SP_MAX_LOG_COUNT_AOP", "");
        LogHelp.log("aoplog", "getCount !!!! value:" + value);
        if (!TextUtils.isEmpty(value)) {
            if (!value.contains(".")) {
                String[] array = value.split("#");
                if (array != null) {
                    // The stored timestamp must be at least 13 characters long, as saveCount's
                    // millisecond timestamps are, to be used; a shorter value or one containing
                    // "." resets the count to 0.
                    if (!TextUtils.isEmpty(array[0]) && array[0].length() >= 13) {
                        if (isNotToday(array[0])) {
                            resetCount();
                        } else {
                            // For a same-day value the stored count is reused and countDate is set
                            // to today, so the rollover check at the top can reset it later.
                            logCount = Integer.valueOf(array[1]);
                            countDate = getTodayDate();
                        }
                    } else {
                        resetCount();
                    }
                } else {
                    resetCount();
                }
            } else {
                resetCount();
            }
        } else {
            resetCount();
        }
        return logCount;
    }

    /***
     * 存储计数
     */
    public void saveCount() {
        //防止因为意外情况导致logCount没有初始化，还是-1
        CommonSharePreferenceUtils.putString(RalsaRioApplicationBs.context, "SP_MAX_LOG_COUNT_AOP", System.currentTimeMillis() + "#" + (logCount != -1 ? logCount : 0));
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private String getTodayDate() {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return date;
    }

    private String formatDate(String value) {
        String date = "";
        if (!TextUtils.isEmpty(value)) {
            LogHelp.log("aoplog", "date:" + value);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Reads the string as epoch milliseconds and renders that instant as yyyyMMdd in the
            // default time zone.
            Date date2 = new Date(Long.valueOf(value));
            date = format.format(date2);
        }
        return date;
    }

    /**
     * 不是当天
     *
     * @param day
     * @return
     */
    private boolean isNotToday(String day) {
        // Defaults to true; only an exact yyyyMMdd match with today returns false.
        boolean is = true;
        if (!TextUtils.isEmpty(day)) {
            String today = getTodayDate();

            String before = formatDate(day);

            LogHelp.log("aoplog", "now:" + today + " before:" + before);

            if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(before)) {
                if (today.equals(before)) {
                    is = false;
                }
            }
        }
        return is;
    }


    public long getElapsedTime() {
        return SystemClock.elapsedRealtime();
    }


    /**
     * 存储今日流量等数据
     */
    public void saveTodayTraffic(String appSent, String appReceived, String apiTraffic, String webTraffic) {
        LogHelp.log("aoplog", "sp save traffic 保存流量！！！" + appSent + "#" + appReceived + "#" + apiTraffic + "#" + webTraffic);
        // Empty fields are stored as a single space, so each of the four values keeps its own
        // '#'-separated slot after the leading timestamp.
        CommonSharePreferenceUtils.putString(RalsaRioApplicationBs.context, "SP_AOP_TODAY_TRAFFIC", System.currentTimeMillis() + "#" + (TextUtils.isEmpty(appSent) ? " " : appSent) + "#" + (TextUtils.isEmpty(appReceived) ? " " : appReceived) + "#" + (TextUtils.isEmpty(apiTraffic) ? " " : apiTraffic) + "#" + (TextUtils.isEmpty(webTraffic) ? " " : webTraffic));
    }

    /**
     * 获取今日流量
     * @return
     */
    public String getTodayTraffic(){
        // Returns "" when nothing has been saved.
        return CommonSharePreferenceUtils.getString(RalsaRioApplicationBs.context, "SP_AOP_TODAY_TRAFFIC", "");
    }
}
