/*
 * Lets the host app supply logging and toast display, each given a Context.
 */
package com.ralsario.sharelib.listener;

import android.content.Context;

/**
 * 分享面板的统计日志和提示由调用方实现
 */
public interface ShareLibListener {
    void onWriteLog(Context context, String tag, String msg);

    void showToast(Context context, String msg);
}
