/*
 * Builds one row per payment method, showing an icon, name, description, optional corner tag and a
 * radio button. A new row is inflated on each call. The checked state comes only from each bean's
 * selected flag, where 1 means checked. Tapping a row checks its own radio button, but this code
 * neither writes that back to the bean nor unchecks other rows. The icon is chosen from the pay
 * type.
 */
package com.dortefen.jiazheng.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.PayMethodBean;
import com.dortefen.jiazheng.views.JZRadioButton;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class PayMethodAdapter extends android.widget.BaseAdapter {

	private List<PayMethodBean> methods;
	private SparseIntArray idMap;

	/**
	 * With this constructor the list stays null, so getCount reports zero rows.
	 */
	public PayMethodAdapter() {
	}

	public PayMethodAdapter(List<PayMethodBean> methods) {
		this.methods = methods;
		idMap = new SparseIntArray();
	}

	@Override
	public int getCount() {
		return null == methods ? 0 : methods.size();
	}

	@Override
	public Object getItem(int position) {
		return getPayMethod(position);
	}
	
	public PayMethodBean getPayMethod(int position) {
		// An out-of-range position throws from List.get.
		return methods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attach set to false gives the row the parent's layout
		// params without adding it to the parent.
		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_pay_layout, parent, false);
		ImageView payIconView = (ImageView) convertView.findViewById(R.id.image_icon);
		JZTextView methodName = (JZTextView) convertView.findViewById(R.id.tv_method_name);
		JZTextView methodInfo = (JZTextView) convertView.findViewById(R.id.tv_method_info);
		JZTextView methodFavor = (JZTextView) convertView.findViewById(R.id.tv_method_favor);
		View line = convertView.findViewById(R.id.line);
		// Only the first row hides its divider, so dividers appear between rows.
		if (position == 0) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		final JZRadioButton checkView = (JZRadioButton) convertView.findViewById(R.id.check_method);
		final PayMethodBean payMethodBean = methods.get(position);
		methodName.setText(payMethodBean.getPayName());
		methodInfo.setText(payMethodBean.getPayDesc());
		// An empty or null corner description hides the tag.
		if(!TextUtils.isEmpty(payMethodBean.getCornerDesc())) {
			methodFavor.setVisibility(View.VISIBLE);
			methodFavor.setText(payMethodBean.getCornerDesc());
		} else {
			methodFavor.setVisibility(View.GONE);
		}
		// A tap anywhere on the row checks the radio button, not only a tap on the button itself.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkView.setChecked(true);
			}
		});

		// 1为支付宝，2为微信支付
		if (payMethodBean.getPayType() == 1) {
			payIconView.setImageResource(R.drawable.alipay_icon);
		} else if (payMethodBean.getPayType() == 2) {
			payIconView.setImageResource(R.drawable.wxpay_icon);
		}else {
			// Any pay type other than 1 or 2 falls back to the offline icon.
			payIconView.setImageResource(R.drawable.offline_pay_icon);
		}
		if(!TextUtils.isEmpty(payMethodBean.getWordColor())) {
			// The colour applies only to the description. Color.parseColor throws
			// IllegalArgumentException on a string it cannot parse.
			methodInfo.setTextColor(Color.parseColor(payMethodBean.getWordColor()));
		}
		// Any value other than 1, including 0, shows the button unchecked.
		checkView.setChecked(payMethodBean.getSelected() == 1);
		return convertView;
	}

	public interface OnItemCheckedListener {
	}
}
