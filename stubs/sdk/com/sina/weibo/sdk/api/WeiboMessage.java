/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. A message of one content, for older clients.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    /** The content. */
    public BaseMediaObject a;

    public boolean a() {
        return a != null && a.a();
    }
}
