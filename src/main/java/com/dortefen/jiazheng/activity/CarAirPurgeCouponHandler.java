package com.dortefen.jiazheng.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the coupon chosen for the car air purge order (message 8405 with "couponId" and
 * "couponFee"): the order is sent with that coupon, and its button shows it.
 */
class CarAirPurgeCouponHandler extends Handler {
	private final CarAirPurgeOrderActivity activity;

	CarAirPurgeCouponHandler(CarAirPurgeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MyCouponActivity.CHOOSE_COUPON) {
			activity.discountId = msg.getData().getLong("couponId", -1L);
			activity.hasNewUserCoupon = false;
			activity.discountButton.setText("使用" + msg.getData().getString("couponFee") + "元代金券");
		}
	}
}
