/*
 * Shows a phone icon with a label and, on tap, opens a call dialog during service time or an
 * off-duty dialog otherwise. The XML constructor reads four styled attributes by index: 0 text
 * size, 1 icon, 2 label text and 3 left padding. It then picks the label from login and VIP state
 * and registers the view as its own click listener. VIP state comes from UserUtils or from
 * setIsVip, and onClick uses either one to choose the number.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

public class PhoneButton extends LinearLayout implements View.OnClickListener {
	TextView phoneNumView;
	Context context;
	int textSize;
	int iconRes;
	int phoneTextRes;
	/**
	 * This is the fallback for every styled attribute read below, as a pixel size or as a resource
	 * id.
	 */
	int defaultValue = 1;
	int paddingLeft;
	private boolean isVip = false;
	private TypedArray styledAttrs;

	/**
	 * Only the AttributeSet constructor inflates the layout and sets context and the click
	 * listener; this one does neither.
	 */
	public PhoneButton(Context context) {
		super(context);

	}

	public PhoneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.weight_phone_button, this);
		styledAttrs = context
				.obtainStyledAttributes(attrs, R.styleable.PhoneButton);
		textSize = (int) styledAttrs.getDimension(
				0, defaultValue);
		iconRes = styledAttrs.getResourceId(
				1, defaultValue);
		phoneTextRes = styledAttrs.getResourceId(
				2,
				defaultValue);
		paddingLeft = (int) styledAttrs.getDimension(
				3, defaultValue);
		phoneNumView = (TextView) findViewById(R.id.phone_num);
		// A logged-in VIP sees the VIP label, unless the configured label is the customer-service
		// text, which is kept.
		if (UserUtils.getInstance().getUserId().trim().length() > 0
				&& UserUtils.getInstance().isVip()) {
			if ("联系客服".equals(context.getString( phoneTextRes ))){
				phoneNumView.setText("联系客服");
			}else{
				phoneNumView.setText(this.context.getString(R.string.vip_show_phone));
			}
		} else {
			phoneNumView.setText(phoneTextRes);
		}
		// The array is recycled after all four values are read, and styledAttrs is not read
		// afterwards.
		styledAttrs.recycle();
		phoneNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ImageView image_phone = (ImageView) this
				.findViewById(R.id.image_phone);
		image_phone.setBackgroundResource(iconRes);
		phoneNumView.setPadding(paddingLeft, 0, 0, 0);
		// The closed background is chosen once, at construction; later changes in service time do
		// not update it.
		if (!MyHelp.isInServiceTime()) {
			findViewById(R.id.phonebutton).setBackgroundResource(
					R.drawable.bg_phoneclose);
		}
		setOnClickListener( this );

	}

	public void setbggry(int resourceId) {
		findViewById(R.id.phonebutton).setBackgroundResource(resourceId);
	}

	public void settext(String str) {
		((TextView) this.findViewById(R.id.phone_num)).setText(str);

	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
		if (this.isVip) {
			settext(this.context.getString(R.string.vip_show_phone));
		}
	}

	@Override
	public void onClick(View v) {
		if ( ( MyHelp.isInServiceTime() )) {
			APPYOUMENG.trackEvent(context, "ordercall400");
			// The plain number is used only when neither the setIsVip flag nor a logged-in VIP
			// user applies; either one selects the VIP number.
			if ( ! isVip && ( UserUtils.getInstance().getUserId().trim().length() <= 0 || !UserUtils.getInstance().isVip() ) ) {
				MyHelp.showCallDialog(context, "", context.getString(R.string.phone));
			}else{
				MyHelp.showCallDialog(context, "示例家政客服", context.getString(R.string.vip_phone));
			}
		} else {
			MyHelp.showOffDutyDialog(context);
		}
	}
}
