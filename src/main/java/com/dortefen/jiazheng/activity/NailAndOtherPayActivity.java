/*
 * Lets the user enter or confirm a service total for an order, subtracts the order's voucher
 * amount, and either settles a zero balance through the voucher payment call or passes the
 * remaining amount to PayMethodV23Activity. On creation it binds the views, fills them from the
 * "order" intent extra, then asks the server for a minimum price, which the pay button checks
 * against. A TextWatcher keeps totalMoney, finalPay and the button label in step with the input
 * field. payCoupon reports its outcome by opening PayResultActivity with a "result" extra.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 美甲和其他订单支付下一页
 */
public class NailAndOtherPayActivity extends BaseActivity {

	private TextView tvPayTip,tvCoupon,tvFinalPay;
	private EditText etTotalMoney;
	private RelativeLayout layoutCoupon;

	/**
	 * totalMoney is the entered or order total. finalPay is totalMoney minus coupon, floored at 0:
	 * a total of 80 with a voucher of 100 gives 0, which sends the pay button to payCoupon.
	 */
	private double totalMoney, finalPay;
	private Button btnPay;
	private View line;

	/**
	 * Stays 0 unless the order's voucher fee is positive. It is an int, so it is subtracted as
	 * whole yuan.
	 */
	private int coupon;

	private OrderBean order;
	private RequestLoadingWeb requestLoading;
	/**
	 * Stays 0 until getMinPrice succeeds, so a press before then checks against 0.
	 */
	private double minPay;
	private CommanNewTask priceTask;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_nail_care_other_pay);
		// findViews must create requestLoading, and initView must read order, before getMinPrice
		// uses both.
		findViews();
		initView();
		getMinPrice();
	}

	private void findViews() {
		tvPayTip = (TextView) findViewById(R.id.tv_pay_tip);
		etTotalMoney = (EditText) findViewById(R.id.et_total_money);
		layoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);
		tvFinalPay = (TextView) findViewById(R.id.tv_final_pay);
		btnPay = (Button) findViewById(R.id.btn_pay);
		line = findViewById(R.id.line1);

		requestLoading = new RequestLoadingWeb(getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 2: loading failed, retry
				if(requestLoading.getStatus()==2){
					getMinPrice();
				}
			}
		});
	}

	/**
	 * 初始化view 填入数据
	 */
	private void initView() {
		btnPay.setOnClickListener(this);
		// The watcher is attached before the price is written into the field below, so that
		// setText already runs afterTextChanged and sets finalPay and the button label.
		etTotalMoney.addTextChangedListener(textListener);
		order = (OrderBean) getIntent().getSerializableExtra("order");
		// Order types 26, 34 and 29 share one role word, type 28 gets another, and every other
		// type gets a generic word in the other_pay_tip format.
		if (order.getiOrderType() == 26 || order.getiOrderType() == 34
				||order.getiOrderType()==29) {
			tvPayTip.setText(String
					.format(getString(R.string.other_pay_tip), "美甲师"));
		} else if (order.getiOrderType() == 28) {
			tvPayTip.setText(String.format(getString(R.string.other_pay_tip),
					"美睫师"));
		} else {
			tvPayTip.setText(String.format(getString(R.string.other_pay_tip),
					"服务人员"));
		}

		//活动变价输入框禁止更改
		if(order.isActivity()){
			// TYPE_NULL plus disabling keeps the price fixed for activity orders.
			etTotalMoney.setInputType(InputType.TYPE_NULL);
			etTotalMoney.setEnabled(false);
		}

		// A null price counts as 0. A non-numeric string makes Double.parseDouble throw here.
		totalMoney = (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice()));
		if (order.getCouponFee() > 0) {
			layoutCoupon.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			tvCoupon.setText("-" + order.getCouponFee() + "元");
			coupon = order.getCouponFee();
		} else {
			layoutCoupon.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// For example, price "50" with voucher 20 gives 30.0, and voucher 60 gives 0.
		finalPay = totalMoney - coupon > 0 ? totalMoney - coupon : 0;
		if(!TextUtils.isEmpty(etTotalMoney.getText().toString())){
			// This text has no 元 suffix; the watcher writes the suffixed form whenever the field
			// changes.
			tvFinalPay.setText((float) finalPay+"");
		}else{
			tvFinalPay.setText("-元");
		}
		if ((order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) > 0) {
			// Only a positive price is written into the field, so a zero or missing price leaves
			// it empty and the pay button unlabelled by the watcher.
			etTotalMoney.setText(order.getPrice() + "");
		}
		etTotalMoney.setSelection(etTotalMoney.getText().length());
	}

	@Override
	protected void creatLog() {

	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("在线支付");
		rightTip.setVisibility(View.VISIBLE);
		rightTip.setText("支付帮助");
		rightTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHelp.showWebActivity(NailAndOtherPayActivity.this,
						"http://pay.example/api/guest/payOnline");
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay:
			//校验输入总价
			if(TextUtils.isEmpty(etTotalMoney.getText().toString().trim())){
				MyHelp.ShowAlertMsg(NailAndOtherPayActivity.this, "服务总价必须大于0！");
				return;
			}
			// Parses the untrimmed text against the server minimum: with minPay 30, an input of 25
			// shows the alert and stops.
			if(Double.parseDouble(etTotalMoney.getText().toString())<minPay){
				MyHelp.showcustomAlert(NailAndOtherPayActivity.this, "服务总价不能低于"+minPay+"元");
				return;
			}
			//如果最终金额为0，使用代金券支付，否则调用支付控件
			if (finalPay == 0) {
				payCoupon();
			} else {
				Intent i = new Intent(NailAndOtherPayActivity.this,
						PayMethodV23Activity.class);
				// The amount is sent as a float, together with the order and the "from" extra this
				// screen received.
				i.putExtra("input_money", (float) finalPay);
				i.putExtra("order", order);
				i.putExtra("from", getIntent().getStringExtra("from"));
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or unparsable input is treated as 0, which disables the pay button and blanks
			// the final amount.
			double input = 0;
			if (!TextUtils.isEmpty(s.toString().trim())) {
				try {
					input = Double.parseDouble(s.toString().trim());
				} catch (NumberFormatException e) {
					input = 0;
				}
			}
			if (input <= 0) {
				MyHelp.ShowAlertMsg(NailAndOtherPayActivity.this, "服务总价必须大于0！");
				btnPay.setEnabled(false);
				btnPay.setText("确认支付");
				tvFinalPay.setText("-元");
				return;
			}
			btnPay.setEnabled(true);
			totalMoney = input;
			// Same formula as initView, so both paths give the same amount.
			finalPay = totalMoney - coupon > 0 ? totalMoney - coupon : 0;
			tvFinalPay.setText((float) finalPay + "元");
			btnPay.setText("确认支付" + (float) finalPay + "元");
		}
	};

	// 代金券支付
	private void payCoupon() {

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("pay_for", "1");
		params.put("type", order.getiOrderType());
		params.put("bid", UserUtils.getInstance().getUserid());
		params.put("orderid", order.getOrderId());
		params.put("cityid", UserUtils.getInstance().getCurrentCityID());
		PayData payParam = new PayData();
		payParam.setPayFor(1);
		// Carries the full total rather than finalPay; the voucher amount is sent separately in
		// pay_coupon.
		payParam.setPay_allmoney((float) totalMoney);
		payParam.setOrderID(order.getOrderId());
		// DateUtils turns the order creation time into epoch milliseconds, which are sent as a
		// string.
		String datelong = String.valueOf(DateUtils.StringtoDate(
				order.getOrder_careatetime()).getTime());
		payParam.setOrderTime(datelong);
		payParam.setPay_soure("android");
		payParam.setUserID(UserUtils.getInstance().getUserid());
		payParam.setPay_type(1);
		payParam.setPay_coupon(coupon);
		// DialogUtil is used as a single instance, so its context is set before the dialog is
		// built. The dialog cannot be cancelled until the callback dismisses it.
		DialogUtil.getInstance().setContext(NailAndOtherPayActivity.this);
		DialogUtil.getInstance().createLoginWaitting("正在进行支付...")
				.setCancelable(false);
		RalsarioPay.Paymembership(NailAndOtherPayActivity.this,
				"http://pay.example//api/guest/pay/balancepay", params,
				payParam, MyHelp.buildDefaultHeaders(), new RalsarioPay.PayResultCallBack() {
					@Override
					public void PayTaskResult(CommonBeanInLib responeStr) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						try {
							Intent intent = new Intent(
									NailAndOtherPayActivity.this,
									PayResultActivity.class);
							intent.putExtra("pay_what", "member");
							intent.putExtra("from",
									getIntent().getStringExtra("from"));
							intent.putExtra("order", order);
							// A null response maps to "none", code 0 to the data JSON, code 31 to
							// "short", and any other code to "false".
							if (responeStr == null) {
								intent.putExtra("result", "none");
							} else if (responeStr.getCode() == 0) {
								// The data is cast to JSONObject; a non-object value throws inside
								// the try, so no result screen opens.
								JSONObject member = (JSONObject) responeStr
										.getData().nextValue();
								intent.putExtra("result", member.toString());
								System.out.println(member);
							} else if (responeStr != null
									&& responeStr.getCode() != 0) {

								if (responeStr.getCode() == 31) {
									intent.putExtra("result", "short");
								} else {
									intent.putExtra("result", "false");
								}
								System.out.println("支付失败");
							}
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	// 获取最小价格
	private void getMinPrice() {
		// The loading view stays in its loading state until the callback moves it to normal or
		// error.
		requestLoading.statuesToInLoading();

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", order.getiOrderType());
		priceTask = new CommanNewTask(this, params,
				"/api/guest/v21/minprice", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean bean) {
				try {
					// Only code 0 sets minPay and returns the loading view to normal; other
					// answers and parse failures switch it to the error state.
					if (bean != null && bean.getCode() == 0) {
						JSONObject json = new JSONObject(bean.getsHttpResult());
						// Reads "data" from the response text as a number, for example {"data":30}
						// gives minPay 30.0.
						minPay = json.getDouble("data");
						requestLoading.statuesToNormal();

					} else {
						requestLoading.statuesToError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestLoading.statuesToError();
				}
			}
		});
		priceTask.execute();
	}
}
