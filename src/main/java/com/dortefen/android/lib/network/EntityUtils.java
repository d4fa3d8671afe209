package com.dortefen.android.lib.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

/**
 * 读取 HttpEntity：按 Content-Encoding 解压（请求头带 Accept-Encoding: gzip,deflate）
 */
public class EntityUtils {

    /**
     * The entity's content, unwrapped when its Content-Encoding names gzip or deflate; the raw
     * stream otherwise. Null when the entity has no content.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        if (in == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        String value = encoding == null ? null : encoding.getValue();
        if (value != null && value.contains("gzip")) {
            try {
                return new GZIPInputStream(in);
            } catch (IOException e) {
                in.close();
                throw e;
            }
        }
        if (value != null && value.contains("deflate")) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    /**
     * The body as text in the charset of its Content-Type, UTF-8 when none is given. A null
     * entity gives null.
     */
    public static String toString(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        InputStream in = getUngzippedContent(entity);
        if (in == null) {
            return "";
        }
        String charset = "UTF-8";
        try {
            ContentType contentType = ContentType.get(entity);
            if (contentType != null && contentType.getCharset() != null) {
                charset = contentType.getCharset().name();
            }
        } catch (Exception e) {
            // an unknown or malformed charset falls back to UTF-8
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
