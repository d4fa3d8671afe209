/*
 * Builds an order confirmation dialog whose rows are made on demand from one row layout, each
 * tagged with its label text so a second set of the same item rewrites its value in place. The
 * many item setters all route through setRow with a label resource; a separate remark line is
 * shown or hidden by its own setters. The OK and cancel buttons forward to listeners read at click
 * time, cancel dismissing when none is set.
 */
package com.dortefen.jiazheng.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

/**
 * 功能:下单前的确认框。每项（时间、地址、电话……）一行“名称 内容”，按设置的先后排列；同一项再设置时
 * 替换原来的内容。clearlist 清空各行。取消、确认按钮的点击交给 inincancel、ininok 设置的监听。
 */
public class SureDialog extends Dialog {
	protected final int type;
	private final LayoutInflater inflater;
	private final ViewGroup rows;
	private final View remarkLayout;
	private final TextView remarkText;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	/**
	 * @param type the service type of the order
	 * @param title the dialog's title, null for the default one
	 */
	public SureDialog(Context context, int type, String title) {
		super(context, R.style.MyDialog);
		this.type = type;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_sure, null);
		setContentView(view);
		// A null title keeps whatever the layout shows.
		if (title != null) {
			((TextView) view.findViewById(R.id.sure_dialog_title)).setText(title);
		}
		rows = (ViewGroup) view.findViewById(R.id.sure_dialog_rows);
		remarkLayout = view.findViewById(R.id.sure_dialog_remark_layout);
		remarkText = (TextView) view.findViewById(R.id.sure_dialog_remark);
		// OK only forwards the click; the dialog stays open unless the listener dismisses it.
		view.findViewById(R.id.sure_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
		// A cancel listener replaces the default dismiss, so it must close the dialog itself where
		// it should close.
		view.findViewById(R.id.sure_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}

	/** Sets the row named by labelRes to value, adding it at the end where it is new. */
	protected void setRow(int labelRes, String value) {
		// The row key is the label's text, not its resource id, so two resources with equal text
		// share one row.
		String label = getContext().getString(labelRes);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (label.equals(row.getTag())) {
				((TextView) row.findViewById(R.id.sure_dialog_row_value)).setText(value);
				return;
			}
		}
		// Inflating with the parent but not attaching gives the row its layout params from rows;
		// addView then puts it last.
		View row = inflater.inflate(R.layout.dialog_sure_row, rows, false);
		row.setTag(label);
		((TextView) row.findViewById(R.id.sure_dialog_row_label)).setText(label);
		((TextView) row.findViewById(R.id.sure_dialog_row_value)).setText(value);
		rows.addView(row);
	}

	/** 清空各项 */
	public void clearlist() {
		// The remark text is emptied but the remark row keeps its visibility.
		rows.removeAllViews();
		remarkText.setText("");
	}

	/** 确认 */
	public void ininok(View.OnClickListener listener) {
		okListener = listener;
	}

	/** 取消；未设置时关闭对话框 */
	public void inincancel(View.OnClickListener listener) {
		cancelListener = listener;
	}

	public void setdate(String date) {
		setRow(R.string.sure_dialog_date, date);
	}

	public void setlocaticon(String address) {
		setRow(R.string.sure_dialog_address, address);
	}

	public void setphone(String phone) {
		setRow(R.string.sure_dialog_phone, phone);
	}

	public void setCouPon(String coupon) {
		setRow(R.string.sure_dialog_coupon, coupon);
	}

	public void setqingjieji(String detergent) {
		setRow(R.string.sure_dialog_detergent, detergent);
	}

	public void setClean(String service) {
		setRow(R.string.sure_dialog_service, service);
	}

	/** 款式：美甲（类型 26、29、34）、美睫（28），其他类型为服务项目 */
	public void setManicureType(String name, int type) {
		// Uses the argument, not the field type; e.g. type 28 fills the eyelash row, and 30 fills
		// the service row, replacing what setClean put there.
		if (type == 26 || type == 29 || type == 34) {
			setRow(R.string.sure_dialog_manicure, name);
		} else if (type == 28) {
			setRow(R.string.sure_dialog_eyelash, name);
		} else {
			setRow(R.string.sure_dialog_service, name);
		}
	}

	public void setManicureTaoCan(String taocan) {
		setRow(R.string.sure_dialog_package, taocan);
	}

	public void setManicureLongTime(String duration) {
		setRow(R.string.sure_dialog_duration, duration);
	}

	public void setManicurePrice(String price) {
		setRow(R.string.sure_dialog_price, price);
	}

	public void setManicureNote(String note) {
		setRow(R.string.sure_dialog_note, note);
	}

	public void setCleanerType(String cleanerType) {
		setRow(R.string.sure_dialog_cleaner, cleanerType);
	}

	public void setstart(String start) {
		setRow(R.string.sure_dialog_start, start);
	}

	public void setfinish(String finish) {
		setRow(R.string.sure_dialog_finish, finish);
	}

	public void setHosueArea(String area) {
		setRow(R.string.sure_dialog_area, area);
	}

	/** 备注：有内容时显示备注行，没有时隐藏 */
	public void setmessage(String message, int type) {
		remarkText.setText(message);
		// Null and empty remarks hide the row; any text shows it.
		remarkLayout.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/** 备注行是否显示 */
	public void setLRemarkVisible(int visibility) {
		// Takes a View visibility constant such as View.GONE.
		remarkLayout.setVisibility(visibility);
	}
}
