/*
 * Negative integer error codes for update checks and downloads, plus one user-facing network
 * failure message.
 */
package com.ralsario.updatelib.bean;

public class CheckUpdateError {

    public static final int ERROR = -1;

    public static final int JSON_ERROR = -2;

    public static final int HTTP_ERROR = -3;

    public static final int USER_CANCEL_DOWNLOAD_ERROR = -4;

    public static final String HTTP_ERROR_TXT = "网络连接失败\n请检查您的网络连接";

    public static final int PARSE_ERROR = -5;

}
