/*
 * Turns any uncaught exception into an ERROR log entry before the crash goes on: the stack trace
 * text, passed through LogCollector.getReplace, becomes the event id of a LogContent built with
 * "0" for its two other arguments, and LogCollector.write records it.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import android.util.Log;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.consts.LogContentKeyConst;
import com.ralsario.platform.logcollector.androidsdk.enums.LogType;

/**
 * 业务层捕获所有异常并将异常打点日志
 */
public class DJCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG = DJCrashHandler.class.getSimpleName();

    private static DJCrashHandler dJCrashHandler;

    private static Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Installs the handler only once. The earlier default handler is kept and called after logging.
     */
    public static synchronized void init() {
        if (dJCrashHandler == null) {
            dJCrashHandler = new DJCrashHandler();
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(dJCrashHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        // 将未被捕获的异常记录为错误日志

        //将错误堆栈转换为字符
        String ERROR = LogCollector.getReplace(Log.getStackTraceString(throwable));
        // This timestamp stays in milliseconds, unlike the 10-digit seconds value CommonLogManager
        // sends for its first-open event.
        long time = System.currentTimeMillis();
        LogContent log = new LogContent(LogType.ERROR, "0", "0");
        log.append(LogContentKeyConst.EVENT_ID, ERROR).append(LogContentKeyConst.EVENT_TIMESTAMP, time + "");
        LogCollector.write(log);
        // Without this chained call the earlier handler's behaviour would be lost for every crash
        // after init.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
