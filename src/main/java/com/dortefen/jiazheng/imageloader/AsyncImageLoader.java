/*
 * Loads a bitmap on a pooled worker thread and delivers it on the calling thread. The Handler is
 * created on the caller's thread, the task loads the image through SyncImageLoader and sends it as
 * message 100, and handleMessage passes it with the view to the callback.
 */
package com.dortefen.jiazheng.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.ThreadPoolManager;

public class AsyncImageLoader {


	public static void loadImageResource(final ImageView view, final String url,
			final LoadImageCallBack callBack) {
		// new Handler() binds to the current thread's Looper, so callers need a Looper thread,
		// normally the main thread.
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
			public void run() {
				Bitmap b=SyncImageLoader.loadImageResource(url, false, -1, 640 * 480);
				Message msg = mHandler.obtainMessage();
				msg.obj = b;
				msg.what = 100;
				mHandler.sendMessage(msg);
			}
		});
	}

	public interface LoadImageCallBack {
		void updateImageView(ImageView view, Bitmap bitmap);
	}
}
