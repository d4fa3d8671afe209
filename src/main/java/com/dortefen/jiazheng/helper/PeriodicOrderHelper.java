/*
 * Opens WorkerListFrameActivity in periodic-order mode, passing the address, a type code and
 * periodicOrder=true in one Bundle. One method starts it plainly. The other also sets
 * periodicGetTimeBean and starts it for a result under request code 8888, so the calling Activity
 * must handle that code. Both can add CLEAR_TOP with SINGLE_TOP so that an existing instance of
 * the screen is reused instead of a new one being stacked.
 */
package com.dortefen.jiazheng.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.jiazheng.activity.WorkerListFrameActivity;
import com.dortefen.jiazheng.bean.AddressBean;

public class PeriodicOrderHelper {

	public PeriodicOrderHelper() {

	}

	/**
	 * @param mContext
	 *            上下文
	 * @param addressBean
	 *            地址对象
	 * @param type
	 *            类型
	 * @param isClearTop
	 *            是否清除Activity栈
	 */
	public static void gotoPeridicOrderCreat(Context mContext,
			AddressBean addressBean, int type, boolean isClearTop) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("addressBean", addressBean);
		bundle.putBoolean("periodicOrder", true);
		bundle.putInt("type", type);
		i.putExtras(bundle);
		i.setClass(mContext, WorkerListFrameActivity.class);
		// With both flags, if the screen is already in the task, the activities above it are
		// closed and the existing instance receives the intent through onNewIntent.
		if (isClearTop) {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		mContext.startActivity(i);
	}

	/**
	 * 去创建周期性订单
	 * 
	 * @param mContext
	 * @param addressBean
	 * @param type
	 * @param isClearTop
	 */
	public static void gotoPeridicOrderCreatForResult(Activity mContext,
			AddressBean addressBean, int type, boolean isClearTop) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("addressBean", addressBean);
		bundle.putBoolean("periodicOrder", true);
		bundle.putBoolean("periodicGetTimeBean", true);
		bundle.putInt("type", type);
		i.putExtras(bundle);
		i.setClass(mContext, WorkerListFrameActivity.class);
		if (isClearTop) {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// The result comes back to the caller's onActivityResult with request code 8888.
		mContext.startActivityForResult(i, 8888);
	}
}
