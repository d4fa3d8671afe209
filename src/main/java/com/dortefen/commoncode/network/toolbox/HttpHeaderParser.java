/*
 * Reads response headers, looked up by their exact names, into two results: the body's charset,
 * and a Cache.Entry whose expiry is computed from the local clock. The Cache-Control header takes
 * precedence over Expires. Missing or unparsable dates count as 0, and a no-cache or no-store
 * directive means no entry at all.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Cache;
import com.dortefen.commoncode.network.NetworkResponse;

import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Reads the charset and the caching headers of an answer.
 */
public class HttpHeaderParser {

    /**
     * The charset of the Content-Type header, e.g. "GBK" for "text/html; charset=GBK"; the given
     * default when there is none.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            // Segment 0 is the media type, so the loop starts at 1.
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                // "charset=GBK" splits into 2 parts. A part with no "=" or with more than one is
                // skipped, and quotes around the value are returned as they are.
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        // Also returned when Content-Type exists but has no charset parameter.
        return defaultCharset;
    }

    /**
     * The cache entry of an answer from its Date, Cache-Control (no-cache, no-store, max-age),
     * Expires and ETag headers; null when the server forbids caching.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDateAsEpoch(headers.get("Date"));
        long serverExpires = parseDateAsEpoch(headers.get("Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;

        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            hasCacheControl = true;
            // Directives are checked in any order. A no-cache or no-store anywhere returns null,
            // even after a max-age.
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // "max-age=60" gives substring(8) = "60", so maxAge is 60 s. A value that
                        // is not a number counts as 0.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAge = 0;
                    }
                }
            }
        }

        long softExpire = 0;
        // When Cache-Control is present, it decides even without max-age. "public" leaves maxAge
        // 0, so softExpire = now and the entry is already stale.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Uses the gap between Expires and the server's Date, added to the local now, so clock
            // skew between server and device cancels out. Date 12:00:00 and Expires 12:05:00 give
            // now + 300000 ms. With no Date, or Expires earlier than Date, the value stays 0.
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        // The hard ttl equals the soft one, so there is no grace period for stale data.
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * Returns 0 for a null or unparsable date, and callers treat 0 as absent.
     */
    private static long parseDateAsEpoch(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return DateUtils.parseDate(date).getTime();
        } catch (DateParseException e) {
            return 0;
        }
    }
}
