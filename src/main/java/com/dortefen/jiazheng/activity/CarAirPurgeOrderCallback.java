package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

/**
 * The answer to a car air purge order ("data" is the new order's id): the result page opens with
 * the order and the form closes; a refusal shows the server's message and the form stays.
 */
class CarAirPurgeOrderCallback implements OnSuccessListener {
	private final CarAirPurgeOrderActivity activity;

	CarAirPurgeOrderCallback(CarAirPurgeOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		DialogUtil.getInstance().dismissLoading();
		if (bean == null) {
			MyHelp.showToast(activity, "网络异常，请稍后再试");
			return;
		}
		if (bean.getCode() != 0 || !(bean.getBean() instanceof String)) {
			MyHelp.showToast(activity, bean.getCodeMsg());
			return;
		}
		OrderBean order = new OrderBean();
		order.setOrderId(((String) bean.getBean()).trim());
		order.setiOrderType(11);
		order.setTxtStartAdd(activity.locationButton.getText().toString());
		order.setOrderUserMobile(activity.mobileEdit.getText().toString());
		order.setTxtOrderTime(activity.dateButton.getText().toString());
		Intent intent = new Intent(activity, AppointmentResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(OrderBean.OrderBeanTag, order);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.finish();
	}
}
