package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.os.Message;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.json.JSONArray;

/**
 * The cleaner's work plan on the service time page ("data" is one string a day, as
 * {@link #readDays} reads it) goes to the page's handler as message 1 with "server"; a failure
 * shows the error state of the work plan's loading view.
 */
class WorkplanCallback implements OnSuccessListener {
	private final ChooseServiceTimeActivity activity;

	WorkplanCallback(ChooseServiceTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		String[] server = readDays(bean);
		if (server == null) {
			activity.workplanLoader.showError();
			return;
		}
		activity.workplanLoader.hideLoading();
		Message message = activity.messageHandler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putStringArray("server", server);
		message.setData(data);
		message.sendToTarget();
	}

	/**
	 * The days of a work plan answer, or null when the answer failed or has no array of days.
	 */
	static String[] readDays(CommonBean bean) {
		if (bean == null || bean.getCode() != 0 || !(bean.getBean() instanceof String)) {
			return null;
		}
		try {
			JSONArray days = new JSONArray((String) bean.getBean());
			String[] server = new String[days.length()];
			for (int i = 0; i < days.length(); i++) {
				server[i] = days.getString(i);
			}
			return server;
		} catch (Exception e) {
			return null;
		}
	}
}
