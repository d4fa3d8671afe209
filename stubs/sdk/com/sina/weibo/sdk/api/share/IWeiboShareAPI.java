/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. The app's line to the Weibo client (here
 * WeiboShareSDK's stand-in client).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    /** Whether the Weibo client is installed. */
    boolean a();

    /** Whether the installed client supports the share API. */
    boolean b();

    /** The API level of the installed client. */
    int c();

    /** Registers the app with the client. */
    boolean d();

    /** Hands an answer that arrived in an intent to the handler; false if the intent holds none. */
    boolean a(Intent intent, IWeiboHandler.Response response);

    /** Sends a share request to the client. */
    boolean a(Activity activity, BaseRequest request);
}
