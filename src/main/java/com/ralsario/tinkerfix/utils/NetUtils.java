/*
 * Connects the patch module to RalsarioNetProxy for file downloads and for requests made through
 * getProxy. Both entry points reject bad input by calling the failure callback at once, on the
 * caller's thread. Otherwise each proxy callback is re-posted through
 * HandlerUtils.getMainHandler(), so the TinkerFixDataManager callbacks run on that handler's
 * thread. Requests carry a fixed tag, which lets cancalRequset cancel them all together; downloads
 * are built without a tag.
 */
package com.ralsario.tinkerfix.utils;

import android.text.TextUtils;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.DownloadCallBack;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.ralsario.tinkerfix.bean.TinkerRequestParam;
import com.ralsario.tinkerfix.business.data.TinkerFixDataManager;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    private static final String REQUEST_TAG = "request_tag";

    public static void downloadFile(String url, String path, final TinkerFixDataManager.DownloadCB callback) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            if (callback != null) {
                // Invoked directly rather than posted, so the callback has already run when
                // downloadFile returns.
                callback.onDownloadFailure();
            }
            return;
        }

        RalsarioRequset ralsarioRequset = new RalsarioRequset.Builder().filePath(path)
                .url(url)
                .build();
        RalsarioNetProxy.downloadFile(ralsarioRequset, new DownloadCallBack() {
            @Override
            public void onDownloadStart(final long totalSize) {
                if (callback != null) {
                    // totalSize is final so the posted Runnable can capture it.
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadStart(totalSize);
                        }
                    });

                }

            }

            // Nothing is forwarded to the callback for progress updates.
            @Override
            public void onUpdateProgress(long downloadedSize, long totalSize) {

            }

            @Override
            public void onDownloadCompleted() {
                if (callback != null) {
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadCompleted();
                        }
                    });

                }
            }

            @Override
            public void onDownloadFailure() {
                if (callback != null) {
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadFailure();
                        }
                    });

                }

            }
        });
    }

    public static void request(String url, TinkerRequestParam params, final TinkerFixDataManager.CheckCB callback) {

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // A missing params object is replaced by a default TinkerRequestParam, so the header and
        // parameter getters below can be called.
        if (params == null) {
            params = new TinkerRequestParam();
        }

        RalsarioRequset.Builder builder = new RalsarioRequset.Builder();
        builder.url(url);
        builder.heads(params.getHeaderParam());

        // Request parameters are copied into a new map rather than handing the param object's own
        // map to the builder.
        Map<Object, Object> localParams = new HashMap<>();
        localParams.putAll(params.getRqParam());

        builder.params(localParams);
        // Every request sent here shares this tag, and cancalRequset cancels by the same tag.
        builder.tag(REQUEST_TAG);

        RalsarioNetProxy.getProxy(builder.build(), new SuccessCallBack() {
            @Override
            public void onSuccess(final Object result) {

                // Only a non-null String result reaches the callback. Any other result calls
                // neither onSuccess nor onFailure.
                if (result != null && result instanceof String) {
                    if (callback != null) {
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess((String) result);
                            }
                        });

                    }
                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The error text from the proxy is not passed on, since
                            // CheckCB.onFailure takes no arguments.
                            callback.onFailure();
                        }
                    });

                }
            }
        });
    }

    public static void cancalRequset() {
        RalsarioNetProxy.cancleByTag(REQUEST_TAG);
    }

}
