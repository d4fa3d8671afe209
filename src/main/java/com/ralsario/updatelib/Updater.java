/*
 * Starts an update check from an activity. checkUpdate saves the application context into
 * UpdateConfig, loads the activity, retry flag and both callbacks into a new UpdateBuilder, and
 * then launches UpdateLibActivity. The builder has to be filled before that launch. Access goes
 * through a single lazily created instance that release discards.
 */
package com.ralsario.updatelib;

import android.app.Activity;

import com.ralsario.updatelib.callback.CheckUpdateCB;
import com.ralsario.updatelib.callback.DownloadCB;
import com.ralsario.updatelib.utlis.ResourceRecycler;
import com.ralsario.updatelib.view.UpdateLibActivity;

public class Updater implements ResourceRecycler.IResourceRecycler {
    private Updater() {
    }

    private static Updater updater;

    /**
     * Creates the instance on the first call and returns that same instance until release runs.
     */
    public static Updater getUpdater() {
        if (updater == null) {
            updater = new Updater();
        }
        return updater;
    }

    /**
     * 检查更新的入口
     *
     * @param ctx                更新时对应 activity的context
     * @param isRetry            是否重试
     * @param checkUpdateCB      需要在更新检查结束后才执行的回调
     * @param downloadProgressCB 需要在下载apk过程中执行的回调
     */
    public void checkUpdate(Activity ctx, boolean isRetry, CheckUpdateCB checkUpdateCB, DownloadCB downloadProgressCB) {
        // A null activity makes the call do nothing: no config change, no builder and no activity
        // launch.
        if (ctx != null) {
            UpdateConfig.getConfig().setContext(ctx.getApplicationContext());
            UpdateBuilder.create()
                    .setContext(ctx)
                    .setRetry(isRetry)
                    .setCheckUpdateCB(checkUpdateCB)
                    .setDownloadCB(downloadProgressCB);
            //启动UpdateLibActivity
            UpdateLibActivity.start(ctx);
        }
    }

    @Override
    public void release() {
        // Clears the shared reference so that the next getUpdater creates a new instance.
        updater = null;
    }
}
