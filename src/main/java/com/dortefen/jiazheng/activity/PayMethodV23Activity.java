/*
 * Runs the online payment screen for one order: it works out the payable amount, lets the user
 * pick member balance, WeChat, Alipay or cash, and sends the payment request. Each resume fires
 * two requests, member balance and payment-channel config. Their results meet in loadFinish, and
 * the balance result redraws the choices through initView and initPayState. The pay button builds
 * a PayData and a parameter map and hands them to payMethod. Its callback either opens
 * PayResultActivity directly (balance payments) or launches the WeChat or Alipay SDK. The result
 * is then checked against the server's pay-status endpoint: WeChat through onResume and
 * getPayState, Alipay through the handler and ComTaskResult.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.alipay.Result;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新支付方式
 */
public class PayMethodV23Activity extends BaseActivity implements CommanTask.ResultCallBack {
	/**
	 * Message code that the Alipay worker thread posts to the handler, so handleMessage can tell
	 * its result apart.
	 */
	private final static int REQ_PAY = 100;
	private final static String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Log tag passed to RalsarioLog in creatLog.
	 */
	private String TAG = "PayMethodV23Activity";
	private final static int TYPE_MEMBER = 1; // 会员支付
	private final static int TYPE_WX = 2; // 微信支付
	private final static int TYPE_ALIPAY = 3; // 支付宝支付
	private final static int TYPE_CASH = 4; // 现金支付
	private final static int TYPE_REMAIN_WX = 5; // 会员余额抵用 + 微信支付
	private final static int TYPE_REMAIN_ALIPAY = 6; // 会员余额抵用 + 支付宝支付
	private final static int TYPE_REMAIN_CASH = 7; // 剩余现金支付

	private TextView txtTotalFee, txtTip;// 支付总价
	// 按钮
	private Button btnToPay, btnRecharge;
	// 复选框
	private CheckBox checkMember;
	private RadioButton checkWeixin, checkAli, checkOffline, checkMember1;

	// layout
	private RelativeLayout layoutWx, layoutAli, layoutOffline, memberPay, layoutMemberPay;
	private TextView txtMember, txtMember1, txtOtherTip, txtLack;
	private RelativeLayout layoutPayMore;
	private LinearLayout layoutPayTip, layoutPayMethod;

	private RequestLoadingWeb requestLoading;
	/**
	 * Rounded to two decimals in initPayState and left at 0 for non-members, so every comparison
	 * against totalFee treats a non-member as having no balance.
	 */
	private float myMoney = 0; // 剩余钱
	private float money = 0; // 非会员需要 付的钱
	/**
	 * Coupon amount from the order, in whole yuan; subtracted from money only for the deep-service
	 * order layout.
	 */
	private int couponMoney = 0;
	private float totalFee = 0; // 实际需要支付的钱
	/**
	 * Remaining Alipay status retries; ComTaskResult counts it down from 3 and sets it back to 3
	 * whenever a query sequence ends.
	 */
	private int getPayResultCount = 3;
	private CommanNewTask dataTask, resultTask;

	/**
	 * Order id from the Alipay result, kept so ComTaskResult can re-issue the same status query on
	 * retry.
	 */
	private String aliOrderId = "";

	private IWXAPI api;

	// 深度服务
	private TextView tvDeepServicePay, tvDeepCoupon, tvDeepFinalPay;
	private View layoutDeepClean, layoutCoupon, layoutInfo;
	// 加载图片
	private ImageCacheLoader mImageCasheLoader;
	/**
	 * Progress flags for the two startup requests: 1 while in flight, 0 on success, 2 on failure;
	 * loadFinish reads both.
	 */
	private int memberFinish, configFinish;
	private TextView tvWxPayconfig, tvAlipayconfig;
	private TextView tvWx, tvAlipay, tvAlipayInfo, tvWxInfo, tvOffLine;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_pay_method_v23);
		// The WeChat API object is created before any click so onClick can check whether the
		// WeChat app is installed.
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		findViews();
		setlistener();
		// Clears any leftover "begin" flag from an earlier payment, so the first onResume does not
		// poll a stale WeChat trade.
		JiaZhengApplication.wxPayProgress = "";
		// Defaults to -1 when the caller passed no amount.
		money = getIntent().getFloatExtra("input_money", -1);
		// Rounds to two decimals by formatting and reparsing, e.g. 99.999 becomes "100.00" and
		// then 100.0; Locale.US keeps the '.' separator that Float.parseFloat expects.
		money = Float.parseFloat(String.format(Locale.US, "%.2f", money));
		order = (OrderBean) getIntent().getSerializableExtra("order");
		requestLoading = new RequestLoadingWeb(getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 2 为加载失败状态
				if (requestLoading.getStatus() == 2) {
					requestLoading.statuesToInLoading();
					getMemberMoney();
					getPayconfig();
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("在线支付");

		rightTip.setVisibility(View.VISIBLE);
		rightTip.setText("支付帮助");
		rightTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHelp.showWebActivity(PayMethodV23Activity.this, "http://pay.example/api/guest/payOnline");
			}
		});
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run again on every resume, so returning from the recharge screen redraws
		// the options with the new balance.
		getMemberMoney();
		getPayconfig();
		System.out.println("微信进程 > " + JiaZhengApplication.wxPayProgress);
		// "begin" is set just before the WeChat SDK is launched, so coming back here with it means
		// a WeChat payment may have finished; the flag is cleared so the status is polled only
		// once per payment.
		if (JiaZhengApplication.wxPayProgress.equals("begin")) {

			getPayState();
			JiaZhengApplication.wxPayProgress = "";
		}

	}

	// 初始化控件
	private void findViews() {
		txtTotalFee = (TextView) findViewById(R.id.text_total_fee);
		txtTip = (TextView) findViewById(R.id.txt_tip);
		btnToPay = (Button) findViewById(R.id.btn_to_pay);
		btnRecharge = (Button) findViewById(R.id.btn_recharge);
		checkMember = (CheckBox) findViewById(R.id.check_member);

		layoutPayTip = (LinearLayout) findViewById(R.id.layout_pay_tip);
		checkWeixin = (RadioButton) findViewById(R.id.check_wx);
		checkAli = (RadioButton) findViewById(R.id.check_ali);
		checkOffline = (RadioButton) findViewById(R.id.check_offline);
		layoutPayMore = (RelativeLayout) findViewById(R.id.layout_pay_more);

		layoutWx = (RelativeLayout) findViewById(R.id.layout_wx);
		layoutAli = (RelativeLayout) findViewById(R.id.layout_ali);
		layoutOffline = (RelativeLayout) findViewById(R.id.layout_offline);
		memberPay = (RelativeLayout) findViewById(R.id.layout_member_to_pay);
		checkMember1 = (RadioButton) findViewById(R.id.check_member1);
		txtMember = (TextView) findViewById(R.id.txt_member);
		txtMember1 = (TextView) findViewById(R.id.txt_member1);
		txtOtherTip = (TextView) findViewById(R.id.txt_other_pay);
		layoutMemberPay = (RelativeLayout) findViewById(R.id.layout_member_pay);
		txtLack = (TextView) findViewById(R.id.txt_lack);
		layoutPayMethod = (LinearLayout) findViewById(R.id.layout_pay_method);

		tvDeepServicePay = (TextView) findViewById(R.id.tv_deep_service_pay);
		tvDeepCoupon = (TextView) findViewById(R.id.tv_deep_coupon);
		tvDeepFinalPay = (TextView) findViewById(R.id.tv_deep_final_pay);
		layoutDeepClean = findViewById(R.id.layout_deep_clean);
		layoutCoupon = findViewById(R.id.layout_coupon);
		layoutInfo = findViewById(R.id.layout_info);
		tvWxPayconfig = (TextView) findViewById(R.id.tv_wxpay_favor);
		tvAlipayconfig = (TextView) findViewById(R.id.tv_alipay_favor);
		tvWx = (TextView) findViewById(R.id.txt_wx);
		tvAlipay = (TextView) findViewById(R.id.txt_ali);
		tvWxInfo = (TextView) findViewById(R.id.txt_small);
		tvAlipayInfo = (TextView) findViewById(R.id.txt_small1);
		tvOffLine = (TextView) findViewById(R.id.txt_small2);

	}

	// 初始化支付方式
	private void initPayState() {
		// Non-members keep myMoney at its last value (0 unless set earlier), so all later balance
		// branches treat them as having no balance.
		if (UserUtils.getInstance().getIsMember()) {
			myMoney = UserUtils.getInstance().getMemberMoney().floatValue();
			myMoney = Float.parseFloat(String.format(Locale.US, "%.2f", myMoney));
		}
		// Example for the deep-service layout: money 100 and coupon 30 give totalFee 70; a coupon
		// of 120 gives 0 rather than a negative amount.
		couponMoney = order.getCouponFee();
		if (couponMoney >= money) {
			totalFee = 0;
		} else {
			totalFee = money - couponMoney;
		}
		// Order type 19 with a positive price selects the itemised layout (service fee, coupon,
		// final amount); a null price counts as 0 and falls through to the plain total.
		if (order.getiOrderType() == 19 && (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) > 0) {
			layoutDeepClean.setVisibility(View.VISIBLE);
			layoutInfo.setVisibility(View.GONE);
			if (couponMoney > 0) {
				layoutCoupon.setVisibility(View.VISIBLE);
				tvDeepCoupon.setText("-" + couponMoney + "元");
			} else {
				layoutCoupon.setVisibility(View.GONE);
			}
			tvDeepServicePay.setText(money + "元");
			tvDeepFinalPay.setText(totalFee + "元");
		} else {
			layoutDeepClean.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.VISIBLE);
			String src = String.format(getString(R.string.total_fee), money);
			txtTotalFee.setText(Html.fromHtml(src));
			// In the plain layout totalFee is reset to the full money, so the coupon is not
			// subtracted from what is paid here.
			totalFee = money;
		}

		// 初始显示
		layoutPayMethod.setVisibility(View.VISIBLE);
		layoutPayMore.setVisibility(View.VISIBLE);
		layoutMemberPay.setVisibility(View.VISIBLE);
		txtOtherTip.setVisibility(View.VISIBLE);
		txtTip.setVisibility(View.VISIBLE);
		layoutOffline.setVisibility(View.VISIBLE);
		memberPay.setVisibility(View.VISIBLE);
		money = Float.parseFloat(String.format(Locale.US, "%.2f", money));

		// Enough balance: only the full-balance row stays, pre-selected through checkMember1,
		// showing totalFee, e.g. "会员余额支付：70.00元".
		if (myMoney >= totalFee && UserUtils.getInstance().getIsMember()) { // 会员余额足够
			layoutPayMore.setVisibility(View.GONE);
			layoutMemberPay.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtOtherTip.setVisibility(View.GONE);
			layoutOffline.setVisibility(View.GONE);
			checkMember1.setChecked(true);
			txtMember1.setText(Html.fromHtml("会员余额支付：<font color='#f06065'><b>"
					+ String.format("%.2f", totalFee) + "</b></font>元"));
		}
		// Short balance: the deduction checkbox is pre-ticked and the other-method tip shows the
		// gap, e.g. balance 50 and total 70 show 20.00.
		if (myMoney < totalFee && UserUtils.getInstance().getIsMember()) {// 会员余额不足
			txtTip.setVisibility(View.GONE);
			checkMember.setChecked(true);
			txtLack.setText("您的会员余额不足");
			memberPay.setVisibility(View.GONE);
			txtMember.setText(Html.fromHtml("会员余额支付：<font color='#f06065'><b>"
					+ String.format("%.2f", myMoney) + "</b></font>元"));
			txtOtherTip.setText(Html.fromHtml("选择其他方式支付：<font color='#f06065'><b>"
					+ String.format("%.2f", totalFee - myMoney) + "</b></font>元"));

		}
		// Non-members and members with a balance of 0 or less lose all balance rows and both
		// balance selections; this also overrides the short-balance case above when the balance is
		// 0.
		if (!UserUtils.getInstance().getIsMember() || myMoney <= 0) { // 非会员或会员余额为0
			txtTip.setVisibility(View.GONE);
			if (UserUtils.getInstance().getIsMember()) {
				txtLack.setText(Html.fromHtml("您的会员余额为<b>0</b>!"));
			} else {
				txtLack.setText("开通会员，尊享更多服务优惠和特权!");
			}
			memberPay.setVisibility(View.GONE);
			txtOtherTip.setVisibility(View.GONE);
			layoutMemberPay.setVisibility(View.GONE);
			layoutOffline.setVisibility(View.GONE);
			checkMember.setChecked(false);
			checkMember1.setChecked(false);
		}

		// A fully covered order hides every method choice; onClick then sends it straight to the
		// balance-pay endpoint.
		if (totalFee == 0) {
			layoutPayMethod.setVisibility(View.GONE);
			layoutPayMore.setVisibility(View.GONE);
			layoutMemberPay.setVisibility(View.GONE);
			txtOtherTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.GONE);
		}

	}

	/**
	 * Order passed in through the intent; read by the pay flow, all result intents and creatLog,
	 * so it must be set before any of them runs.
	 */
	private OrderBean order;

	/**
	 * Called from the balance callback once UserUtils holds the fresh balance and membership flag.
	 */
	private void initView() {
		initPayState();
	}

	private void setlistener() {
		// Clicks go to onClick below; check-state changes go to onCheck, which keeps the method
		// choices exclusive.
		btnToPay.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
		layoutWx.setOnClickListener(this);
		layoutAli.setOnClickListener(this);
		layoutOffline.setOnClickListener(this);
		memberPay.setOnClickListener(this);
		layoutMemberPay.setOnClickListener(this);
		checkMember.setOnCheckedChangeListener(onCheck);
		checkAli.setOnCheckedChangeListener(onCheck);
		checkWeixin.setOnCheckedChangeListener(onCheck);
		checkOffline.setOnCheckedChangeListener(onCheck);
		checkMember1.setOnCheckedChangeListener(onCheck);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_to_pay:
			// A connection type of 0 is treated as offline, and nothing is sent.
			if (NetworkUtils.getConnectionType(this) == 0) {
				MyHelp.ShowAlertMsg(this, "当前网络未连接，请检查后再试");
				return;
			}
			PayData payParam = new PayData();
			payParam.setPayFor(1);
			// The itemised layout reports money as the full amount, the plain layout money plus
			// coupon, e.g. 100 and 30 send 130.
			if (order.getiOrderType() == 19 && (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) > 0) {
				payParam.setPay_allmoney(money);
			} else {
				payParam.setPay_allmoney(money + couponMoney);
			}
			payParam.setOrderID(order.getOrderId());
			// Order creation time is sent as epoch milliseconds in string form.
			String datelong = String.valueOf(DateUtils.StringtoDate(order.getOrder_careatetime()).getTime());

			payParam.setOrderTime(datelong); // 下单时间
			payParam.setPay_soure("android");
			payParam.setUserID(UserUtils.getInstance().getUserid());

			if (couponMoney > 0) {
				payParam.setPay_coupon(couponMoney);
			}
			// Example: balance 80 and total 70 with checkMember1 selected sends pay_members 70 and
			// type 1; with WeChat selected instead it sends pay_wx 70 and type 2.
			if (myMoney >= totalFee) { // 会员余额全额支付

				if (checkMember1.isChecked()) { // 会员余额支付
					payParam.setPay_members(totalFee);
					payParam.setPay_type(TYPE_MEMBER); // 1全额会员余额支付
				}
				if (checkWeixin.isChecked()) { // 微信支付
					payParam.setPay_wx(totalFee);
					payParam.setPay_type(TYPE_WX); // 2全额微信支付

				}
				if (checkAli.isChecked()) { // 支付宝支付
					payParam.setPay_zfb(totalFee);
					payParam.setPay_type(TYPE_ALIPAY);// 3全额支付宝支付
				}

			} else if (myMoney < totalFee) {

				// Example: balance 50, total 70, deduction ticked and WeChat selected sends
				// pay_members 50, pay_wx 20 and type 5; with cash selected it sends pay_cash 20
				// and type 7.
				if (checkMember.isChecked()) { // 会员余额抵用
					payParam.setPay_members(myMoney); // 会员余额抵用
					if (checkWeixin.isChecked()) { // 微信支付
						payParam.setPay_wx(totalFee - myMoney);
						payParam.setPay_type(TYPE_REMAIN_WX); // 5会员余额抵用 + 微信支付
					}
					if (checkAli.isChecked()) { // 支付宝支付
						payParam.setPay_zfb(totalFee - myMoney);
						payParam.setPay_type(TYPE_REMAIN_ALIPAY); // 6会员余额抵用 +支付宝支付
					}
					if (checkOffline.isChecked()) { // 现金支付
						payParam.setPay_cash(totalFee - myMoney);
						payParam.setPay_type(TYPE_REMAIN_CASH); // 7会员余额抵用 +现金支付
					}

				} else { // 不使用会员余额
					if (checkWeixin.isChecked()) { // 微信支付
						payParam.setPay_wx(totalFee);
						payParam.setPay_type(TYPE_WX); // 2微信支付

					}
					if (checkAli.isChecked()) { // 支付宝支付
						payParam.setPay_zfb(totalFee);
						payParam.setPay_type(TYPE_ALIPAY); // 3支付宝支付

					}
				}
			} else {
				payParam.setPay_type(TYPE_MEMBER); // 1会员余额支付
			}
			System.out.println(payParam.toJson());
			Map<Object, Object> params = new HashMap<Object, Object>();
			// The server-side map is separate from payParam; payMethod adds the current city id to
			// it.
			params.put("pay_for", "1");
			params.put("type", order.getiOrderType());
			params.put("bid", UserUtils.getInstance().getUserid());
			params.put("orderid", order.getOrderId());

			// Which endpoint is called depends on the checkbox state, not on the pay_type stored
			// above.
			if (totalFee == 0) { // 优惠券已抵扣全部费用，用户不用再付
				payMethod("http://pay.example//api/guest/pay/balancepay", params, payParam, TYPE_MEMBER); // 余额支付
			} else {
				if (checkWeixin.isChecked()) { // 微信支付
					if (!api.isWXAppInstalled()) {
						MyHelp.ShowAlertMsg(this, "请安装微信后再进行支付！");
						// Leaves the whole switch, so no request is sent until WeChat is
						// installed.
						break;
					}
					payMethod("http://pay.example//api/guest/pay/wxpayparams", params, payParam, TYPE_WX); // 微信支付
				}
				if (checkAli.isChecked()) {
					payMethod("http://pay.example//api/guest/pay/alipayurl", params, payParam, TYPE_ALIPAY); // 支付宝支付
				}
				// Cash is sent to the balance endpoint only when paired with the balance
				// deduction; paying the full amount from the balance also goes there.
				if ((checkMember.isChecked() && checkOffline.isChecked()) || checkMember1.isChecked()) {
					payMethod("http://pay.example//api/guest/pay/balancepay", params, payParam, TYPE_MEMBER); // 会员余额抵用
				}

			}
			break;
		case R.id.layout_wx:
			checkWeixin.setChecked(true);
			break;
		case R.id.layout_ali:
			checkAli.setChecked(true);
			break;
		case R.id.btn_recharge: // 会员充值
			// More than one stored membership package opens the package choice screen; otherwise
			// the open screen is shown directly.
			int count = PreferenceUtil.getInt2(this, "member_package_count");
			Intent i = new Intent();
			if (count > 1) {
				i.setClass(this, MemberChoiceActivity.class);
			} else {
				i.setClass(this, MemberOpenFragmentActivity.class);
			}
			if(UserUtils.getInstance().getIsMember()){
				i.putExtra("rechargeType", "recharge");
			}else{
				i.putExtra("rechargeType", "open");
			}
			// Flags the target screen that it was opened from an order payment.
			i.putExtra("fromOrder", true);
			startActivity(i);
			break;
		case R.id.layout_member_pay:
			// Tapping the row toggles the deduction checkbox, which fires onCheck for
			// check_member.
			checkMember.setChecked(checkMember.isChecked() ? false : true);

			break;
		case R.id.layout_member_to_pay:
			checkMember1.setChecked(true);
			break;
		case R.id.layout_offline:
			checkOffline.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataTask != null) {
			// Only dataTask is cancelled here; resultTask is cancelled in onStop.
			dataTask.cancel(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A pending pay-status query is dropped when the screen leaves the foreground, so its
		// callback does not open a result screen in the background.
		if (resultTask != null) {
			resultTask.cancel(true);
		}

	}

	/**
	 * Shows a non-cancellable wait dialog, adds the city id to the parameter map and calls
	 * RalsarioPay; payWhat tells the callback which flow to continue. Every branch of the callback
	 * dismisses the dialog first.
	 */
	private void payMethod(String url, Map<Object, Object> map, PayData pay, final int payWhat) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
		map.put("cityid", UserUtils.getInstance().getCurrentCityID());
		RalsarioPay.Paymembership(this, url, map, pay, MyHelp.buildDefaultHeaders(), new RalsarioPay.PayResultCallBack() {

			@Override
			public void PayTaskResult(CommonBeanInLib bean) {

				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				// A repeat payment (code 36) is checked before payWhat, so an order that is
				// already paid never reaches the SDKs; code 31 opens the result page with "short"
				// for every method.
				try {
					// 36: 订单已支付
					if (bean != null && bean.getCode() == 36) {
						repeatPayAlert("订单已经支付，请勿重复支付订单");
					} else if (bean != null && bean.getCode() == 31) {
						Intent i = new Intent(PayMethodV23Activity.this, PayResultActivity.class);
						i.putExtra("pay_what", "none");
						i.putExtra("from", getIntent().getStringExtra("from"));
						i.putExtra("order", order);
						i.putExtra("result", "short");
						startActivity(i);
					} else if (payWhat == TYPE_MEMBER) {
						Intent i = new Intent(PayMethodV23Activity.this, PayResultActivity.class);
						i.putExtra("pay_what", "member");
						i.putExtra("from", getIntent().getStringExtra("from"));
						i.putExtra("order", order);
						if (bean != null && bean.getCode() == 0) {
							JSONObject result = (JSONObject) bean.getData().nextValue();
							i.putExtra("result", result.toString());
							System.out.println(result);
						} else if (bean != null && bean.getCode() != 0) {
							if (bean.getCode() == 31) {
								i.putExtra("result", "short");
							} else {
								i.putExtra("result", "false");
							}
							System.out.println("支付失败");
						} else {
							i.putExtra("result", "none");
						}
						startActivity(i);
					} else {

						// For WeChat and Alipay, any nonzero code, including a missing response,
						// only shows an alert and keeps the user on this screen.
						if (bean != null && bean.getCode() == 0) {
							switch (payWhat) {
							case TYPE_WX:
								// Set before the SDK call so onResume polls the payment status
								// when the user returns from WeChat.
								JiaZhengApplication.wxPayProgress = "begin"; // 微信支付开启
								Map<String, String> map = new HashMap<String, String>();
								// The server returns a list of name/value objects; it is flattened
								// into a map so the PayReq fields can be read by key.
								JSONArray array = (JSONArray) bean.getData().nextValue();
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									map.put(json.getString("name"), json.getString("value"));
								}
								JiaZhengApplication.wxFrom = "order";

								PayReq req = new PayReq();
								req.appId = WX_APP_ID;
								req.partnerId = map.get("partnerid");
								req.prepayId = map.get("prepayid");
								req.nonceStr = map.get("noncestr");
								req.timeStamp = map.get("timestamp");
								req.packageValue = "Sign=WXPay";
								req.sign = map.get("sign");
								req.extData = getIntent().getStringExtra("from"); // optional
								// Order and trade number are kept in application statics;
								// getPayState reads the trade number after the user comes back.
								JiaZhengApplication.order = order;
								JiaZhengApplication.wxTradeNo = map.get("out_trade_no");

								api.registerApp(WX_APP_ID);
								api.sendReq(req);

								break;
							case TYPE_ALIPAY:

								// The Alipay order string is read from the raw HTTP body's "data"
								// field rather than from getData().
								JSONObject re = new JSONObject(bean.getsHttpResult());
								final String orderInfo = re.getString("data");
								// PayTask.pay blocks until the Alipay flow ends, so it runs on a
								// new thread and hands its result string to the main-thread
								// handler.
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {

										PayTask aliPay = new PayTask(PayMethodV23Activity.this);
										System.out.println(orderInfo);
										String result = aliPay.pay(orderInfo);
										Message msg = new Message();
										msg.what = REQ_PAY;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
								break;

							}

						} else {
							MyHelp.ShowAlertMsg(PayMethodV23Activity.this, "请求支付失败！请稍后再试");
						}
					}
				} catch (Exception e) {
					// Any parse failure in the callback is only printed; the wait dialog is
					// already dismissed, so the user stays on this screen with no message.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation before leaving an unpaid order; the qualified super call runs the
		// normal back action and skips this override.
		DialogUtil.getInstance().setContext(this);
		DialogUtil
				.getInstance()
				.showTwoButtonDialog("订单尚未支付,确定要离开吗?", getString(R.string.quit_dialog_ok), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.getInstance().dismissAlertDialog();
						PayMethodV23Activity.super.onBackPressed();
					}
				}, getString(R.string.quit_dialog_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.getInstance().dismissAlertDialog();
					}
				});
	}

	// 选择监听
	CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The five method controls are kept mutually exclusive by hand: checking one unchecks
			// the others, and each setChecked call fires this listener again for that button.
			switch (buttonView.getId()) {
			case R.id.check_member:
				// Turning off the deduction clears the full-balance choice, falls back to WeChat
				// and shows the whole totalFee as the amount still to pay.
				if (!isChecked) { // 不使用会员余额抵用

					checkMember1.setChecked(false);
					checkWeixin.setChecked(true);
					txtOtherTip.setText(Html.fromHtml("选择其他方式支付：<font color='#f06065'><b>"
							+ String.format("%.2f", totalFee) + "</b></font>元"));
				} else {
					txtOtherTip.setText(Html.fromHtml("选择其他方式支付：<font color='#f06065'><b>"
							+ String.format("%.2f", totalFee - myMoney) + "</b></font>元"));
				}
				// Cash is offered only together with the balance deduction, matching the cash
				// branch of onClick.
				layoutOffline.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				break;
			case R.id.check_ali:
				if (isChecked) {
					checkWeixin.setChecked(false);
					checkOffline.setChecked(false);
					checkMember1.setChecked(false);
				}
				break;
			case R.id.check_wx:
				if (isChecked) {
					checkAli.setChecked(false);
					checkOffline.setChecked(false);
					checkMember1.setChecked(false);
				}
				break;
			case R.id.check_offline:
				// Cash does not clear checkMember1, and the full-balance choice below does not
				// clear cash.
				if (isChecked) {
					checkAli.setChecked(false);
					checkWeixin.setChecked(false);
				}
				break;
			case R.id.check_member1:

				if (isChecked) {
					checkAli.setChecked(false);
					checkWeixin.setChecked(false);
				}
			}

		}
	};

	/**
	 * 查询是否支付成功
	 */
	private void getPayState() {

		Map<Object, Object> params = new HashMap<Object, Object>();
		// Queries by the WeChat trade number saved in JiaZhengApplication when the PayReq was
		// sent.
		params.put("orderid", JiaZhengApplication.wxTradeNo);
		resultTask = new CommanNewTask(this, params, "/api/guest/pay/getpaystat", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean bean) {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				try {
					System.out.println("回调接口: " + (bean == null ? null : bean.getsHttpResult()));
					Intent i = new Intent(PayMethodV23Activity.this, PayResultActivity.class);
					i.putExtra("order", order);
					i.putExtra("from", getIntent().getStringExtra("from"));

					// Any code other than 0 or 31 is reported as "none", not as a failure; WeChat
					// polling is not retried, unlike the Alipay path.
					if (bean != null && bean.getCode() == 0) {
						i.putExtra("result", bean.getData().nextValue().toString());
					} else if (bean != null && bean.getCode() != 0) {
						if (bean.getCode() == 31) {
							i.putExtra("result", "short");
						} else {
							i.putExtra("result", "none");
						}
					} else {
						i.putExtra("result", "none");
					}
					i.putExtra("pay_what", "wx");
					startActivity(i);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The wait dialog is created after execute; the callback dismisses it on the main thread,
		// which runs after this method returns.
		resultTask.execute();
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
	}

	private void getMemberMoney() {
		// Sets the loading view and marks this request in flight so loadFinish waits for it.
		requestLoading.statuesToInLoading();
		memberFinish = 1;
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", UserUtils.getInstance().getUserid());
		CommanNewTask task = new CommanNewTask(this, params, "/api/guest/pay/accountinfo",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {

							try {
								memberFinish = 0;
								JSONObject result = (JSONObject) bean.getData().nextValue();
								// Balance and membership are stored in UserUtils before initView,
								// since initPayState reads them from there.
								UserUtils.getInstance().setMemberMoney(result.getDouble("accountmoney"));
								UserUtils.getInstance().setIsMember(result.getBoolean("hasaccount"));
								initView();
							} catch (Exception e) {
								e.printStackTrace();
								// A malformed response counts as a failure, so loadFinish shows
								// the retry view.
								memberFinish = 2;
							}
						} else {
							memberFinish = 2;
						}
						loadFinish();
					}
				});
		task.execute();
	}

	private void getPayconfig() {
		// No parameters are sent; the reply is read from the raw HTTP body's "data" array.
		configFinish = 1;
		CommanNewTask task = new CommanNewTask(this, null, "api/guest/pay/paymentinfo", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean bean) {
				if (bean != null && bean.getCode() == 0) {

					try {
						JSONObject payconfig = new JSONObject(bean.getsHttpResult());
						JSONArray array = payconfig.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							// Entries with payType 1 fill the Alipay row and 2 the WeChat row; an
							// empty cornerDesc hides the row's corner label.
							if (json.getInt("payType") == 1) { // 支付宝
								tvAlipay.setText(json.getString("payName"));
								tvAlipayInfo.setText(json.getString("payDesc"));
								tvAlipayInfo.setTextColor(Color.parseColor(json.getString("wordColor")));

								if (!TextUtils.isEmpty(json.getString("cornerDesc"))) {
									tvAlipayconfig.setVisibility(View.VISIBLE);
									tvAlipayconfig.setText(json.getString("cornerDesc"));
								} else {
									tvAlipayconfig.setVisibility(View.GONE);
								}
							} else if (json.getInt("payType") == 2) { // 微信支付
								tvWx.setText(json.getString("payName"));
								tvWxInfo.setText(json.getString("payDesc"));
								tvWxInfo.setTextColor(Color.parseColor(json.getString("wordColor")));
								if (!TextUtils.isEmpty(json.getString("cornerDesc"))) {
									tvWxPayconfig.setVisibility(View.VISIBLE);
									tvWxPayconfig.setText(json.getString("cornerDesc"));
								} else {
									tvWxPayconfig.setVisibility(View.GONE);
								}
							}
							// The cash row takes the text colour of each entry in turn, so the
							// last entry's colour is the one kept.
							tvOffLine.setTextColor(Color.parseColor(json.getString("wordColor")));
						}

						configFinish = 0;
					} catch (Exception e) {
						e.printStackTrace();
						configFinish = 2;
					}

				} else {
					configFinish = 2;
				}
				loadFinish();
			}
		});
		task.execute();
	}

	private void loadFinish() {
		// Waits until both requests have reported; whichever callback arrives second decides the
		// view state.
		if (memberFinish == 1 || configFinish == 1) { // 未请求结束
			return;
		}
		// Only when both succeeded does the normal view show; one failure is enough for the error
		// view with its retry button.
		if (memberFinish == configFinish && memberFinish == 0) {
			requestLoading.statuesToNormal();
		}
		if (memberFinish == 2 || configFinish == 2) {
			requestLoading.statuesToError();
		}
	}

	@Override
	public void ComTaskResult(CommonBean bean) {
		try {
			Intent i = new Intent(this, PayResultActivity.class);
			i.putExtra("order", order);
			i.putExtra("from", getIntent().getStringExtra("from"));
			i.putExtra("pay_what", "alipay");
			if (bean != null && bean.getCode() == 0) {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				i.putExtra("result", bean.getData().nextValue().toString());
				getPayResultCount = 3;
			} else if (bean != null && bean.getCode() != 0) {
				if (bean.getCode() == 31) {
					i.putExtra("result", "short");
					DialogUtil.getInstance().dissmissLoginWaittingDialog();
					getPayResultCount = 3;
				} else {
					// 未查到结果时重试查询
					if (getPayResultCount > 0) {
						// Example: the first query runs with the counter at 3; unknown results
						// re-query at 3, 2 and 1, so at most four queries run before the page
						// opens with "none".
						resultTask.cancel(true);
						Map<Object, Object> params = new HashMap<Object, Object>();
						params.put("orderid", aliOrderId);
						resultTask = new CommanNewTask(PayMethodV23Activity.this, params,
								"/api/guest/pay/getpaystat", PayMethodV23Activity.this);
						resultTask.execute();
						getPayResultCount--;
						return;
					} else {
						getPayResultCount = 3;
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						i.putExtra("result", "none");
					}

				}
			} else {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				i.putExtra("result", "none");
			}
			System.out.println("回调接口: " + (bean == null ? null : bean.getsHttpResult()));
			startActivity(i);
		} catch (Exception e) {
			DialogUtil.getInstance().dissmissLoginWaittingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Shows a single-button dialog whose button returns to the order detail screen.
	 */
	private void repeatPayAlert(String message) {
		DialogUtil.getInstance().setContext(PayMethodV23Activity.this);
		DialogUtil.getInstance().createAlertDiaog("支付结果", message, 0, "确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						Intent i = new Intent(PayMethodV23Activity.this, OrderDetailActivity.class);
						i.putExtra("order", order);
						// CLEAR_TOP with SINGLE_TOP reuses an order detail screen already in the
						// back stack and closes the screens above it, this one included.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
					}
				});

	}

	Handler handler = new Handler() {
		// Runs on the main thread with the raw string from PayTask.pay; Result parses the status,
		// message and order id from it.
		public void handleMessage(Message msg) {

			Result result = new Result((String) msg.obj);
			System.out.println("result: " + msg.obj);
			if (msg.what == REQ_PAY) {
				// The Alipay message is always shown; the server status query follows only on
				// success.
				MyHelp.ShowAlertMsg(PayMethodV23Activity.this, result.getMessage());
				// 9000 为支付宝支付成功
				if (result.getStatus() == 9000) {
					Map<Object, Object> params = new HashMap<Object, Object>();
					params.put("orderid", result.getOrderID());
					// Kept so retries in ComTaskResult can query the same order id again.
					aliOrderId = result.getOrderID();
					resultTask = new CommanNewTask(PayMethodV23Activity.this, params,
							"/api/guest/pay/getpaystat", PayMethodV23Activity.this);
					resultTask.execute();
					DialogUtil.getInstance().setContext(PayMethodV23Activity.this);
					DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
				}
			}
		}
	};

	@Override
	protected void creatLog() {
		// Logs the screen with the order type, so order must already be set when this runs.
		RalsarioLog.writeLogFor22(PayMethodV23Activity.this,TAG,order.getiOrderType());
	}
}
