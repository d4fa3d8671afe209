package com.ralsario.updatelib.bean;

/**
 * How the version check is sent.
 */
public enum RequestType {
    GET, POST
}
