/*
 * Shows the payment screen for a booked service order passed in as the "order" extra. It loads the
 * worker's profile and the first available voucher through two parallel CommanNewTask requests,
 * and lets the user change the hours and the cleaning-supplies option. The amounts live in one
 * PayBean. setupPayLayout is re-run after every change to them and shows either the normal pay bar
 * or the zero-amount offline bar. The flags dataFlag, couponFlag and complete are shared by both
 * request callbacks, completeRequest, onRestart and the retry listener; they decide when the
 * loading overlay turns normal or error and which requests to restart. Cash and offline payment go
 * through RalsarioPay.Paymembership and then open PayResultActivity with a result string.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dortefen.jiazheng.bean.PayBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.ModifiedWidget;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HourlyPayActivity extends BaseActivity {

	private RelativeLayout layoutBottom;
	private TextView tvFinalPay;
	private Button btnOnlinePay, btnCashPay;

	private ImageView imageAvatar;
	private View loadingView;
	private TextView textName, textAge, textBirthplace, evaluateRatingshowText,
			textServiceNum;
	private JZRatingBar evaluateRatingshow;
	private ModifiedWidget wdModify;
	private LinearLayout layoutCleaner;
	private CheckBox ckCleaner;

	private RelativeLayout layoutCoupon;
	private TextView tvCoupon;

	private TextView tvServiceTotalFee, tvServiceShouldPay;
	private TextView tvCleanTip;

	private LinearLayout layoutCleaningSupplies, layoutSetOne, layoutSetTwo;
	private CheckBox ckSetOne, ckSetTwo;
	private TextView tvSetTotalFee;

	/**
	 * Holds hours, unit price and coupon; every amount shown on screen or sent to payment is read
	 * back from it.
	 */
	private PayBean payBean;

	/**
	 * Set once in initView from the intent; fillData and getCoupon send no request when it is
	 * null.
	 */
	private OrderBean order;
	private ImageCacheLoader mImageCasheLoader;

	private RequestLoadingWeb requestLoading;
	/**
	 * Kept in fields so onStop and completeRequest can cancel whichever request is still running.
	 */
	private CommanNewTask dataTask, couponTask;

	/** 服务费支付页面 **/
	private LinearLayout layoutPayNormal;
	private TextView tvFinalPay1;
	private RelativeLayout layoutPayOffline;
	private Button btnPayOffline;

	private String TAG = "HourlyPayActivity";

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_hourly_pay);
		findViews();
		setListener();
		initView();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("在线支付");
	}

	private void findViews() {
		layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		tvFinalPay = (TextView) findViewById(R.id.tv_final_pay);
		btnOnlinePay = (Button) findViewById(R.id.btn_online_pay);
		btnCashPay = (Button) findViewById(R.id.btn_cash_pay);
		imageAvatar = (ImageView) findViewById(R.id.image_avatar);
		textName = (TextView) findViewById(R.id.text_name);
		textAge = (TextView) findViewById(R.id.text_age);
		textBirthplace = (TextView) findViewById(R.id.text_birthplace);
		evaluateRatingshow = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
		evaluateRatingshowText = (TextView) findViewById(R.id.evaluate_ratingshow_text);

		textServiceNum = (TextView) findViewById(R.id.text_service_num);
		wdModify = (ModifiedWidget) findViewById(R.id.wd_modify);

		layoutCleaner = (LinearLayout) findViewById(R.id.layout_cleaner);
		ckCleaner = (CheckBox) findViewById(R.id.ck_cleaner);

		layoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);

		tvServiceTotalFee = (TextView) findViewById(R.id.tv_service_total_fee);
		tvServiceShouldPay = (TextView) findViewById(R.id.tv_service_should_pay);

		tvCleanTip = (TextView) findViewById(R.id.tv_clean_tip);

		layoutCleaningSupplies = (LinearLayout) findViewById(R.id.layout_cleaning_supplies);
		layoutSetOne = (LinearLayout) findViewById(R.id.layout_set_one);
		ckSetOne = (CheckBox) findViewById(R.id.ck_set_one);
		layoutSetTwo = (LinearLayout) findViewById(R.id.layout_set_two);
		ckSetTwo = (CheckBox) findViewById(R.id.ck_set_two);
		tvSetTotalFee = (TextView) findViewById(R.id.tv_set_total_fee);

		loadingView = findViewById(R.id.loading_view);

		layoutPayNormal = (LinearLayout) findViewById(R.id.layout_pay_normal);

		layoutPayOffline = (RelativeLayout) findViewById(R.id.layout_pay_offline);
		tvFinalPay1 = (TextView) findViewById(R.id.tv_final_pay_1);
		btnPayOffline = (Button) findViewById(R.id.btn_pay_offline);
	}

	private void setListener() {
		btnOnlinePay.setOnClickListener(this);
		btnCashPay.setOnClickListener(this);
		layoutCoupon.setOnClickListener(this);
		layoutCleaner.setOnClickListener(this);
		btnPayOffline.setOnClickListener(this);
		ckCleaner.setOnCheckedChangeListener(onCheck);
		wdModify.setOnNumberChangeListener(onChange);
	}

	/**
	 * Each flag turns true as soon as its callback runs, whatever the outcome; couponFlag is also
	 * set up front when the order already carries a coupon, because then no voucher request is
	 * made.
	 */
	private boolean couponFlag = false;
	private boolean dataFlag = false;

	private void initView() {

		order = (OrderBean) getIntent().getSerializableExtra("order");

		// For these order types the birthplace stays hidden; fillData writes the birthplace only
		// while it is visible, and shows sex instead of age for them.
		if (order.getiOrderType() == 26 || order.getiOrderType() == 34
				|| order.getiOrderType() == 28 || order.getiOrderType() == 29) {
			textBirthplace.setVisibility(View.INVISIBLE);
		}

		requestLoading = new RequestLoadingWeb(getWindow());
		// Retry only acts when getStatus() returns 2; it clears complete and dataFlag, sets
		// couponFlag the same way initView does, and reissues the same requests.
		requestLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (requestLoading.getStatus() == 2) {
					complete = false;
					dataFlag = false;
					couponFlag = order.getCouponFee() > 0;
					fillData();
					if (order.getCouponFee() <= 0) {
						getCoupon();
					}
				}
			}
		});

		payBean = new PayBean();

		payBean.setTime(order.getHour());

		// 默认单价为25元
		if ("1".equals(order.getCleanser()) || "678313".equals(order.getCleanser())) {
			payBean.setUnitPrice(30);
			ckCleaner.setChecked(true);
		} else {
			payBean.setUnitPrice(25);
		}

		// 是否有代金卷
		if (order.getCouponFee() > 0) {
			tvCoupon.setEnabled(false);
			String src = String.format(getString(R.string.coupon_text),
					order.getCouponFee());
			tvCoupon.setText(Html.fromHtml(src));
			payBean.setCoupon(order.getCouponFee());
			couponFlag = true;
			setupPayLayout();
		}

		// 可变选择小时数
		wdModify.setMin(2); wdModify.setMax(6); wdModify.setSpan(0.5); wdModify.setInitValue(order.getHour());

		if (order.getCouponFee() <= 0) {
			getCoupon();
		}

		fillData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Online payment passes the final amount as a float and the coupon cut to an int, so a
		// coupon of 12.5 arrives as 12.
		case R.id.btn_online_pay:
			Intent i = new Intent(HourlyPayActivity.this,
					PayMethodActivity.class);
			i.putExtra("input_money", (float) payBean.getFinalPay());
			i.putExtra("order", order);
			i.putExtra("coupon", (int) payBean.getCoupon());
			i.putExtra("from", getIntent().getStringExtra("from"));
			startActivity(i);
			break;
		case R.id.btn_cash_pay:
			// Cash payment first asks for confirmation showing the amount; only "确定" goes on to
			// payCashOrMember with type 7.
			DialogUtil.getInstance().setContext(this);
			DialogUtil
					.getInstance()
					.createAlertDiaog(
							"",
							"您确认要选择现金支付此次订单？"
									+ "\n待支付现金金额："
									+ payBean.getFinalPay()
									+ "元",
							0,
                            "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.getInstance()
											.dismissAlertDialog();
									payCashOrMember(7);
								}
							},
							"取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.getInstance()
											.dismissAlertDialog();
								}
							});
			break;
		case R.id.btn_pay_offline:
			// The offline button lives in the bar that setupPayLayout shows only when the final
			// amount is not positive; it pays with type 1.
			payCashOrMember(1);
			break;
		case R.id.layout_cleaner:
			// Tapping the row flips the checkbox, and the price change then happens in onCheck.
			ckCleaner.setChecked(ckCleaner.isChecked() ? false : true);
			break;
		case R.id.layout_coupon:
			i = new Intent(this, MyCouponActivity.class);
			i.putExtra("isOrder", true);
			i.putExtra("type", order.getiOrderType());
			// A service time longer than 16 characters keeps its first 16 and gets ":00" appended,
			// so a 19-character value loses its seconds; shorter values pass unchanged, and null
			// or empty passes as is.
			String fuwushijian = order.getTxtOrderTime();
			if (!TextUtils.isEmpty(fuwushijian) && fuwushijian.length() > 16)
				fuwushijian = fuwushijian.substring(0, 16) + ":00";
			else if (!TextUtils.isEmpty(order.getTxtOrderTime()))
				fuwushijian = order.getTxtOrderTime();
			i.putExtra("service_time", fuwushijian);
			startActivityForResult(i, REQ_HOUR);
			break;
		default:
			break;
		}

	}

	/** 选择代金卷requestCode **/
	private final static int REQ_HOUR = 33;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_HOUR && resultCode == Activity.RESULT_OK) {
			// couponFee is parsed as a double. A couponId of -1 means the voucher was cleared, so
			// the coupon drops to 0; otherwise the label shows the integer part (15.5 shows as 15)
			// while payBean keeps 15.5.
			double coupon = Double.parseDouble(data
					.getStringExtra("couponFee"));
			if (data.getLongExtra("couponId", 0) == -1) {
				payBean.setCoupon(0);
				tvCoupon.setText("请选择代金券");
			} else {
				payBean.setCoupon(coupon);
				String src = String.format(getString(R.string.coupon_text),
						(int) coupon);
				tvCoupon.setText(Html.fromHtml(src));
			}
			setupPayLayout();
		}

	}

	/** 数量改变监听 **/
	ModifiedWidget.OnNumberChangeListener onChange = new ModifiedWidget.OnNumberChangeListener() {

		@Override
		public void onChange(double num) {
			payBean.setTime(num);
			setupPayLayout();
		}
	};

	/** 选择清洁用品监听 **/
	CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.ck_cleaner:
				payBean.setUnitPrice(isChecked ? 30 : 25);
				setupPayLayout();
				break;
			default:
				break;
			}
		}
	};

	/** 根据是否是代金劵来设置页面属性 **/
	private void setupPayLayout() {

		String src = "";

		// 服务总费用
		tvServiceTotalFee.setText(Html.fromHtml(src));
		// 代金券
		src = String.format(getString(R.string.service_should_pay),
				(int) payBean.getCoupon());
		tvServiceShouldPay.setText(Html.fromHtml(src));

		// 最终支付状态
		if (payBean.getFinalPay() > 0) {
			src = String.format(getString(R.string.final_should_pay),
					(float) payBean.getFinalPay());
			tvFinalPay.setText(Html.fromHtml(src));
			if (layoutPayNormal.getVisibility() == View.GONE)
				layoutPayNormal.setVisibility(View.VISIBLE);
			if (layoutPayOffline.getVisibility() == View.VISIBLE)
				layoutPayOffline.setVisibility(View.GONE);
		} else {
			src = String.format(getString(R.string.final_should_pay), 0f);
			tvFinalPay1.setText(Html.fromHtml(src));
			if (layoutPayNormal.getVisibility() == View.VISIBLE)
				layoutPayNormal.setVisibility(View.GONE);
			if (layoutPayOffline.getVisibility() == View.GONE)
				layoutPayOffline.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		if (couponTask != null) {
			couponTask.cancel(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Requests cancelled by onStop before they finished are started again.
		if (!complete) {
			if (!dataFlag) {
				fillData();
			}
			if (!couponFlag) {
				getCoupon();
			}
		}
	}

	/** 获取代金券信息（请求接口） **/
	private void getCoupon() {
		if (order != null) {
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", UserUtils.getInstance().getUserid());
			params.put("type", order.getiOrderType());

			String fuwushijian = order.getTxtOrderTime();
			if (!TextUtils.isEmpty(fuwushijian) && fuwushijian.length() > 16)
				fuwushijian = fuwushijian.substring(0, 16) + ":00";
			else if (!TextUtils.isEmpty(order.getTxtOrderTime()))
				fuwushijian = order.getTxtOrderTime();
			params.put("serviceTime", fuwushijian);

			couponTask = new CommanNewTask(this, params,
					"api/guest/discount/list", new CommanTask.ResultCallBack() {
						@Override
						public void ComTaskResult(CommonBean bean) {
							couponFlag = true;
							if (bean != null && bean.getCode() == 0) {
								try {
									JSONObject json = new JSONObject(
											bean.getsHttpResult());
									if (!json.getJSONObject("data").has(
											"discounts")) {
										tvCoupon.setText("请选择代金券");
										payBean.setCoupon(0);
										setupPayLayout();
										completeRequest(true);
										return;
									}
									JSONArray array = json
											.getJSONObject("data")
											.getJSONArray("discounts");
									String src = String.format(
											getString(R.string.coupon_text),
											array.getJSONObject(0).getInt(
													"money"));
									tvCoupon.setText(Html.fromHtml(src));
									payBean.setCoupon(array.getJSONObject(0)
											.getInt("money"));
									setupPayLayout();
									completeRequest(true);
								} catch (Exception e) {
									e.printStackTrace();
									completeRequest(false);
								}
							} else {
								completeRequest(false);
							}

						}
					});
			couponTask.execute(new String[0]);
		}
	}

	/**
	 * True once a failure has been handled; it blocks further completeRequest work and the reloads
	 * in onRestart until the retry listener clears it.
	 */
	private boolean complete = false;

	/**
	 * 请求数据是否完成，布尔值，布尔值为真执行请求数据完成，假执行请求数据失败，只执行请求失败操作 该方法依赖变量判断实现
	 */
	private void completeRequest(boolean isSuccess) {
		if (!complete) {
			if (isSuccess) {
				if (dataFlag && couponFlag) {
					requestLoading.statuesToNormal();
				}
			} else {
				if (dataTask != null) {
					dataTask.cancel(true);
				}
				if (couponTask != null) {
					couponTask.cancel(true);
				}
				requestLoading.statuesToError();
				complete = true;
			}
		}
	}

	/**
	 * Written by fillData for order types 26, 28, 29 and 34 (0 shows 女, 1 shows 男) and read by
	 * getImage to pick the fallback avatar.
	 */
	int sex = 0;

	/**
	 * 从服务器加载数据
	 */
	private void fillData() {
		if (order != null) {
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("order_id", order.getOrderId());
			requestLoading.statuesToInLoading();
			dataTask = new CommanNewTask(this, params,
					"api/guest/getworker", new CommanTask.ResultCallBack() {

						@Override
						public void ComTaskResult(CommonBean comBean) {
							dataFlag = true;
							if (comBean == null || comBean.getCode() != 0
									|| comBean.getData() == null) {
								completeRequest(false);
								return;
							}
							try {
								JSONTokener jsonParser = comBean.getData();
								JSONObject personObject = (JSONObject) jsonParser
										.nextValue();
								textName.setText(personObject.getString("name"));
								String pic = personObject.getString("pic");

								evaluateRatingshow.configure(
										HourlyPayActivity.this, 6,
										personObject.getDouble("starV21"));

								// A positive star value shows the rating bar; zero or below hides
								// it and shows the text view in its place.
								if (personObject.getDouble("starV21") > 0) {
									evaluateRatingshow
											.setVisibility(View.VISIBLE);
									findViewById(R.id.evaluate_ratingshow_text)
											.setVisibility(View.GONE);
								} else {
									evaluateRatingshow
											.setVisibility(View.GONE);
									findViewById(R.id.evaluate_ratingshow_text)
											.setVisibility(View.VISIBLE);
								}

								textServiceNum.setText("最近服务："
										+ personObject.getInt("servicecount")
										+ "次");
								if (textBirthplace.getVisibility() == View.VISIBLE) {
									textBirthplace.setText("籍贯："
											+ personObject.getString("province"));
								}

								// Types 2, 16 and 20 show the first five characters of "vin"
								// followed by "**", and a shorter value throws into the catch as a
								// failure. Type 1 shows age. Types 26, 28, 29 and 34 show sex and
								// a grey placeholder background. Any other type shows years of
								// work.
								if (order.getiOrderType() == 2 || order.getiOrderType() == 16 || order
                                        .getiOrderType() == 20) {
									textAge.setText(personObject
											.getString("vin").substring(0, 5)
											+ "**");
								} else if (order.getiOrderType() == 1) {
									textAge.setText("年龄："
											+ personObject.getString("age")
											+ "岁");
								} else if (order.getiOrderType() == 26
										|| order.getiOrderType() == 28
										|| order.getiOrderType() == 29
										|| order.getiOrderType() == 34) {
									sex = personObject.getInt("sex");
									String sexStr = "";
									if (sex == 0) {
										sexStr = "女";
									} else if (sex == 1) {
										sexStr = "男";
									}
									textAge.setText("性别：" + sexStr);
									if (sex == 1) {
										imageAvatar
												.setBackgroundResource(R.drawable.man_meijia_gry);
									} else {
										imageAvatar
												.setBackgroundResource(R.drawable.weman_meijia_gry);
									}
								} else {
									textAge.setText("工龄："
											+ personObject
													.getString("workage")
											+ "年");
								}

								// The avatar is loaded after sex has been set, because the failure
								// branch in getImage reads it.
								getImage(imageAvatar, pic);
								completeRequest(true);
							} catch (Exception e) {
								e.printStackTrace();
								completeRequest(false);
							}
						}
					});
			dataTask.execute(new String[0]);
		}
	}

	/** 加载头像，失败时按订单类型显示默认图 **/
	private void getImage(ImageView avatar, String pics) {
		// A new loader is built on each call. On success the placeholder background is cleared and
		// the bitmap is shown. On failure a default image is chosen by order type; types 26, 28,
		// 29 and 34 get it as a background, matching the placeholder fillData set earlier.
		mImageCasheLoader = new ImageCacheLoader(5, 5, false, false) {
			@Override
			protected void onImageLoaded(Bitmap bitmap, String url,
					int position, Object reference,
					com.dortefen.jiazheng.views.ImageCacheLoader.ImageState imageState) {
				if (imageState == ImageState.Success) {
					imageAvatar.setBackgroundResource(0);
					imageAvatar.setImageBitmap(bitmap);
				} else {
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
				super.onImageLoaded(bitmap, url, position, reference,
						imageState);
			}
		};
		mImageCasheLoader.load(pics, true, avatar, 0);
	}

	/** 会员卡、现金支付 **/
	private void payCashOrMember(final int payType) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("pay_for", "1");
		params.put("type", order.getiOrderType());
		params.put("bid", UserUtils.getInstance().getUserid());
		params.put("orderid", order.getOrderId());

		PayData payParam = new PayData();
		payParam.setPayFor(1);
		// The service amount from payBean is sent as the order total, separate from the final
		// amount paid.
		payParam.setPay_allmoney((float) payBean.getServicePay()); // 订单总费用
		payParam.setOrderID(order.getOrderId());
		String datelong = String.valueOf(DateUtils.StringtoDate(
				order.getOrder_careatetime()).getTime());
		payParam.setOrderTime(datelong);
		payParam.setPay_soure("android");
		payParam.setUserID(UserUtils.getInstance().getUserid());
		if (payType == 7) {
			payParam.setPay_cash((float) payBean.getFinalPay());
		}
		payParam.setPay_type(payType);
		payParam.setPay_coupon((float) payBean.getCoupon());
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
		RalsarioPay.Paymembership(this,
				"http://pay.example//api/guest/pay/balancepay", params,
				payParam, MyHelp.buildDefaultHeaders(), new RalsarioPay.PayResultCallBack() {

					@Override
					public void PayTaskResult(CommonBeanInLib combean) {
						// The waiting dialog is dismissed before the result is read.
						// PayResultActivity gets "cash" for type 7 and "member" otherwise. The
						// result is the response JSON on code 0, "short" on code 31, "false" on
						// any other code, and "none" when no bean came back.
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						try {

							Intent i1 = new Intent(HourlyPayActivity.this,
									PayResultActivity.class);
							i1.putExtra("pay_what", payType == 7 ? "cash"
									: "member");
							i1.putExtra("from",
									getIntent().getStringExtra("from"));
							i1.putExtra("order", order);
							if (combean != null && combean.getCode() == 0) {
								JSONObject objectJson = (JSONObject) combean
										.getData().nextValue();
								i1.putExtra("result", objectJson.toString());
								System.out.println(objectJson);
							} else if (combean != null
									&& combean.getCode() != 0) {
								if (combean.getCode() == 31) {
									i1.putExtra("result", "short");
								} else {
									i1.putExtra("result", "false");
								}
								System.out.println("支付失败");
							} else {
								i1.putExtra("result", "none");
							}
							startActivity(i1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(HourlyPayActivity.this, TAG,
				order.getiOrderType());
	}
}
