package com.dortefen.jiazheng.utils;

import android.graphics.Bitmap;

import com.ralsario.onlineservice.utils.OnlineEaseImageCache;

/**
 * The chat's decoded thumbnails, in the online service library's memory cache.
 */
public class EaseImageCache {
	private static final EaseImageCache instance = new EaseImageCache();

	public static EaseImageCache getInstance() {
		return instance;
	}

	public Bitmap getBitmap(String path) {
		return OnlineEaseImageCache.getInstance().get(path);
	}

	public Bitmap putBitmap(String path, Bitmap bitmap) {
		return OnlineEaseImageCache.getInstance().put(path, bitmap);
	}
}
