package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * The confirm dialog's sure button of the car air purge order: submits the order.
 */
class CarAirPurgeSureListener implements View.OnClickListener {
	private final CarAirPurgeOrderActivity activity;

	CarAirPurgeSureListener(CarAirPurgeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitOrder();
	}
}
