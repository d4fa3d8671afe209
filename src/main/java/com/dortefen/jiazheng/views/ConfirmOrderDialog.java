/*
 * Wraps SureDialog with setters under clearer names, each passing its argument straight to one
 * inherited method; setCarType instead passes a fixed string resource with the value to the
 * generic setRow.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.view.View;

import com.dortefen.jiazheng.R;

/**
 * 功能:车内空气净化等下单前的确认框：时间、地址、电话、车型、价格、优惠各一行（见 SureDialog）。
 */
public class ConfirmOrderDialog extends SureDialog {

	public ConfirmOrderDialog(Context context, int type, String title) {
		super(context, type, title);
	}

	/** 清空各项 */
	public void reset() {
		clearlist();
	}

	public void setServiceTime(String time) {
		setdate(time);
	}

	public void setAddress(String address) {
		setlocaticon(address);
	}

	public void setPhone(String phone) {
		setphone(phone);
	}

	public void setCarType(String carType) {
		setRow(R.string.sure_dialog_car, carType);
	}

	public void setPrice(String price) {
		setManicurePrice(price);
	}

	public void setDiscount(String discount) {
		setCouPon(discount);
	}

	public void setRemark(String remark, int type) {
		setmessage(remark, type);
	}

	public void setRemarkVisibility(int visibility) {
		setLRemarkVisible(visibility);
	}

	public void setSureListener(View.OnClickListener listener) {
		ininok(listener);
	}

	public void setCloseListener(View.OnClickListener listener) {
		inincancel(listener);
	}
}
