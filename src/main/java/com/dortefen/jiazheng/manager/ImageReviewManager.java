/*
 * Opens the photo library's image viewer for one or more ImageItems from a singleton that keeps
 * only the application context. Each getInstance call refreshes that context, so the viewer can
 * open again after recycle2 has cleared it.
 */
package com.dortefen.jiazheng.manager;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.dortefen.photolib.Control.ReViewBox;
import org.dortefen.photolib.Control.ReviewIntent;
import org.dortefen.photolib.util.ImageItem;

public class ImageReviewManager {
	Context context;
	private static ImageReviewManager instance;

	private int position = 0;

	private ImageReviewManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ImageReviewManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageReviewManager(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

    public void showImage(ImageItem picture){
        List<ImageItem> list = new ArrayList<ImageItem>();
        list.add(picture);
        showImages(list, 0);
    }


	/**
	 * 查看大图
	 * 
	 * @param list
	 */
	public void showImages(List<ImageItem> list, int position) {
		startReview(list, position);
	}



	/*
	 * 打开大图预览页面
	 */
	private void startReview(List<ImageItem> list, int position) {
		this.position = position;
		// Items are appended to the shared ReViewBox list rather than replacing its contents.
		ReViewBox.getInstance().getList().addAll(list);
		ReviewIntent intent = new ReviewIntent(context);
		intent.putExtra("position", position);
		// An application context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void recycle2() {
		this.context = null;
		ReViewBox.getInstance().recycle();
	}
}
