/*
 * Receives download events: RalsarioRequset.deliverResponse compares a response string with the
 * four constants here and calls the matching method.
 */
package com.ralsario.lib.web;

public interface DownloadCallBack {
    String downloadCompleted = "downloadCompleted";
    String downloadStart = "downloadStart";
    String downloadFail = "downloadFail";
    String downloadProgress = "downloadProgress";

    public void onDownloadCompleted();

    public void onDownloadStart(long total);

    public void onDownloadFailure();

    public void onUpdateProgress(long currentSize, long total);

}
