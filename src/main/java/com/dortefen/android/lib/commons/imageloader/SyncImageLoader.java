/*
 * Turns an image url into a decoded bitmap or a local path. An http or https url is looked up in
 * the ImageLoaderUtils cache and requested when absent, and the cached file path is used; any
 * other url is taken as a file path. The PicUtils call then decodes that file.
 */
package com.dortefen.android.lib.commons.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.ImageLoaderUtils;
import com.dortefen.android.lib.commons.PicUtils;

public class SyncImageLoader {

	/**
	 * <strong>加载本地图片资源</strong><br/>
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap loadImageResource(final String url) {
		// Default decode: no clipping, param -1 and a size bound of 640 * 480.
		return loadImageResource(url, false, -1, 640 * 480);
	}

	public static Bitmap loadImageResource(final String url, boolean clip,
			int param, int maxSize) {
		if (!TextUtils.isEmpty(url)) {
			String fileUrl = url;
			if (fileUrl.startsWith("http://")
					|| fileUrl.startsWith("https://")) {
				ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils
						.getInstance();
				Uri uri = Uri.parse(fileUrl);
				// Existence is checked again after the request; only a cached copy yields a path,
				// otherwise the result is null.
				if (!imageLoaderUtils.exists(uri)) {
					imageLoaderUtils.requestResources(uri);
				}

				if (imageLoaderUtils.exists(uri)) {
					fileUrl = imageLoaderUtils.getRealPath(uri);
				} else {
					fileUrl = null;
				}
			}

			if (!TextUtils.isEmpty(fileUrl)) {
				// clip chooses makeRectangleBitmap over makeNormalBitmap; both get param and
				// maxSize unchanged.
				if (clip) {
					return PicUtils.makeRectangleBitmap(fileUrl, param, maxSize);
				} else {
					return PicUtils.makeNormalBitmap(fileUrl, param, maxSize);
				}
			}
		}

		return null;
	}

	/**
	 * 从本地缓存获取图片，若图片不存在则从网上下载。
	 * 
	 * @param url
	 * @return String 返回图片路径
	 */
	public static String toNativePath(String url) {
		// Stays empty when url is empty or the resource is still not cached after the request;
		// unlike loadImageResource, the url scheme is not checked.
		String fileUrl = "";

		if (!TextUtils.isEmpty(url)) {
			ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();
			Uri uri = Uri.parse(url);
			if (!imageLoaderUtils.exists(uri)) {
				imageLoaderUtils.requestResources(uri);
			}

			if (imageLoaderUtils.exists(uri)) {
				fileUrl = imageLoaderUtils.getRealPath(uri);
			}
		}
		return fileUrl;
	}

}
