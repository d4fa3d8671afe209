/*
 * WebView that shows a 2dp loading bar pinned to the visible top-left corner. The bar's progress
 * is driven by the timer tasks in JzWebViews$1 to $3, which read progressBar and uiHandler from
 * this view. Any message to uiHandler cancels and clears the timer and hides the bar.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.jiazheng.R;

import java.util.Timer;

/**
 * Every constructor creates progressBar and uiHandler, which the scroll and timer code rely on.
 */
public class JzWebViews extends WebView {

	public JzWebViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initProgressBar(context);
	}

	public interface backCallBack {
	}

	public JzWebViews(Context context) {
		super(context);
		initProgressBar(context);
	}

	public JzWebViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProgressBar(context);
	}

	private void initProgressBar(Context context) {
		// The handler binds to the looper of the constructing thread, so it hides the bar there
		// even when a timer thread sends the message.
		uiHandler = new UIHandler();
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtils.fromDipToPx(context, 2), 0, 0);
		progressBar.setLayoutParams(layoutParams);
		Drawable drawable = context.getResources().getDrawable(R.drawable.bg_web_loading);
		progressBar.setProgressDrawable(drawable);
		addView(progressBar);
	}

	ProgressBar progressBar;
	Timer timer;
	UIHandler uiHandler;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar's AbsoluteLayout position follows the scroll offset, keeping it at the visible
		// top-left.
		AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams )progressBar.getLayoutParams();
		layoutparams.x = l;
		layoutparams.y = t;
		        progressBar.setLayoutParams(layoutparams);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	class UIHandler extends Handler {
		private UIHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored. The null check lets this run when no timer is set or
			// after it was already cleared.
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
			progressBar.setVisibility(GONE);
		}
	};

}
