/*
 * Holds the shared constant keys, paths and numbers for the library. PreferencesCP is the contract
 * with SharedPreferencesProvider: its path segments and codes are what the provider registers and
 * switches on, and its key names are what it reads from ContentValues. UserTraceLib builds its
 * file paths by joining CommonApplication.sDatadir with fixed names when that nested class is
 * first initialized, so later changes to sDatadir do not reach the final paths.
 */
package com.dortefen.android.lib.commons;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LibConstant {

    /**
     * Not final, so any code can reassign it at run time; readers see whatever value was set last.
     */
    public static String AF = "ANDROID";
    /** 文件缓存 */
    public static String FILE_DWONLOAD_CACHE = "/wuba/cache";

    /**
     * User-facing message text for a failed network request.
     */
    public static final String NET_EXCEPTION = "网络有问题，请重试";

    public static final String IMEI = "imei";

    /**
     * Shared vocabulary between SharedPreferencesProvider and its callers: URI path segments,
     * match codes, and the key names used in ContentValues and the result cursor.
     */
    public static final class PreferencesCP {

        public static final String AUTHORITY = "com.dortefen.android.provider.preference";
        public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");
        /**
         * KEY and the VALUE_* names below are the ContentValues keys that update reads; each type
         * has its own value key.
         */
        public static final String KEY = "key";
        /**
         * Name of the single column in the cursor that query returns.
         */
        public static final String VALUE = "value";
        public static final String VALUE_BOOLEAN = "value_boolean";
        public static final String VALUE_INT = "value_int";
        public static final String VALUE_LONG = "value_long";
        public static final String VALUE_STRING = "value_string";
        /**
         * Optional ContentValues entry that selects a non-default preferences file in update.
         */
        public static final String SHARED_NAME = "shared_name";
        /**
         * Path segments appended to the base URI, e.g. BASE_URI + "int" is matched to CODE_INT.
         */
        public static final String TYPE_BOOLEAN = "boolean";
        public static final String TYPE_INT = "int";
        public static final String TYPE_LONG = "long";
        public static final String TYPE_STRING = "string";
        /**
         * Must stay distinct compile-time constants: they are used as switch case labels, and
         * UriMatcher.NO_MATCH (-1) is the value for an unmatched URI.
         */
        public static final int CODE_BOOLEAN = 1;
        public static final int CODE_INT = 2;
        public static final int CODE_LONG = 3;
        public static final int CODE_STRING = 4;
    }

    // 图片工具类相关的常量
    /** 图片文件的最大大小 */
    public static final int MAX_PHOTO_FILE_SIZE = 2000000;
    /** 压缩图片的默认清晰度（从0到100） */
    public static final int PHOTO_QUANLITY_META = 70;
    /** 压缩图片的高清晰度（从0到100） */
    public static final int PHOTO_QUANLITY_META_HIGH = 90;

    /**
     * 有关公共文件的常量
     */
    public static final class UtilLib {

        /**
         * Preference key names; their users are elsewhere.
         */
        public static final String PREFERENCE_DUMPCATCHER_CLIENT = "dumpcatcher_client";
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String PREFERENCE_DEVICES_DID = "devices_did";
    }

    public static final class UserTraceLib {

        /**
         * Key names for action-log settings and extras; each value is the lowercase form of its
         * constant name.
         */
        public static final String ACTIONLOG_TRACKURL = "actionlog_trackurl";

        public static final String ACTIONLOG_CATE = "actionlog_cate";

        public static final String ACTIONLOG_OPERATE = "actionlog_operate";

        public static final String ACTIONLOG_REQUEST = "actionlog_request";

        public static final String ACTIONLOG_PAGETYPE = "actionlog_pagetype";

        public static final String ACTIONLOG_COOKIEID = "actionlog_cookieid";

        public static final String ACTIONLOG_BACKUP = "actionlog_backup";

        public static final String ACTIONLOG_SEND = "actionlog_send";

        public static final String ACTIONLOG_FORCESEND = "actionlog_forcesend";

        public static final String ACTIONLOG_ADDRESS = "actionlog_address";

        public static final String ACTIONLOG_WRITE_BUNDLE = "actionlog_write_bundle";

        public static final String ACTIONLOG_SEND_PROCESS = "actionlog_send_process";

        public static final String ACTIONLOG_SEND_ENTER_APP = "actionlog_send_enter_app";

        /**
         * Intent action string for the action-log send alarm.
         */
        public static final String ACTIONLOG_ALARM_SEND = "com.dortefen.intent.actionlog.SEND";

        // 调用方传入的日志内容
        public static final String CONTENT = "content";

        // 该批量日志的存放路径
        public static final String LOG_HISTORY_PATH = CommonApplication.sDatadir
                + File.separator + "tracehistory";

        /** 将要记录的请求URL */
        public static final String ACTIONLOG_URL = "action_url";

        /** 将要记录到日志文件中的行为名称 */
        public static final String ACTIONLOG_ACTIONNAME = "action_name";

        /**
         * Key under which a bundle of log content is passed.
         */
        public static final String BUNDLE_CONTENT = "bundle_content";

        /**
         * The three directories below are computed once, when UserTraceLib is initialized, from
         * sDatadir as it stands at that moment.
         */
        public static final String LOG_NEW_PATH = CommonApplication.sDatadir
                + File.separator + "new";

        public static final String LOG_DIR_PATH = CommonApplication.sDatadir
                + File.separator + "traceDir";
        /** 配置日记文件名称标识为USER_ID */
        public static final String USERID = "USERID";

        /**
         * Key strings with a "hybrid_" prefix, unlike the names of the constants.
         */
        public static final String CITY_ID = "hybrid_city_id";

        public static final String CITY_NAME = "hybrid_city_name";

        public static final String LOCATION_TEXT = "location_text";

        /** 记客的相对目录 */
        public static final String ACTIONLOG_PATH = CommonApplication.sDatadir
                + "/Action_Log.txt";

        /** 具体业务行为传输日志文件 */
        public static String sBusiLogFileName = CommonApplication.sDatadir
                + "/actionlog.txt";

        /**
         * Not final, unlike the paths above, so callers may point it elsewhere; it names
         * "logfile.zip", whereas the next field names "ActionLogfile.zip".
         */
        public static String sBuisLogzipFileName = CommonApplication.sDatadir
                + "/logfile.zip";

        public static String BuisLogzipFileName = CommonApplication.sDatadir
                + "/ActionLogfile.zip";

        /**
         * Produces a 14-digit stamp: four-digit year, then month, day, 24-hour hour, minute and
         * second, with no separators; the locale is taken once, at class initialization.
         */
        public static SimpleDateFormat sLogDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());
    }
}
