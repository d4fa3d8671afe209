package com.dortefen.jiazheng.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The car series picture of the car air purge order: shown once it has loaded, left out when it
 * can't be had, so the car type's name stands alone.
 */
class CarTypeImageCallback extends SimpleImageLoadingListener {
	private final CarAirPurgeOrderActivity activity;

	CarTypeImageCallback(CarAirPurgeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view != null && !activity.isFinishing()) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
