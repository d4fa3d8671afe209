/*
 * Holds an MD5 signing key and its version string as constants.
 */
package com.dortefen.ralsario.utils;

public class PayConfig {

    public final static String MD5KEY = "YOUR_MD5_KEY";
    public final static String MD5Version = "1";

}
