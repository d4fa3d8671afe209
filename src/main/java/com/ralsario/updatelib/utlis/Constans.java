/*
 * Library-wide default values for the request timeout and the number of retries.
 */
package com.ralsario.updatelib.utlis;

public class Constans {

    public static final int DEFAULT_TIME_OUT = 10;
    public static final int DEFAULT_RETRY_COUNTS = 3;
}
