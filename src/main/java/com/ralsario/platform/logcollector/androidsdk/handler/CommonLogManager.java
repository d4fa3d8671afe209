/*
 * Keeps one process-wide set of common client fields and the text line rendered from them. init
 * fills an insertion-ordered map from an AppCommonLog plus the current network type, and
 * transferToString renders it into commonInfoString, which LogFileManger reads through
 * getCommonInfoString. On the first init of a calendar day a "device_first_open" click event is
 * posted directly, together with the installed-app list; on success the list is set back to "-",
 * and on failure the post is tried again 20 seconds later through a Handler. append,
 * transferToString, clear and getCommonInfoString all lock the instance.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogContentKeyConst;
import com.ralsario.platform.logcollector.androidsdk.consts.StatusCode;
import com.ralsario.platform.logcollector.androidsdk.entity.AppCommonLog;
import com.ralsario.platform.logcollector.androidsdk.entity.PostResult;
import com.ralsario.platform.logcollector.androidsdk.enums.LogType;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.NetUtil;
import com.ralsario.platform.logcollector.androidsdk.util.PackageInfoUtil;
import com.ralsario.platform.logcollector.androidsdk.util.UploadUtil;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 经常不变的参数放在这
 */
public class CommonLogManager {

    /**
     * Insertion order makes the rendered line list keys in the order init appends them; putting an
     * existing key again replaces its value but keeps its place.
     */
    private Map<String, String> kvs = new LinkedHashMap<String, String>();

    private String commonInfoString = "";

    /**
     * Message what 0 re-runs the first-open upload; only the failure branch of uploadfistOpenLog
     * sends it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    uploadfistOpenLog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * creates the instance exactly once.
     */
    private static class SingleInstance {
        private static CommonLogManager instance = new CommonLogManager();
    }

    public static CommonLogManager getInstance() {
        return SingleInstance.instance;
    }


    private CommonLogManager() {
    }


    /**
     * Clearing first drops keys left from an earlier init. If any step throws, the catch still
     * renders whatever keys were appended before the failure.
     */
    public synchronized void init(AppCommonLog appCommonLog) {
        kvs.clear();
        try {
            append(LogContentKeyConst.UUID, appCommonLog.getUuid());
            append(LogContentKeyConst.IMEI, appCommonLog.getApp_imei());
            append(LogContentKeyConst.UID, appCommonLog.getUser_id());
            append(LogContentKeyConst.APPID, appCommonLog.getApp_id());
            append(LogContentKeyConst.APPVERSION, appCommonLog.getApp_version());
            append(LogContentKeyConst.CHANNELID, appCommonLog.getChannel_id());
            append(LogContentKeyConst.UA, appCommonLog.getDev_type());
            append(LogContentKeyConst.SDKVER, appCommonLog.getLog_sdk_ver());
            append(LogContentKeyConst.OS, appCommonLog.getOs());
            append(LogContentKeyConst.APP_IDFV_REAL, GlobalConsts.BLANK_PLACEHOLDER);
            append(LogContentKeyConst.OSV, appCommonLog.getOs_version());
            append(LogContentKeyConst.RES, appCommonLog.getRes());
            append(LogContentKeyConst.IDFA, appCommonLog.getApp_idfa());
            append(LogContentKeyConst.APP_IDFV, appCommonLog.getApp_idfv());
            append(LogContentKeyConst.CITY_ID, appCommonLog.getGpscity_id());
            append(LogContentKeyConst.GPSCITY_ID, appCommonLog.getChosencity_id());
            append(LogContentKeyConst.DEVICE_ID, appCommonLog.getDevice_id_cal());
            append(LogContentKeyConst.USER_AGENT, appCommonLog.getUser_agent());
            append(LogContentKeyConst.USER_GROUP, appCommonLog.getUser_group());
            append(LogContentKeyConst.DEVICE_ID_OLD, appCommonLog.getDevice_id());
            append(LogContentKeyConst.APN, NetUtil.findNetWorkType(LogCollectorConfig.LogCollectorContext));
            // The shared line carries "-" for the app list; the full list goes only into the
            // first-open upload.
            append(LogContentKeyConst.APP_LIST, GlobalConsts.BLANK_PLACEHOLDER);
            transferToString();
            // isTodayFstLaunch also stores today's date, so only the first init on a given day
            // starts this upload.
            if (isTodayFstLaunch()) {
                uploadfistOpenLog();
            }
        } catch (Exception e) {
            transferToString();
        }
    }

    private void uploadfistOpenLog() {
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; the real app list goes into kvs, but commonInfoString
                // is not rendered from it here, so log files keep the earlier rendered value.
                append(LogContentKeyConst.APP_LIST, PackageInfoUtil.getInstalledApps(LogCollectorConfig.LogCollectorContext));
                //采集日志 LogContent(日志参数) LogType(日志类型)

                LogContent logContent = new LogContent(LogType.CLICK, "", "");
                // A 13-digit millisecond value such as 1700000000123 is cut to its first 10
                // characters, 1700000000, which is the time in whole seconds.
                String event_timestamp = String.valueOf(System.currentTimeMillis());
                try {
                    if (event_timestamp.length() > 10) {
                        event_timestamp = event_timestamp.substring(0, 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logContent.append(LogContentKeyConst.EVENT_ID, "device_first_open").append(LogContentKeyConst.EVENT_TIMESTAMP, event_timestamp);
                // Both parts are URL-encoded; the common part is built from kvs directly, without
                // the start marker that transferToString puts in front.
                PostResult post = UploadUtil.httpPostSingleLogString(URLEncoder.encode(logContent.toString()), URLEncoder.encode(GlobalConsts.KV_SEPARTOR + getmapString(kvs) + "\r\n"));
                // Either an HTTP 200 result code or a reply body of "1" counts as success.
                if (StatusCode.HttpOkCode == post.getResultCode() || GlobalConsts.POST_SUCESS_VALUE.equals(post.getResultString())) {
                    // Holding the lock across both calls stops an init or clear from running
                    // between resetting the list and re-rendering the line.
                    synchronized (CommonLogManager.this) {
                        append(LogContentKeyConst.APP_LIST, GlobalConsts.BLANK_PLACEHOLDER);
                        transferToString();
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 0;
                    // After 20 000 ms the whole task runs again, reading the app list afresh, and
                    // this repeats for as long as the post keeps failing.
                    mHandler.sendMessageDelayed(message, 1000 * 20);
                }
            }
        });

    }

    /**
     * Compares the current date formatted as yyyyMMdd with the one stored under "savedDate"; any
     * difference, earlier or later, counts as a first launch and stores the new date. With nothing
     * stored, a fixed default date is compared instead, so a fresh install normally gets true.
     */
    private boolean isTodayFstLaunch() {
        boolean rtnVal = false;
        SharedPreferences savedate = LogCollectorConfig.LogCollectorContext.getSharedPreferences("savedDate", Context.MODE_PRIVATE);
        String todaydate = "20160830";
        todaydate = savedate.getString("savedDate", todaydate);
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        String curdate = df.format(date);
        if (!curdate.equals(todaydate)) {
            rtnVal = true;
            SharedPreferences.Editor editor = savedate.edit();
            editor.putString("savedDate", curdate);
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // second call in the same process already sees the new date.
            editor.apply();
        }
        return rtnVal;
    }


    /**
     * 清空数据,下次重新设置参数
     */
    public synchronized void clear() {
        kvs.clear();
        commonInfoString = "";
    }

    /**
     * Calls with a key that isEmpty rejects are ignored; empty values become "-", so no key is
     * rendered with nothing after "=".
     */
    private synchronized void append(String key, String val) {
        if (CheckNullUtil.isEmpty(key)) {
            return;
        }
        if (CheckNullUtil.isEmpty(val)) {
            val = GlobalConsts.BLANK_PLACEHOLDER;
        }
        kvs.put(key, val);
    }

    private synchronized void transferToString() {
        commonInfoString = GlobalConsts.COMMONLOGINFOSTARTSIGN + GlobalConsts.KV_SEPARTOR + getmapString(kvs) + "\r\n";
    }

    public synchronized String getCommonInfoString() {
        return commonInfoString;
    }

    /**
     * Returns the live map itself, so entries put through it skip append's placeholder rule.
     */
    public Map<String, String> getKvs() {
        return kvs;
    }

    /**
     * Each entry is written as key=value followed by KV_SEPARTOR, so the result also ends with a
     * separator; e.g. {a=1, b=2} gives "a=1", separator, "b=2", separator. A null or empty map
     * gives "".
     */
    private synchronized String getmapString(Map<String, String> map) {
        String rsltStr = "";
        if (map == null || map.isEmpty()) {
            return rsltStr;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + GlobalConsts.KV_SEPARTOR);
        }
        return sb.toString();
    }


}
