package com.dortefen.jiazheng.activity;

import android.view.View;
import android.widget.Button;

import com.dortefen.jiazheng.R;

/**
 * One hour less on the service time page, down to 2 hours: the reduce button then looks disabled,
 * the add button looks usable again, and the free times are asked again for the new length.
 */
class TimeReduceClickListener implements View.OnClickListener {
	static final int MIN_HOURS = 2;
	private final ChooseServiceTimeActivity activity;
	private final Button add;

	TimeReduceClickListener(ChooseServiceTimeActivity activity, Button add) {
		this.activity = activity;
		this.add = add;
	}

	@Override
	public void onClick(View v) {
		int hours = TimeAddClickListener.hours(activity);
		if (hours <= MIN_HOURS) {
			return;
		}
		hours--;
		activity.serviceTimeText.setText(hours + "小时");
		add.setBackgroundResource(android.R.drawable.btn_default);
		if (hours == MIN_HOURS) {
			v.setBackgroundResource(R.drawable.no_time_reduce);
		}
		activity.loadAvailableTime();
	}
}
