package com.amap.api.services.core;

/**
 * Stand-in for AMap's search SDK (com.amap.api.services), which no registry serves: its result
 * codes, handed to the listeners with each result.
 */
public class AMapException extends Exception {

    /** The code of a search that succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
