/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves, and for the QQ client
 * (none runs here). Its members carry the short names that the app's callers use. The client takes
 * a share to a QQ friend and answers the listener after the sending call returns: done, or an
 * error when the share lacks its title or link. A test's own call may make it answer cancelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static boolean cancel;
    private static Bundle lastShare;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Makes the app's line to QQ. */
    public static Tencent a(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setCancel(boolean userCancels) {
        cancel = userCancels;
    }

    /** The params of the last share the client took, or null. */
    public static Bundle lastShare() {
        return lastShare;
    }

    public static void reset() {
        cancel = false;
        lastShare = null;
    }

    /** Shares to a QQ friend: params hold title, targetUrl, summary, imageUrl, req_type, appName. */
    public void a(Activity activity, final Bundle params, final IUiListener listener) {
        Runnable answer;
        if (TextUtils.isEmpty(appId) || params == null || TextUtils.isEmpty(params.getString("title"))
                || TextUtils.isEmpty(params.getString("targetUrl"))) {
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.a(new UiError(-6, "share params missing", "title and targetUrl are needed"));
                }
            };
        } else if (cancel) {
            lastShare = params;
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            };
        } else {
            lastShare = params;
            answer = new Runnable() {
                @Override
                public void run() {
                    JSONObject done = new JSONObject();
                    try {
                        done.put("ret", 0);
                    } catch (JSONException ignored) {
                    }
                    listener.a(done);
                }
            };
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    /** Passes on an activity result from QQ; this client answers the listener itself, so none comes. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
