/*
 * Loads a bitmap away from the UI thread and hands it to a callback. loadImageResource creates a
 * Handler on the calling thread and queues a task on the shared thread pool that calls
 * SyncImageLoader.loadImageResource. The task posts the bitmap, which may be null, back as message
 * 100, and the callback gets the view and the bitmap.
 */
package com.dortefen.android.lib.commons.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.ThreadPoolManager;

public class AsyncImageLoader {

	/**
	 * <strong>加载图片界面资源回调</strong>
	 */
	public interface LoadImageCallBack {
		/**
		 * <strong>加载图片回调</strong><br/>
		 * 
		 * @param imageView
		 * @param bitmap
		 */
		public void updateImageView(ImageView imageView, Bitmap bitmap);
	}



	/**
	 * 加载本地图片
	 * 
	 * @param view
	 * @param url
	 * @param callBack
	 */
	public static void loadImageResource(final ImageView view,
			final String url, final LoadImageCallBack callBack) {
		// The no-argument Handler binds to the calling thread's looper, so this must be called on
		// a looper thread such as the UI thread, and the callback runs there.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					callBack.updateImageView(view, (Bitmap) msg.obj);
				}
			}
		};
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
			@Override
			public void run() {
				Bitmap drawable = SyncImageLoader.loadImageResource(url);
				Message msg = mHandler.obtainMessage();
				msg.obj = drawable;
				msg.what = 100;
				mHandler.sendMessage(msg);
			}
		});
	}

}
