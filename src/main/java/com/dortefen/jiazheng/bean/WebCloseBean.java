/*
 * Carries a single showClose flag, set only through the constructor and with no setter after that.
 */
package com.dortefen.jiazheng.bean;

public class WebCloseBean extends BaseBean{
	
	private boolean showClose = false;

	public boolean isShowClose() {
		return showClose;
	}

	public WebCloseBean(boolean showCloseIC) {
		this.showClose = showCloseIC;
	}
}
