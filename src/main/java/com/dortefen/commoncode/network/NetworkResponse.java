package com.dortefen.commoncode.network;

import java.util.Collections;
import java.util.Map;

/**
 * The raw answer to a request: status, body and headers (one value per name).
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    /** True for a 304 answer; data then comes from the cache entry. */
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }
}
