/*
 * Shows a saved address and phone number, switching between a placeholder layout when no address
 * is set and a detail layout when one is. Child views are looked up lazily on the first setAddress
 * call, so the getters that read the text views need that call first.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBean;

public class AddressView extends RelativeLayout {
	private String LOGTAG = getClass().getSimpleName();
	private String hint;
	private AddressBean address;


	private boolean hasInit = false;
	private TextView tv_address;
	private TextView tv_mobile;
	private View layout_default;
	private View layout_address;

	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds the view from code by inflating layoutID and adding it as a child; the XML
	 * constructors add no children.
	 */
	public AddressView(Context context, int layoutID) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layoutID, null);
		addView(view);
	}

	private void initChildView() {
		// hasInit makes the lookups run once, and that first run also shows the placeholder
		// layout.
		if (!hasInit) {
			tv_address = (TextView) findViewById(R.id.tv_wuba_jiazheng_addressview_address);
			tv_mobile = (TextView) findViewById(R.id.tv_wuba_jiazheng_addressview_phone);
			layout_default = findViewById(R.id.layout_default);
			layout_address = findViewById(R.id.layout_address);
			showDefault(true);
			hasInit = true;
		}
	}

	private void showDefault(boolean showDefault) {
		if (showDefault) {
			layout_default.setVisibility(View.VISIBLE);
			layout_address.setVisibility(View.GONE);
		} else {
			layout_address.setVisibility(View.VISIBLE);
			layout_default.setVisibility(View.GONE);
		}
	}



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	public void setHint(int resouceId) {

	}

	public String getHint() {
		return hint;
	}

	public AddressBean getAddress() {
		return address;
	}

	/**
	 * Reads tv_address, which stays null until setAddress has run initChildView.
	 */
	public String getAddressDetail() {
		return tv_address.getText().toString().trim();
	}

	public String getAddressPhone() {
		return tv_mobile.getText().toString().trim();
	}

	/**
	 * 将传入bean置为默认bean,即赋值给输入框
	 */
	public void setAddress(AddressBean address) {
		initChildView();
		this.address = address;
		// A null address shows the placeholder again; otherwise null fields display as empty text,
		// while getAddress still returns the bean as passed.
		if(address == null){
			showDefault(true);
		}else{
			String ad = address.getAddressDetail();
			String mobile = address.getPhone();
			showDefault(false);
			tv_address.setText(ad == null ? "" : ad);
			tv_mobile.setText(mobile == null ? "" : mobile);
		}
		
	}

}
