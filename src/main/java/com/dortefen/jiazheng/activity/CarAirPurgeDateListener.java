package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.views.DateTimeDialog;

/**
 * The chosen service time of the car air purge order goes into its date button.
 */
class CarAirPurgeDateListener implements DateTimeDialog.DateTimeChange {
	private final CarAirPurgeOrderActivity activity;

	CarAirPurgeDateListener(CarAirPurgeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateTimeChange(String dateTime) {
		activity.dateButton.setText(dateTime);
	}
}
