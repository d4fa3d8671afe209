package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * The confirm dialog's close button of the car air purge order: closes the dialog, the form stays.
 */
class CarAirPurgeCloseListener implements View.OnClickListener {
	private final CarAirPurgeOrderActivity activity;

	CarAirPurgeCloseListener(CarAirPurgeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
