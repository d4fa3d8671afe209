package com.dortefen.jiazheng.activity;

import android.view.View;
import android.widget.Button;

import com.dortefen.jiazheng.R;

/**
 * One hour more on the service time page, up to 6 hours: the add button then looks disabled, the
 * reduce button looks usable again, and the free times are asked again for the new length.
 */
class TimeAddClickListener implements View.OnClickListener {
	static final int MAX_HOURS = 6;
	private final ChooseServiceTimeActivity activity;
	private final Button reduce;

	TimeAddClickListener(ChooseServiceTimeActivity activity, Button reduce) {
		this.activity = activity;
		this.reduce = reduce;
	}

	@Override
	public void onClick(View v) {
		int hours = hours(activity);
		if (hours >= MAX_HOURS) {
			return;
		}
		hours++;
		activity.serviceTimeText.setText(hours + "小时");
		reduce.setBackgroundResource(android.R.drawable.btn_default);
		if (hours == MAX_HOURS) {
			v.setBackgroundResource(R.drawable.no_time_add);
		}
		activity.loadAvailableTime();
	}

	/** The hours the page's label shows ("3小时" is 3). */
	static int hours(ChooseServiceTimeActivity activity) {
		String text = activity.serviceTimeText.getText().toString();
		return Integer.parseInt(text.substring(0, text.indexOf("小时")));
	}
}
