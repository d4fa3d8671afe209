/*
 * Timer step: adds 1 to webView's progress until 100, then asks uiHandler to stop the timer and
 * hide the bar.
 */
package com.dortefen.jiazheng.views;

import java.util.TimerTask;

class JzWebViews$1 extends TimerTask {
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
