package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.os.Message;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

/**
 * The cleaner's work plan ("data" is one string a day, from today: the day and time, then two
 * half-hour marks for each hour from 8 to 19) goes to the page's schedule handler as message 1
 * with "server"; a failure shows the page's error state.
 */
class AyiWorkPlanCallback implements OnSuccessListener {
	private final AyiDetailActivity activity;

	AyiWorkPlanCallback(AyiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		String[] server = WorkplanCallback.readDays(bean);
		if (server == null) {
			activity.loadingDialog.showError();
			return;
		}
		Message message = activity.scheduleHandler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putStringArray("server", server);
		message.setData(data);
		message.sendToTarget();
	}
}
