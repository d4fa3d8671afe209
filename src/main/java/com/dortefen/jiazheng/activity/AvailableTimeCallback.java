package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.os.Message;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cleaner's free times for the chosen length ("data": {"random", "msg", "days": [{"date":
 * "yyyy-MM-dd", "hours": ["HH:mm-HH:mm", ...]}]}) go to the page's handler as message 2 with
 * "dateValues", "hourPull" and "msgStr". An answer to an older request (its "random" is no longer
 * the one the page keeps) is dropped; a failure shows the error state of the free times' view.
 */
class AvailableTimeCallback implements OnSuccessListener {
	private final ChooseServiceTimeActivity activity;

	AvailableTimeCallback(ChooseServiceTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		if (bean == null || bean.getCode() != 0 || !(bean.getBean() instanceof String)) {
			activity.availableLoader.showError();
			return;
		}
		try {
			JSONObject data = new JSONObject((String) bean.getBean());
			String random = PreferenceUtil.getString2(activity, "availabletime");
			if (data.has("random") && !data.getString("random").equals(random)) {
				return;
			}
			ArrayList<String> dateValues = new ArrayList<String>();
			HashMap<String, String[]> hourPull = new HashMap<String, String[]>();
			JSONArray days = data.optJSONArray("days");
			for (int i = 0; days != null && i < days.length(); i++) {
				JSONObject day = days.getJSONObject(i);
				JSONArray hours = day.getJSONArray("hours");
				if (hours.length() == 0) {
					continue;
				}
				String[] times = new String[hours.length()];
				for (int j = 0; j < times.length; j++) {
					times[j] = hours.getString(j);
				}
				dateValues.add(day.getString("date"));
				hourPull.put(day.getString("date"), times);
			}
			activity.availableLoader.hideLoading();
			Message message = activity.messageHandler.obtainMessage(2);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dateValues", dateValues);
			bundle.putSerializable("hourPull", hourPull);
			bundle.putString("msgStr", data.optString("msg"));
			message.setData(bundle);
			message.sendToTarget();
		} catch (Exception e) {
			activity.availableLoader.showError();
		}
	}
}
