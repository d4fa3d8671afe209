/*
 * Names and limits for log files: name prefixes, the marker strings queued to close or roll the
 * current file, and the adjustable upload interval, batch size and minimum free space.
 */
package com.ralsario.platform.logcollector.androidsdk.consts;

public class LogFileConsts {
    public static final String LOGFILE_NAME = "sdk_app_";    	// 日志文件名前缀
	public static final String BASE64NAME = "Base64_";    	// 日志子文件base64文件名前缀
	public static final String CLOSESIGN = "58RALSARIO_APP_LOGCOLLECTOR_SDK_CLOSE";		// 关闭日志文件的标志
	public static final String ROLLFILESIGN = "58RALSARIO_APPLOGCOLLECTOR_SDK_ROLLFILE";// 滚日志文件标志
	
	public static int LOGFILE_UPLOAD_TIME = 180;	// 日志上传间隔时间(秒)
	public static int MAXLOGCOUNT = 10;	// 一次性上传包含日志的最大条数
	public static long MINAVALIABLE_SIZE_KB = 1024;	// 最小的可用空间(单位KB)
}
