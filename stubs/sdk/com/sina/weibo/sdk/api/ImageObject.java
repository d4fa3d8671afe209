/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves. Its members
 * carry the short names that the app's callers use. An image as share content.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    /** The image, JPEG bytes. */
    public byte[] g;

    /** Sets the image. */
    public void b(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        g = out.toByteArray();
    }

    @Override
    public boolean a() {
        return g != null && g.length > 0;
    }
}
