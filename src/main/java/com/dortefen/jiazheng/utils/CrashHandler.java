package com.dortefen.jiazheng.utils;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each crash (the thread, device and stack trace) to a file under the app's files/crash
 * folder, then hands it on to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Application application;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            save(thread, throwable);
        } catch (Throwable ignored) {
            // The crash goes on to the previous handler whether or not it could be written.
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /** The file the crash was written to. */
    File save(Thread thread, Throwable throwable) throws Exception {
        File dir = new File(application.getFilesDir(), "crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("no crash folder " + dir);
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            out.println("time: " + time);
            out.println("thread: " + thread);
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            out.println("version: " + UserUtils.getInstance().getAppVersion());
            out.println(Log.getStackTraceString(throwable));
        } finally {
            out.close();
        }
        return file;
    }
}
