package com.ralsario.lib.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Query parameters of URLs.
 */
public class CommonUrlUtils {

    /**
     * Appends param ("key=value") to the query of url, before any #fragment: "?" for the first
     * parameter, "&amp;" after. An empty param leaves url as it is.
     */
    public static String addParam(String url, String param) {
        if (url == null || CommonStringUtils.isEmpty(param)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String separator = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + separator + param + fragment;
    }

    /**
     * The URL-decoded value of the first query parameter named name, "" for one without a value,
     * and null when url has none by that name.
     */
    public static String getUrlParam(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return value;
                }
            }
        }
        return null;
    }
}
