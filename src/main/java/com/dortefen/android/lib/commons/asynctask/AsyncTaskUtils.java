package com.dortefen.android.lib.commons.asynctask;

/**
 * 异步任务工具
 */
public class AsyncTaskUtils {

    /**
     * Cancels a task that has not finished, interrupting its worker thread. Null and finished
     * tasks are left alone.
     */
    public static void cancelTaskInterrupt(android.os.AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
