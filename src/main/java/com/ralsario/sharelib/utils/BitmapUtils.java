/*
 * Image helpers for sharing. loadBitmap fetches and decodes an image over HTTP after passing its
 * URL through route; takeScreenShot draws a laid-out View into a bitmap; saveImageToGallery
 * inserts a bitmap into MediaStore and then reports through CallBackUtils. Failures end in null or
 * a silent return, not an exception.
 */
package com.ralsario.sharelib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：加载网络图片、截取View、保存到相册
 */
public class BitmapUtils {

    /**
     * 同步加载网络图片，失败返回null；须在子线程调用
     */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // The URL goes through route first, so when the jiazheng.backend property is set, the
            // request goes to that backend.
            connection = (HttpURLConnection) new URL(route(url)).openConnection();
            // Connect and read each wait at most 10000 ms; a timeout throws, and the catch turns
            // it into null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream itself returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * With the system property jiazheng.backend set, scheme://host[:port]/path?query goes to
     * <jiazheng.backend>/host/path?query; without it the url is kept.
     */
    static String route(String url) {
        String backend = System.getProperty("jiazheng.backend");
        int start = url.indexOf("://");
        // The URL is kept unchanged when no backend is set, when it has no "://", or when it
        // already starts with the backend, so a routed URL is not routed twice.
        if (TextUtils.isEmpty(backend) || start < 0 || url.startsWith(backend)) {
            return url;
        }
        String rest = url.substring(start + 3);
        int end = rest.length();
        // The host part ends at whichever of '/', '?' or '#' comes first; with none of them it
        // runs to the end of the string.
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String host = rest.substring(0, end);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            // The port is dropped, and so is the scheme, since only host and path are kept.
            host = host.substring(0, colon);
        }
        String path = rest.substring(end);
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + "/" + host + path;
    }

    /**
     * 截取View当前显示的内容；View尚未布局时返回null
     */
    public static Bitmap takeScreenShot(View view) {
        // A view that has not been laid out has width or height 0, and createBitmap throws on a
        // zero size, so null is returned instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片到系统相册，成功后通知分享结果；没有存储权限时先申请，用户需再点一次
     */
    public static void saveImageToGallery(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null || !Utils.checkPermission(activity)) {
            return;
        }
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
        // insertImage returns null when the insert fails; only a non-empty URI counts as success
        // and triggers the callback.
        if (!TextUtils.isEmpty(uri)) {
            CallBackUtils.handleSavePhotoSuccess(activity);
        }
    }
}
