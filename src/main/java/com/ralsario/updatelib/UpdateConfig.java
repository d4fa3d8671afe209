/*
 * Holds one shared set of update-check settings: the request URL, timeout, retry count,
 * parameters, response parser, request type, current version, reminder text builder and an
 * application context. Callers reach it through getConfig, and most setters return the config so
 * that calls can be chained. Updater writes the context here before the check starts. release
 * drops the shared instance, so the next getConfig starts with every field reset.
 */
package com.ralsario.updatelib;

import android.content.Context;

import com.ralsario.updatelib.bean.RequestParam;
import com.ralsario.updatelib.bean.RequestType;
import com.ralsario.updatelib.bean.UpdateParse;
import com.ralsario.updatelib.utlis.ResourceRecycler;

public class UpdateConfig implements ResourceRecycler.IResourceRecycler {
    //请求的配置
    private String url;
    private int timeout;
    private int retryCounts;
    private RequestParam param;
    private UpdateParse jsonParse;
    private RequestType requestType;
    private String currentVersion;

    /**
     * Defaults to false, so retrying on receive stays off unless it is set explicitly.
     */
    private boolean isRetryByReceive = false;

    public boolean isRetryByReceive() {
        return isRetryByReceive;
    }

    public void setRetryByReceive(boolean retryByReceive) {
        isRetryByReceive = retryByReceive;
    }

    //界面的配置
    private RemindTextBuilder remindTextBuilder;

    public RemindTextBuilder getRemindTextBuilder() {
        return remindTextBuilder;
    }

    public UpdateConfig setRemindTextBuilder(RemindTextBuilder remindTextBuilder) {
        this.remindTextBuilder = remindTextBuilder;
        return this;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public UpdateConfig setCurrentVersion(String currentVersionCode) {
        this.currentVersion = currentVersionCode;
        return this;
    }

    private UpdateConfig() {
        //私用构造方法
    }

    private static UpdateConfig updateConfig;
    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Updater passes an application context here rather than the activity itself.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public UpdateConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getTimeout() {
        // Zero counts as unset and gives 10, so a fresh config reports 10. A negative value is
        // returned unchanged.
        return timeout == 0 ? 10 : timeout;
    }

    public UpdateConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getRetryCounts() {
        // Zero counts as unset and gives 3. Any other value, including a negative one, is returned
        // as stored.
        return retryCounts == 0 ? 3 : retryCounts;
    }

    public UpdateConfig setRetryCounts(int retryCounts) {
        this.retryCounts = retryCounts;
        return this;
    }

    public RequestParam getParam() {
        return param;
    }

    public UpdateConfig setParam(RequestParam param) {
        this.param = param;
        return this;
    }

    public UpdateParse getJsonParse() {
        return jsonParse;
    }

    public UpdateConfig setJsonParse(UpdateParse jsonParse) {
        this.jsonParse = jsonParse;
        return this;
    }

    /**
     * Builds the instance on the first call only. Later calls return the same object until release
     * clears it.
     */
    public static UpdateConfig getConfig() {
        if (updateConfig == null) {
            updateConfig = new UpdateConfig();
        }
        return updateConfig;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public UpdateConfig setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return updateConfig;
    }

    @Override
    public void release() {
        // Only the static reference is cleared. A caller that still holds the old object keeps its
        // values, but getConfig will build a new, empty one.
        updateConfig = null;
    }
}
