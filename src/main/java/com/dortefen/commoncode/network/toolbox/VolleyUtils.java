package com.dortefen.commoncode.network.toolbox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Helpers of BaseRequset: the GET url, the sent parameters and the answer's body.
 */
public class VolleyUtils {

    /**
     * The parameters as text, with null keys and values dropped. The callers' maps may hold other
     * objects than strings (numbers, say); their text is sent.
     */
    public static Map<String, String> buildParams(Map<?, ?> params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return result;
    }

    /**
     * The url with the parameters form-encoded in its query, after "?" or, when the url has a
     * query already, after "&": ("http://h/p", {a=1}) gives "http://h/p?a=1".
     */
    public static String buildUrl(String url, Map<?, ?> params) {
        Map<String, String> map = buildParams(params);
        if (url == null || map.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(separator);
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * The body as sent, unpacked when the Content-Encoding header names gzip or deflate (the app
     * asks for both).
     */
    public static byte[] decodeData(byte[] data, Map<String, String> headers) throws IOException {
        if (data == null || headers == null) {
            return data;
        }
        String encoding = headers.get("Content-Encoding");
        InputStream in;
        if (encoding != null && encoding.contains("gzip")) {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
        } else if (encoding != null && encoding.contains("deflate")) {
            in = new InflaterInputStream(new ByteArrayInputStream(data));
        } else {
            return data;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
