/*
 * Manages the log files on disk: one process-wide instance turns log lines into strings on a queue
 * that a WriteLogHandler drains on one named writer thread. init first checks free space against
 * MINAVALIABLE_SIZE_KB, then creates the log directory, starts the writer and, when at least
 * LOGFILE_UPLOAD_TIME seconds have passed since the stored last upload time, uploads files left in
 * the directory. Close and roll requests travel through the same queue as marker strings, so they
 * come after lines queued before them. Nothing is queued unless the writer started.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.entity.NameThreadFactory;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 创建日志文件,并写入日志类
 */
public class LogFileManger {

    private static final String TAG = LogFileManger.class.getSimpleName();

    // 日志队列,生产写日志线程和消费线程之间的缓存
    private LinkedBlockingQueue<String> logQueue4Write = null;

    // 日志写handler
    private WriteLogHandler writeLogHandler = null;

    // 写日志线程池
    private ExecutorService writeThreadPool = null;

    // 是否初始化成功
    private boolean isInitSuccess = false;

    /**
     * Text of the last queued LogContent, used by writeLog to skip an entry equal to the one just
     * before it.
     */
    private String templog;

    private LogFileManger() {
        logQueue4Write = new LinkedBlockingQueue<String>();
    }

    private static class SingleInstance {
        private static LogFileManger instance = new LogFileManger();
    }

    public static LogFileManger getInstance() {
        return SingleInstance.instance;
    }


    /**
     * Throws LogCollectorSDKException when free space is below the minimum or setup fails,
     * otherwise returns whether the writer started; the space check runs first, so a full disk
     * gets no directory.
     */
    public boolean init() throws LogCollectorSDKException {
        long availableExternalMemorySize = FileUtil.checkMemoryAvailableSize(LogCollectorConfig.isInternal);
        LCLog.d(TAG, "availableExternalMemorySize=" + availableExternalMemorySize);
        if (availableExternalMemorySize < LogFileConsts.MINAVALIABLE_SIZE_KB) {
            String msg = "the free size isn't enough, availableExternalMemorySize=" + availableExternalMemorySize;
            LCLog.d(TAG, msg);
            throw new LogCollectorSDKException(msg);
        }
        try {
            initLogWriteHander();
            //距上次上传超过上传间隔时才上传已有文件
            SharedPreferences preferences = LogCollectorConfig.LogCollectorContext.getSharedPreferences("logdata", Context.MODE_PRIVATE);
            // Without a stored time the default is now, so the check below fails and nothing is
            // uploaded. Example with 180 s: a time stored 200 000 ms ago passes, since oldtime +
            // 180 000 <= now; one stored 100 000 ms ago does not.
            long oldtime = preferences.getLong("lastuploadtime", System.currentTimeMillis());
            if ((oldtime + LogFileConsts.LOGFILE_UPLOAD_TIME * 1000) <= System.currentTimeMillis()) {
                uploadLogs4LastTime();
            }
        } catch (Throwable exception) {
            throw new LogCollectorSDKException("init fileManager exception. ", exception);
        }
        return isInitSuccess;
    }

    public String getCommonInfoString() {
        return CommonLogManager.getInstance().getCommonInfoString();
    }

    // 上传上次遗留在日志目录中的文件
    private void uploadLogs4LastTime() {
        uploadAlreadyExistFiles(FileUtil.getMemoryLogDir(LogCollectorConfig.isInternal));
    }

    /**
     * 初始化日志写入文件方式
     */
    private void initLogWriteHander() {
        // The directory is kept in LogCollectorConfig.LogDirectory, which colse later uses for its
        // final upload.
        LogCollectorConfig.LogDirectory = FileUtil.getMemoryLogDir(LogCollectorConfig.isInternal);
        File dirFile = new File(LogCollectorConfig.LogDirectory);
        if (!dirFile.exists()) {
            LCLog.d(TAG, "logFileManager makdir, path = " + LogCollectorConfig.LogDirectory);
            dirFile.mkdirs();
        }
        writeLogHandler = new WriteLogHandler(logQueue4Write, LogFileConsts.LOGFILE_NAME);
        isInitSuccess = writeLogHandler.init(LogCollectorConfig.LogDirectory);
        if (isInitSuccess) {
            // One thread drains the queue, so lines reach the file in the order they were offered.
            writeThreadPool = Executors.newSingleThreadExecutor(new NameThreadFactory("logCollectorWriteThread"));
            writeThreadPool.submit(writeLogHandler);
        }
    }

    /**
     * 关闭日志文件,文件不再写入,发送关闭日志文件的标志
     */
    public void colse() {
        try {
            // The close marker is queued before shutdown; shutdown stops new tasks but neither
            // interrupts nor waits for the running writer, so the upload below can start while the
            // writer is still draining.
            writeLogStr(LogFileConsts.CLOSESIGN);
            writeThreadPool.shutdown();
            // 关闭后，如果还有已经存在的日志文件，需要上传至服务器
            uploadAlreadyExistFiles(LogCollectorConfig.LogDirectory);
        } catch (Throwable exception) {
            LCLog.e(TAG, "LogFileManager.close exception", exception);
        }
    }

    /**
     * 滚日志文件
     */
    public void rollingFile() {
        writeLogStr(LogFileConsts.ROLLFILESIGN);
    }

    /**
     * 获得当前日志文件对象
     */
    public File getCurWriteFile() {
        // Gives null until initLogWriteHander has built the handler.
        return writeLogHandler == null ? null : writeLogHandler.getCurFile();
    }

    /**
     * Only back-to-back duplicates are dropped: A, A, B, A queues A, B, A. The comparison and the
     * offer share the instance lock, so two threads cannot both pass the check for the same text.
     */
    public void writeLog(LogContent logContent) {
        //去重
        synchronized (this) {
            if (templog == null) {
                templog = logContent.toString();
                writeLogStr(logContent.toString() + "\r\n");
            } else if (!templog.equals(logContent.toString())) {
                writeLogStr(logContent.toString() + "\r\n");
                templog = logContent.toString();
            }
        }
    }

    public void writeCommonLogInfo() {
        writeLogStr(CommonLogManager.getInstance().getCommonInfoString());
    }

    // 写日志记录
    private void writeLogStr(String logStr) {
        try {
            // Before a successful init, or after a failed one, lines are dropped without any
            // error.
            if (isInitSuccess) {
                logQueue4Write.offer(logStr);
            }
        } catch (Throwable exception) {
            LCLog.e(TAG, "LogFileManager.writeLogStr exception", exception);
        }
    }

    // 满足上传条件时,上传指定目录下的日志文件
    private void uploadAlreadyExistFiles(String logfileDir) {
        if (UploadHandler.getInstance().checkIsUpload()) {
            UploadHandler.getInstance().uploadAllFilesByDirectory(logfileDir);
        }
    }

}
