package com.dortefen.jiazheng.fragment;

import com.dortefen.jiazheng.manager.WebManager;

/**
 * A web page that sits inside another screen (search results, the nearby and tab pages), so it
 * shows no title bar of its own; the screen's own right button is handed to the page.
 */
public class NotitleWebFragment extends BaseWebFragment {

	private WebManager.rightTitleSetListener rightTitleListener;

	@Override
	public void init() {
		super.init();
		webManager.hideTitleBar();
		if (rightTitleListener != null) {
			webManager.setRightTitleListener(rightTitleListener);
		}
	}

	/** The title that the page asks for its right button goes to the screen's own button. */
	public void setRightTitle(WebManager.rightTitleSetListener listener) {
		rightTitleListener = listener;
		if (webManager != null) {
			webManager.setRightTitleListener(listener);
		}
	}

	/** The screen's right title button was clicked: the page is told, as of its own button. */
	public void clickRightButton() {
		if (webManager != null) {
			webManager.onRightButtonClick();
		}
	}
}
