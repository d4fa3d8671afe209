/*
 * It never messages uiHandler, so the bar stays visible and the timer keeps running until
 * cancelled.
 */
package com.dortefen.jiazheng.views;

import java.util.TimerTask;

/**
 * 进度条逐步增加，最多到80
 */
class JzWebViews$3 extends TimerTask {
	JzWebViews webView;
	@Override
	public void run() {
		if (webView.progressBar.getProgress() < 80) {
			webView.progressBar.setProgress(webView.progressBar.getProgress() + 1);
		}
	}
};
