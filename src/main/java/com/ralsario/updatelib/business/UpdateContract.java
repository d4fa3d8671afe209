/*
 * Defines two interfaces for the update flow. View lists the display actions: the dialogs for
 * forced or optional updates, network, storage and install prompts, the progress bar and its
 * progress updates, and closing the screen. Presenter lists the steps that drive the flow: check,
 * network check, download, install, cancel and exit, along with its error hooks.
 */
package com.ralsario.updatelib.business;

/**
 * 主要的处理逻辑的接口
 */
public interface UpdateContract {
    interface View {
        /**
         * 显示强制升级的对话框
         */
        void showForceUpdateDialog();

        /**
         * 由用户自行选择是否进行更新
         */
        void showChooseDialog();

        /**
         * 显示网络提醒的dialog(强制)
         */
        void showNetWorkRemindDialogForce();

        /**
         * 显示网络提醒的dialog,由用户自己选择是否继续下载
         */
        void showNetWorkRemindDialogChoose();

        /**
         * 显示直接安装apk的dialog
         */
        void showDirectInstallDialogForce();

        /**
         * 显示直接安装apk的dialog,选择安装
         */
        void showDirectInstallDialogChoose();

        /**
         * 显示默认的加载进度条
         */
        void showProgressBar();

        /**
         * dismiss加载进度条
         */
        void dismissProgressDialog();

        /**
         * 更新下载进度
         *
         * @param currentPosition
         * @param progress
         */
        void updateProgress(int currentPosition, String progress);

        /**
         * 更新下载进度
         *
         * @param currentPosition
         * @param progress
         * @param speed
         */
        void updateProgress(int currentPosition, String progress, String speed);

        /**
         * Like the other View methods, this takes no arguments, so whatever it shows must come
         * from the implementation's own state.
         */
        void showNoNetworkDialog();

        void showDownloadFailureDialog();

        void showSDcardRemindDialog();

        /**
         * 结束当前的activity
         */
        void finishCurrent();

        void showNetworkExceptionDialog();
    }

    /**
     * Each method returns void, so results and errors travel back through further calls, not
     * return values.
     */
    interface Presenter {
        void doCheck();

        void doNetworkCheck();

        /**
         * Receives both an integer code and a text message, so a caller can report a failure with
         * its own wording.
         */
        void onCheckError(int errorCode, String errorMsg);

        void doDownload();

        void onDownloadError();

        void installNewApk();

        void onUserCancel();

        void onUserCancelDownload();

        void exitUpdate();

        void onSDCardNotEnough();
    }
}
