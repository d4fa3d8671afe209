/*
 * Web page activity for third-party service orders that decides where back navigation goes. When
 * orderid is set and backtype is "orderdetail", back fetches that order with CommanNewTask, opens
 * the matching detail screen and finishes. A null or non-zero reply opens the order list instead.
 * In all other cases back steps through the WebView history and calls dealBack at its first page.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.manager.PageJumpClass;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdBaseActivity extends BaseWebActivity {

	@Override
	protected void showWebUrl() {
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
		mRequestLoading.setAgainListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 2: 加载失败状态
				if (mRequestLoading.getStatus() == 2) {

				}
			}
		});
	}

	@Override
	protected void dealBack() {
		finish();
	}

	@Override
	protected void gotoOrderDetail(String orderId) {
		mRequestLoading.statuesToInLoading();
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("orderid", orderId);
		String url = "";
		// type picks the endpoint; type 31 uses the getid endpoint and also sends type=1. Any
		// other type leaves url empty, so no request is sent.
		if (type == 32) {// 店到
			// 订单详情
			url = "api/guest/diandao/orderdetail";
		} else if (type == 37) {// 瓜瓜龙
			url = "api/guest/guagua/orderdetail";
		} else if (type == 33) {
			url = "api/guest/peilian/orderdetail";
		} else if (type == 31) {
			// 订单详情
			url = "api/guest/meidaojia/getid";
			param.put("type", 1);
		}
		if (!StringUtils.isEmpty(url)) {
			newTask = new CommanNewTask(this, param, url, new CommanTask.ResultCallBack() {
				@Override
				public void ComTaskResult(CommonBean paramCommonBean) {
					if (paramCommonBean == null || (paramCommonBean != null && paramCommonBean.getCode() != 0)) {
						PageJumpClass.getInstance().jumpToOrderList(ThirdBaseActivity.this);
						finish();
						return;
					}
					mRequestLoading.statuesToNormal();
					try {
						String info = paramCommonBean.getsHttpResult();
						Object data = new JSONObject(info).get("data");
						String getlocal = data.toString();
						// The reply's data value is passed on as a string: types 32, 37 and 33
						// open it in the third-party detail web view, and type 31 uses it as the
						// order id for OrderDetailActivity.
						if (type == 32 || type == 37 || type == 33) {
							PageJumpClass.getInstance().showThirdOrderDetailWeb(ThirdBaseActivity.this, getlocal, type);
						} else if (type == 31) {
							dealDetailByLocation(getlocal);
						}
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			newTask.execute();
		}
	}

	protected void dealDetailByLocation(String detail) {
		Intent item = new Intent(this, OrderDetailActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an OrderDetailActivity already in the task and clears
		// the activities above it.
		item.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		item.putExtra("orderid", detail);
		startActivity(item);
	}

	protected CommanNewTask newTask;
	protected String orderid;
	protected String backtype;
	String orderUrl = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and returns true; other keys return false without calling
		// super.
		boolean isback = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			isback = true;
			if (!StringUtils.isEmpty(orderid) && "orderdetail".equals(backtype)) {
				gotoOrderDetail(orderid);
				return isback;
			}
			if (urlWeb.canGoBack()) {
				urlWeb.goBack();// 返回前一个页面
				return isback;
			}
			if (!urlWeb.canGoBack()) {
				dealBack();
				return isback;
			}
		}
		return isback;

	}

	/**
	 * 继承方法这里处理回退事件
	 */
	@Override
	public void onBackPressed() {
		if (!StringUtils.isEmpty(orderid) && "orderdetail".equals(backtype)) {
			gotoOrderDetail(orderid);
			return;
		}
		if (urlWeb.canGoBack()) {
			urlWeb.goBack();// 返回前一个页面
			return;
		}
		if (!urlWeb.canGoBack()) {
			dealBack();
			return;
		}
	}

}
