/*
 * get sends one GET request with 10-second timeouts to the address that route gives, and reads the
 * body as text only on status 200. route rewrites the address only while the jiazheng.backend
 * property is set. The finally block disconnects after success and failure alike.
 */
package com.ralsario.platform.msgchannel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The channel's one HTTP request: it asks the config service for the chat server's address.
 * When the system property jiazheng.backend is set, scheme://host/path goes to
 * &lt;jiazheng.backend&gt;/host/path instead.
 */
public class HttpClient2 {
    /**
     * In milliseconds; used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    /** The answer's body, or null when the request fails or the answer is not 200. */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(route(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in 4 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Package-private; the url comes back unchanged when no backend is set or the url has no
     * "://".
     */
    static String route(String url) {
        String backend = System.getProperty("jiazheng.backend");
        if (backend == null || backend.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        String rest = url.substring(hostStart + 3);
        int pathStart = rest.indexOf('/');
        String host = pathStart < 0 ? rest : rest.substring(0, pathStart);
        String path = pathStart < 0 ? "" : rest.substring(pathStart);
        int port = host.indexOf(':');
        if (port >= 0) {
            host = host.substring(0, port);
        }
        // A single trailing slash is removed so that joining with "/" does not give a double
        // slash.
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + "/" + host + path;
    }
}
