/*
 * Click listener that closes open dialogs through DialogUtil, then passes its context, menu bean
 * and tag to ForwardHelper.openUrl.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.view.View;

import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;

final class ForwardHelper$1 implements View.OnClickListener {
	Context context;
	NewMenuBean bean;
	String tag;
	@Override
	public void onClick(View v) {
		DialogUtil.getInstance().dismissDialogs();
		ForwardHelper.openUrl(context, bean,tag);
	}
}
