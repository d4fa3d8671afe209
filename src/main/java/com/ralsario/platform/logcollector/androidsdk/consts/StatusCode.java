/*
 * Upload result codes: 200 is HTTP success, and the 11xx codes tell which connection step failed.
 */
package com.ralsario.platform.logcollector.androidsdk.consts;

/**
 * @desc 状态码
 */
public class StatusCode {
	public static final int HttpOkCode = 200;// HttpOk
	public static final int CreatConnectionError = 1100;// 创建连接实例过程中错误
	public static final int SendDataError = 1101;// 发送数据中错误
	public static final int ResponseDataError = 1102;// 接收数据中错误
}
