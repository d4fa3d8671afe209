/*
 * Listener for a download's start, fractional progress, finish and error events.
 */
package com.ralsario.updatelib.callback;

public interface DownloadCB {

    void onDownloadError();

    void onDownloadStart();

    void onUpdateProgress(double progress);

    void onDownloadFinished();

}
