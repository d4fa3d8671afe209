/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. A message of text, image and page together.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /** Text. */
    public TextObject a;
    /** Image. */
    public ImageObject b;
    /** Web page or other media. */
    public BaseMediaObject c;

    /** Sendable when it has at least one part and every part it has is sendable. */
    public boolean a() {
        if (a == null && b == null && c == null) {
            return false;
        }
        return (a == null || a.a()) && (b == null || b.a()) && (c == null || c.a());
    }
}
