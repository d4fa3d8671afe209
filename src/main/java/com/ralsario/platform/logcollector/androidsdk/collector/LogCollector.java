/*
 * Static entry point of a logging SDK. init stores user, channel, city and app settings in
 * LogCollectorConfig, prepares the common-info and file managers and schedules periodic uploads.
 * After that, the report methods build LogContent records and pass copies to the file manager
 * through write. Each record starts with event_type, lat and lon, usually followed by event_id, a
 * seconds-resolution event_timestamp and an extra_parameter string built from a map. Changing the
 * user or city ids rewrites the common info, logs a change event and triggers an immediate upload
 * broadcast, but only after init has succeeded.
 */
package com.ralsario.platform.logcollector.androidsdk.collector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.entity.AppCommonLog;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.handler.CommonLogManager;
import com.ralsario.platform.logcollector.androidsdk.handler.DJCrashHandler;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;
import com.ralsario.platform.logcollector.androidsdk.schedule.CheckAlarmReceiver;
import com.ralsario.platform.logcollector.androidsdk.schedule.CheckAlarmService;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;
import com.ralsario.platform.logcollector.androidsdk.util.MobileInfoUtil;
import com.ralsario.platform.logcollector.androidsdk.util.PackageInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class LogCollector {

    private static final String TAG = LogCollector.class.getSimpleName();

    private static CommonLogManager commonInfoManager = CommonLogManager.getInstance();

    private static LogFileManger logFileManger = LogFileManger.getInstance();

    /**
     * Set only at the end of a successful init. initCheck rejects any later init, and the id
     * setters ignore calls until this is true.
     */
    private static boolean isInitSuccess = false;

    /**
     * init reads this to decide whether to install the crash handler. Only the longer init
     * overloads set it, so the four-argument init uses the current value, which is false by
     * default.
     */
    private static boolean isAutoCatchException = false;

    private static String currentActivityAlias = null;
    // 是否自动上传
    private static boolean autoUpload = true;

    /**
     * Last city ids accepted by the setters, used to skip repeated values. init's city values do
     * not update them, so the first setter call with a real id always goes through.
     */
    private static String mChosenCityId = null;
    private static String mGpsCityId = null;
    /**
     * 文件管理器是否初始化成功
     **/
    private static boolean isFMInitSuccess = false;

    /**
     * Fills LogCollectorConfig first, then initializes the managers and the upload alarm. Success
     * is marked last, so an exception partway through leaves isInitSuccess false.
     */
    public static boolean init(Context context, Object app, String userid, String channelid) throws LogCollectorSDKException {
        if (!initCheck(context, app)) {
            return false;
        }

        LogCollectorConfig.LogCollectorContext = context;

        // An AppEnum supplies its log root path. Any other value is cast to String, so an app of
        // another type throws ClassCastException.
        if (app instanceof AppEnum) {
            LogCollectorConfig.LogFilesRootDirName = ((AppEnum) app).getLogRootPath();
        } else {
            LogCollectorConfig.LogFilesRootDirName = (String) app;
        }

        LogCollectorConfig.App = app;

        LogCollectorConfig.USERID = userid;
        LogCollectorConfig.CHANNELID = channelid;

        LogCollectorConfig.AppVersion = PackageInfoUtil.getPackageVersion(LogCollectorConfig.LogCollectorContext);

        // 初始化公共信息日志管理器
        AppCommonLog appCommonLog = new AppCommonLog(userid, channelid);
        commonInfoManager.init(appCommonLog);

        // 初始化文件管理器
        isFMInitSuccess = logFileManger.init();

        // uploadLogzip clears autoUpload, so an upload forced before init skips scheduling here.
        // The alarm is stopped before it is restarted with the current LOGFILE_UPLOAD_TIME.
        if (autoUpload) {
            CheckAlarmService.stopAlarm();
            CheckAlarmService.startAlarm(LogFileConsts.LOGFILE_UPLOAD_TIME);
        }

        isInitSuccess = true;

        // The crash handler is installed only after isInitSuccess is already true.
        if (isAutoCatchException) {
            DJCrashHandler.init();
        }
        return true;
    }

    // 更新选择城市id
    public static void setchosenCityid(String chosecityid) {
        // Acts only after init, and only for a non-null id that differs from the last accepted one
        // and is not the "-" placeholder. The common info is then rebuilt with the current user
        // and channel ids and rewritten, a change event is logged, and an immediate upload
        // follows.
        if (isInitSuccess && chosecityid != null && !chosecityid.equals(mChosenCityId) && !chosecityid.equals("-")) {
            LogCollectorConfig.chosecityid = chosecityid;
            // 初始化公共信息日志管理器
            AppCommonLog appCommonLog = new AppCommonLog(LogCollectorConfig.USERID, LogCollectorConfig.CHANNELID);
            commonInfoManager.init(appCommonLog);

            writeCommonLogInfo();
            mChosenCityId = chosecityid;
            reportWidgetEvent("city_id_select_change", null, "", "");
            uploadLogzip();
        }
    }

    public static String getDeviceID() {
        return MobileInfoUtil.getUniquePsuedoID();
    }

    // 更新gps城市id
    public static void setGpsCityid(String gpscityid) {
        // Same guard and sequence as setchosenCityid, applied to the GPS city.
        if (isInitSuccess && gpscityid != null && !gpscityid.equals(mGpsCityId) && !gpscityid.equals("-")) {
            LogCollectorConfig.gpscityid = gpscityid;
            // 初始化公共信息日志管理器
            AppCommonLog appCommonLog = new AppCommonLog(LogCollectorConfig.USERID, LogCollectorConfig.CHANNELID);
            commonInfoManager.init(appCommonLog);
            writeCommonLogInfo();
            mGpsCityId = gpscityid;
            reportWidgetEvent("city_id_gps_change", null, "", "");
            uploadLogzip();
        }
    }

    /**
     * Cancels the periodic alarm and sends an explicit broadcast to CheckAlarmReceiver to package
     * the logs now. autoUpload stays false afterwards, and exceptions are only printed.
     */
    public static void uploadLogzip() {
        try {
            // 立即打包
            autoUpload = false;

            CheckAlarmService.stopAlarm();

            Intent intent = new Intent(LogCollectorConfig.LogCollectorContext, CheckAlarmReceiver.class);
            LogCollectorConfig.LogCollectorContext.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新userid
    public static void setUserid(String userId) {
        // Unlike the city setters, there is no change check. Every non-null id after init rewrites
        // the common info, logs user_id_change and forces an upload.
        if (isInitSuccess && userId != null) {
            LogCollectorConfig.USERID = userId;
            // 初始化公共信息日志管理器
            AppCommonLog appCommonLog = new AppCommonLog(userId, LogCollectorConfig.CHANNELID);
            commonInfoManager.init(appCommonLog);

            writeCommonLogInfo();
            reportWidgetEvent("user_id_change", null, "", "");
            // 每次userid发生变更的时候立即上传
            uploadLogzip();
        }
    }

    /**
     * Stores the city and group settings, converts uploadtime and the crash flag, then delegates
     * to the four-argument init. An uploadtime below 3 becomes 180; otherwise it is multiplied by
     * 60, so 5 becomes 300. These assignments happen before initCheck, so a rejected second init
     * still overwrites them.
     */
    public static boolean init(Context context, Object app, String userid, String channelid, String gpscityid, String usergroup, String chosecityid,
                               int uploadtime, boolean isAutoCatchException) throws LogCollectorSDKException {
        // 默认上传时间是三个小时

        LogCollectorConfig.gpscityid = gpscityid;
        LogCollectorConfig.User_group = usergroup;
        LogCollectorConfig.chosecityid = chosecityid;
        // 小于3小时取默认值3小时，否则取用户传入的上传时间
        if (uploadtime < 3) {
            LogFileConsts.LOGFILE_UPLOAD_TIME = 180;
        } else {
            LogFileConsts.LOGFILE_UPLOAD_TIME = uploadtime * 60;
        }
        LogCollector.isAutoCatchException = isAutoCatchException;
        return init(context, app, userid, channelid);
    }

    /**
     * Works like the longer overload but keeps the current LOGFILE_UPLOAD_TIME and sets
     * chosecityid to the "-" placeholder.
     */
    public static boolean init(Context context, Object app, String userid, String channelid, String gpscityid, String usergroup, boolean isAutoCatchException)
            throws LogCollectorSDKException {
        LogCollectorConfig.gpscityid = gpscityid;
        LogCollectorConfig.User_group = usergroup;
        // 未传入chosecityid时默认是"-"
        LogCollectorConfig.chosecityid = "-";
        LogCollector.isAutoCatchException = isAutoCatchException;
        return init(context, app, userid, channelid);
    }


    @Deprecated
    public static void write(LogContent logContent) {
        try {
            // Until the file manager is ready, the record is dropped and setup is retried instead.
            // Once it is ready, a copy is written, so later appends by the caller don't change
            // what was logged. Any Throwable is logged, not thrown.
            if (isFMInitSuccess) {
                if (logContent != null) {
                    LogContent newone = LogContent.copy(logContent);
                    logFileManger.writeLog(newone);
                }
            } else {
                isFMInitSuccess = logFileManger.init();
            }
        } catch (Throwable t) {
            LCLog.e(TAG, "LogCollector.write exception", t);
        }
    }

    public static void writeCommonLogInfo() {
        logFileManger.writeCommonLogInfo();
    }

    @Deprecated
    private static boolean initCheck(Context context, Object app) throws LogCollectorSDKException {
        // Throws on a second init, a null context or a null app; otherwise returns true.
        if (isInitSuccess) {
            throw new LogCollectorSDKException("LogCollector SDK has init, you couldn't init again !");
        } else {
            if (context == null) {
                throw new LogCollectorSDKException("Context may be not null, please check.");
            } else {
                if (app == null) {
                    throw new LogCollectorSDKException("appCode may be not null, please check.");
                }
            }
        }

        return true;
    }

    /**
     * Serializes the map as key/s_kvvalue pairs joined by /s_pair and stores the result as
     * extra_parameter, or "-" for a null or empty map. Keys always pass through getReplace.
     * Non-empty values are base64-encoded when isFilter is true and they contain a separator such
     * as =, &, # or a comma; when isFilter is false they are cleaned by getReplace instead. For
     * example, a map iterating a=1 then b=x=y with isFilter false gives a/s_kv1/s_pairb/s_kvx_y.
     */
    private static LogContent getmapparams(LogContent logContent, Map<String, String> paramsMaps, boolean isFilter) {
        StringBuilder sb = new StringBuilder();
        if (paramsMaps != null && !paramsMaps.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMaps.entrySet()) {
                String key = getReplace(entry.getKey());
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    if (isFilter) {
                        if (value.contains("=") || value.contains("&") || value.contains("#") || value.contains(",") || value.contains("\\/n")
                                || value.contains("\\/r")) {
                            value = CheckNullUtil.base64Encode(value);
                        }
                    } else {
                        value = getReplace(value);
                    }
                }
                sb.append(key + "/s_kv" + value + "/s_pair");
            }

            // The loop appends /s_pair after every pair, so the last seven characters are cut off.
            logContent = logContent.append("extra_parameter", sb.toString().substring(0, sb.toString().length() - "/s_pair".length()));
        } else {
            logContent = logContent.append("extra_parameter", "-");
        }

        return logContent;
    }

    /**
     * Removes /n, /r, &, commas and #, and turns = into _, so "a=b&c#d" becomes "a_bcd". A null or
     * empty input gives "".
     */
    public static String getReplace(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return str.replaceAll("\\/n", "").replaceAll("&", "").replaceAll("=", "_").replaceAll("\\/r", "").replaceAll(",", "").replaceAll("#", "");
        }
    }

    /**
     * Records a click event. The event id is stored as given and the map values are filtered.
     */
    public static void reportWidgetEvent(String eventid, Map<String, String> paramsMaps, String lat, String lon) {

        if (!TextUtils.isEmpty(eventid)) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            try {
                // Truncating a 13-digit millisecond value to its first 10 digits gives seconds, so
                // 1234567890123 becomes 1234567890.
                if (timestamp.length() > 10) {
                    timestamp = timestamp.substring(0, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogContent logContent = new LogContent("click", lat, lon);
            logContent.append("event_id", eventid).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, true);
            write(logContent);
        }
    }

    /**
     * Same as reportWidgetEvent, but with type h5_load and a base64-encoded event id.
     */
    public static void reportH5load(String eventid, Map<String, String> paramsMaps, String lat, String lon) {

        if (!TextUtils.isEmpty(eventid)) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            try {
                if (timestamp.length() > 10) {
                    timestamp = timestamp.substring(0, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogContent logContent = new LogContent("h5_load", lat, lon);
            logContent.append("event_id", CheckNullUtil.base64Encode(eventid)).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, true);
            write(logContent);
        }
    }

    /**
     * Type system. The event id is cleaned with getReplace before it is stored.
     */
    public static void reportSystemLog(String eventid, Map<String, String> paramsMaps, String lat, String lon) {

        if (!TextUtils.isEmpty(eventid)) {
            eventid = getReplace(eventid);
            String timestamp = String.valueOf(System.currentTimeMillis());
            try {
                if (timestamp.length() > 10) {
                    timestamp = timestamp.substring(0, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogContent logContent = new LogContent("system", lat, lon);
            logContent.append("event_id", eventid).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, true);
            write(logContent);
        }
    }

    /**
     * Type error. The event id and the map values are cleaned with getReplace instead of being
     * base64-encoded.
     */
    public static void reportError(String eventid, Map<String, String> paramsMaps, String lat, String lon) {

        if (!TextUtils.isEmpty(eventid)) {
            eventid = getReplace(eventid);
            String timestamp = String.valueOf(System.currentTimeMillis());
            try {
                if (timestamp.length() > 10) {
                    timestamp = timestamp.substring(0, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogContent logContent = new LogContent("error", lat, lon);
            logContent.append("event_id", eventid).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, false);
            write(logContent);
        }
    }

    // activity onresume
    public static void onResume(Context mContext, String eventid, Map<String, String> paramsMaps) {
        // Adds action=onResume to the caller's map, or to a new one if it is null. It then writes
        // a native_load record whose event id is eventid or, if that is empty, the context's class
        // name. With neither, nothing is written.
        if (paramsMaps == null) {
            paramsMaps = new HashMap<String, String>();
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            if (timestamp.length() > 10) {
                timestamp = timestamp.substring(0, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 增加参数action=onResume
        paramsMaps.put("action", "onResume");
        // 如果传进来了eventid就取传进来的，如果没传进来就取Activity的路径
        if (!TextUtils.isEmpty(eventid)) {
            LogContent logContent = new LogContent("native_load", "-", "-");
            logContent.append("event_id", eventid).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, true);
            write(logContent);
        } else if (mContext != null) {
            LogContent logContent = new LogContent("native_load", "-", "-");
            logContent.append("event_id", mContext.getClass().getName()).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, true);
            write(logContent);
        }
    }

    // activity Onpause
    public static void onPause(Context mContext, String eventid, Map<String, String> paramsMaps) {
        // Same flow as onResume, with action=onPause.
        if (paramsMaps == null) {
            paramsMaps = new HashMap<String, String>();
        }
        // 增加参数action=onPause
        paramsMaps.put("action", "onPause");

        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            if (timestamp.length() > 10) {
                timestamp = timestamp.substring(0, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(eventid)) {
            LogContent logContent = new LogContent("native_load", "-", "-");
            logContent.append("event_id", eventid).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, true);
            write(logContent);
        } else if (mContext != null) {
            LogContent logContent = new LogContent("native_load", "-", "-");
            logContent.append("event_id", mContext.getClass().getName()).append("event_timestamp", timestamp);
            logContent = getmapparams(logContent, paramsMaps, true);
            write(logContent);
        }
    }

    /**
     * Registers lifecycle callbacks on API 14 and up that write a native_load record on every
     * resume and pause. The event ids are <class>+IN and <class>+OUT, with no extra_parameter. A
     * null application or an older API registers nothing.
     */
    public static void autoCollectNativeload(Application mApplication) {
        if (mApplication == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    try {
                        if (timestamp.length() > 10) {
                            timestamp = timestamp.substring(0, 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentActivityAlias = activity.getClass().getName();

                    LogContent logContent = new LogContent("native_load", "-", "-");
                    logContent.append("event_id", currentActivityAlias + "+IN").append("event_timestamp", timestamp);

                    write(logContent);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    currentActivityAlias = activity.getClass().getName();

                    String timestamp = String.valueOf(System.currentTimeMillis());
                    try {
                        if (timestamp.length() > 10) {
                            timestamp = timestamp.substring(0, 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogContent logContent = new LogContent("native_load", "-", "-");
                    logContent.append("event_id", currentActivityAlias + "+OUT").append("event_timestamp", timestamp);
                    write(logContent);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }
            });
        }
    }
}
