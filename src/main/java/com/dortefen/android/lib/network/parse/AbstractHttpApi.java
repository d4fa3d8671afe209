/*
 * Builds Apache HttpClient GET and POST requests from name/value pairs and runs them through
 * NetworkProxy, turning the response into a BaseType through a Parser or into a CommHttpException.
 * createHttpGet and createHttpPost both drop pairs with null values via stripNulls before encoding
 * them as UTF-8. The protected executeHttpRequest starts a retry budget of 3, which the private
 * overload spends on redirects: it re-points the same request object at each Location and calls
 * itself again. An optional HttpRequestLinstener returns a tag before each attempt and gets that
 * tag back on 200/201 and 304 responses.
 */
package com.dortefen.android.lib.network.parse;

import android.content.Context;

import com.dortefen.android.lib.commons.LOGGER;
import com.dortefen.android.lib.commons.LogUtil;
import com.dortefen.android.lib.network.BaseType;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.EntityUtils;
import com.dortefen.android.lib.network.NetworkProxy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Contains common routines for working with any of the HTTP-based APIs. Extend
 * this class to implement functionality for each API.
 */
public abstract class AbstractHttpApi implements HttpApi {
    private static final String TAG = LogUtil.makeLogTag(AbstractHttpApi.class);
    /**
     * Shared by every request. Its cookie store is checked after a 200/201, and its connection
     * manager is pruned of expired connections before direct execution.
     */
    private DefaultHttpClient mHttpClient;
    private Context mContext;
    /**
     * Optional hooks. Every use is guarded by a null check, so with no listener, requests run with
     * a null tag and a 304 falls through to redirect handling.
     */
    private HttpRequestLinstener mHttpRequestLinstener;

    /**
     * @param httpClient        http时需要用到的client
     */
    public AbstractHttpApi(DefaultHttpClient httpClient, String userAgent, Context context) {
        mHttpClient = httpClient;
        mContext = context;
    }

    /**
     * @param url    不带参数
     * @param params 所有参数
     */
    public HttpGet createHttpGet(String url, NameValuePair... params) {
        LOGGER.d(TAG, "creating HttpGet for: " + url);

        // An empty stripped list formats to an empty string, so no '?' is added. For example,
        // pairs (a,1) and (b,null) give url + "?a=1".
        String param = URLEncodedUtils.format(stripNulls(params), "UTF-8");
        if (param != null && param.length() != 0)
            param = "?" + param;

        // Create request for new resource
        final HttpGet req = new HttpGet(url + param);

        // Asks the server to close the connection after this response instead of keeping it alive.
        req.setHeader("Connection", "close");
        LOGGER.d(TAG, "Created: " + req.getURI());
        return req;
    }

    public HttpPost createHttpPost(String url, NameValuePair... params) {
        LOGGER.d(TAG, "creating HttpPost for: " + url);

        // Create request for new resource
        final HttpPost req = new HttpPost(url);

        // Add all query parameters
        try {
            // Parameters go in the body as application/x-www-form-urlencoded, not in the URL.
            req.setEntity(new UrlEncodedFormEntity(stripNulls(params), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure surfaces as an unchecked exception, so callers need not declare
            // it.
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }

        LOGGER.d(TAG, "Created: " + req);
        return req;
    }

    /**
     * 对一些需要缓存的未做处理
     * <p>
     * 301：资源(网页等)被永久转移到其它URL；
     * <p>
     * 302：请求的资源现在临时从不同的 URI 响应请求；
     * <p>
     * 307：类似于302（临时重定向），会跟上一次响应一致（比如POST等）
     * <p>
     * 3XX（表示浏览器需要执行某些特殊的处理以正确处理请求。）临时转向（302）和永久转向（301）的区别。
     */
    private BaseType executeHttpRequest(HttpRequestBase req, Parser<? extends BaseType> parser, int retry)
            throws IOException, CommHttpException {
        // The listener returns this tag before the request, and it is passed back unchanged to the
        // 200/201 and 304 hooks of this same attempt.
        String httpTag = null;
        if (mHttpRequestLinstener != null) {
            httpTag = mHttpRequestLinstener.beforeRequest(req);
        }

        // 循环执行http请求
        Object[] objs = NetworkProxy.loopExecuteHttpRequest(mHttpClient, req);
        // Slot 0 holds the response and slot 1 may hold a body that has already been read. A null
        // response means there was no usable reply and is reported as a connection failure.
        HttpResponse resp = (HttpResponse) objs[0];
        String str = (String) objs[1];
        if (null == resp) {
            throw new CommHttpException("不能连接服务器, 重试...");
        }
        // Each case below either returns a result or aborts the request and throws. Only the
        // redirect path loops, and it does so by recursion.
        int statusCode = resp.getStatusLine().getStatusCode();
        LOGGER.d(TAG, "statusCode " + statusCode);
        switch (statusCode) {
            // 301：资源(网页等)被永久转移到其它URL；
            // 302：请求的资源现在临时从不同的 URI 响应请求；
            // 307：类似于302（临时重定向），会跟上一次响应一致（比如POST等）
            // 3XX（表示浏览器需要执行某些特殊的处理以正确处理请求。）临时转向（302）和永久转向（301）的区别。
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
                try {
                    // 得到返回的字符串
                    if (null == str) {
                        // The entity is read only when NetworkProxy did not already supply the
                        // body text.
                        str = EntityUtils.toString(resp.getEntity());
                    }
                    if (mHttpClient.getCookieStore().getCookies().isEmpty()) {
                        LOGGER.d(TAG, "Cookie: Null");
                    }
                    try {
                        // The body is already in memory, so aborting here releases the connection.
                        // Any failure from abort is ignored.
                        req.abort();
                    } catch (Exception e) {
                    }

                    LOGGER.d(TAG, "return str : " + str);
                    // The listener sees the raw body before it is parsed, so it can act on it even
                    // if parsing then fails.
                    if (mHttpRequestLinstener != null) {
                        mHttpRequestLinstener.onHttpResponse200(req, resp, str, httpTag);
                    }
                    // 解析获取的字符串
                    return JSONUtils.consume2(parser, str);
                } catch (CommParseException e) {
                    try {
                        // The content type is only probed. The status is logged only when that
                        // probe throws, for example when the entity or its Content-Type header is
                        // absent.
                        resp.getEntity().getContentType().getValue();
                    } catch (Exception ex) {
                        LOGGER.e("AbstractHttpApi", "HTTP Code: " + statusCode, e);
                    }

                    req.abort();
                    throw e;
                }
            // 304：未更改过，直接取本地缓存；没有监听时按重定向处理。
            case HttpStatus.SC_NOT_MODIFIED:
                // With a listener, its result is returned as is, even when null. Without one there
                // is no break, so control falls into the redirect cases below and uses the same
                // retry budget.
                if (mHttpRequestLinstener != null) {
                    return mHttpRequestLinstener.onHttpResponse304(req, resp, parser, httpTag);
                }
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_MOVED_TEMPORARILY:
            case HttpStatus.SC_TEMPORARY_REDIRECT: {
                String redirect_url = null;
                // A missing Location header leaves redirect_url null, which makes the URI
                // constructor throw below and ends in a CommHttpException.
                if (resp.containsHeader("location")) {
                    redirect_url = resp.getFirstHeader("location").getValue();
                }
                // The budget starts at 3, so calls at 3, 2 and 1 each follow a redirect. A fourth
                // consecutive redirect reaches this check at 0 and is reported with its body and
                // every header instead of being followed.
                if (retry <= 0) {
                    String message = EntityUtils.toString(resp.getEntity());
                    StringBuilder builder = new StringBuilder();
                    Header[] headers = resp.getAllHeaders();
                    if (null != headers && headers.length > 0) {
                        for (int i = 0; i < headers.length; i++) {
                            Header header = headers[i];
                            builder.append("Header " + i + "=>" + header.getName() + "=" + header.getValue() + "\n");
                        }
                    }
                    req.abort();
                    throw new CommHttpException(resp.getStatusLine().toString(), message).sendLogToService(req.getURI().toString(),
                            resp.getStatusLine().toString() + "#" + NetworkProxy.getApn() + "," + NetworkProxy.getApnName() + "; redirect url: "
                                    + redirect_url + ";\n message: " + message + ";\n " + builder.toString());
                }
                try {
                    // The same request object is re-targeted, so its method and headers carry over
                    // to the next attempt.
                    req.setURI(new URI(redirect_url));
                } catch (Exception e) {
                    req.abort();
                    throw new CommHttpException(resp.getStatusLine().toString()).sendLogToService(req.getURI().toString(),
                            resp.getStatusLine().toString() + "#" + NetworkProxy.getApn() + "," + NetworkProxy.getApnName()
                                    + "; redirect url: " + redirect_url + "; \n" + e.toString());
                }
                // Recursion depth is bounded by the retry count, and each attempt calls
                // beforeRequest again.
                return executeHttpRequest(req, parser, retry - 1);
            }

            // 400：参数有误
            case HttpStatus.SC_BAD_REQUEST:
                // 400 and 401 keep the response body in the exception, while 404, 408, 500 and 504
                // only drain it.
                String badRequestBody = EntityUtils.toString(resp.getEntity());
                req.abort();
                throw new CommHttpException(resp.getStatusLine().toString(), badRequestBody)
                        .sendLogToService(req.getURI().toString(), resp.getStatusLine().toString() + "#" + NetworkProxy.getApn() + ","
                                + NetworkProxy.getApnName());
            // 401：未授权或者登录失败；
            case HttpStatus.SC_UNAUTHORIZED:
                String unauthorizedBody = EntityUtils.toString(resp.getEntity());
                req.abort();
                throw new CommHttpException(resp.getStatusLine().toString(), unauthorizedBody)
                        .sendLogToService(req.getURI().toString(), resp.getStatusLine().toString() + "#" + NetworkProxy.getApn()
                                + "," + NetworkProxy.getApnName());
            // 404：无法找到json文件；
            case HttpStatus.SC_NOT_FOUND:
                // consumeContent drains the entity before the abort, so the body is not left
                // half-read on the connection.
                resp.getEntity().consumeContent();
                req.abort();
                throw new CommHttpException(resp.getStatusLine().toString()).sendLogToService(req.getURI().toString(),
                        resp.getStatusLine().toString() + "#" + NetworkProxy.getApn() + "," + NetworkProxy.getApnName());

            // 408 请求超时
            case HttpStatus.SC_REQUEST_TIMEOUT:
                resp.getEntity().consumeContent();
                req.abort();
                // Unlike the other cases, the log detail here omits the APN name.
                throw new CommHttpException("请求超时:" + statusCode).sendLogToService(req.getURI().toString(),
                        resp.getStatusLine().toString() + "#" + NetworkProxy.getApn());
            // 500：服务器内部错误；
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                resp.getEntity().consumeContent();
                req.abort();
                throw new CommHttpException("服务器正在维护：" + statusCode + ", 重试...").sendLogToService(req.getURI().toString(),
                        resp.getStatusLine().toString() + "#" + NetworkProxy.getApn() + "," + NetworkProxy.getApnName());
            // 504: 网关请求超时
            case 504:
                resp.getEntity().consumeContent();
                req.abort();
                throw new CommHttpException("网关请求超时：" + statusCode).sendLogToService(req.getURI().toString(),
                        resp.getStatusLine().toString() + "#" + NetworkProxy.getApn() + "," + NetworkProxy.getApnName());
            default: {
                String contentType = null;
                try {
                    // Any status not listed above ends here. The content type is best-effort and
                    // stays null in the log if it is unavailable.
                    contentType = resp.getEntity().getContentType().getValue();
                } catch (Exception e) {
                    LOGGER.e("AbstractHttpApi", "HTTP Code: " + statusCode, e);
                }

                String body = EntityUtils.toString(resp.getEntity());
                req.abort();
                throw new CommHttpException("不能连接服务器: " + statusCode + ", 重试...", body)
                        .sendLogToService(req.getURI().toString(), resp.getStatusLine().toString() + "#" + NetworkProxy.getApn()
                                + "," + NetworkProxy.getApnName() + "; contentType = " + contentType);
            }
        }

    }

    protected BaseType executeHttpRequest(HttpRequestBase req, Parser<? extends BaseType> parser) throws IOException,
            CommHttpException {
        // Entry point for subclasses. It allows up to three consecutive redirects, as traced at
        // the retry check.
        return executeHttpRequest(req, parser, 3);
    }

    HttpResponse executeHttpRequest(HttpRequestBase req) throws IOException, CommHttpException {
        try {

            // Stale pooled connections are closed first so that execute does not reuse one that
            // has expired.
            mHttpClient.getConnectionManager().closeExpiredConnections();
            final HttpResponse resp = mHttpClient.execute(req);
            return resp;

        } catch (UnknownHostException e) {
            // UnknownHostException is an IOException, so it has to be caught before the general
            // clause to be mapped to CommHttpException.
            throw new CommHttpException("无法连接至服务器");
        } catch (IOException e) {
            // Other I/O failures abort the request and rethrow the original exception.
            req.abort();
            throw e;
        }
    }

    protected List<NameValuePair> stripNulls(NameValuePair... params) {
        // Keeps the original order and drops only pairs whose value is null, so pairs with an
        // empty value stay. Calling it with no arguments yields an empty list.
        final List<NameValuePair> stripped = new ArrayList<NameValuePair>();

        for (int i = 0; i < params.length; i++) {
            NameValuePair param = params[i];
            if (param.getValue() != null) {
                LOGGER.d(TAG, "Param: " + param);
                stripped.add(param);
            }
        }
        return stripped;
    }

    /**
     * Every hook has a no-op default, so a subclass overrides only the hooks it needs.
     */
    public static abstract class HttpRequestLinstener {

        /**
         * The return value becomes the tag passed to onHttpResponse200 and onHttpResponse304 for
         * the same attempt.
         */
        public String beforeRequest(HttpRequestBase req) {
            return null;
        }

        public void onHttpResponse200(HttpRequestBase req, HttpResponse resp, String str, String httpTag) {

        }

        /**
         * The return value, including the default null, becomes the result of the request. It is
         * called only when a listener is present and the status is 304.
         */
        public BaseType onHttpResponse304(HttpRequestBase req, HttpResponse resp, Parser<? extends BaseType> parser,
                String httpTag) {
            return null;
        }
    }

}
