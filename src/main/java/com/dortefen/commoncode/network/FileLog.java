/*
 * Formats a log entry as one line of text and passes it to WriteLogService, which appends it to a
 * file off the calling thread. writeLog is synchronized on the class, so concurrent callers
 * enqueue their entries one after another.
 */
package com.dortefen.commoncode.network;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {

    public static String logTag = "lib";
    public static boolean debugMode = false;
    public static boolean fileLogEnabled = true;

    public interface LoggerInterface {

    }

    public synchronized static void writeLog(Context context, String tag, String level, long time, String text,
                                             Object message, Throwable throwable) {
        String fullLog = formatLog(tag, level, time, text, message, throwable);
        WriteLogService.enqueueLog(context, fullLog);
    }

    /**
     * Null parts are left out along with their separators. For example, tag "net", level "E", text
     * "req", message "timeout" and no throwable give "net <yyyy-MM-dd HH:mm:ss>:E[req]:timeout".
     */
    public static String formatLog(String tag, String level, long time, String text, Object message,
                                   Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        if (tag != null) {
            sb.append(tag);
            sb.append(' ');
        }
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        sb.append(':');
        if (level != null) {
            sb.append(level);
        }
        if (text != null) {
            sb.append('[');
            sb.append(text);
            sb.append(']');
        }
        if (message != null) {
            sb.append(':');
            sb.append(message);
        }
        if (throwable != null) {
            sb.append(' ');
            sb.append(throwable);
        }
        return sb.toString();
    }
}
