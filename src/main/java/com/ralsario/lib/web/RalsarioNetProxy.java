/*
 * Wraps a shared OkHttp client so callers can issue GET, form POST, file upload and download
 * requests described by a RalsarioRequset. The public entry points attach callbacks to the
 * request, pick a client whose connect timeout matches it, and then either block on a new thread
 * or enqueue on OkHttp's dispatcher. Every request URL passes through route. Response bodies and
 * download statuses go to ExecutorDelivery.postResponse, while other failures go to the request's
 * deliverError. The static client is shared state: setCache replaces it, and the other clients are
 * derived from it with newBuilder.
 */
package com.ralsario.lib.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class RalsarioNetProxy {

    /**
     * setCache swaps in a cached copy, and the timeout and download clients are derived with
     * newBuilder, which shares this client's dispatcher, so cancleByTag also reaches their calls.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Created once with a Handler on the main Looper; every postResponse in this class goes
     * through it, whether it is called from a worker thread, an OkHttp callback thread or the
     * download read loop.
     */
    private final static ExecutorDelivery executorDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    /**
     * default cache size
     */
    protected static final long cacheSize = 10 * 1024 * 1024;//10MB

    /**
     * Used only as the content type of the raw file body in postFile.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Recreates a plain client when the field is null; downloadFile and setCache read the field
     * directly and skip this check.
     */
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null)
            okHttpClient = new OkHttpClient();
        return okHttpClient;
    }

    /**
     * With this form, results arrive on OkHttp's dispatcher threads, not on the caller's thread.
     */
    private static void enqueue(OkHttpClient okHttpClient, Request request, Callback callback) throws Exception {
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Used when a request has neither callback: the call still runs, but its outcome is dropped.
     */
    private static void enqueue(OkHttpClient okHttpClient, Request request) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }

        });
    }

    /**
     * Blocks until the response headers arrive; it is called only from the worker threads started
     * below.
     */
    private static Response execute(OkHttpClient okHttpClient, Request request) throws IOException {
        return okHttpClient.newCall(request).execute();
    }

    /**
     * Despite the name, the blocking call runs on a new thread per request, not the caller's
     * thread. Exceptions are printed and passed to deliverError.
     */
    private static void synchronousRequestGetProxy(final OkHttpClient okHttpClient, final RalsarioRequset ralsarioRequset) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = getRequest(ralsarioRequset, false);
                    Response response = execute(okHttpClient, request);
                    // string() reads the whole body into memory and closes it; the status code is
                    // not checked, so an error page body is passed to postResponse like any other.
                    executorDelivery.postResponse(ralsarioRequset, response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions here occur on the worker thread after the caller has returned, so
                    // they reach deliverError instead of the public methods' catch blocks.
                    ralsarioRequset.deliverError(e);
                }
            }
        }).start();
    }

    /**
     * POST twin of the method above: the same worker-thread pattern, with getRequest attaching a
     * form body.
     */
    private static void synchronousRequestPostProxy(final OkHttpClient okHttpClient, final RalsarioRequset ralsarioRequset) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = getRequest(ralsarioRequset, true);
                    Response response = execute(okHttpClient, request);
                    executorDelivery.postResponse(ralsarioRequset, response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                    ralsarioRequset.deliverError(e);
                }
            }
        }).start();
    }

    /**
     * getRequest runs on the caller's thread, so a build error such as a malformed URL propagates
     * to the public caller's catch block rather than to deliverError.
     */
    private static void asynchronousRequestGetProxy(OkHttpClient okHttpClient, final RalsarioRequset ralsarioRequset) throws Exception {
        Request request = getRequest(ralsarioRequset, false);
        // With neither callback set there is nobody to notify, so the call is sent with the no-op
        // callback.
        if (ralsarioRequset.getSuccessCallBack() == null && ralsarioRequset.getFailureCallBack() == null)
            enqueue(okHttpClient, request);
        else
            enqueue(okHttpClient, request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ralsarioRequset.deliverError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any HTTP status arrives here; only transport errors such as timeouts or
                    // cancellation go to onFailure.
                    executorDelivery.postResponse(ralsarioRequset, response.body().string());
                }

            });
    }

    /**
     * Same flow as the GET version, with a form-encoded body attached by getRequest.
     */
    private static void asynchronousRequestPostProxy(OkHttpClient okHttpClient, final RalsarioRequset ralsarioRequset) throws Exception {
        Request request = getRequest(ralsarioRequset, true);
        if (ralsarioRequset.getSuccessCallBack() == null && ralsarioRequset.getFailureCallBack() == null)
            enqueue(okHttpClient, request);
        else
            enqueue(okHttpClient, request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ralsarioRequset.deliverError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    executorDelivery.postResponse(ralsarioRequset, response.body().string());
                }

            });
    }

    /**
     * Overwrites any callbacks already on the request, then dispatches; only exceptions raised on
     * this thread reach the catch, and they report the fixed text Request failed instead of the
     * exception.
     */
    public static void getProxy(final RalsarioRequset ralsarioRequset, final SuccessCallBack successCallBack, final FailureCallBack failureCallBack) {
        try {
            ralsarioRequset.setSuccessCallBack(successCallBack);
            ralsarioRequset.setFailureCallBack(failureCallBack);
            getProxy(ralsarioRequset);
        } catch (Exception e) {
            e.printStackTrace();
            if (failureCallBack != null)
                failureCallBack.onFailure("Request failed");
        }
    }

    /**
     * Builds a fresh request from the arguments. Any exception while building or dispatching is
     * reported to the failure callback, if one was given.
     */
    public static void getProxy(String url, Map<Object, Object> params, Map<String, String> heads, final JsonParser jsonParser, final SuccessCallBack successCallBack, final FailureCallBack failureCallBack){
        // Fields not set here keep whatever a new RalsarioRequset starts with, including tag,
        // cache, timeout and synchronous mode.
        try{
            final RalsarioRequset ralsarioRequset = new RalsarioRequset();
            ralsarioRequset.setHeads(heads);
            ralsarioRequset.setUrl(url);
            ralsarioRequset.setJsonParser(jsonParser);
            ralsarioRequset.setSuccessCallBack(successCallBack);
            ralsarioRequset.setFailureCallBack(failureCallBack);
            ralsarioRequset.setParams(params);
            getProxy(ralsarioRequset);
        }catch (Exception e){
            e.printStackTrace();
            if (failureCallBack != null)
                failureCallBack.onFailure("Request failed");
        }
    }

    /**
     * POST counterpart of the three-argument getProxy, with the same callback overwrite and error
     * reporting.
     */
    public static void postProxy(final RalsarioRequset ralsarioRequset, final SuccessCallBack successCallBack, final FailureCallBack failureCallBack) {
        try {
            ralsarioRequset.setSuccessCallBack(successCallBack);
            ralsarioRequset.setFailureCallBack(failureCallBack);
            postProxy(ralsarioRequset);
        } catch (Exception e) {
            e.printStackTrace();
            if (failureCallBack != null)
                failureCallBack.onFailure("Request failed");
        }
    }

    /**
     * Sends the file at filePath as the raw request body rather than as a multipart form, and
     * bypasses getRequest, so no cache control or form params are applied.
     */
    public static void postFile(final RalsarioRequset ralsarioRequset,
                                final SuccessCallBack successCallBack,
                                final FailureCallBack failureCallBack) {
        try {
            ralsarioRequset.setSuccessCallBack(successCallBack);
            ralsarioRequset.setFailureCallBack(failureCallBack);
            File file = new File(ralsarioRequset.filePath);
            // Checked before the request is built, so a missing file fails through deliverError
            // without any network call.
            if (!file.exists()) {
                ralsarioRequset.deliverError(new Exception("上传的文件不存在"));
                return;
            }
            // The plain url is routed here, not getParamUrl.
            Request request = new Request.Builder()
                    .url(route(ralsarioRequset.url))
                    .headers(Headers.of(ralsarioRequset.heads))
                    .tag((Object) ralsarioRequset.tag)
                    .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                    .build();
            // Uses the shared client as it is, so the request's connectTimeout is not applied to
            // uploads.
            if (ralsarioRequset.getSuccessCallBack() == null && ralsarioRequset.getFailureCallBack() == null)
                enqueue(getOkHttpClient(), request);
            else
                enqueue(getOkHttpClient(), request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ralsarioRequset.deliverError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        executorDelivery.postResponse(ralsarioRequset, response.body().string());
                    }

                });
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the GET and POST entry points, build or dispatch errors here reach
            // deliverError with the exception itself.
            ralsarioRequset.deliverError(e);
        }
    }

    /**
     * Progress and outcome are reported only as status strings through postResponse:
     * downloadStart, downloadProgress, downloadCompleted and downloadFail; deliverError is never
     * used.
     */
    public static void downloadFile(final RalsarioRequset ralsarioRequset, final DownloadCallBack downloadCallBack) {
        try {
            ralsarioRequset.downloadCallBack = downloadCallBack;
            // A client is derived for each download so the progress interceptor never touches
            // ordinary requests; the field is read directly, so a null client ends in the catch
            // below and posts downloadFail.
            OkHttpClient newClient = okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // As a network interceptor, it wraps the body before onResponse sees it, so
                    // reading byteStream below pulls bytes through the counting source.
                    return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), ralsarioRequset, downloadCallBack)).build();
                }
            }).build();
            Request.Builder builder = new Request.Builder()
                    .url(route(ralsarioRequset.url))
                    .tag((Object) ralsarioRequset.tag);
            if (ralsarioRequset.heads != null)
                builder.headers(Headers.of(ralsarioRequset.heads));
            enqueue(newClient, builder.build(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures and cancellation also post downloadFail, never the
                    // exception.
                    executorDelivery.postResponse(ralsarioRequset, "downloadFail");

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    FileOutputStream fos = null;
                    try {
                        // A non-2xx status is reported as a failure before any file is created or
                        // opened.
                        if (!response.isSuccessful()) {
                            executorDelivery.postResponse(ralsarioRequset, "downloadFail");
                            return;
                        }
                        InputStream is = response.body().byteStream();
                        File file = new File(ralsarioRequset.filePath);
                        // Parent directories and the file are created on demand, and a failure
                        // here is swallowed; if the file still can't be opened, the
                        // FileOutputStream constructor throws and the outer catch posts
                        // downloadFail.
                        if (!file.exists())
                            try {
                                if (!file.getParentFile().exists())
                                    file.getParentFile().mkdirs();
                                file.createNewFile();
                            } catch (Exception e) {

                            }
                        fos = new FileOutputStream(file);
                        // A 2048-byte copy buffer; each is.read pulls through the progress source,
                        // which posts downloadProgress for each read of the wrapped source rather
                        // than for each buffer.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        // contentLength is -1 when the server sends no length, so the stored total
                        // size can be -1.
                        ralsarioRequset.setTotalSize(response.body().contentLength());
                        // Posted after the total size is stored and before the copy loop; the
                        // final read that returns -1 posts downloadCompleted from inside the loop,
                        // before flush and close run.
                        executorDelivery.postResponse(ralsarioRequset, "downloadStart");
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        // An I/O error mid-copy can follow several downloadProgress statuses, and
                        // the partly written file is left in place.
                        executorDelivery.postResponse(ralsarioRequset, "downloadFail");
                    } finally {
                        // Closing the body releases the connection whether the copy finished,
                        // returned early on a bad status or failed.
                        response.body().close();
                        if (fos != null)
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            executorDelivery.postResponse(ralsarioRequset, "downloadFail");
        }
    }

    /**
     * When the client's connect timeout differs from the request's connectTimeout, the call uses a client built from newBuilder()
     * with that timeout in seconds. The shared field is not reassigned.
     */
    private static void getProxy(RalsarioRequset ralsarioRequset) throws Exception {
        // For example, a client at 10000 ms compared against a connectTimeout of 15 differs, so
        // this call uses a derived client with a 15-second connect timeout; both the comparison
        // and the builder use the raw connectTimeout number.
        if (getOkHttpClient().connectTimeoutMillis() != ralsarioRequset.connectTimeout)
            requsetGetProxy(getOkHttpClient().newBuilder().connectTimeout
                    (ralsarioRequset.connectTimeout, TimeUnit.SECONDS).build(), ralsarioRequset);
        else
            requsetGetProxy(getOkHttpClient(), ralsarioRequset);
    }

    /**
     * Picks the client the same way as the GET path above.
     */
    private static void postProxy(RalsarioRequset ralsarioRequset) throws Exception {
        if (getOkHttpClient().connectTimeoutMillis() != ralsarioRequset.connectTimeout)
            requsetPostProxy(getOkHttpClient().newBuilder().connectTimeout
                    (ralsarioRequset.connectTimeout, TimeUnit.SECONDS).build(), ralsarioRequset);
        else
            requsetPostProxy(getOkHttpClient(), ralsarioRequset);
    }

    private static void requsetGetProxy(OkHttpClient okHttpClient, RalsarioRequset ralsarioRequset) throws Exception {
        // synchronousRequest only chooses between a blocking call on a new thread and OkHttp's
        // enqueue; either way control returns to the caller at once.
        if (ralsarioRequset.synchronousRequest)
            synchronousRequestGetProxy(okHttpClient, ralsarioRequset);
        else
            asynchronousRequestGetProxy(okHttpClient, ralsarioRequset);
    }

    private static void requsetPostProxy(OkHttpClient okHttpClient, RalsarioRequset ralsarioRequset) throws Exception {
        if (ralsarioRequset.synchronousRequest)
            synchronousRequestPostProxy(okHttpClient, ralsarioRequset);
        else
            asynchronousRequestPostProxy(okHttpClient, ralsarioRequset);
    }

    /**
     * Scans the dispatcher's queued and running calls. Every call whose request tag equals tag is cancelled.
     */
    public static void cancleByTag(String tag) {
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            // tag.equals is called on the argument, so a null tag throws; calls whose tag is null
            // simply don't match.
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        // Running calls are cancelled too, which makes their callbacks fail with an IOException.
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    /**
     * 和缓存有关的设置
     */
    public static void setCache(Context context, boolean stop) {
        // getExternalCacheDir can return null when external storage is unavailable.
        File cacheDirectory = context.getExternalCacheDir();
        // Replaces the shared client with a copy holding a 10 MiB (10485760-byte) cache; only
        // clients obtained after this call use it, and requests with cache false are still fetched
        // from the network through FORCE_NETWORK.
        okHttpClient = okHttpClient.newBuilder().cache(new Cache(cacheDirectory, cacheSize)).build();
    }

    private static RequestBody getRequestBody(RalsarioRequset ralsarioRequset) {
        FormBody.Builder builder = new FormBody.Builder();
        // Null or empty params give an empty form body, so the POST is still sent, just with no
        // fields.
        if (ralsarioRequset.params != null && !ralsarioRequset.params.isEmpty())
            for (Map.Entry<Object, Object> entry : ralsarioRequset.getParams().entrySet()) {
                // Keys and values are turned into strings by concatenation, so {page=2, q=null}
                // sends page=2 and q with the literal text null.
                builder.add(entry.getKey() + "", entry.getValue() + "");
            }
        return builder.build();
    }

    /**
     * 构建GET或POST请求；不使用缓存时强制走网络
     */
    private static Request getRequest(RalsarioRequset ralsarioRequset, boolean post) {
        // tag is what cancleByTag matches against; the url comes from getParamUrl and then route.
        Request.Builder builder = new Request.Builder()
                .tag((Object) ralsarioRequset.tag)
                .url(route(ralsarioRequset.getParamUrl()));
        // Headers.of replaces any headers set earlier on the builder; the step is skipped when
        // heads is null.
        if (ralsarioRequset.heads != null)
            builder.headers(Headers.of(ralsarioRequset.heads));
        if (post) {
            // With cache true, cache control is left to the client and the response headers; with
            // cache false, both POST and GET are forced to the network.
            if (ralsarioRequset.cache) {
                builder.post(getRequestBody(ralsarioRequset));
            } else
                builder.post(getRequestBody(ralsarioRequset)).cacheControl(CacheControl.FORCE_NETWORK);
        } else if (!ralsarioRequset.cache) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return builder.build();
    }


    /**
     * With the system property jiazheng.backend set, scheme://host[:port]/path?query goes to
     * &lt;backend&gt;/host/path?query (the original host becomes the first path segment); unset,
     * and for a url already on the backend, the url is kept.
     */
    static String route(String url) {
        // The property is read on every call, so setting or clearing it takes effect on the next
        // request.
        String backend = System.getProperty("jiazheng.backend");
        if (url == null || backend == null || backend.trim().length() == 0) {
            return url;
        }
        backend = backend.trim();
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        // URLs already under the backend are left alone, so routing twice changes nothing; a
        // missing or leading :// also returns the url unchanged.
        if (url.startsWith(backend + "/") || url.equals(backend) || schemeEnd <= 0) {
            return url;
        }
        String rest = url.substring(schemeEnd + 3);
        int authorityEnd = rest.length();
        // The authority ends at the first /, ? or #, or at the end of the string.
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        String host = rest.substring(0, authorityEnd);
        // lastIndexOf returns -1 when there is no @, so adding 1 keeps the whole authority.
        host = host.substring(host.lastIndexOf('@') + 1);
        // The port is dropped, so hosts that differ only by port map to the same backend path.
        if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String tail = rest.substring(authorityEnd);
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        return backend + "/" + host + tail;
    }

    //---------------------------------------------------下载文件的封装-------------------------------
    private static class ProgressResponseBody extends ResponseBody {
        /**
         * The real body that supplies the content type, the length and the bytes.
         */
        private ResponseBody responseBody;
        private BufferedSource bufferedSource;
        private RalsarioRequset ralsarioRequset;
        private DownloadCallBack downloadCallBack;

        private ProgressResponseBody(ResponseBody responseBody,
                                     RalsarioRequset ralsarioRequset,
                                     DownloadCallBack downloadCallBack) {
            this.responseBody = responseBody;
            this.ralsarioRequset = ralsarioRequset;
            this.downloadCallBack = downloadCallBack;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Lazy, so the wrapping, and therefore the byte count, happens once however often
            // source() is called.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running byte count for this body, starting at zero.
                long totalBytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // -1 marks the end of the stream and adds nothing to the count.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // End of stream posts downloadCompleted, and each read that returns bytes
                    // stores the sizes and posts downloadProgress; for example, reads of 2048 and
                    // then 1000 bytes on a 3048-byte body record 2048 and then 3048, and the
                    // following -1 read completes.
                    if (bytesRead == -1)
                        executorDelivery.postResponse(ralsarioRequset, "downloadCompleted");
                    else {
                        // The total is refreshed on every read, the same value onResponse stored
                        // before the copy began.
                        ralsarioRequset.setTotalSize(responseBody.contentLength());
                        ralsarioRequset.setCurrentSize(totalBytesRead);
                        executorDelivery.postResponse(ralsarioRequset, "downloadProgress");
                    }
                    return bytesRead;
                }
            };
        }
    }
    //---------------------------------------------------下载文件的封装-------------------------------
}
