package com.dortefen.android.lib.network;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Creates the HttpClients of the library's HTTP stacks. Every request such a client sends passes
 * through its execute, where the backend setting applies.
 */
public class HttpClientUtils {

    /**
     * System property naming the backend base URL, e.g. http://127.0.0.1:41234. When set, a request
     * for scheme://host[:port]/path?query goes to base/host/path?query.
     */
    public static final String BACKEND_PROPERTY = "jiazheng.backend";

    private static final int DEFAULT_TIMEOUT = 20;

    private static final int MAX_CONNECTIONS = 10;

    public static DefaultHttpClient createHttpClient() {
        return createHttpClient(DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout connect and read timeout in seconds
     */
    public static DefaultHttpClient createHttpClient(int timeout) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        manager.setMaxTotal(MAX_CONNECTIONS);
        manager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
        return new DefaultHttpClient(manager, params) {
            @Override
            public CloseableHttpResponse execute(HttpUriRequest request, HttpContext context)
                    throws IOException, ClientProtocolException {
                if (request instanceof HttpRequestBase) {
                    String url = request.getURI().toString();
                    String routed = route(url);
                    if (!routed.equals(url)) {
                        ((HttpRequestBase) request).setURI(URI.create(routed));
                    }
                }
                return super.execute(request, context);
            }
        };
    }

    /**
     * Applies the backend setting to an absolute URL. Unchanged when the setting is unset, when the
     * URL has no host, or when it already points at the backend (a request sent again).
     */
    public static String route(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.length() == 0 || url == null) {
            return url;
        }
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        if (url.startsWith(backend + "/")) {
            return url;
        }
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return url;
        }
        if (uri.getHost() == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(backend).append('/').append(uri.getHost());
        if (uri.getRawPath() != null) {
            sb.append(uri.getRawPath());
        }
        if (uri.getRawQuery() != null) {
            sb.append('?').append(uri.getRawQuery());
        }
        return sb.toString();
    }
}
