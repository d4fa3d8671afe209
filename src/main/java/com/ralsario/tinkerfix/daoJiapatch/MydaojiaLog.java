/*
 * Sends each Tinker log level to the matching android.util.Log call. The message is formatted with
 * String.format only when parameters are given.
 */
package com.ralsario.tinkerfix.daoJiapatch;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Tinker's log, written to logcat.
 */
public class MydaojiaLog implements TinkerLog.TinkerLogImp {

    @Override
    public void v(String tag, String format, Object... params) {
        Log.v(tag, format(format, params));
    }

    @Override
    public void i(String tag, String format, Object... params) {
        Log.i(tag, format(format, params));
    }

    @Override
    public void w(String tag, String format, Object... params) {
        Log.w(tag, format(format, params));
    }

    @Override
    public void d(String tag, String format, Object... params) {
        Log.d(tag, format(format, params));
    }

    @Override
    public void e(String tag, String format, Object... params) {
        Log.e(tag, format(format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
        // Errors that come with a throwable log the message, two spaces, then the full stack
        // trace.
        Log.e(tag, format(format, params) + "  " + Log.getStackTraceString(tr));
    }

    private static String format(String format, Object... params) {
        if (format == null) {
            return "";
        }
        // With no params the format is logged as it is, so a literal '%' cannot make String.format
        // throw. A null format is logged as an empty string.
        return params == null || params.length == 0 ? format : String.format(format, params);
    }
}
