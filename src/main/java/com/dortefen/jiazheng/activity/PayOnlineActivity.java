/*
 * Shows the worker assigned to an order, takes the amount to pay, applies a coupon and sends the
 * user to online, cash or balance payment. On start, up to three requests run side by side: worker
 * details, the minimum price for the order type, and the coupon list (skipped when the order
 * already carries a coupon fee). Each request sets its own flag, and completeRequest shows the
 * page only once all three have answered with success; any failure cancels all three and shows the
 * retry screen. The amount watcher, the coupon-list reply and the coupon picker result all
 * recompute shouldPay as amount minus coupon, floored at zero, and swap the normal pay buttons for
 * the offline layout when nothing is left to pay.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 在线支付
 */

public class PayOnlineActivity extends BaseActivity {

	/**
	 * Loading overlay driven by fillData and completeRequest: in-loading while requests run,
	 * normal when all three succeed, error otherwise.
	 */
	private RequestLoadingWeb requestLoading;
	private CommanNewTask dataTask;
	private TextView textName, textWorkAge, textBirthplace, textServiceNum, tvFinalPay, tvFinalPay1;
	private Button btnPayOnline, btnPayCash, btnPayOffline;
	private JZRatingBar evaluateRatingshow;
	private ImageView imageAvatar;
	private ImageCacheLoader mImageCasheLoader;
	private OrderBean order;
	public static final String INPUT_MONEY = "input_money";
	private LinearLayout layoutNormal;
	private RelativeLayout layoutPayOffline;
	/**
	 * Stays -1 until the minimum-price request returns, so until then the online-pay check
	 * shouldPay >= minPay passes for any computed amount.
	 */
	private double minPay = -1;
	/**
	 * Each flag turns true when its request answers, success or not; completeRequest(true) needs
	 * all three before leaving the loading state.
	 */
	private boolean dataFlag = false, priceFlag = false, couponFlag = false;
	/**
	 * Request code for the coupon picker, matched in onActivityResult.
	 */
	private static final int REQ_PAYONLINE = 22;
	private EditText textMoney;
	private TextView tvCoupon, tvCouponRight;
	private CommanNewTask priceTask, couponTask;
	/**
	 * shouldPay is the amount left after the coupon and is never below 0 once computed; coupon is
	 * the face value of the applied coupon, 0 when none.
	 */
	private double shouldPay = -1f, coupon = 0;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_pay_online);
		// Views must be found before setListeners attaches to them, and the watcher must be
		// attached before initView, whose setText on the amount field then fires it.
		findViews();
		setListeners();
		initView();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("在线支付");
	}

	private void findViews() {
		textName = (TextView) findViewById(R.id.text_name);
		textWorkAge = (TextView) findViewById(R.id.text_age);
		textBirthplace = (TextView) findViewById(R.id.text_birthplace);
		textServiceNum = (TextView) findViewById(R.id.text_service_num);
		imageAvatar = (ImageView) findViewById(R.id.image_avatar);
		evaluateRatingshow = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
		textMoney = (EditText)findViewById(R.id.text_money);
		tvCoupon = (TextView)findViewById(R.id.tv_coupon);
		tvCouponRight = (TextView)findViewById(R.id.tv_coupon_right);
		tvFinalPay = (TextView)findViewById(R.id.tv_final_pay);
		tvFinalPay1 = (TextView)findViewById(R.id.tv_final_pay_1);
		layoutNormal = (LinearLayout)findViewById(R.id.layout_pay_normal);
		layoutPayOffline = (RelativeLayout)findViewById(R.id.layout_pay_offline);
		btnPayOffline = (Button)findViewById(R.id.btn_pay_offline);
		btnPayOnline = (Button)findViewById(R.id.btn_online_pay);
		btnPayCash = (Button)findViewById(R.id.btn_cash_pay);
	}

	private void initView() {
		requestLoading = new RequestLoadingWeb(getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 2: loading failed, retry the requests
				if (requestLoading.getStatus() == 2) {
					// Reset the flags so completeRequest waits for the re-sent requests;
					// couponFlag stays true for an order with its own coupon fee because getCoupon
					// is not re-sent then.
					dataFlag = false;
					priceFlag = false;
					couponFlag = order.getCouponFee() > 0;
					fillData();
					getMinPrice();
					if(order.getCouponFee() <= 0)
						getCoupon();
				}
			}
		});
		// The caller passes the order under the "order" extra; everything below reads its type,
		// price and coupon fee from it.
		order = (OrderBean)getIntent().getSerializableExtra("order");
		// For these four types the birthplace row is hidden, and fillData then skips filling it
		// because it checks the row's visibility.
		if (order.getiOrderType() == 26 || order.getiOrderType() == 34 || order.getiOrderType() == 28 || order.getiOrderType() == 29)
			textBirthplace.setVisibility(View.INVISIBLE);
		// A coupon fee on the order fixes the coupon: its text is disabled, the count is hidden,
		// the coupon list is never requested and couponFlag is preset.
		if(order.getCouponFee() > 0){
			tvCoupon.setEnabled(false);
			tvCoupon.setText("使用一张" + order.getCouponFee() + "元代金券");
			tvCouponRight.setVisibility(View.GONE);
			coupon = order.getCouponFee();
			couponFlag = true;
		}
		// Show 0 as the final amount until an amount is known.
		String src = String.format(getString(R.string.final_should_pay), 0f);
		tvFinalPay.setText(Html.fromHtml(src));
		// Types 18 and 19 with a price other than -2 carry a fixed price (a null price counts as
		// 0). Example: price "100" with coupon 20 gives shouldPay 80 and the normal buttons; price
		// "15" with coupon 20 gives shouldPay 0 and the offline layout.
		if ((order.getiOrderType() == 19 || order.getiOrderType() == 18) && (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) != -2) {
			if((order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) > coupon){
				shouldPay = (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) - coupon;
				src = String.format(getString(R.string.final_should_pay),(float)shouldPay);
				tvFinalPay.setText(Html.fromHtml(src));
				if(layoutNormal.getVisibility() == View.GONE)
					layoutNormal.setVisibility(View.VISIBLE);
				if(layoutPayOffline.getVisibility() == View.VISIBLE)
					layoutPayOffline.setVisibility(View.GONE);
			}else{
				shouldPay = 0;
				src = String.format(getString(R.string.final_should_pay),0f);
				tvFinalPay1.setText(Html.fromHtml(src));
				if(layoutNormal.getVisibility() == View.VISIBLE)
					layoutNormal.setVisibility(View.GONE);
				if(layoutPayOffline.getVisibility() == View.GONE)
					layoutPayOffline.setVisibility(View.VISIBLE);
			}
			// Filling the field fires onTextChange, which reaches the same result; disabling it
			// stops the user from changing the fixed price.
			textMoney.setText(order.getPrice());
			textMoney.setEnabled(false);
		}
		fillData();
		getMinPrice();
		if(order.getCouponFee() <= 0)
			getCoupon();	
	}

	/**
	 * Sends the order type; on code 0 the "data" value becomes minPay. A null result, a non-zero
	 * code or a parse error all end in completeRequest(false).
	 */
	private void getMinPrice() {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", order.getiOrderType());
		priceTask = new CommanNewTask(this, params, "/api/guest/v21/minprice", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean result) {
				priceFlag = true;
				if (result != null) {
					try {
						if (result.getCode() == 0) {
							JSONObject jo = new JSONObject(result.getsHttpResult());
							minPay = jo.getDouble("data");
							completeRequest(true);
						} else {
							completeRequest(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
						completeRequest(false);
					}
				} else {
					completeRequest(false);
				}
			}
		});
		priceTask.execute();
	}

	/**
	 * On success the page leaves loading only when the last of the three flags is set, whichever
	 * request that is. On failure it cancels whichever tasks exist and shows the error state,
	 * which offers retry.
	 */
	private void completeRequest(boolean flag) {
		if (flag) {
			if (dataFlag && priceFlag && couponFlag) {
				requestLoading.statuesToNormal();
			}
		} else {
			if (dataTask != null)
				dataTask.cancel(true);
			if (priceTask != null)
				priceTask.cancel(true);
			if (couponTask != null)
				couponTask.cancel(true);
			requestLoading.statuesToError();
		}

	}

	private void getCoupon() {
		if (order != null) {
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", UserUtils.getInstance().getUserid());
			params.put("type", order.getiOrderType());
			// A service time longer than 16 characters keeps its first 16 and gets ":00" appended,
			// so a 21-character value becomes 19 characters; shorter non-empty values pass
			// unchanged, and null or empty is sent as is.
			String fuwushijian = order.getTxtOrderTime();
			if(!TextUtils.isEmpty(fuwushijian) && fuwushijian.length() > 16)
				fuwushijian = fuwushijian.substring(0, 16) + ":00";
			else if(!TextUtils.isEmpty(order.getTxtOrderTime()))
				fuwushijian = order.getTxtOrderTime();
			params.put("serviceTime", fuwushijian);
			couponTask = new CommanNewTask(this, params, "api/guest/discount/list", new CommanTask.ResultCallBack() {
				@Override
				public void ComTaskResult(CommonBean result) {
					// Set before checking the result, so a failed answer also counts as answered;
					// the failure still goes to completeRequest(false).
					couponFlag = true;
					if (result != null && result.getCode() == 0) {
						try {
							JSONObject jo = new JSONObject(result.getsHttpResult());
							// Without a "discounts" key no coupon is applied and coupon keeps its
							// current value.
							if(!jo.getJSONObject("data").has("discounts")){
								tvCoupon.setText("请选择代金券");
								tvCouponRight.setText("");
								completeRequest(true);
							}
							else {
								// The first coupon in the list is applied automatically; its
								// whole-number "money" becomes coupon, and the list length is
								// shown as the count available.
								JSONObject json = jo.getJSONObject("data").getJSONArray("discounts").getJSONObject(0);
								JSONArray arr = jo.getJSONObject("data").getJSONArray("discounts");
								tvCoupon.setText("使用一张" + json.getInt("money") + "元代金券");
								coupon = json.getInt("money");
								tvCouponRight.setText(arr.length() + "张可用");
								// An amount typed before this reply arrived is recomputed by
								// calling the watcher directly, since the coupon changed without a
								// text edit.
								if (!TextUtils.isEmpty(textMoney.getText()))
									onTextChange.afterTextChanged(textMoney.getText());
								completeRequest(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							completeRequest(false);
						}
					} else {
						completeRequest(false);
					}
				}
			});
			couponTask.execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_PAYONLINE && resultCode == RESULT_OK){
			String _money = textMoney.getText().toString();
			double money = 0;
			if (TextUtils.isEmpty(_money)) {
				money = 0;
			} else {
				money = inputMoney();
			}
			coupon = Double.parseDouble(data.getStringExtra("couponFee"));
			long couponId = data.getLongExtra("couponId", 0);
			if(couponId == -1){
				shouldPay =  money;
				String src = String.format(getString(R.string.final_should_pay), (float)shouldPay);
				tvFinalPay.setText(Html.fromHtml(src));
				tvCoupon.setText("请选择代金券");
				coupon = 0;
				if(layoutNormal.getVisibility() == View.GONE)
					layoutNormal.setVisibility(View.VISIBLE);
				if(layoutPayOffline.getVisibility() == View.VISIBLE)
					layoutPayOffline.setVisibility(View.GONE);
			}else{
				tvCoupon.setText("使用一张" + (int)coupon + "元代金券");
				if(money > coupon){
					shouldPay = money - coupon;
					String src = String.format(getString(R.string.final_should_pay), (float)shouldPay);
					tvFinalPay.setText(Html.fromHtml(src));
					if(layoutNormal.getVisibility() == View.GONE)
						layoutNormal.setVisibility(View.VISIBLE);
					if(layoutPayOffline.getVisibility() == View.VISIBLE)
						layoutPayOffline.setVisibility(View.GONE);
				}
				else{
					shouldPay = 0;
					String src = String.format(getString(R.string.final_should_pay),0f);
					tvFinalPay1.setText(Html.fromHtml(src));
					if(layoutNormal.getVisibility() == View.VISIBLE)
						layoutNormal.setVisibility(View.GONE);
					if(layoutPayOffline.getVisibility() == View.GONE)
						layoutPayOffline.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void fillData() {
		if (order != null) {
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("order_id", order.getOrderId());
			// Put the overlay into loading before the request starts, so a retry from the error
			// state shows loading again.
			requestLoading.statuesToInLoading();
			dataTask = new CommanNewTask(this, params, "api/guest/getworker",
					new CommanTask.ResultCallBack() {
						@Override
						public void ComTaskResult(CommonBean result) {
							dataFlag = true;
							if (result != null && result.getCode() == 0
									&& result.getData() != null) {
								try {
									// The response data is expected to be one JSON object; any
									// missing key or wrong type throws and turns into the error
									// state below.
									JSONTokener jsonParser = result.getData();
									JSONObject people = (JSONObject) jsonParser
											.nextValue();

									textName.setText(people.getString("name"));
									String pics = people.getString("pic");
									// A starV21 score above 0 shows the rating bar; 0 or less
									// shows the text view beside it instead.
									evaluateRatingshow.configure(
											PayOnlineActivity.this, 6,
											people.getDouble("starV21"));
									if (people.getDouble("starV21") > 0) {
										evaluateRatingshow
												.setVisibility(View.VISIBLE);
										findViewById(
												R.id.evaluate_ratingshow_text)
												.setVisibility(View.GONE);
									} else {
										evaluateRatingshow
												.setVisibility(View.GONE);
										findViewById(
												R.id.evaluate_ratingshow_text)
												.setVisibility(View.VISIBLE);
									}

									textServiceNum.setText("最近服务："
											+ people.getInt("servicecount") + "次");
									if (textBirthplace.getVisibility() == View.VISIBLE) {
										textBirthplace.setText("籍贯：" + people.getString("province"));
									}
									// Types 2, 16 and 20 show the first five characters of "vin"
									// followed by "**"; a value shorter than five characters
									// throws and ends in the error state.
									if (order.getiOrderType() == 2
											|| order.getiOrderType() == 16
											|| order.getiOrderType() == 20) {
										textWorkAge.setText(people
												.getString("vin").substring(0,
														5)
												+ "**");
									} else {
										if (order.getiOrderType() == 1)
											textWorkAge.setText("年龄："
													+ people.getString("age") + "岁");
										else if (order.getiOrderType() == 26|| order.getiOrderType() == 34 || order.getiOrderType() == 28 || order.getiOrderType() == 29) {
											// Stored in the field so getImage's fallback can
											// choose the avatar: 1 shows the male picture and any
											// other value the female one, while the sex label
											// stays empty for values other than 0 and 1.
											sex = people.getInt("sex");
											String sexStr = "";
											if (sex == 0)
												sexStr = "女";
											else if (sex == 1)
												sexStr = "男";
											textWorkAge.setText("性别：" + sexStr);
											if (sex == 1)
												imageAvatar.setBackgroundResource(R.drawable.man_meijia_gry);
											else
												imageAvatar.setBackgroundResource(R.drawable.weman_meijia_gry);
										} else
											textWorkAge.setText("工龄："+ people.getString("workage") + "年");
									}
									// The avatar loads on its own; its success or failure does not
									// affect the loading state.
									getImage(imageAvatar, pics);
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
			dataTask.execute();
		}
	}

	private void setListeners() {
		btnPayCash.setOnClickListener(this);
		btnPayOffline.setOnClickListener(this);
		btnPayOnline.setOnClickListener(this);
		tvCoupon.setOnClickListener(this);
		textMoney.addTextChangedListener(onTextChange);
	}

	/**
	 * The typed amount; a text that is no number, such as ".", counts as 0.
	 */
	private double inputMoney() {
		try {
			return Double.parseDouble(textMoney.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Recomputes on every edit: empty or unparsable text counts as 0, then the amount above the
	 * coupon becomes shouldPay and the layout is switched. Example: amount 80 with coupon 20 gives
	 * 60; amount 20 with coupon 20 gives 0 and the offline layout.
	 */
	TextWatcher onTextChange = new TextWatcher() {
		public void afterTextChanged(Editable arg0) {
			double money;
			if (TextUtils.isEmpty(textMoney.getText())) {
				money = 0;
			} else {
				money = inputMoney();
			}
			if(money > coupon){
				shouldPay =  money - coupon;
				String src = String.format(getString(R.string.final_should_pay), (float)shouldPay);
				tvFinalPay.setText(Html.fromHtml(src));
				if(layoutNormal.getVisibility() == View.GONE)
					layoutNormal.setVisibility(View.VISIBLE);
				if(layoutPayOffline.getVisibility() == View.VISIBLE)
					layoutPayOffline.setVisibility(View.GONE);
			}
			else{
				shouldPay = 0;
				String src = String.format(getString(R.string.final_should_pay),0f);
				tvFinalPay1.setText(Html.fromHtml(src));
				if(layoutNormal.getVisibility() == View.VISIBLE)
					layoutNormal.setVisibility(View.GONE);
				if(layoutPayOffline.getVisibility() == View.GONE)
					layoutPayOffline.setVisibility(View.VISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click except the coupon row needs a positive amount; the coupon picker can open
		// with the field empty.
		if(v.getId() != R.id.tv_coupon && (TextUtils.isEmpty(textMoney.getText()) || inputMoney() <= 0)){
			MyHelp.showcustomAlert(PayOnlineActivity.this, "请输入金额");
			return ;
		}
		
		Intent i = null;
		switch (v.getId()) {
		case R.id.btn_online_pay:
			// Types 18 and 19 skip the minimum check because their price is fixed. Others need
			// shouldPay of at least minPay: with minPay 30, shouldPay 25 shows an alert.
			if( (order.getiOrderType() == 18 || order.getiOrderType() == 19) || shouldPay >= minPay ){
				i = new Intent(PayOnlineActivity.this, PayMethodActivity.class);
				// shouldPay is passed as a float and the coupon cut to a whole number, along with
				// the order and the caller's "from" extra.
				i.putExtra(INPUT_MONEY, (float)shouldPay);
				i.putExtra("order", order);
				i.putExtra("coupon", (int)coupon);
				i.putExtra("from", getIntent().getStringExtra("from"));
				startActivity(i);
			}
			else{
				MyHelp.showcustomAlert(PayOnlineActivity.this, "请输入正确的服务金额");
			}
			break;
		case R.id.btn_cash_pay:
			DialogUtil.getInstance().setContext(PayOnlineActivity.this);
			// The dialog shows the cash amount shouldPay; only confirming submits it as TYPE_CASH
			// (7).
			DialogUtil.getInstance().createAlertDiaog("","您确认要选择现金支付此次订单？\n待支付现金金额："+ shouldPay +"元", 0, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.getInstance().dismissAlertDialog();
					payCashOrMember(7);
				}
			}, "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.getInstance().dismissAlertDialog();
				}
			});
			break;
		// This button sits in the layout shown when shouldPay is 0, and submits as TYPE_MEMBER
		// (1).
		case R.id.btn_pay_offline: // 用余额支付
			payCashOrMember(1);
			break;
		case R.id.tv_coupon:
			i = new Intent(this, MyCouponActivity.class);
			i.putExtra("isOrder", true);
			i.putExtra("type", order.getiOrderType());
			// Same service-time trimming as in getCoupon; the picker's answer comes back with
			// REQ_PAYONLINE.
			String fuwushijian = order.getTxtOrderTime();
			if(!TextUtils.isEmpty(fuwushijian) && fuwushijian.length() > 16)
				fuwushijian = fuwushijian.substring(0, 16) + ":00";
			else if(!TextUtils.isEmpty(order.getTxtOrderTime()))
				fuwushijian = order.getTxtOrderTime();
			i.putExtra("service_time", fuwushijian);
			startActivityForResult(i, REQ_PAYONLINE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancel whichever of the three requests were created.
		if (dataTask != null)
			dataTask.cancel(true);
		if (priceTask != null)
			priceTask.cancel(true);
		if (couponTask != null)
			couponTask.cancel(true);
	}


	/**
	 * On success the placeholder background is cleared and the bitmap shown. On failure a fallback
	 * picture is chosen by order type; types 26, 28, 29 and 34 use a background chosen by the sex
	 * field that fillData set.
	 */
	private void getImage(final ImageView avatar, String pics) {

		mImageCasheLoader = new ImageCacheLoader(5, 5, false, false) {
			protected void onImageLoaded(Bitmap bitmap, String id,
					int position, Object tag, ImageState imageState) {
				if (imageState == ImageState.Success) {
					imageAvatar.setBackgroundResource(0);
					imageAvatar.setImageBitmap(bitmap);
				} else {
					switch (order.getiOrderType()) {
					case 1:
					case 17:
					case 18:
					case 19:
						imageAvatar.setImageResource(R.drawable.workhourerror);// 钟点工头像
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
						if (sex == 1)
							imageAvatar.setBackgroundResource(R.drawable.man_meijia);
						else
							imageAvatar.setBackgroundResource(R.drawable.weman_meijia);
						break;

					default:
						imageAvatar.setImageResource(R.drawable.weixiuerror);
						break;
					}
				}
				super.onImageLoaded(bitmap, id, position, tag, imageState);
			}

		};
		mImageCasheLoader.load(pics, true, avatar, 0);
	}

	/**
	 * Pay types sent to the payment call; TYPE_CASH also sets the cash amount.
	 */
	private static final int TYPE_MEMBER = 1, TYPE_CASH = 7;
	/**
	 * Filled by fillData for types 26, 28, 29 and 34; read by the avatar fallback in getImage.
	 */
	int sex =0;
	/**
	 * Shows a wait dialog that cannot be cancelled, then submits the payment. The total is
	 * shouldPay plus coupon, so 30 left to pay with a 20 coupon reports 50. The order creation
	 * time string is converted to epoch milliseconds for the order time.
	 */
	private void payCashOrMember(final int payType) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
		
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("pay_for", "1");
		params.put("type", order.getiOrderType());
		params.put("bid", UserUtils.getInstance().getUserid());
		params.put("orderid", order.getOrderId());
		PayData payParam =  new PayData();
		payParam.setPayFor(1);
		payParam.setPay_allmoney((float)(shouldPay + coupon));
		payParam.setOrderID(order.getOrderId());
		
		payParam.setOrderTime(String.valueOf(DateUtils.StringtoDate(order.getOrder_careatetime()).getTime()));
		payParam.setPay_soure("android");
		payParam.setUserID(UserUtils.getInstance().getUserid());
		
		if (payType == TYPE_CASH)
			payParam.setPay_cash((float)shouldPay);
		payParam.setPay_type(payType);
		payParam.setPay_coupon((float)coupon);
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
		RalsarioPay.Paymembership(this,"https://pay-host.example//api/guest/pay/balancepay", params, payParam, MyHelp.buildDefaultHeaders(), new RalsarioPay.PayResultCallBack() {

			@Override
			public void PayTaskResult(CommonBeanInLib result) {
				// The wait dialog is dismissed before handling the result, and the result screen
				// opens in every case except an exception. Its "result" extra is the response JSON
				// on code 0, "short" on code 31, "false" on other codes, and "none" when there is
				// no result.
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				try {
					Intent i = new Intent(PayOnlineActivity.this,
									PayResultActivity.class);
							i.putExtra("pay_what",payType == TYPE_CASH ? "cash" : "member");
							i.putExtra("from", getIntent().getStringExtra("from"));
							i.putExtra("order", order);
							if (result != null && result.getCode() == 0	) {
								JSONObject jo = (JSONObject) result.getData().nextValue();
								i.putExtra("result", jo.toString());
								System.out.println(jo);
							} else if (result != null && result.getCode() != 0	) {
								if (result.getCode() == 31)// 余额不足
									i.putExtra("result", "short");
								else
									i.putExtra("result", "false");
								System.out.println("支付失败");
							} else
								i.putExtra("result", "none");
							startActivity(i);

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		
	}
	@Override
	protected void creatLog() {
		// Writes the log entry with this screen's tag and the order type.
		RalsarioLog.writeLogFor22(this, TAG, order.getiOrderType());
	}
	
	private String TAG = "PayOnlineActivity";

}
