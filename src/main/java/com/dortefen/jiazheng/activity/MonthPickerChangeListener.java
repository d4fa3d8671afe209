package com.dortefen.jiazheng.activity;

import com.dortefen.wheel.widget.ArrayWheelAdapter;
import com.dortefen.wheel.widget.OnWheelChangedListener;
import com.dortefen.wheel.widget.WuBaNumberPicker;

/**
 * A day chosen on the service time page's day wheel: the hour wheel shows that day's free times,
 * from the first.
 */
class MonthPickerChangeListener implements OnWheelChangedListener {
	private final ChooseServiceTimeActivity activity;

	MonthPickerChangeListener(ChooseServiceTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
		if (newValue < 0 || newValue >= activity.dateList.size()) {
			return;
		}
		String[] hours = activity.hourPull.get(activity.dateList.get(newValue));
		if (hours == null) {
			hours = new String[0];
		}
		activity.hourPicker.setAdapter(new ArrayWheelAdapter<String>(hours, hours.length));
		activity.hourPicker.setCurrentItem(0);
	}
}
