/*
 * Appends log lines to a dated file in the app's cache directory under commonlibs. Callers use
 * enqueueLog, which sends each line as the "content" extra of an intent. The IntentService handles
 * those intents one at a time on its worker thread, so writes never overlap. onCreate fixes the
 * file path once per process and trims old files, and errors are logged rather than thrown.
 */
package com.dortefen.commoncode.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLogService extends IntentService {

    /**
     * Shared across service instances and set only while null, so the file keeps the date of the
     * first service creation in the process.
     */
    private static String logFilePath;

    public WriteLogService() {
        super("ActionLogService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (logFilePath == null) {
            String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            logFilePath = getCacheDir().toString() + "/commonlibs/log" + time;
            File cacheDir = new File(getCacheDir().toString() + "/commonlibs");
            try {
                // Creates the directory on first use. Otherwise, when it holds more than five
                // entries, it removes the one with the earliest lastModified time. Only one file
                // goes per creation, so with seven entries six remain.
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                } else if (cacheDir.list().length > 5) {
                    // Delete the oldest log file
                    File[] files = cacheDir.listFiles();
                    File lastModify = null;
                    for (File cacheFile : files) {
                        if (lastModify == null || lastModify.lastModified() > cacheFile.lastModified()) {
                            lastModify = cacheFile;
                        }
                    }
                    lastModify.delete();
                }
            } catch (Exception e) {
                Log.e("WriteLogService", "delete log file", e);
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            // Exceptions thrown by the base onStart are logged and swallowed.
            super.onStart(intent, startId);
        } catch (Exception e) {
            Log.e("WriteLogService", "", e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String content = intent.getStringExtra("content");
            appendLine(logFilePath, content);
        } catch (Exception e) {
            Log.d("WriteLogService", "onHandleIntent" + e.getMessage(), e);
        }
    }

    /**
     * Opens the file in append mode, writes content plus a line separator, then flushes and
     * closes. Any exception is caught and logged, so the declared IOException does not escape from
     * inside.
     */
    public static void appendLine(String filePath, String content) throws IOException {
        try {
            File file = new File(filePath);

            // Create log file if needed
            if (file != null && !file.exists()) {
                if (!file.createNewFile()) {
                    Log.e("WriteLogService", "Unable to create new log file");
                    return;
                }
            }

            FileOutputStream out = new FileOutputStream(file, true);

            PrintWriter log = null;

            if (out != null) {
                log = new PrintWriter(out);
            } else {
                Log.e("WriteLogService", "Failed to create the log file (no stream)");
            }

            if (log == null) {
                return;
            }

            try {
                log.println(content);
                log.flush();
            } catch (Exception e) {
                Log.e("WriteLogService", "", e);
            } finally {
                log.close();
            }
        } catch (Exception e) {
            Log.e("WriteLogService", "", e);
        }
    }

    public static void enqueueLog(Context context, String content) {
        // A null context or content queues nothing.
        if (context == null || content == null) {
            return;
        }
        Intent intent = new Intent(context, WriteLogService.class);
        intent.putExtra("content", content);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
