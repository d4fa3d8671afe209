/*
 * Shows the outcome of a submitted order. initContentView reads the OrderBean passed by the
 * previous page and binds views. It then sends two requests: the order-result request, whose
 * listener fills orderResultBean and calls setResult, and the share request, whose listener sets
 * shareInfo and may call showShareDialog. The share dialog leads to a bottom sheet whose buttons
 * start sharing with the stored JSON and report the share. getainitdate must run before initview,
 * getData and getShareInfo, since all of them read order.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.OrderResultBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;

import org.dortefen.photolib.util.ImageLoader;

/**
 * 提交结果页面
 */
public class AppointmentResultActivity extends BaseActivity {
	private String TAG = AppointmentResultActivity.class.getSimpleName();

	private TextView text_message;
	private TextView text_tip;
	private TextView text_top;
	private ImageView image_result;
	private Button gotoOrderDetial;
	private ImageButton button;
	private Context mcontext;

	/**
	 * Taken from jump params or from the intent extra in getainitdate.
	 */
	OrderBean order;// 订单的基本信息
	/**
	 * Created in initContentView before getData, which calls showLoading on it.
	 */
	RequestLoadingWeb requsetdialogweb;// 加载动画

	OrderResultBean orderResultBean;// 订单结果数据

	private LinearLayout linearLayout_notice; // 成功提交订单，Banner下容器
	private ImageView img_notice; // 成功提交订单，Banner下Banner图
	private TextView txt_notice; // 成功提交订单，Banner下文字

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_appointmentresult);
		mcontext = this;

		getainitdate();
		initview();

		// Passed to the result request; on success the listener replaces it with the response's
		// bean.
		orderResultBean = new OrderResultBean();
		requsetdialogweb = new RequestLoadingWeb(getWindow());
		requsetdialogweb.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry only re-requests the order result, not the share info, and only when the
				// loading view reports status 2.
				if (requsetdialogweb.getStatus() == 2) {
					// 重新请求
					getData();
				}
			}
		});
		getData();
		getShareInfo();
	}

	/**
	 * Null until a share response with isshare 1 arrives; the bottom sheet that reads it opens
	 * only from showShareDialog, which is called after it is set.
	 */
	ShareInfoBean shareInfo;

	private void getShareInfo() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", order.getOrderId());
		params.put("type", order.getiOrderType() + "");
		// The style id is sent only for order types 26, 28, 29 and 34 with a positive manicure id:
		// type 28 with id 5 adds meijiastyle=5, while with id 0 it adds nothing.
		if ((order.getiOrderType() == 26 || order.getiOrderType() == 28
				|| order.getiOrderType() == 29 || order.getiOrderType() == 34)
				&& order.getManicureId() > 0) {
			params.put("meijiastyle", order.getManicureId() + "");
		}
		NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getShareRedbagUrl(), null,
				new AppointmentResultActivity$2(this));
	}

	/**
	 * Called from the share listener's parseShareInfo once shareInfo has been filled.
	 */
	final void showShareDialog(String title, String desc) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showImageDialog(title, desc,
				R.drawable.red_package, "分享红包", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						showBottomDialog();
					}
				}, "稍后再说", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
					}
				});
	}

	private void showBottomDialog() {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showBottomSheetDialog(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same code is stored on shareInfo and, parsed to an int, reported with the
				// order id; 4 goes with the FRIENDS target here, 3 with WEIXIN below.
				String shareto = "4";
				shareInfo.setShareto(shareto);
				ShareMainActivity.start(AppointmentResultActivity.this,
						shareInfo.getJson(), "FRIENDS");
				ShareBase.reportOrderShare(AppointmentResultActivity.this,
						Integer.parseInt(shareto), order.getOrderId());
				DialogUtil.getInstance().dismissDialogs();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String shareto = "3";
				shareInfo.setShareto(shareto);
				ShareMainActivity.start(AppointmentResultActivity.this,
						shareInfo.getJson(), "WEIXIN");
				ShareBase.reportOrderShare(AppointmentResultActivity.this,
						Integer.parseInt(shareto), order.getOrderId());
				DialogUtil.getInstance().dismissDialogs();
			}
		}).setCanceledOnTouchOutside(true);
	}

	/**
	 * 获取订单结果页数据
	 */
	private void getData() {
		requsetdialogweb.showLoading();

		HashMap<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("orderid", order.getOrderId());
		// Cycle orders send ordertype 1, all others 0.
		paramsMap.put("ordertype", order.isCycleOrder() ? "1" : "0");

		NetworkProxy.getInstance().getWithParams(mcontext, paramsMap, APPConfig.URLS.getOrderResultCfgUrl(),
				orderResultBean, new AppointmentResultActivity$7(this));

	}

	/**
	 * 提交结果页面初始化
	 */
	final void setResult() {
		// The notice views are looked up and shown only when noticeFlag is 1; otherwise they stay
		// as the layout sets them.
		if (orderResultBean.getNoticeFlag() == 1) {

			linearLayout_notice = (LinearLayout) findViewById(R.id.shenmi);
			linearLayout_notice.setVisibility(View.VISIBLE);
			img_notice = (ImageView) findViewById(R.id.img_notice);
			txt_notice = (TextView) findViewById(R.id.txt_notice);
			txt_notice.setText(orderResultBean.getNoticeMsg());
			ImageLoader.getInstance().displayUrl(orderResultBean.getNoticeImgUrl(), img_notice);
		}
		text_top.setText(orderResultBean.getOrderStatusMsg());
		text_message.setText(orderResultBean.getCommentMsg());
		text_tip.setText(orderResultBean.getCouponMsg());
		gotoOrderDetial.setText(orderResultBean.getOrderViewBtn());
		ImageLoader.getInstance().displayUrl(orderResultBean.getOrderStatusImgUrl(), image_result);

	}

	/**
	 * 获取上个页面传递的订单基本信息
	 */
	private void getainitdate() {
		DialogUtil.getInstance().setContext(this);
		intentParam = JumpManager.getInstance().getJumpParams(this);
		try {
			// Jump params win when non-empty; otherwise the intent extra is used, and any
			// exception leaves order as it was.
			if (intentParam != null && intentParam.size() > 0) {
				order = (OrderBean) intentParam.get(OrderBean.OrderBeanTag);
			} else {
				order = (OrderBean) getIntent().getSerializableExtra(OrderBean.OrderBeanTag);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		// The base handler logs the view's tag and routes the back ids to onBackPressed.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.gotoOrderDetial:
			gotoOrderDetail();
			break;

		default:
			break;
		}
	}

	private void gotoOrderDetail() {
		OrderHelper util = OrderHelper.getInstance();
		util.init(order, this);
		// Cycle orders open their own detail page; in both cases this page finishes afterwards.
		if (order.isCycleOrder()) {
			util.openCycleOrderDetail();
		} else {
			util.openOrderDetail();
		}
		finish();
	}

	private void initview() {
		image_result = (ImageView) findViewById(R.id.result_image);
		text_top = (TextView) findViewById(R.id.text_top);
		text_tip = (TextView) findViewById(R.id.text_tip);
		gotoOrderDetial = (Button) findViewById(R.id.gotoOrderDetial);
		gotoOrderDetial.setOnClickListener(this);

		// Without an order id there is no detail to open, so the button is hidden.
		if (StringUtils.isEmpty(order.getOrderId())) {
			gotoOrderDetial.setVisibility(View.GONE);
		}
		text_message = (TextView) findViewById(R.id.text_message);
		text_message.setText(getCreateOrderMessage());
		button = (ImageButton) findViewById(R.id.title_left_image_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Without an order id, back goes to the order list; with one, it opens the order detail.
		if (StringUtils.isEmpty(order.getOrderId())) {
			PageJumpClass.getInstance().jumpToOrderList(AppointmentResultActivity.this);
			finish();
		} else {
			gotoOrderDetail();
		}
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("提交结果");
	}

	private String getCreateOrderMessage() {
		String s = "正在为您安排";
		// Type 19 gives 正在为您安排保洁师，派单后将短信通知; type 30 returns its own sentence without the SMS
		// suffix; unlisted types use 服务人员.
		switch (order.getiOrderType()) {
		case 1:
		case 18:
		case 19:

			s += "保洁师";
			break;
		case 26:
		case 29:
		case 34:
			s += "美甲师";
			break;
		case 28:
			s += "美睫师";
			break;
		case 30:
			return "稍后会有客服人员与您联系沟通详细需求";
		default:
			s += "服务人员";
			break;
		}
		s += "，派单后将短信通知";
		return s;
	}

}
