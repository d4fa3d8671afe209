package com.dortefen.android.lib.network;

import com.dortefen.android.lib.commons.LOGGER;

/**
 * 网络请求失败：getMessage 是给用户看的提示，getExtra 是服务器返回的内容
 */
public class CommHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String mExtra;

    public CommHttpException(String message) {
        this(message, null);
    }

    public CommHttpException(String message, String extra) {
        super(message);
        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

    /**
     * Logs the failed request's url with the details and returns this exception, so it can be
     * thrown in the same statement.
     */
    public CommHttpException sendLogToService(String url, String detail) {
        LOGGER.e("CommHttpException", url + " " + getMessage() + " " + detail);
        return this;
    }
}
