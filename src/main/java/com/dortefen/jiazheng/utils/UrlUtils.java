package com.dortefen.jiazheng.utils;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and adds the query parameters of URLs. A parameter given as text is "name=value"; values
 * read back are URL-decoded.
 */
public class UrlUtils {

    /** The app's own links: ralsario://host/path?query. */
    public static final String RALSARIO_SCHEME = "ralsario://";

    /** Splits off the fragment: [before, "#..." or ""]. */
    private static String[] splitFragment(String url) {
        int hash = url.indexOf('#');
        if (hash < 0) {
            return new String[]{url, ""};
        }
        return new String[]{url.substring(0, hash), url.substring(hash)};
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The query's parameters in order; a name without "=" maps to "". */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (url == null) {
            return params;
        }
        String base = splitFragment(url)[0];
        int q = base.indexOf('?');
        if (q < 0) {
            return params;
        }
        for (String pair : base.substring(q + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    public static Map<String, String> getUrlParams(String url) {
        return getQueryParams(url);
    }

    public static Map<String, String> parseParams(String url) {
        return getQueryParams(url);
    }

    /** One parameter's value, or null when the URL has none of that name. */
    public static String getUrlParam(String url, String name) {
        return getQueryParams(url).get(name);
    }

    public static String getParam(String url, String name) {
        return getUrlParam(url, name);
    }

    public static String getParameter(String url, String name) {
        return getUrlParam(url, name);
    }

    /** Adds "name=value" to the query (before any fragment). */
    public static String appendParam(String url, String param) {
        if (url == null || param == null || param.length() == 0) {
            return url;
        }
        String[] parts = splitFragment(url);
        String base = parts[0];
        String sep = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + sep + param + parts[1];
    }

    public static String appendQuery(String url, String query) {
        return appendParam(url, query);
    }

    public static String appendParams(String url, String... params) {
        for (String param : params) {
            url = appendParam(url, param);
        }
        return url;
    }

    public static String appendParams(String url, List<? extends NameValuePair> params) {
        if (params != null) {
            for (NameValuePair pair : params) {
                url = appendParam(url, encode(pair.getName()) + "=" + encode(pair.getValue()));
            }
        }
        return url;
    }

    /** Adds each parameter whose name the URL does not hold yet. */
    public static String addParams(String url, String... params) {
        for (String param : params) {
            if (param == null) {
                continue;
            }
            int eq = param.indexOf('=');
            String name = eq < 0 ? param : param.substring(0, eq);
            if (!getQueryParams(url).containsKey(name)) {
                url = appendParam(url, param);
            }
        }
        return url;
    }

    /** Sets one parameter: an existing one of that name gets the new value, else it is added. */
    public static String replaceParam(String url, String param) {
        if (url == null || param == null) {
            return url;
        }
        int eq = param.indexOf('=');
        String name = eq < 0 ? param : param.substring(0, eq);
        String[] parts = splitFragment(url);
        String base = parts[0];
        int q = base.indexOf('?');
        if (q < 0 || !getQueryParams(base).containsKey(decode(name))) {
            return appendParam(url, param);
        }
        StringBuilder query = new StringBuilder();
        for (String pair : base.substring(q + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int peq = pair.indexOf('=');
            String pname = peq < 0 ? pair : pair.substring(0, peq);
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(decode(pname).equals(decode(name)) ? param : pair);
        }
        return base.substring(0, q + 1) + query + parts[1];
    }

    public static String addReplaceParam(String url, String... params) {
        for (String param : params) {
            url = replaceParam(url, param);
        }
        return url;
    }

    /** The URL with the map's entries added as parameters (values URL-encoded). */
    public static String buildUrl(String url, Map<Object, Object> params) {
        if (params != null) {
            for (Map.Entry<Object, Object> entry : params.entrySet()) {
                url = appendParam(url, encode(String.valueOf(entry.getKey())) + "="
                        + encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        return url;
    }

    public static String buildUrl(String url, List<? extends NameValuePair> params) {
        return appendParams(url, params);
    }

    public static String formatURL(String url, List<? extends NameValuePair> params) {
        return appendParams(url, params);
    }

    /** A path joined onto a host: an absolute path stays as it is. */
    public static String newUrl(String host, String path) {
        if (path == null) {
            return host;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        if (!host.endsWith("/") && !path.startsWith("/")) {
            return host + "/" + path;
        }
        return host + path;
    }

    /**
     * A link of the app's own schemes, which JumpManager opens (its callers, OrderHelper's pay,
     * cancel, evaluate and rebook links, open any other address as a web page).
     */
    public static boolean isUrl(String url) {
        return isRalsarioUrl(url) || url != null && url.startsWith("daojiafe://");
    }

    /** A link of the app's own scheme. */
    public static boolean isRalsarioUrl(String url) {
        return url != null && url.startsWith(RALSARIO_SCHEME);
    }

    public static boolean isSchemeUrl(String url) {
        return isRalsarioUrl(url);
    }

    /**
     * A link of the app's native scheme (ralsario://), which a page sends to call into the app;
     * the web view leaves other links (web, tel:) to the page's own handling.
     */
    public static boolean isNativeScheme(String url) {
        return isRalsarioUrl(url);
    }
}
