/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. Text as share content.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    /** The text. */
    public String g;

    @Override
    public boolean a() {
        return g != null && g.length() > 0;
    }
}
