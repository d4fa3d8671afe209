/*
 * Runnable posted by InviteActivity.getInvite. It shows the loading view, cancels and drops any
 * earlier promotion task, then sends a GET to the share URL, and InviteActivity$1$1 handles the
 * reply.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.utils.APPConfig;

class InviteActivity$1 implements Runnable {
	final InviteActivity activity;

	InviteActivity$1(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.requsetdialogweb.showLoading();

		if (this.activity.promottask != null) {
			AsyncTaskUtils.cancelTaskInterrupt(this.activity.promottask);
			this.activity.promottask = null;
		}
		
		NetworkProxy.getInstance().getWithParams(this.activity, null, APPConfig.URLS.getShareUrl(), new CommonBean(), new InviteActivity$1$1(this));
	}
}
