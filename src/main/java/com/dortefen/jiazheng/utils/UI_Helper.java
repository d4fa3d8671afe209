/*
 * Switches a shared overlay view between loading, load-failed and empty states. It finds three
 * child panels by ID and shows only one of them. The overlay's tag holds a Boolean that
 * showLoading_Delayed sets and hideLoad_Helper clears, so a hide within one second stops the
 * delayed loading panel from appearing.
 */
package com.dortefen.jiazheng.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class UI_Helper {
	/**
	 * 
	 * 使《加载ing..》的遮罩布局显示出来 但不自己为它加上点击事件
	 1、helper_loading   helper_load_failed  helper_is_empty 分别是加载中 加载失败 为空的遮罩布局 用ID检索出来
	 2、helper总容器的visibility 为 visible
	 3、helper_load_failed  helper_is_empty为gone
	 */
	public static void showLoading(View helper) {
		final View loadingView = helper.findViewById(R.id.helper_loading);
		final View failedView = helper.findViewById(R.id.helper_load_failed);
		final View is_EmptyView = helper.findViewById(R.id.helper_is_empty);
		ImageView loadingImg = (ImageView) helper.findViewById(R.id.loading_img);
		// The loading_img background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
		animationDrawable.start();
		helper.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
		is_EmptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public static void showLoading_Delayed(final View helper) {
		
		// The tag acts as a pending flag that the delayed task checks when it runs.
		helper.setTag(true);
		final View loadingView = helper.findViewById(R.id.helper_loading);
		final View failedView = helper.findViewById(R.id.helper_load_failed);
		final View is_EmptyView = helper.findViewById(R.id.helper_is_empty);
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: if hideLoad_Helper runs 500 ms after this was posted, the tag is false
				// at 1000 ms and nothing is shown. Unlike showLoading, this path does not start
				// the loading animation.
				if((Boolean)helper.getTag())
				{
					helper.setVisibility(View.VISIBLE);
					failedView.setVisibility(View.GONE);
					is_EmptyView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
				}
			}
		}, 1000);
		
	}
	/**
	 * 隐藏遮罩布局
	 * @param helper
	 */
	public static void hideLoad_Helper(final View helper) {
		final ImageView loadingImg = (ImageView) helper
				.findViewById(R.id.loading_img);
		// Clearing the tag cancels any pending delayed show.
		helper.setTag(false);
		helper.setVisibility(View.GONE);
	}

	public static void showIsEmpty(View helper,
			final View.OnClickListener listerner) {

		final View loadingView = helper.findViewById(R.id.helper_loading);
		final View failedView = helper.findViewById(R.id.helper_load_failed);
		final View is_EmptyView = helper.findViewById(R.id.helper_is_empty);
		ImageView image = (ImageView) helper.findViewById(R.id.iv_is_empty);
		// The listener goes on the empty image only, so taps there reach the caller's listener.
		image.setOnClickListener(listerner);
		helper.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		is_EmptyView.setVisibility(View.VISIBLE);
	}

	//修改空界面上面的图片跟文字
	public static void changeEmptyView(View helper, Integer resid,String tips) {
		final ImageView iv_IsEmptyView = (ImageView) helper.findViewById(R.id.iv_is_empty);
		final TextView tv_isEmptyView = (TextView) helper.findViewById(R.id.tv_is_empty);
	
		// A null argument leaves the current image or text unchanged.
		if(resid!=null){
			iv_IsEmptyView.setImageResource(resid);
		}
		if(tips!=null){
			tv_isEmptyView.setText(tips);
		}
		
	}

}
