/*
 * Holds the settings of one web request (url, query params, headers, tag, timeout, cache and sync
 * flags, file path, target bean) and routes its outcome to callbacks. A Builder collects the
 * settings and build() copies them into a new request; the success and failure callbacks are not
 * part of the Builder and are set through setters afterwards. deliverResponse turns a response
 * string into exactly one callback call. deliverError and any failed delivery end in onFailure.
 */
package com.ralsario.lib.web;

import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONException;

public class RalsarioRequset {
    protected String url;
    protected Map<String, String> heads;
    protected Map<Object, Object> params;
    protected SuccessCallBack successCallBack;
    protected FailureCallBack failureCallBack;
    protected DownloadCallBack downloadCallBack;
    protected JsonParser jsonParser;
    protected boolean synchronousRequest = false;
    protected String tag;
    /**
     * Same default as the Builder's connectTimeout, so both ways of creating a request start with
     * 10000L.
     */
    protected long connectTimeout = 10000L;
    protected boolean cache = false;
    protected String filePath;
    /**
     * Only its runtime class steers parse(); after a successful parse it holds the parsed object
     * instead of the object first given.
     */
    protected Object bean;
    /**
     * deliverResponse reads this at call time for onDownloadStart and onUpdateProgress, so set it
     * before delivering those events.
     */
    private long totalSize;
    /**
     * Read only for the progress event; update it before each "downloadProgress" delivery or the
     * callback sees the old value.
     */
    private long currentSize;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public JsonParser getJsonParser() {
        return jsonParser;
    }

    public void setJsonParser(JsonParser jsonParser) {
        this.jsonParser = jsonParser;
    }

    public SuccessCallBack getSuccessCallBack() {
        return successCallBack;
    }

    public String getFile() {
        return filePath;
    }

    public void setFile(String file) {
        this.filePath = file;
    }

    public void setSuccessCallBack(SuccessCallBack successCallBack) {
        this.successCallBack = successCallBack;
    }

    public FailureCallBack getFailureCallBack() {
        return failureCallBack;
    }

    public void setFailureCallBack(FailureCallBack failureCallBack) {
        this.failureCallBack = failureCallBack;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public void setHeads(Map<String, String> heads) {
        this.heads = heads;
    }

    /**
     * With params set, the url goes through UrlUtils.addParams, so a null or empty url gives null;
     * without params the url comes back unchanged, even when null.
     */
    public String getParamUrl() {
        if(params != null)
        return UrlUtils.addParams(url,params);
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<Object, Object> getParams() {
        return params;
    }

    public void setParams(Map<Object, Object> params) {
        this.params = params;
    }

    public boolean isSynchronousRequest() {
        return synchronousRequest;
    }

    public void setSynchronousRequest(boolean synchronousRequest) {
        this.synchronousRequest = synchronousRequest;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public RalsarioRequset() {

    }

    /**
     * Stores the Builder's map references as they are, so the params and heads maps stay shared
     * with whoever built them; callbacks stay null until set.
     */
    public RalsarioRequset(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.heads = builder.heads;
        this.tag = builder.tag;
        this.connectTimeout = builder.connectTimeout;
        this.synchronousRequest = builder.synchronousRequest;
        this.cache = builder.cache;
        this.jsonParser = builder.jsonParser;
        this.filePath = builder.filePath;
        this.bean = builder.bean;
    }

    /**
     * A download callback takes priority, and then the response must equal one of the four event
     * names; any other string is silently ignored. Without one, a non-null response goes to
     * onSuccess, and everything else, including a null response, becomes onFailure("Request
     * failed"). Example: with only successCallBack set and no bean, "ok" reaches onSuccess as the
     * string "ok".
     */
    public void deliverResponse(String response) {
        try {
            if (downloadCallBack != null) {//下载回调
                if ( DownloadCallBack.downloadCompleted.equals(response)) {
                    downloadCallBack.onDownloadCompleted();
                } else if ( DownloadCallBack.downloadStart.equals(response)) {
                    downloadCallBack.onDownloadStart(totalSize);
                } else if ( DownloadCallBack.downloadFail.equals(response)) {
                    downloadCallBack.onDownloadFailure();
                }  else if ( DownloadCallBack.downloadProgress.equals(response)) {
                    downloadCallBack.onUpdateProgress(currentSize, totalSize);
                }
            } else if (successCallBack != null && response != null) {//普通请求回调，优先解析bean
                Object result = response;
                // The parsed object also replaces bean, so later calls parse into the same class
                // and the field keeps the latest result.
                if(bean != null){
                    try {
                        result = bean = parse(response);
                    } catch (Exception e) {
                        // Parsing failed, so onSuccess gets the raw string in place of the bean.
                    }
                }
                successCallBack.onSuccess(result);
            } else {
                if (failureCallBack != null) {
                    failureCallBack.onFailure("Request failed");
                }
            }
        } catch (Exception e) {
            // An exception thrown by a download or success callback ends here as a generic failure.
            if (failureCallBack != null) {
                failureCallBack.onFailure("Request failed");
            }
        }
    }

    // 把错误信息传递给失败回调
    public void deliverError(Exception error) {
        if (failureCallBack != null) {
            // A null error, as passed by deliverError(), gives the fixed text; otherwise the
            // exception's own message is passed, which can itself be null.
            if (error != null)
                failureCallBack.onFailure(error.getMessage());
            else
                failureCallBack.onFailure("Request failed");
        }
    }

    // 把错误信息传递给失败回调
    public void deliverError() {
        deliverError(null);
    }

    // 把String型的返回数据转进实体Bean类中
    protected Object parse(String responseData) throws JSONException {
        // Gson uses only the bean's class as the target type; Gson's parse errors are unchecked,
        // and deliverResponse catches them through its Exception handler.
        return new GsonBuilder().setPrettyPrinting().serializeNulls()
                .create().fromJson(responseData, bean.getClass());
    }

    /**
     * Its defaults match the request's own field defaults; url is the only setting that build()
     * requires.
     */
    public static class Builder {
        private String url;
        private Map<Object, Object> params;
        private Map<String, String> heads;
        private boolean synchronousRequest = false;
        private String tag;
        private long connectTimeout = 10000L;
        private boolean cache = false;
        private JsonParser jsonParser;
        private String filePath;
        private Object bean;

        public Builder url(String url) {
            // Rejects null at once; build() separately rejects a Builder whose url was never set.
            if (url == null)
                throw new NullPointerException("url == null");
            this.url = url;
            return this;
        }

        public Builder params(Map<Object, Object> params) {
            this.params = params;
            return this;
        }

        public Builder heads(Map<String, String> heads) {
            this.heads = heads;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder connectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder synchronousRequest(boolean synchronousRequest) {
            this.synchronousRequest = synchronousRequest;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder jsonParser(JsonParser jsonParser) {
            this.jsonParser = jsonParser;
            return this;
        }

        public Builder cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder bean(Object bean) {
            this.bean = bean;
            return this;
        }

        public RalsarioRequset build() {
            if (url == null)
                throw new IllegalStateException("url == null");
            return new RalsarioRequset(this);
        }
    }
}
