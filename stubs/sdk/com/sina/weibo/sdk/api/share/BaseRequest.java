/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. A request sent to the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    /** Transaction id. */
    public String a;

    /** Whether the request can be sent. */
    abstract boolean a();
}
