/*
 * Bottom-anchored dialog offering two map choices and a cancel button. onCreate lays out the
 * window and binds the buttons. Each map button turns its stored URI into an Intent, starts that
 * activity and reports a code to the listener: 1 or 2 on success, -1 or -2 when parsing or
 * launching throws, and 0 for cancel.
 */
package com.dortefen.jiazheng.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.DisplayUtil;

public class MaplistDialog extends Dialog {

	private Context context;
	private View layout;
	private TextView amapButton, baiduMapButton, cancelButton;
	private String amapUrl;
	private String baiduUrl;
	DialogListener listener = null;

	/**
	 * url1 is kept as baiduUrl and url2 as amapUrl; both are read only when onCreate binds the
	 * buttons.
	 */
	public MaplistDialog(Context context, String url1, String url2) {
		super(context);
		this.context = context;
		this.baiduUrl = url1;
		this.amapUrl = url2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = LayoutInflater.from(context).inflate(R.layout.pop_maplist, null);
		// The window feature must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(layout);

		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Width is the display width minus DisplayUtil.dipToPx(context, 30) pixels, shown at the
		// bottom over a transparent window background.
		params.width = display.getWidth() - DisplayUtil.dipToPx(context, 30);
		this.getWindow().setAttributes(params);

		bindButtons(this.baiduUrl, this.amapUrl);
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	private void bindButtons(final String baiduUrl, final String amapUrl) {
		amapButton = (TextView) layout.findViewById(R.id.pop_btn_amap);
		amapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = Intent.getIntent(amapUrl);
					context.startActivity(intent);
					dismiss();
					// listener is called without a null check, so setDialogListener must be called
					// before any button is tapped.
					listener.onResult(1);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResult(-1);
					dismiss();
				}
			}
		});

		baiduMapButton = (TextView) layout.findViewById(R.id.pop_btn_baidumap);
		baiduMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = Intent.getIntent(baiduUrl);
					context.startActivity(intent);
					dismiss();
					listener.onResult(2);
				} catch (Exception e) {
					e.printStackTrace();
					dismiss();
					listener.onResult(-2);
				}
			}
		});

		cancelButton = (TextView) layout.findViewById(R.id.pop_btn_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onResult(0);
			}
		});
	}

	public interface DialogListener {
		void onResult(int resultCode);
	}

}
