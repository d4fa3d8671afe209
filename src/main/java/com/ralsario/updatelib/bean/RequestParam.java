/*
 * Collects the request parameters and the headers for the update check as two string maps. The
 * key/value setters return this for chaining, and the map setters replace a whole map.
 */
package com.ralsario.updatelib.bean;

import java.util.HashMap;
import java.util.Map;

public class RequestParam {
    /**
     * Both maps start empty, so the getters return a non-null map unless a setter has stored null.
     */
    private Map<String, String> rqParam = new HashMap<>();

    private Map<String, String> headerParam = new HashMap<>();

    public Map<String, String> getHeaderParam() {
        return headerParam;
    }

    /**
     * The caller's map is stored by reference, so later changes the caller makes to it show up
     * here.
     */
    public void setHeaderParam(Map<String, String> headerParam) {
        this.headerParam = headerParam;
    }

    /**
     * If a null map was stored earlier, a new one is created. Putting a key that already exists
     * replaces its earlier value.
     */
    public RequestParam setHeaderParam(String key, String value) {
        if (headerParam == null) {
            headerParam = new HashMap<>();
        }
        headerParam.put(key, value);
        return this;
    }

    public Map<String, String> getRqParam() {
        return rqParam;
    }

    public void setRqParam(Map<String, String> rqParam) {
        this.rqParam = rqParam;
    }

    public RequestParam setRqParam(String key, String value) {
        if (rqParam == null) {
            rqParam = new HashMap<>();
        }
        rqParam.put(key, value);
        return this;
    }
}
