/*
 * HTTP helpers for the update library, in two groups. The deprecated group works directly on
 * HttpURLConnection: openUrl sets the method, headers and form body, connect sends the request and
 * yields the status or -1, and request and download read the body on HTTP 200. The current group
 * is downloadFile and the RequestParam-based request. It builds a tagged request for
 * RalsarioNetProxy and reposts each proxy callback through HandlerUtils.getMainHandler(). Check
 * requests carry REQUEST_TAG and downloads DOWNLOAD_TAG, which cancelRequest uses to cancel them
 * as a group.
 */
package com.ralsario.updatelib.utlis;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.DownloadCallBack;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.ralsario.updatelib.UpdateBuilder;
import com.ralsario.updatelib.bean.ErrorObj;
import com.ralsario.updatelib.bean.RequestParam;
import com.ralsario.updatelib.bean.RequestType;
import com.ralsario.updatelib.business.model.UpdateDataManager;
import com.ralsario.updatelib.callback.IDownloadCB;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetUtils {
    public static final String DOWNLOAD_TAG = "download_tag";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String POST_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String REQUEST_TAG = "request_tag";
    /**
     * Method flags as bits: GET is 1 and POST is 2, GET shifted left once.
     */
    public static final int GET = 0x0001;
    public static final int POST = GET << 1;

    /**
     * True for asset URLs, or for http and https URLs as URLUtil judges them.
     */
    public static boolean isUrl(String url) {
        boolean isUrl = URLUtil.isAssetUrl(url) || URLUtil.isNetworkUrl(url);
        return isUrl;
    }

    /**
     * Returns everything after the last slash: ".../files/app-1.2.apk" gives "app-1.2.apk". A URL
     * with no slash comes back whole, since lastIndexOf gives -1, and any query string stays
     * attached.
     */
    public static String getAPKName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    @Deprecated
    private static byte[] readInputStream(InputStream in)
            throws IOException {
        // Reads to end of stream into memory in 4 KB chunks; the caller closes the input.
        byte[] buffer = new byte[4096];
        int n;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (-1 != (n = in.read(buffer))) {
            output.write(buffer, 0, n);
        }
        output.close();
        return output.toByteArray();
    }

    @Deprecated
    public static HttpURLConnection openUrl(String url)
            throws IOException {
        return openUrl(url, null, null, GET);
    }

    @Deprecated
    private static HttpURLConnection openUrl(String url, Map<String, String> params,
                                             Map<String, String> header, int method) throws IOException {
        // The returned connection is not yet connected, except for a POST with params, whose
        // getOutputStream call has already opened it.
        URL urlObject = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
        conn.setDoInput(true);
        setConnectionParameters(conn, params, header, method);
        return conn;
    }

    @Deprecated
    private static void setConnectionParameters(HttpURLConnection conn, Map<String, String> params,
                                                Map<String, String> header, int method) throws IOException {
        // GET does not put params in the URL: they are merged with the headers and sent as request
        // properties, and a param overrides a header of the same name because it is added second.
        switch (method) {
            case GET:
                conn.setRequestMethod("GET");

                // add headers
                Map<String, String> allHeader = new HashMap<String, String>();
                if (header != null) {
                    allHeader.putAll(header);
                }
                if (params != null) {
                    allHeader.putAll(params);
                }

                if (allHeader.size() > 0) {
                    for (Map.Entry<String, String> entry : allHeader.entrySet()) {
                        conn.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                break;
            case POST:
                conn.setRequestMethod("POST");
                // add headers
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        conn.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // add params
                if (params != null) {
                    // setDoOutput must come before getOutputStream, and the content type goes in
                    // before the stream opens because writing the body commits the headers.
                    conn.setDoOutput(true);
                    conn.addRequestProperty(HEADER_CONTENT_TYPE, POST_CONTENT_TYPE);
                    // write params data to connection
                    DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                    byte[] entityBytes = getBody(params);
                    dataOutputStream.write(entityBytes);
                    dataOutputStream.close();
                }
                break;
            default:
                // Any value other than GET or POST, including GET | POST, is rejected.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    @Deprecated
    private static byte[] getBody(Map<String, String> params) throws UnsupportedEncodingException {
        if (params != null && params.size() > 0) {
            return encodeParameters(params, "UTF-8");
        }
        return null;
    }

    @Deprecated
    private static byte[] encodeParameters(Map<String, String> params, String paramsEncoding)
            throws UnsupportedEncodingException {
        // URL-encodes each key and value and joins them as k=v&, leaving a trailing &: {a: "x y"}
        // becomes "a=x+y&".
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
            encodedParams.append('&');
        }
        return encodedParams.toString().getBytes(paramsEncoding);
    }

    @Deprecated
    public void download(String url, IDownloadCB cb)
            throws IOException {
        // Unlike the other helpers, this one is an instance method. On HTTP 200 it passes the open
        // stream to the callback and closes it after onSuccess returns. Any other code, including
        // -1 from a failed connect, is reported to onFail with the response message.
        HttpURLConnection conn = openUrl(url);
        InputStream inputStream;
        int code = connect(conn);
        if (code == HttpURLConnection.HTTP_OK) {
            conn.getContentLength();
            try {
                inputStream = conn.getInputStream();
                cb.onSuccess(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    cb.onFail(new ErrorObj(code, conn.getResponseMessage()));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            try {
                cb.onFail(new ErrorObj(code, conn.getResponseMessage()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static String request(String url)
            throws IOException {
        return request(url, null, null, GET);
    }

    @Deprecated
    public static String request(String url, int method)
            throws IOException {
        return request(url, null, null, method);
    }

    @Deprecated
    public static String request(String url, Map<String, String> params, int method)
            throws IOException {
        return request(url, params, null, method);
    }

    @Deprecated
    public static String request(String url, Map<String, String> params, Map<String, String> header, int method)
            throws IOException {
        // Decodes the body with the platform default charset on HTTP 200. It returns an empty
        // string for any other status and for a failed connect (-1).
        HttpURLConnection conn = openUrl(url, params, header, method);
        String result;
        int code = connect(conn);
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream in = conn.getInputStream();
            byte[] data = readInputStream(in);
            in.close();
            result = new String(data);
        } else {
            result = new String("");
        }
        return result;
    }

    @Deprecated
    private static int connect(HttpURLConnection conn) {
        // Returns the HTTP status, or -1 when the connection is null or when connecting or reading
        // the status throws.
        int code = -1;
        if (conn != null) {
            try {
                conn.connect();
                code = conn.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * With an empty url or path, it reports failure at once on the caller's thread, without the
     * handler. Otherwise RalsarioNetProxy does the download under DOWNLOAD_TAG, and each of its
     * callbacks is posted through the main handler.
     */
    public static void downloadFile(String url, String filePath, final UpdateDataManager.DownloadCallBack callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            if (callback != null)
                callback.onDownloadFailure();
            return;
        }
        RalsarioRequset ralsarioRequset = new RalsarioRequset.Builder().filePath(filePath).url(url).tag(DOWNLOAD_TAG).build();
        RalsarioNetProxy.downloadFile(ralsarioRequset, new DownloadCallBack() {
            @Override
            public void onDownloadStart(final long totalSize) {
                if (callback != null) {
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadStart(totalSize);
                        }
                    });
                }
            }

            @Override
            public void onUpdateProgress(final long currentSize, long totalSize) {
                if (callback != null) {
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the bytes done so far are passed and totalSize is dropped, so a
                            // listener needing a ratio must keep the total from onDownloadStart.
                            callback.onUpdateProgress(currentSize);
                        }
                    });
                }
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

    /**
     * Builds the update-check request. Headers and params come from requestParam, or from an empty
     * RequestParam when it is null, and the call is tagged REQUEST_TAG. connectTimeout is set only
     * for a positive timeOut, so 0 leaves it unset on the builder.
     */
    public static void request(String url, RequestParam requestParam, long timeOut, final UpdateDataManager.CheckUpdateCallBack back) {
        if (TextUtils.isEmpty(url)) {
            // An empty url reports failure synchronously on the caller's thread, not through the
            // handler.
            if (back != null) back.onFailure();
            return;
        }
        if (requestParam == null) requestParam = new RequestParam();
        RalsarioRequset.Builder builder = new RalsarioRequset.Builder();
        builder.url(url);
        builder.heads(requestParam.getHeaderParam());
        // The params are copied into a fresh Object-keyed map, and that copy goes to the builder
        // instead of the requestParam map itself.
        Map<Object, Object> rqParam = new HashMap<>();
        rqParam.putAll(requestParam.getRqParam());
        builder.params(rqParam);
        builder.tag(REQUEST_TAG);
        if (timeOut > 0)
            builder.connectTimeout(timeOut);
        RalsarioRequset requset = builder.build();
        SuccessCallBack successCallBack = new SuccessCallBack() {
            @Override
            public void onSuccess(final Object result) {
                // Only a non-null String result is delivered; any other result leads to no
                // callback at all.
                if (result != null && result instanceof String) {
                    if (back != null) {
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                back.onSuccess((String) result);
                            }
                        });
                    }
                }
            }
        };
        FailureCallBack failureCallBack = new FailureCallBack() {
            @Override
            public void onFailure(String t) {
                // The failure text t is not passed on; listeners get onFailure with no detail.
                if (back != null) {
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            back.onFailure();
                        }
                    });
                }
            }
        };
        // GET or POST follows UpdateBuilder's global request type, not an argument of this method.
        if (UpdateBuilder.create().getRequestType() == RequestType.GET) {
            RalsarioNetProxy.getProxy(requset, successCallBack, failureCallBack);
        } else {
            RalsarioNetProxy.postProxy(requset, successCallBack, failureCallBack);
        }
    }


    /**
     * Same as the four-argument request with timeOut 0, which leaves the connect timeout unset.
     */
    public static void request(String url, RequestParam requestParam, final UpdateDataManager.CheckUpdateCallBack back) {
        request(url, requestParam, 0, back);
    }

    /**
     * Cancels the proxy calls carrying this tag, such as REQUEST_TAG or DOWNLOAD_TAG; an empty or
     * null tag is ignored.
     */
    public static void cancelRequest(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            RalsarioNetProxy.cancleByTag(tag);
        }
    }
}
