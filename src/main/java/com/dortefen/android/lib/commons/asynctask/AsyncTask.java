package com.dortefen.android.lib.commons.asynctask;

/**
 * The library's task type: Android's AsyncTask under the library's name, so tasks can be
 * cancelled through AsyncTaskUtils.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
