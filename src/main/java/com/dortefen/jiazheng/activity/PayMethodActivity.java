/*
 * Runs the payment screen for one service order: it takes the amount due and the order from the
 * launching intent, shows the assigned worker, and offers member balance, WeChat, Alipay or cash
 * in the combinations the balance allows. Each onResume refetches the member balance into the
 * UserUtils singleton, and its callback rebuilds the options and reloads the worker through
 * initView. Tapping pay builds a PayData split and posts it through RalsarioPay. WeChat hands off
 * to the WeChat app and is checked on the next resume through the global wxPayProgress flag.
 * Alipay runs on a worker thread, reports through the handler, then queries the server with
 * retries in ComTaskResult. Every outcome opens PayResultActivity.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 支付方式界面
 */

public class PayMethodActivity extends BaseActivity implements CommanTask.ResultCallBack {

	private TextView txtName;

	private TextView txtAge;

	private TextView txtBirthplace;

	private TextView txtServiceNum;

	private Button btnToPay;

	private TextView txtTip;

	private TextView txtTotalFee;

	private String TAG = "PayMethodActivity";

	/**
	 * Worker-info request started by fillData; cancelled in onDestroy.
	 */
	private CommanNewTask dataTask;

	private OrderBean order;

	private ImageCacheLoader mImageCasheLoader;

	private Button btnRecharge;

	/**
	 * Checkbox for "balance plus another method", shown when the balance falls short; checkMember1
	 * is the radio for paying the whole amount from balance.
	 */
	private CheckBox checkMember;

	/**
	 * Member balance rounded to two decimals; it is only refreshed when the user is a member, so
	 * for a non-member it keeps its previous value (0 at start).
	 */
	private float myMoney = 0;

	/**
	 * Amount due, already net of any coupon; -1 if the intent carried no amount.
	 */
	private float money = 0;

	/**
	 * Coupon amount; it is added back to money to report the pre-coupon total on PayData.
	 */
	private int couponMoney = 0;

	private float totalFee = 0;

	private ImageView imageAvatar;

	private JZRatingBar jzRatingBar;

	private IWXAPI api;

	private LinearLayout layoutPayTip;

	private RadioButton checkWeixin, checkAli, checkOffline;

	private RelativeLayout layoutPayMore;

	private RelativeLayout layoutWx;

	private RelativeLayout layoutAli;

	private RelativeLayout layoutOffline;

	private boolean isFirst = true;

	private RequestLoadingWeb requestLoading;

	/**
	 * Message code the Alipay worker thread uses when posting its raw result to the handler.
	 */
	private static final int REQ_PAY = 100;

	private static final int TYPE_MEMBER = 1;// 会员卡支付
	private static final int TYPE_WX = 2;// 微信支付
	private static final int TYPE_ALIPAY = 3;// 支付宝支付
	private static final int TYPE_CASH = 4;// 现金线下支付
	private static final int TYPE_REMAIN_WX = 5;// 余额+微信支付 (微信补差)
	private static final int TYPE_REMAIN_ALIPAY = 6;// 余额+支付宝补差
	private static final int TYPE_REMAIN_CASH = 7;// 余额+现金补差

	private RelativeLayout memberPay;

	private RadioButton checkMember1;

	private TextView txtMember, txtMember1;

	/**
	 * Remaining re-queries of the Alipay payment state; reset to 3 whenever a query finishes so
	 * the next payment gets the full count.
	 */
	private int getPayResultCount = 3;

	/**
	 * Order ID taken from the Alipay result, reused by each retry in ComTaskResult.
	 */
	private String aliOrderId = "";

	private TextView txtOtherTip;

	private RelativeLayout layoutMemberPay;

	private TextView txtLack;

	/**
	 * Pending payment-state query, replaced on every retry; cancelled in onStop.
	 */
	private CommanNewTask resultTask;

	private LinearLayout layoutPayMethod;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_pay_method);
		// WeChat API handle, later used to check the app is installed and to send the PayReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		findViews();
		setlistener();
		// Clears any leftover "begin" so onResume does not query a WeChat payment that this screen
		// never started.
		JiaZhengApplication.wxPayProgress = "";
		money = getIntent().getFloatExtra("input_money", -1);
		// Rounds to two decimals by formatting and reparsing, e.g. 19.999 becomes "20.00" and then
		// 20.0. Locale.US keeps the decimal point a '.' so parseFloat also works where the default
		// locale uses a comma.
		money = Float.parseFloat(String.format(Locale.US, "%.2f", money));
		order = (OrderBean) getIntent().getSerializableExtra("order");
		requestLoading = new RequestLoadingWeb(getWindow());
		// The retry button reacts only while the loader reports status 2. It re-runs initView,
		// which rebuilds the options and re-requests the worker, but does not refetch the balance.
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (requestLoading.getStatus() == 2) {
					requestLoading.statuesToInLoading();
					initView();
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("在线支付");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Runs on first show and on every return, for example after recharging in
	 * MembershipOpenActivity, so the options always reflect the latest balance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getMemberMoney();
		System.out.println("微信进程 > " + JiaZhengApplication.wxPayProgress);
		// "begin" is set just before the PayReq is sent, so this query runs once on the first
		// resume after leaving for the WeChat app. The flag is then cleared.
		if (JiaZhengApplication.wxPayProgress.equals("begin")) {
			getPayState();
			JiaZhengApplication.wxPayProgress = "";
		}
	}

	private void findViews() {
		txtName = (TextView) findViewById(R.id.text_name);
		txtAge = (TextView) findViewById(R.id.text_age);
		txtBirthplace = (TextView) findViewById(R.id.text_birthplace);
		txtServiceNum = (TextView) findViewById(R.id.text_service_num);
		txtTotalFee = (TextView) findViewById(R.id.text_total_fee);
		txtTip = (TextView) findViewById(R.id.txt_tip);
		btnToPay = (Button) findViewById(R.id.btn_to_pay);
		btnRecharge = (Button) findViewById(R.id.btn_recharge);
		checkMember = (CheckBox) findViewById(R.id.check_member);
		imageAvatar = (ImageView) findViewById(R.id.image_avatar);
		jzRatingBar = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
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
	}

	/**
	 * Chooses the visible payment options from membership and balance. Example: a member with
	 * myMoney 30 and money 100 falls into the second block, so the balance checkbox is ticked and
	 * the other-method tip shows 70.00.
	 */
	private void initPayState() {
		if (UserUtils.getInstance().getIsMember()) {// 如果是会员
			myMoney = UserUtils.getInstance().getMemberMoney().floatValue();
			myMoney = Float.parseFloat(String.format(Locale.US, "%.2f", myMoney));
		}
		// Read on each call; the int default is 0 when no coupon was applied.
		couponMoney = getIntent().getIntExtra("coupon", 0);
		System.out.println("优惠券 -> " + couponMoney);
		String src = String.format(getString(R.string.total_fee), money);
		txtTotalFee.setText(Html.fromHtml(src));
		// Everything is first made visible again because this method re-runs on every resume, and
		// an earlier run may have hidden parts for a different balance.
		layoutPayMethod.setVisibility(View.VISIBLE);
		layoutPayMore.setVisibility(View.VISIBLE);
		layoutMemberPay.setVisibility(View.VISIBLE);
		txtOtherTip.setVisibility(View.VISIBLE);
		txtTip.setVisibility(View.VISIBLE);
		layoutOffline.setVisibility(View.VISIBLE);
		memberPay.setVisibility(View.VISIBLE);
		money = Float.parseFloat(String.format(Locale.US, "%.2f", money));
		// Balance covers the full amount: only whole-balance payment and the online methods stay
		// visible, with the balance radio preselected.
		if (myMoney >= money && UserUtils.getInstance().getIsMember()) {// 会员余额大于等于需支付金额
			layoutPayMore.setVisibility(View.GONE);
			layoutMemberPay.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtOtherTip.setVisibility(View.GONE);
			layoutOffline.setVisibility(View.GONE);
			checkMember1.setChecked(true);
			txtMember1.setText(Html
					.fromHtml("会员余额支付：<font color='#f06065'><b>"
							+ String.format("%.2f", money) + "</b></font>元"));
		}
		if (myMoney < money && UserUtils.getInstance().getIsMember()) {// 会员余额小于需支付金额
			txtTip.setVisibility(View.GONE);
			// setChecked fires onCheck when the state actually changes, which also updates the
			// difference tip and shows the offline option. The tip is then set again explicitly
			// below.
			checkMember.setChecked(true);
			txtLack.setText("您的会员余额不足");
			memberPay.setVisibility(View.GONE);
			txtMember.setText(Html
					.fromHtml("会员余额支付：<font color='#f06065'><b>"
							+ String.format("%.2f", myMoney)
							+ "</b></font>元"));
			txtOtherTip.setText(Html
					.fromHtml("选择其他方式支付：<font color='#f06065'><b>"
							+ String.format("%.2f", money - myMoney)
							+ "</b></font>元"));
		}
		// Runs after the two blocks above and overrides them. A member with a zero balance first
		// passes the shortfall block, then ends up here with every balance option hidden.
		if (!UserUtils.getInstance().getIsMember() || myMoney <= 0) {// 非会员、会员余额为0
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
			// If checkMember was ticked, unticking it fires onCheck, which switches to WeChat,
			// shows the full amount and hides offline cash.
			checkMember.setChecked(false);
			checkMember1.setChecked(false);
		}
	}

	private void initView() {
		initPayState();
		fillData();
	}

	/**
	 * 添充数据
	 */
	private void fillData() {
		// Without an order the page cannot load, so only the error view with its retry button is
		// shown.
		if (order == null) {
			requestLoading.statuesToError();
		} else {
			// For these order types the birthplace is hidden; the worker callback checks that
			// visibility before filling it.
			if (order.getiOrderType() == 26 || order.getiOrderType() == 28
					|| order.getiOrderType() == 34
					|| order.getiOrderType() == 29) {
				txtBirthplace.setVisibility(View.INVISIBLE);
			}
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("order_id", order.getOrderId());
			dataTask = new CommanNewTask(PayMethodActivity.this, params,
					"api/guest/getworker", new CommanTask.ResultCallBack() {

						@Override
						public void ComTaskResult(CommonBean bc) {
							// Worker data is parsed only for code 0 with a body. Any other reply
							// shows the error view.
							if (bc != null && bc.getCode() == 0
									&& bc.getData() != null) {
								try {
									JSONTokener jsonTokener = bc.getData();
									JSONObject jsonObj = (JSONObject) jsonTokener
											.nextValue();
									txtName.setText(jsonObj.getString("name"));
									String pic = jsonObj.getString("pic");
									// The star value drives the rating bar; at 0 or below, a text
									// placeholder is shown instead of stars.
									jzRatingBar.configure(
											PayMethodActivity.this, 6,
											jsonObj.getDouble("starV21")); // 设置星星
									if (jsonObj.getDouble("starV21") > 0d) {
										jzRatingBar.setVisibility(View.VISIBLE);
										findViewById(
												R.id.evaluate_ratingshow_text)
												.setVisibility(View.GONE);
									} else {
										jzRatingBar.setVisibility(View.GONE);
										findViewById(
												R.id.evaluate_ratingshow_text)
												.setVisibility(View.VISIBLE);
									}
									txtServiceNum.setText("最近服务："
											+ jsonObj.getInt("servicecount")
											+ "次");
									if (txtBirthplace.getVisibility() == View.VISIBLE) {
										txtBirthplace.setText("籍贯："
												+ jsonObj.getString("province"));
									}
									// Order types 2, 16 and 20 show the first five characters of
									// "vin" followed by "**", e.g. "ABCDE12345" becomes "ABCDE**".
									// A shorter value throws, and the catch shows the error view.
									if (order.getiOrderType() == 2
											|| order.getiOrderType() == 16
											|| order.getiOrderType() == 20) {
										txtAge.setText(jsonObj
												.getString("vin").substring(0,
														5)
												+ "**");
									} else if (order.getiOrderType() == 1) {
										txtAge.setText("年龄："
												+ jsonObj.getString("age")
												+ "岁");
									} else if (order.getiOrderType() == 26
											|| order.getiOrderType() == 28
											|| order.getiOrderType() == 29
											|| order.getiOrderType() == 34) {
										// Saved in the field so the avatar-failure path in
										// getImage can pick the matching drawable. 0 shows 女 and 1
										// shows 男; any other value shows an empty label and the
										// female avatar.
										sex = jsonObj.getInt("sex");
										String text = "";
										if (sex == 0) {
											text = "女";
										} else if (sex == 1) {
											text = "男";
										}
										txtAge.setText("性别：" + text);
										if (sex == 1) {
											imageAvatar
													.setBackgroundResource(R.drawable.man_meijia_gry);
										} else {
											imageAvatar
													.setBackgroundResource(R.drawable.weman_meijia_gry);
										}
									} else {
										txtAge.setText("工龄："
												+ jsonObj
														.getString("workage")
												+ "年");
									}

									// Only the avatar is loaded after the text, and the page
									// switches to normal only if every field above parsed.
									getImage(imageAvatar, pic);
									requestLoading.statuesToNormal();

								} catch (Exception e) {
									e.printStackTrace();
									requestLoading.statuesToError();
								}
							} else {
								requestLoading.statuesToError();
								DialogUtil.getInstance()
										.dissmissLoginWaittingDialog();
							}
						}
					});
			dataTask.execute();
		}
	}

	/**
	 * Worker sex, written in the worker callback and read by getImage; it stays 0 until worker
	 * data arrives.
	 */
	int sex = 0;

	/**
	 * Clicks go to this activity's onClick. The radio buttons get onCheck, which enforces their
	 * mutual exclusion by hand.
	 */
	private void setlistener() {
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

	CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			// check_member is the "balance plus other method" checkbox. Unticking it falls back to
			// WeChat for the full amount; ticking it shows the difference and offers offline cash,
			// the one method only available alongside the balance.
			switch (buttonView.getId()) {
			case R.id.check_member:
				if (!checked) {
					checkMember1.setChecked(false);
					checkWeixin.setChecked(true);
					txtOtherTip.setText(Html
							.fromHtml("选择其他方式支付：<font color='#f06065'><b>"
									+ String.format("%.2f", money)
									+ "</b></font>元"));
				} else {
					txtOtherTip.setText(Html
							.fromHtml("选择其他方式支付：<font color='#f06065'><b>"
									+ String.format("%.2f", money - myMoney)
									+ "</b></font>元"));
				}
				layoutOffline.setVisibility(checked ? View.VISIBLE : View.GONE);
				break;
			// Unticking the others fires this listener again with checked false, and those
			// branches do nothing in that case.
			case R.id.check_wx:
				if (checked) {
					checkAli.setChecked(false);
					checkOffline.setChecked(false);
					checkMember1.setChecked(false);
				}
				break;
			case R.id.check_ali:
				if (checked) {
					checkWeixin.setChecked(false);
					checkOffline.setChecked(false);
					checkMember1.setChecked(false);
				}
				break;
			case R.id.check_offline:
				if (checked) {
					checkAli.setChecked(false);
					checkWeixin.setChecked(false);
				}
				break;
			// Whole-balance payment clears the two online methods.
			case R.id.check_member1:
				if (checked) {
					checkAli.setChecked(false);
					checkWeixin.setChecked(false);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// Members are sent to recharge and non-members to open membership. onResume refreshes the
		// balance when the user comes back.
		case R.id.btn_recharge:// 充值，开通按钮
			intent = new Intent(this, MembershipOpenActivity.class);
			if (UserUtils.getInstance().getIsMember()) {
				intent.putExtra("rechargeType", "recharge");
			} else {
				intent.putExtra("rechargeType", "open");
			}
			intent.putExtra("fromOrder", true);
			startActivity(intent);
			break;
		case R.id.btn_to_pay: // 去付款

			// Connection type 0 is treated as no network, and nothing is sent.
			if (NetworkUtils.getConnectionType(this) == 0) {
				MyHelp.ShowAlertMsg(PayMethodActivity.this, "当前网络未连接，请检查后再试");
				break;
			}
			PayData pData = new PayData();
			pData.setPayFor(1);
			// Reports the pre-coupon total, e.g. money 80 with coupon 20 gives 100.
			pData.setPay_allmoney(money + couponMoney);
			pData.setOrderID(order.getOrderId());
			// The order creation time is sent as epoch milliseconds in string form.
			String str = String.valueOf(DateUtils.StringtoDate(
					order.getOrder_careatetime()).getTime());// 毫秒值
			pData.setOrderTime(str);
			pData.setPay_soure("android");
			pData.setUserID(UserUtils.getInstance().getUserid());
			if (couponMoney > 0)
				pData.setPay_coupon(couponMoney);
			// Builds the split from balance and selection. Example: money 100, myMoney 30, balance
			// checkbox plus Alipay gives pay_members 30, pay_zfb 70 and type TYPE_REMAIN_ALIPAY.
			if (myMoney >= money) {
				if (checkMember1.isChecked()) {
					pData.setPay_members(money);
					pData.setPay_type(TYPE_MEMBER);
				}
				// 微信支付
				if (checkWeixin.isChecked()) {
					pData.setPay_wx(money);
					pData.setPay_type(TYPE_WX);
				}
				// 支付宝支付
				if (checkAli.isChecked()) {
					pData.setPay_zfb(money);
					pData.setPay_type(TYPE_ALIPAY);
				}
			} else if (myMoney < money) {
				if (checkMember.isChecked()) {
					pData.setPay_members(myMoney);
					// 微信补差
					if (checkWeixin.isChecked()) {
						pData.setPay_wx(money - myMoney);
						pData.setPay_type(TYPE_REMAIN_WX);
					}
					// 支付宝补差
					if (checkAli.isChecked()) {
						pData.setPay_zfb(money - myMoney);
						pData.setPay_type(TYPE_REMAIN_ALIPAY);
					}
					// 现金补差
					if (checkOffline.isChecked()) {
						pData.setPay_cash(money - myMoney);
						pData.setPay_type(TYPE_REMAIN_CASH);
					}

				} else {
					// 微信支付
					if (checkWeixin.isChecked()) {
						pData.setPay_wx(money);
						pData.setPay_type(TYPE_WX);
					}
					// 支付宝支付
					if (checkAli.isChecked()) {
						pData.setPay_zfb(money);
						pData.setPay_type(TYPE_ALIPAY);
					}
				}
			} else {
				// Reached only when neither comparison holds, which happens only if one of the
				// amounts is NaN.
				pData.setPay_type(1);
			}
			System.out.println(pData.toJson());
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("pay_for", "1");
			params.put("type", order.getiOrderType());
			params.put("bid", UserUtils.getInstance().getUserid());
			params.put("orderid", order.getOrderId());
			// Each ticked method calls payMethod with its own endpoint. A missing WeChat app shows
			// an alert and leaves the switch, so none of the later methods run.
			if (checkWeixin.isChecked()) {
				if (!api.isWXAppInstalled()) {
					MyHelp.ShowAlertMsg(PayMethodActivity.this,
							"请安装微信后再进行支付！");
					break;
				}
				payMethod("https://pay.example//api/guest/pay/wxpayparams",
						params, pData, TYPE_WX);
			}
			if (checkAli.isChecked()) {
				payMethod("https://pay.example//api/guest/pay/alipayurl",
						params, pData, TYPE_ALIPAY);
			}
			// The balance endpoint handles both the full-balance payment and balance plus offline
			// cash.
			if (checkMember.isChecked() && checkOffline.isChecked()
					|| checkMember1.isChecked()) {
				payMethod("https://pay.example//api/guest/pay/balancepay",
						params, pData, TYPE_MEMBER);
			}
			break;

		case R.id.layout_wx:
			checkWeixin.setChecked(true);
			break;
		case R.id.layout_ali:
			checkAli.setChecked(true);
			break;
		case R.id.layout_member_pay:
			// Rows act as larger tap targets; this row toggles the checkbox, while the others only
			// check their radio.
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

	/**
	 * 设置头像
	 */

	private void getImage(ImageView avatar, String pics) {
		// A new loader is made per call. On success the placeholder background is cleared before
		// the bitmap is set.
		mImageCasheLoader = new ImageCacheLoader(5, 5, false, false) {
			protected void onImageLoaded(Bitmap bitmap, String loadUrl,
					int pos, Object param, ImageState state) {
				if (state == ImageState.Success) {
					imageAvatar.setBackgroundResource(0);
					imageAvatar.setImageBitmap(bitmap);
				} else {
					// On failure the fallback depends on order type. For types 26, 28, 29 and 34
					// it also depends on the saved sex, and is set as a background rather than an
					// image.
					switch (order.getiOrderType()) {
					case 1:
					case 17:
					case 18:
					case 19:
						imageAvatar.setImageResource(R.drawable.workhourerror);
						break;
					case 2:
					case 16:
					case 20:
						imageAvatar.setImageResource(R.drawable.banjiaerror);
						break;
					case 26:
					case 28:
					case 29:
					case 34:
						if (sex == 1) {
							imageAvatar
									.setBackgroundResource(R.drawable.man_meijia);
						} else {
							imageAvatar
									.setBackgroundResource(R.drawable.weman_meijia);
						}
						break;
					default:
						imageAvatar.setImageResource(R.drawable.weixiuerror);
						break;
					}
				}

				// Called last so the base loader finishes its own handling after the avatar has
				// been set.
				super.onImageLoaded(bitmap, loadUrl, pos, param, state);
			}
		};
		mImageCasheLoader.load(pics, true, avatar, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the worker-info request so its callback does not touch views after destruction.
		if (dataTask != null) {
			dataTask.cancel(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels a pending payment-state query once the screen is no longer visible, for example
		// after PayResultActivity opens.
		if (resultTask != null) {
			resultTask.cancel(true);
		}
	}

	/**
	 * Shows a non-cancellable waiting dialog, posts the payment through RalsarioPay, and dismisses
	 * the dialog first in the callback. Codes are checked in order: 36 shows the already-paid
	 * alert, 31 opens the result page with "short", balance payments always open the result page,
	 * and code 0 starts the WeChat or Alipay handoff.
	 */
	private void payMethod(final String url, Map<Object, Object> param,
			PayData pData, final int payWhat) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在进行支付...")
				.setCancelable(false);
		RalsarioPay.Paymembership(this, url, param, pData, MyHelp.buildDefaultHeaders(),
				new RalsarioPay.PayResultCallBack() {

					@Override
					public void PayTaskResult(CommonBeanInLib bc) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						try {
							if (bc != null && bc.getCode() == 36) {
								repeatPayAlert("订单已经支付，请勿重复支付订单");
							} else if (bc != null && bc.getCode() == 31) {
								Intent intent1 = new Intent(
										PayMethodActivity.this,
										PayResultActivity.class);
								intent1.putExtra("pay_what", "none");
								intent1.putExtra("from", getIntent()
										.getStringExtra("from"));
								intent1.putExtra("order", order);
								intent1.putExtra("result", "short");
								startActivity(intent1);

							} else if (payWhat == TYPE_MEMBER) {
								Intent intent1 = new Intent(
										PayMethodActivity.this,
										PayResultActivity.class);
								intent1.putExtra("pay_what", "member");
								intent1.putExtra("from", getIntent()
										.getStringExtra("from"));
								intent1.putExtra("order", order);
								// For balance payments the server reply is final, so it is passed
								// on directly: the data JSON on code 0, "false" on other codes,
								// "none" when there is no reply.
								if (bc != null && bc.getCode() == 0) {
									JSONObject resultObj = (JSONObject) bc
											.getData().nextValue();
									intent1.putExtra("result",
											resultObj.toString());
									System.out.println(resultObj);
								} else if (bc != null && bc.getCode() != 0) {
									if (bc.getCode() == 31) {
										intent1.putExtra("result", "short");
									} else {
										intent1.putExtra("result", "false");
									}
									System.out.println("支付失败");
								} else {
									intent1.putExtra("result", "none");
								}
								startActivity(intent1);

							} else if (bc != null && bc.getCode() == 0) {
								switch (payWhat) {
								case TYPE_WX:
									// Set before sending so that onResume, after the user returns
									// from WeChat, runs getPayState.
									JiaZhengApplication.wxPayProgress = "begin";
									Map<String, String> map = new HashMap<String, String>();
									// The reply data is an array of name/value pairs, flattened
									// into a map to fill the PayReq fields.
									JSONArray jsonArr = (JSONArray) bc.getData()
											.nextValue();
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr.getJSONObject(i);
										map.put(obj.getString("name"),
												obj.getString("value"));
									}
									JiaZhengApplication.wxFrom = "order";
									PayReq req = new PayReq();
									req.appId = "YOUR_WECHAT_APP_ID";
									req.partnerId = map.get("partnerid");
									req.prepayId = map.get("prepayid");
									req.nonceStr = map.get("noncestr");
									req.timeStamp = map.get("timestamp");
									req.packageValue = "Sign=WXPay";
									req.sign = map.get("sign");
									req.extData = getIntent().getStringExtra(
											"from");
									// Order and trade number are kept in the application object;
									// getPayState later queries by wxTradeNo.
									JiaZhengApplication.order = order;
									JiaZhengApplication.wxTradeNo = map
											.get("out_trade_no");
									api.registerApp("YOUR_WECHAT_APP_ID");
									api.sendReq(req);
									break;
								case TYPE_ALIPAY:
									// For Alipay the signed order string is the "data" field of
									// the raw HTTP reply, not the parsed data.
									JSONObject json = new JSONObject(bc
											.getsHttpResult());
									final String orderInfo = json
											.getString("data");
									// PayTask.pay blocks until the Alipay flow ends, so it runs
									// off the main thread and posts its result to the handler as
									// REQ_PAY.
									Thread thread = new Thread() {
										public void run() {
											PayTask alipay = new PayTask(
													PayMethodActivity.this);
											System.out.println(orderInfo);
											String result = alipay.pay(orderInfo);
											Message msg = new Message();
											msg.what = REQ_PAY;
											msg.obj = result;
											handler.sendMessage(msg);
										}
									};
									thread.start();
									break;

								default:
									break;
								}

							} else {
								MyHelp.ShowAlertMsg(PayMethodActivity.this,
										"请求支付失败！请稍后再试");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showTwoButtonDialog("订单尚未支付,确定要离开吗?",
				getString(R.string.quit_dialog_ok), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.getInstance().dismissAlertDialog();
						PayMethodActivity.super.onBackPressed();
					}
				}, getString(R.string.quit_dialog_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.getInstance().dismissAlertDialog();

					}
				});
	}

	/**
	 * Created during activity construction, so it runs on the main thread and can touch views.
	 * Every Alipay result shows its message, but only status 9000 starts a server-side query,
	 * whose reply goes to this activity's ComTaskResult.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			System.out.println("result: " + msg.obj);
			if (msg.what == REQ_PAY) {
				MyHelp.ShowAlertMsg(PayMethodActivity.this,
						result.getMessage());
				if (result.getStatus() == 9000) {
					Map<Object, Object> param = new HashMap<Object, Object>();
					param.put("orderid", result.getOrderID());
					// Saved so that retries in ComTaskResult query the same order.
					aliOrderId = result.getOrderID();
					resultTask = new CommanNewTask(PayMethodActivity.this,
							param, "/api/guest/pay/getpaystat",
							PayMethodActivity.this);
					resultTask.execute();
					DialogUtil.getInstance().setContext(PayMethodActivity.this);
					DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...")
							.setCancelable(false);
				}
			}
		}
	};

	/**
	 * 查询支付结果 (微信独有)
	 */

	private void getPayState() {
		// One-shot WeChat status query by wxTradeNo with no retries. Code 0 passes the data on, 31
		// passes "short", and anything else passes "none"; the result page always opens with
		// pay_what "wx".
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("orderid", JiaZhengApplication.wxTradeNo);
		resultTask = new CommanNewTask(this, param,
				"/api/guest/pay/getpaystat", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bc) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						try {
							System.out.println("回调接口: " + (bc != null ? bc.getsHttpResult() : null));
							Intent intent = new Intent(PayMethodActivity.this,
									PayResultActivity.class);
							intent.putExtra("order", order);
							intent.putExtra("from", getIntent().getStringExtra(
									"from"));
							if (bc != null && bc.getCode() == 0) {
								intent.putExtra("result", bc.getData()
										.nextValue().toString());
							} else if (bc != null && bc.getCode() != 0) {
								if (bc.getCode() == 31) {
									intent.putExtra("result", "short");
								} else {
									intent.putExtra("result", "none");
								}
							} else {
								intent.putExtra("result", "none");
							}
							intent.putExtra("pay_what", "wx");
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		resultTask.execute();
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...")
				.setCancelable(false);
	}

	/**
	 * 获取会员余额信息
	 */
	private void getMemberMoney() {
		// The loading view covers the page until initView finishes, or switches to the error view
		// on failure.
		requestLoading.statuesToInLoading();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", UserUtils.getInstance().getUserid());
		CommanNewTask task = new CommanNewTask(this, params,
				"/api/guest/pay/accountinfo", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bc) {
						if (bc != null && bc.getCode() == 0) {
							try {
								// 解析用户金额信息
								JSONObject jsonObj = (JSONObject) bc.getData()
										.nextValue();
								// Balance and membership are written to the UserUtils singleton
								// first, because initPayState reads them from there.
								UserUtils.getInstance().setMemberMoney(
										jsonObj.getDouble("accountmoney"));
								UserUtils.getInstance().setIsMember(
										jsonObj.getBoolean("hasaccount"));
								initView();
							} catch (Exception e) {
								e.printStackTrace();
								// 数据解析异常
								requestLoading.statuesToError();
							}
						} else {
							// 请求服务器异常
							requestLoading.statuesToError();
						}
					}
				});
		task.execute();
	}

	/**
	 * 重复支付弹框 (订单已经支付)
	 */
	private void repeatPayAlert(String title) {
		// The only button dismisses the alert and opens the order detail. CLEAR_TOP with
		// SINGLE_TOP reuses an existing detail screen in the task and finishes the screens above
		// it, including this one.
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createAlertDiaog("支付结果", title, 0, "确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						Intent i = new Intent(PayMethodActivity.this,
								OrderDetailActivity.class);
						i.putExtra("order", order);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
					}
				});
	}

	@Override
	public void ComTaskResult(CommonBean bc) {
		try {
			Intent intent = new Intent(this, PayResultActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("from", getIntent().getStringExtra("from"));
			intent.putExtra("pay_what", "alipay");

			if (bc != null && bc.getCode() == 0) {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				intent.putExtra("result", bc.getData().nextValue().toString());
				getPayResultCount = 3;
			} else if (bc != null && bc.getCode() != 0) {
				if (bc.getCode() == 31) {
					intent.putExtra("result", "short");
					DialogUtil.getInstance().dissmissLoginWaittingDialog();
					getPayResultCount = 3;
				} else {
					// 支付结果未确认时重新查询，最多重试 getPayResultCount 次
					if (getPayResultCount > 0) {
						resultTask.cancel(true);
						Map<Object, Object> param = new HashMap<Object, Object>();
						param.put("orderid", aliOrderId);
						resultTask = new CommanNewTask(this, param,
								"/api/guest/pay/getpaystat", this);
						resultTask.execute();
						getPayResultCount--;
						return;
					}
					getPayResultCount = 3;
					DialogUtil.getInstance().dissmissLoginWaittingDialog();
					intent.putExtra("result", "none");
				}
			} else {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				intent.putExtra("result", "none");
			}
			System.out.println("回调接口: " + (bc != null ? bc.getsHttpResult() : null));
			startActivity(intent);
		} catch (Exception e) {
			DialogUtil.getInstance().dissmissLoginWaittingDialog();
			e.printStackTrace();
		}
	}

	@Override
	protected void creatLog() {
		// Logs the screen with the order type; this reads order directly, so the order must
		// already be set.
		RalsarioLog.writeLogFor22(this, TAG, order.getiOrderType());

	}
}
