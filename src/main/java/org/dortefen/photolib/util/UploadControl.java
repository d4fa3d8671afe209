/*
 * Builds a multipart form body on the caller's thread, sends it as a POST on one shared background
 * thread, and hands the response text to the callback on the main thread. Each public post and
 * postGZIP overload fills in defaults and calls send. body assembles the parts and uses read to
 * load each file and, when asked, shrink it. request routes the url, optionally gzips the body and
 * performs the connection. PhotoChooseDialogActivity also uses read to shrink images, and
 * ImageLoader uses route.
 */
package org.dortefen.photolib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * 上传图片：以 multipart/form-data POST 表单字段和文件，在后台线程发送，回调在主线程。
 * 回调收到服务器返回的文本，失败时为 null。文件在调用时读入（不存在时抛 IOException），
 * maxKB 大于 0 时图片先压缩到不超过 maxKB 千字节。
 */
public class UploadControl {

    /**
     * A single thread runs uploads one at a time, in the order they were posted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so callbacks can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;

    public UploadControl(Context context) {
        this.context = context;
    }

    public interface OnUploadCallBack {
        void onUploadCallBack(String result);
    }

    public static void post(String url, Map<String, Object> params, Map<String, File> files,
                            OnUploadCallBack callBack) throws IOException {
        send(url, null, params, files, callBack, 0, false);
    }

    public static void post(String url, Map<String, Object> params, Map<String, File> files,
                            OnUploadCallBack callBack, int maxKB) throws IOException {
        send(url, null, params, files, callBack, maxKB, false);
    }

    public static void post(String url, Map headers, Map<String, Object> params, Map<String, File> files,
                            OnUploadCallBack callBack, int maxKB) throws IOException {
        send(url, headers, params, files, callBack, maxKB, false);
    }

    /**
     * 同 post，请求体用 GZIP 压缩（Content-Encoding: gzip）
     */
    public static void postGZIP(String url, Map<String, Object> params, Map<String, File> files,
                                OnUploadCallBack callBack, int maxKB) throws IOException {
        send(url, null, params, files, callBack, maxKB, true);
    }

    public static void postGZIP(String url, Map headers, Map<String, Object> params, Map<String, File> files,
                                OnUploadCallBack callBack, int maxKB) throws IOException {
        send(url, headers, params, files, callBack, maxKB, true);
    }

    private static void send(final String url, final Map headers, Map<String, Object> params, Map<String, File> files,
                             final OnUploadCallBack callBack, int maxKB, final boolean gzip) throws IOException {
        // A random UUID without hyphens makes the boundary very unlikely to appear inside a file.
        final String boundary = "----photolib" + UUID.randomUUID().toString().replace("-", "");
        // The body is built before queuing, so a missing or unreadable file throws to the caller
        // and nothing is sent; compression also runs on the calling thread.
        final byte[] body = body(boundary, params, files, maxKB);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String result = request(url, headers, boundary, body, gzip);
                if (callBack != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // result is null after network errors and non-2xx responses.
                            callBack.onUploadCallBack(result);
                        }
                    });
                }
            }
        });
    }

    static byte[] body(String boundary, Map<String, Object> params, Map<String, File> files, int maxKB) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n");
                // String.valueOf writes a null value as the text "null".
                write(out, String.valueOf(param.getValue()) + "\r\n");
            }
        }
        if (files != null) {
            Iterator<Map.Entry<String, File>> it = files.entrySet().iterator();
            for (int i = 0; it.hasNext(); i++) {
                Map.Entry<String, File> file = it.next();
                write(out, "--" + boundary + "\r\n");
                // Files get the field names file0, file1 and so on in map iteration order, and the
                // map key becomes the filename; every file is labelled image/jpeg.
                write(out, "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + file.getKey() + "\"\r\n");
                write(out, "Content-Type: image/jpeg\r\n\r\n");
                out.write(read(file.getValue(), maxKB));
                write(out, "\r\n");
            }
        }
        // The closing boundary ends with two extra hyphens.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    /**
     * 文件的内容；maxKB 大于 0 且文件更大时，把图片压成不超过 maxKB 的 JPEG（压不到时取最小的一次）
     */
    public static byte[] read(File file, int maxKB) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        byte[] bytes = readAll(file);
        // The limit is multiplied as a long so a large maxKB cannot overflow int.
        if (maxKB <= 0 || bytes.length <= maxKB * 1024L) {
            return bytes;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            // Data that is not a decodable image is returned unchanged.
            return bytes;
        }
        byte[] smaller = bytes;
        // Tries qualities 90, 80 and so on down to 10, and stops at the first that fits. If an 800
        // KB photo with maxKB 200 gave 350, 260 and then 190 KB, it would stop at quality 70;
        // without a fit, the quality-10 result remains.
        for (int quality = 90; quality >= 10; quality -= 10) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            smaller = jpeg.toByteArray();
            if (smaller.length <= maxKB * 1024L) {
                break;
            }
        }
        bitmap.recycle();
        // Re-encoding can produce a larger file, so the original bytes are kept unless the JPEG is
        // smaller.
        return smaller.length < bytes.length ? smaller : bytes;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until the stream reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static String request(String url, Map headers, String boundary, byte[] body, boolean gzip) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(route(url)).openConnection();
            // Allows 15 s to connect and 30 s to read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (headers != null) {
                for (Object entry : headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    // Caller headers are set after Content-Type, so a caller's Content-Type
                    // replaces the multipart one.
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            // Compression must finish first because the fixed length set below has to be the exact
            // byte count sent.
            if (gzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream zip = new GZIPOutputStream(zipped);
                zip.write(body);
                zip.close();
                body = zipped.toByteArray();
            }
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status outside 200-299, for example 404 or 500, yields null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * With the system property jiazheng.backend set, scheme://host[:port]/path?query goes to
     * <jiazheng.backend>/host/path?query; without it the url is kept.
     */
    static String route(String url) {
        String backend = System.getProperty("jiazheng.backend");
        int start = url == null ? -1 : url.indexOf("://");
        // The url is left unchanged when no backend is set, when the url is null or lacks "://",
        // and when it already starts with the backend, so an already routed url is not routed
        // again.
        if (StringUtils.isEmpty(backend) || start < 0 || url.startsWith(backend)) {
            return url;
        }
        String rest = url.substring(start + 3);
        int end = rest.length();
        // The host ends at the first '/', '?' or '#', whichever comes first.
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String host = rest.substring(0, end);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            // The port is dropped along with the scheme.
            host = host.substring(0, colon);
        }
        String path = rest.substring(end);
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + "/" + host + path;
    }
}
