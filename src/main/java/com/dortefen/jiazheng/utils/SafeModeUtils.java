/*
 * Keeps the app alive after uncaught errors. install posts a task to the main looper that calls
 * Looper.loop inside a catch-all loop, so a main-thread crash goes to the ExceptionHandler and
 * looping resumes. It also replaces the default uncaught handler, which catches errors on other
 * threads. A QuitSafeModeException ends the main loop, and only the first install call has any
 * effect.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SafeModeUtils {
    private static ExceptionHandler exceptionHandler;
    private static Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Guarded by the synchronized install, so concurrent calls cannot both install.
     */
    private static boolean initialized = false;

    /**
     * 用户异常的处理逻辑
     */
    public static synchronized void install(final Context context, ExceptionHandler handler) {

        if (initialized)
            return;

        initialized = true;

        // Static because both the main-looper task and the thread handler read it when an error
        // occurs.
        exceptionHandler = handler;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Looper.loop here runs the main queue from inside this task; after a throw it is
                // simply started again, while a QuitSafeModeException returns and lets the outer
                // loop carry on.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        if (e instanceof QuitSafeModeException) {
                            return;
                        } else if (exceptionHandler != null) {
                            exceptionHandler.handleException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Replaces any previous default handler; errors on threads other than the main loop go
        // only to exceptionHandler and are dropped when it is null.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {

                if (exceptionHandler != null) {
                    exceptionHandler.handleException(t, e);
                }
            }
        });
    }

    public interface ExceptionHandler {
        void handleException(Thread thread, Throwable throwable);
    }

    static class QuitSafeModeException extends RuntimeException {
        public QuitSafeModeException(String throwable) {
            super(throwable);
        }
    }
}
