package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.View;

import com.dortefen.jiazheng.utils.MyHelp;

/**
 * The chosen free time on the service time page ("yyyy-MM-dd" and the wheel's "HH:mm-HH:mm") goes
 * back to the daily cleaning order with the cleaner, the length and the page's code, and the page
 * closes.
 */
class SureButtonClickListener implements View.OnClickListener {
	private final ChooseServiceTimeActivity activity;

	SureButtonClickListener(ChooseServiceTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int day = activity.monthPicker.getCurrentItem();
		if (day < 0 || day >= activity.dateList.size()) {
			MyHelp.showToast(activity, "请选择服务时间");
			return;
		}
		String date = activity.dateList.get(day);
		String[] hours = activity.hourPull.get(date);
		int hour = activity.hourPicker.getCurrentItem();
		if (hours == null || hour < 0 || hour >= hours.length) {
			MyHelp.showToast(activity, "请选择服务时间");
			return;
		}
		Intent intent = new Intent(activity, WorkhoseCreatorderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("sid", activity.sid);
		intent.putExtra("code", activity.code);
		intent.putExtra("time", date + " " + hours[hour]);
		intent.putExtra("hour", TimeAddClickListener.hours(activity));
		activity.startActivity(intent);
		activity.finish();
	}
}
