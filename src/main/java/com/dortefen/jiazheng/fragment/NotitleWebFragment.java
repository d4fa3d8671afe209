package com.dortefen.jiazheng.fragment;

/**
 * A web page that sits inside another screen (search results, the nearby and tab pages), so it
 * shows no title bar of its own; the screen's own right button is handed to the page.
 */
public class NotitleWebFragment extends BaseWebFragment {

	@Override
	public void init() {
		super.init();
		webManager.hideTitleBar();
	}

	/** The screen's right title button was clicked: the page is told, as of its own button. */
	public void clickRightButton() {
		if (webManager != null) {
			webManager.onRightButtonClick();
		}
	}
}
