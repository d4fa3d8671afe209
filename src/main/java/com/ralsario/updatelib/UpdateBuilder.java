/*
 * Holds the settings for an update check and download as one process-wide instance: create()
 * builds it on first use and returns that same object afterwards. Per-call items such as the
 * context, callbacks, download progress, install path and download configuration are set on it
 * directly. The URL, request parameters, parser, remind text and application context fall back to
 * the global UpdateConfig the first time they are read and are then cached. The version, retry
 * count, timeout and request type are read from UpdateConfig on every call. release() drops the
 * instance so the next create() starts empty.
 */
package com.ralsario.updatelib;

import android.content.Context;
import android.text.TextUtils;

import com.ralsario.updatelib.bean.DownloadConfig;
import com.ralsario.updatelib.bean.DownloadProgress;
import com.ralsario.updatelib.bean.RequestParam;
import com.ralsario.updatelib.bean.RequestType;
import com.ralsario.updatelib.bean.UpdateParse;
import com.ralsario.updatelib.callback.CheckUpdateCB;
import com.ralsario.updatelib.callback.DownloadCB;
import com.ralsario.updatelib.utlis.ResourceRecycler;

/**
 * UpdateBuilder 配合 UpdateConfig 一起使用
 * 在 Application 初始化 UpdateConfig
 * 调用更新逻辑 UpdateBuilder.create()...
 * 或者 更新相关UI
 */
public class UpdateBuilder implements ResourceRecycler.IResourceRecycler{

    /** 本地版本 */
    private String currentVersion;

    /** HOST */
    private String url;

    private String installAPKPath;

    private boolean isRetry;

    private int timeout;

    private int retryCounts;

    private RequestParam param;

    private DownloadProgress downloadProgress;

    private Context context;

    private Context applicationContext;

    private CheckUpdateCB checkUpdateCB;

    private DownloadCB downloadCB;

    private UpdateParse jsonParse;

    private RemindTextBuilder remindTextBuilder;

    private RequestType requestType;

    private DownloadConfig downloadConfig;

    public Context getContext() {
        return context;
    }

    public UpdateBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Cached after the first read, so a later change to UpdateConfig's remind text is not seen
     * until release() and a fresh create().
     */
    public RemindTextBuilder getRemindTextBuilder() {
        if (null == remindTextBuilder) {
            remindTextBuilder = UpdateConfig.getConfig().getRemindTextBuilder();
        }
        return remindTextBuilder;
    }

    public String getCurrentVersion() {
        // Re-read from UpdateConfig on every call and written over the field, so the config stays
        // the only source of the version.
        currentVersion = UpdateConfig.getConfig().getCurrentVersion();
        return currentVersion;
    }

    public DownloadProgress getDownloadProgress() {
        return downloadProgress;
    }

    public UpdateBuilder setDownloadProgress(DownloadProgress downloadProgress) {
        this.downloadProgress = downloadProgress;
        return this;
    }

    public String getInstallAPKPath() {
        return installAPKPath;
    }

    public UpdateBuilder setInstallAPKPath(String installAPKPath) {
        this.installAPKPath = installAPKPath;
        return this;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public UpdateBuilder setDownloadConfig(DownloadConfig downloadConfig) {
        this.downloadConfig = downloadConfig;
        return this;
    }

    /**
     * Falls back to UpdateConfig's context and caches it. release() clears only context, not this
     * field.
     */
    public Context getApplicationContext() {
        if (null == applicationContext) {
            applicationContext = UpdateConfig.getConfig().getContext();
        }
        return applicationContext;
    }

    public DownloadCB getDownloadCB() {
        return downloadCB;
    }

    public UpdateParse getJsonParse() {
        // The parser is taken from UpdateConfig once and kept for the life of this instance.
        if (null == jsonParse) {
            jsonParse = UpdateConfig.getConfig().getJsonParse();
        }
        return jsonParse;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public UpdateBuilder setRetry(boolean isRetry) {
        this.isRetry = isRetry;
        return this;
    }

    public RequestParam getParam() {
        if (null == param) {
            param = UpdateConfig.getConfig().getParam();
        }
        return param;
    }

    /**
     * Reads UpdateConfig on each call, so no per-builder retry count applies. getTimeout behaves
     * the same way.
     */
    public int getRetryCounts() {
        return UpdateConfig.getConfig().getRetryCounts();
    }

    public int getTimeout() {
        return UpdateConfig.getConfig().getTimeout();
    }

    public CheckUpdateCB getCheckUpdateCB() {
        return checkUpdateCB;
    }

    public UpdateBuilder setCheckUpdateCB(CheckUpdateCB checkUpdateCB) {
        this.checkUpdateCB = checkUpdateCB;
        return this;
    }

    public UpdateBuilder setDownloadCB(DownloadCB downloadCB) {
        this.downloadCB = downloadCB;
        return this;
    }

    public String getUrl() {
        // Both a null and an empty url trigger the fallback to UpdateConfig's URL. Once non-empty,
        // it is kept on later calls.
        if (TextUtils.isEmpty(url)) {
            url = UpdateConfig.getConfig().getUrl();
        }
        return url;
    }

    public RequestType getRequestType() {
                // Only an exact POST from UpdateConfig yields POST. A configured GET, a null or
                // any other value gives GET.
                return RequestType.POST == UpdateConfig.getConfig().getRequestType() ? RequestType.POST : RequestType.GET;
    }

    private static UpdateBuilder builder;

    private UpdateBuilder() {

    }

    /**
     * create the singleton
     *
     * @return builder
     */
    public static UpdateBuilder create() {
        // Built on the first call. Every later call returns the same object, with whatever was set
        // on it earlier, until release() clears it.
        if (null == builder) {
            builder = new UpdateBuilder();
        }
        return builder;
    }

    @Override
    public void release() {
        // Clearing the caller's context stops this object from holding it. Nulling the static
        // reference makes the next create() return a new, empty builder.
        context = null;
        builder = null;
    }

}
