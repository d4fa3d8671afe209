/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. Base of a share's content.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    /** Link the content opens. */
    public String a;
    /** Scheme. */
    public String b;
    /** Identifier, unique per share. */
    public String c;
    /** Title. */
    public String d;
    /** Description. */
    public String e;
    /** Thumbnail, JPEG bytes. */
    public byte[] f;

    /** Sets the thumbnail. */
    public final void a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        f = out.toByteArray();
    }

    /** Whether the content can be sent. */
    public abstract boolean a();
}
