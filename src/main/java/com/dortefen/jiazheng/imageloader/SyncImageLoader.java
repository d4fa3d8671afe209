/*
 * Synchronously turns a path into a decoded Bitmap. http and https addresses go through
 * ImageLoaderUtils' local cache, which fetches them when absent; any other string is used as a
 * file path. PicUtils then decodes in rectangle or normal form, and null is returned when no local
 * path results.
 */
package com.dortefen.jiazheng.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dortefen.android.lib.commons.ImageLoaderUtils;
import com.dortefen.android.lib.commons.PicUtils;
import com.dortefen.android.lib.commons.StringUtils;

public class SyncImageLoader {
	/**
	 * 加载图片，网络地址先取本地缓存，没有则下载
	 */
	public static Bitmap loadImageResource(String path,boolean isRectangle,int bitmapWidth,int maxNumOfPixels) {
		Bitmap bitmap = null;

		if (!StringUtils.isEmpty(path)) {
			String pathStr = null;
			if (path.startsWith("http://") || path.startsWith("https://")) {
				// 缓存相关
				ImageLoaderUtils loader = ImageLoaderUtils.getInstance();
				Uri uri = Uri.parse(path);
				if (!loader.exists(uri)) {
					loader.requestResources(uri);
				}
				// Checked again after the request; if still absent, pathStr stays null.
				if (loader.exists(uri)) {
					pathStr = loader.getRealPath(uri);
				}
			}else
			{
				pathStr = path;
			}

			if (!StringUtils.isEmpty(pathStr)) {
				if (isRectangle)
					bitmap = PicUtils.makeRectangleBitmap(pathStr,bitmapWidth,maxNumOfPixels);
				else
					bitmap = PicUtils.makeNormalBitmap(pathStr,bitmapWidth,maxNumOfPixels);
			}

		}

		return bitmap;
	}
}
