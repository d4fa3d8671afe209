/*
 * Decides whether the share feature is shown: a server poll sets a flag, and until the poll
 * succeeds a fixed time window decides instead.
 */
package com.dortefen.jiazheng.utils;

import android.app.Activity;

import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareOperationUtils {
	public static Boolean showShareOperation = false;

	public static Boolean getShowSharefromhttp = false;

	/**
	 * Runs a request with an empty parameter map; a non-null result with code 0 sets
	 * getShowSharefromhttp, otherwise it reposts itself on FragmentTabPager.mDelayHandler after
	 * 30000 ms (1 * 30 * 1000), repeating until one succeeds.
	 */
	public static void getShareFromHttp(final Activity mActivity) {
		Map<Object, Object> param;
		param = new HashMap<Object, Object>();
		CommanNewTask getsharetask = new CommanNewTask(mActivity, param, "",
				new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {
							getShowSharefromhttp = true;
						} else {
							FragmentTabPager.mDelayHandler.postDelayed(
									new Runnable() {
										public void run() {
											getShareFromHttp(mActivity);
										}
									}, 1 * 30 * 1000);
						}
					}
				});
		getsharetask.execute();
	}

	// 分享操作
	public static Boolean isShowShareOperation() {
		Boolean bResult = false;
		// Once the poll has succeeded, the stored showShareOperation value decides; before that,
		// the result is true only strictly between the two hard-coded timestamps, with both bounds
		// excluded.
		if (getShowSharefromhttp) {
			bResult = showShareOperation;
		} else {
			Date now = new Date();
			//get开始时间
			String startDate = "2014-08-20 00:00:00";
			//get结束时间
			String endDate = "2014-09-30 00:00:00";
			if (now.getTime() > DateUtils.StringtoDate(startDate).getTime()
					&& now.getTime() < DateUtils.StringtoDate(endDate)
							.getTime()) {
				bResult = true;
			}
		}
		return bResult;
	}
}
