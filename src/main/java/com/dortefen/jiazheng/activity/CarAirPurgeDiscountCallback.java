package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

/**
 * The count of the user's coupons for the car air purge order ("data" is the count): with one or
 * more, the coupon row shows the count and its button opens the coupon list; with none, or when
 * the count can't be had, the row stays hidden and no coupon label is shown.
 */
class CarAirPurgeDiscountCallback implements OnSuccessListener {
	private final CarAirPurgeOrderActivity activity;

	CarAirPurgeDiscountCallback(CarAirPurgeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		int count = 0;
		if (bean != null && bean.getCode() == 0 && bean.getBean() instanceof String) {
			try {
				count = Integer.parseInt(((String) bean.getBean()).trim());
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		activity.discountButton.setText("");
		if (count > 0) {
			activity.discountNumText.setText(count + "张可用");
			activity.discountLayout.setVisibility(View.VISIBLE);
			activity.discountButton.setClickable(true);
		} else {
			activity.discountLayout.setVisibility(View.GONE);
			activity.discountButton.setClickable(false);
		}
	}
}
