/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new unique identifier for a share's content. */
    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
