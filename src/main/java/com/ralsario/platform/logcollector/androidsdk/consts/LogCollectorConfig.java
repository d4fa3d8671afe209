package com.ralsario.platform.logcollector.androidsdk.consts;

import android.content.Context;

/**
 * @desc 日志容器参数配置
 */
public class LogCollectorConfig {

    // 应用上下文
    public static Context LogCollectorContext = null;
    // 应用标识
    public static Object App = null;
    // 渠道标识
    public static String CHANNELID = "";
    // 用户id
    public static String USERID = "";
    //新老用户 0老 1新
    public static String User_group = "";
    // 应用版本号
    public static String AppVersion = "";
    // 日志文件根目录名
    public static String LogFilesRootDirName = "";

    // 是否内联存储(fasle外部存储,true内部存储)
    public static Boolean isInternal = true;

    // 日志内存文件路径
    public static String LogDirectory = null;

    //定位城市id
    public static String gpscityid = "";

    //选择城市id
    public static String chosecityid = "";

}
