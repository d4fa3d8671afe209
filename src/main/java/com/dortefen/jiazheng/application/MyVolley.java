/*
 * Keeps one process-wide Volley request queue and an image loader built on it, both stored in
 * static fields by init, so init must run before getImageLoader returns anything but null.
 */
package com.dortefen.jiazheng.application;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dortefen.jiazheng.toolbox.BitmapLruCache;

/**
 * 网络异步请求Volley的全局控制类
 */
public class MyVolley {

	private static RequestQueue requestQueue;

	private static ImageLoader imageLoader;

	private MyVolley() {
	}

	public static void init(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// 使用最大可用内存值的1/8作为图片缓存
		int cacheSize = 1024 * 1024 * memClass / 8;
		// With a memory class of 64, cacheSize is 1024 * 1024 * 64 / 8 = 8,388,608, so the bitmap
		// cache scales with the device's per-app memory class.
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(
				cacheSize));
	}

	/** The image loader that init made, null before init. */
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
