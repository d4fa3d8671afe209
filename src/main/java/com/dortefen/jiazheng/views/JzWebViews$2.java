/*
 * Same step as JzWebViews$1: one point per run up to 100, then uiHandler stops the timer and hides
 * the bar.
 */
package com.dortefen.jiazheng.views;

import java.util.TimerTask;

class JzWebViews$2 extends TimerTask {
	JzWebViews webView;

	@Override
	public void run() {
		if (webView.progressBar.getProgress() < 100) {
			webView.progressBar.setProgress(webView.progressBar.getProgress() + 1);
		} else {
			webView.uiHandler.sendEmptyMessage(0);
		}

	}
};
