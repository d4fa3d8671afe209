/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. A web page as share content.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    /** Text shown with the link. */
    public String g;

    @Override
    public boolean a() {
        return a != null && a.length() > 0 && c != null && c.length() > 0;
    }
}
