/*
 * Loads a bitmap for the first string passed to execute() on AsyncTask's background thread, then
 * hands it on the UI thread to the LoadCallBack given at construction.
 */
package com.ralsario.sharelib.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
	private LoadCallBack mCallBack;

	public ImageLoadTask(LoadCallBack callBack) {
		super();
		this.mCallBack = callBack;
	}

	/**
	 * 加载bitmap回调接口
	 */
	public interface LoadCallBack {
		/**
		 * Bitmap加载完毕
		 * 
		 * @param bitmap
		 */
		public void onLoadComplete(Bitmap bitmap);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String iconUrl = params[0];
		Bitmap bitmap = BitmapUtils.loadBitmap(iconUrl);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The callback is invoked without a null check, so the constructor must receive a non-null
		// one.
		mCallBack.onLoadComplete(result);
	}
}
