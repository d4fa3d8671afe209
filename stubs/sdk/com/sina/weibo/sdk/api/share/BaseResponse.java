/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. The Weibo client's answer to a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    /** Transaction id of the request it answers. */
    public String a;
    /** Result: ERR_OK, ERR_CANCEL or ERR_FAIL. */
    public int b;
    /** Message. */
    public String c;
}
