/*
 * Holds the fixed values the SDK shares: its version, the two upload endpoints, the form field
 * names of an upload request, the zip suffix and zip comment, the marker that opens a line of
 * common client fields, the reply text that counts as a successful post, and the separator written
 * after each key=value pair.
 */
package com.ralsario.platform.logcollector.androidsdk.consts;

import java.nio.charset.Charset;

/**
 * @desc 全局常量
 */
public class GlobalConsts {
    // 上传日志SDK 版本
    public static final String SDK_VERSION = "2.2.4";

    // 日志上传地址,正式环境
    public static final String POST_URL = "https://applog.example/apk/uplog/";
    public static final String REALTIME_POST_URL = "https://applog.example/apk/rt/";
    // 默认编码方式
    public static final Charset CHARSET = Charset.forName("UTF-8");
    // 上传文件名称的字段名
    public static final String POST_FILENAME_IN_FORM = "zipFile";
    // 上传 SDK 版本号的字段名
    public static final String POST_SDKVERNAME_IN_FORM = "sdkVer";
    // 上传应用编号的字段名
    public static final String POST_APPIDNAME_IN_FORM = "appId";
    // 上传时间的字段名
    public static final String POST_UPLOADTIME_IN_FORM = "uploadTime";
    // 上传日志内容的字段名
    public static final String POST_POSTSTRING_IN_FORM = "pstr";
    // 上传公共信息的字段名
    public static final String POST_COMMON_STR = "commonstr";
    // 上传参数
    public static final String s_pair = "/s_pair";
    public static final String s_kv = "/s_kv";
    // 文件压缩包的后缀名
    public static final String ZIPFILE_SUFFIX = ".zip";
    /**
     * CommonLogManager.append and AppCommonLog put this in place of empty or unreadable values, so
     * a key still carries some text.
     */
    public static final String BLANK_PLACEHOLDER = "-";
    // post url执行成功时返回的值
    public static final String POST_SUCESS_VALUE = "1";
    // zip压缩包的注释
    public static final String ZIPFILE_COMMENT = "58RALSARIO_APP_LOGCOLLECTOR_SDK_ZIP_COMMENT";
    // 客户端基本信息开始标示
    public static final String COMMONLOGINFOSTARTSIGN = "58RALSARIO_APP_LOGCOLLECTOR_SDK_COMMONLOGINFO_START_SIGN";
    // 客户端键值对之间的连接符
    public static final String KV_SEPARTOR = " \001";

}
