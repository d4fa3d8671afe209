/*
 * Abstracts the network side of an update. checkUpdate reports the raw response text or a failure
 * through CheckUpdateCallBack, startDownload sends download events through DownloadCallBack, and
 * cancelDownload stops a running download.
 */
package com.ralsario.updatelib.business.model;

import java.io.IOException;

public interface UpdateDataManager {


    /**
     * 检查更新
     */
    void checkUpdate(CheckUpdateCallBack checkUpdateCallBack) throws IOException;


    /**
     * 开始下载文件
     *
     * @param url
     * @param downloadCallBack
     */
    void startDownload(String url, DownloadCallBack downloadCallBack, String saveFilePath);


    /**
     * 取消下载
     */
    void cancelDownload();


    /**
     * Sizes are passed as long values, first the total in onDownloadStart and then the running
     * amount in onUpdateProgress.
     */
    public interface DownloadCallBack {

        /**
         * 开始下载
         *
         * @param totalSize
         */
        void onDownloadStart(long totalSize);


        /**
         * 下载更新完成
         */
        void onDownloadCompleted();

        /**
         * 下载出错
         */
        void onDownloadFailure();


        void onUpdateProgress(long currentSize);
    }


    /**
     * onFailure carries no code or message, so callers cannot tell one failure cause from another.
     */
    public interface CheckUpdateCallBack {

        /**
         * 检查更新请求成功
         *
         * @param json
         */
        void onSuccess(String json);

        /**
         * 检查更新失败
         */
        void onFailure();
    }
}
