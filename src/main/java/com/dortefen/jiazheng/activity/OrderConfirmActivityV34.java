/*
 * Runs the pay-confirmation screen for the order passed in the intent. It loads prepay texts,
 * order detail and member-card binding from the server, shows the amounts and a countdown, and
 * turns the chosen card and pay method into a ConsumeConfigBean that CommonPayUtil pays with. When
 * needRefresh is set on resume, init() fires getPrepayInfo and getOrderDetail together, and
 * getOrderDetail starts bindCard on success; the loading view closes only once both bindFinished
 * and payinfoFinished are true. needRefresh is cleared before leaving for payment or card
 * selection, so the next onResume skips one reload and sets the flag back. Pay results come back
 * through payCallback, and chosen cards come back through onCardClick's callback or onNewIntent,
 * both of which rebind with the new card ids.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.ServiceDetailAdapter;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.bean.CardParam;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ConsumeConfigBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.PayAlertBean;
import com.dortefen.jiazheng.bean.PayMethodBean;
import com.dortefen.jiazheng.bean.PayResultBean;
import com.dortefen.jiazheng.bean.PrepayOrderBean;
import com.dortefen.jiazheng.bean.ServiceDetailBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.MemberCardManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CommonPayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.CommonBottomLayout;
import com.dortefen.jiazheng.views.CustomLinearLayout;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.PayWidgetV34;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives payment results through payCallback and other-method taps through otherMethodClicked.
 * Button and card clicks from the pay widgets and the bottom bar are routed here too, through
 * onClick and onCardClick.
 */
public class OrderConfirmActivityV34 extends BaseActivity
		implements  CommonPayUtil.PayResultCallback,
		PayWidgetV34.OnPayMethodChangedListener
{
	/**
	 * Intent extra key whose value is read into payType. payType is sent as "paytype" to the
	 * prepay-info request, and only when it is 2 do the alert icon and the tap-to-explain
	 * countdown row become active.
	 */
	public static final String PREPAY_TYPE = "prepay_type";
	private int payType = 0;
	OrderBean order;

	RequestLoadingWeb loading;
	CommonBottomLayout layoutPayBottom;
	private RelativeLayout layoutTime;
	private JZTextView tvTime;
	private ImageView imgAlert;
	private LinearLayout layoutOrderInfo;
	JZTextView tvAddress;
	JZTextView tvCall;
	JZTextView tvOrderTime;
	PayWidgetV34 layoutPayMethod;
	private RelativeLayout layoutOrderDetail;
	JZTextView tvPayMoney;
	CustomLinearLayout layoutDetail;
	RelativeLayout layoutCoupon;
	JZTextView tvCouponName;
	JZTextView tvCouponMoney;
	RelativeLayout layoutCard;
	JZTextView tvCardName;
	JZTextView tvCardMoney;
	private RelativeLayout layoutPayed;
	private JZTextView tvPayedName;
	private JZTextView tvPayedMoney;
	JZTextView tvBottomTip;
	private LinearLayout layoutTip;

	/**
	 * Default countdown format; getPrepayInfo replaces the prefix with the server's prepayShow
	 * text and keeps the same red %s slot that onTick fills.
	 */
	String timeCountStr = "剩余时间 <font color='#e6454a'>%s</font>";
	private String timeCount;

	private CommonPayUtil payUtil;
	ConsumeConfigBean configBean;
	PrepayOrderBean payOrderBean;

	/**
	 * The remaining time as "X分Y秒", e.g. "2分5秒". It is substituted for {minute} in the prepay
	 * alert and stays null until the first timer tick.
	 */
	private String lastTime;

	private int state = -1;
	private static final int STATE_FORCE_PAY = 2;
	private static final int STATE_CAN_PREPAY = 3;

	/**
	 * Member-card discount as a multiplier, where 1 means no discount. bindCard turns a card's 8.5
	 * into 0.85, and a card discount of 0 becomes 1.
	 */
	float discount = 0;
	float discountPay = 0; //会员卡折扣后要付的钱
	boolean useCoupon = true; //true:可以用优惠券
	/**
	 * Coupon amount from the order detail, or 0 when there is none. It is subtracted from the
	 * total whenever the member card is not used, e.g. total 100 with coupon 10 gives 90.
	 */
	float couponPay = 0;


	String cancelOrderAlert;
	String prepayAlert;

	/**
	 * Both flags are reset by init(). finishTask closes the loading view only after bindCard and
	 * getPrepayInfo have each set their flag.
	 */
	boolean bindFinished;
	boolean payinfoFinished;

	String vipcardparprice;
	String couponparprice;
	/**
	 * Built from the first entry of bindCard's result array, or left as an empty bean when there
	 * is none. Its needalert decides whether tapping pay first shows a dialog, and its hasdiscount
	 * picks the "无折扣" row.
	 */
	PayAlertBean alertBean;
	/**
	 * When false, the next onResume does not reload and only resets the flag to true. It is
	 * cleared before paying or opening card pages.
	 */
	boolean needRefresh = true;
	/**
	 * Taken from a card entry's canusecards == 1 and passed to card selection as SELECT_MODE 1,
	 * otherwise 0.
	 */
	boolean multiChoice;

	/**
	 * One entry per bound card with its discount, cut amount and account id. collectData
	 * serializes it to JSON as the cards info whenever the member card is checked.
	 */
	List<CardParam> cardsParam;
	/**
	 * Stays -1 until a card selection has returned; after that it is 1 and bindCard sends it as
	 * callbacktag.
	 */
	private int callback = -1;
	boolean showDialog = true;
	float discountPrice = 0; //会员卡优惠了多少钱


	/**
	 * Views are looked up before the intent is read. If the intent has no extras, order stays
	 * unset, yet every request built later reads it.
	 */
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_order_confirm_activity_v34);
		findViews();

		if(getIntent().getExtras()!=null) {
			order = (OrderBean) getIntent().getSerializableExtra("order");
		}
		payType = getIntent().getIntExtra(PREPAY_TYPE, 0);

		payUtil = new CommonPayUtil(this);
		payUtil.setPayResultCallback(this);
	}

	/**
	 * The countdown is re-fetched on every resume because onStop cancels the timer. On any resume
	 * after the first, the reload runs with showDialog turned off.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCountDown();
		if(needRefresh) {
			if (!isFirst) {
				showDialog = false;
			}
			init();//查询中显示loading
		}else{
			needRefresh = true;
		}
		if(isFirst){
			isFirst = false;
		}

	}

	private boolean isFirst = true;

	/**
	 * A jump back from the card page brings a cardId. It becomes the card list for bindCard,
	 * callback is set to 1, and the screen reloads.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent.getExtras() != null){
			cardsId = JumpManager.getInstance().getJumpParams(intent).get("cardId").toString();
			callback = 1;
			init();//查询中显示loading
		}
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("支付订单");
		rightTip.setVisibility(View.VISIBLE);
		rightTip.setText("支付帮助");
		rightTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyHelp.openPageByKey(OrderConfirmActivityV34.this,"","introduce");
			}
		});
	}

	/**
	 * A fresh ConsumeConfigBean is created before the requests fill it, so values from an earlier
	 * load do not carry over. The two requests are independent, and either may finish first.
	 */
	private void init(){
		payinfoFinished = false;
		bindFinished = false;
		loading.startLoading();

		if (payType == 2) {
			imgAlert.setVisibility(View.VISIBLE);
		}else {
			imgAlert.setVisibility(View.GONE);
		}
		configBean = new ConsumeConfigBean();
		getPrepayInfo();
		getOrderDetail();


	}

	private void findViews(){
		 loading = new RequestLoadingWeb(getWindow());
		 layoutPayBottom = (CommonBottomLayout) findViewById(R.id.layout_pay_bottom);
		 layoutTime = (RelativeLayout) findViewById(R.id.layout_time);
		 tvTime = (JZTextView) findViewById(R.id.tv_time);
		 imgAlert = (ImageView) findViewById(R.id.img_alert);
		 layoutOrderInfo = (LinearLayout) findViewById(R.id.layout_order_info);
		 tvAddress = (JZTextView) findViewById(R.id.tv_address);
		 tvCall = (JZTextView) findViewById(R.id.tv_call);
		 tvOrderTime = (JZTextView) findViewById(R.id.tv_order_time);
		 layoutPayMethod = (PayWidgetV34) findViewById(R.id.layout_pay_method);
		 layoutOrderDetail = (RelativeLayout) findViewById(R.id.layout_order_detail);
		 tvPayMoney = (JZTextView) findViewById(R.id.tv_pay_money);
		 layoutDetail = (CustomLinearLayout) findViewById(R.id.layout_detail);
		 layoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		 tvCouponName = (JZTextView) findViewById(R.id.tv_coupon_name);
		 tvCouponMoney = (JZTextView) findViewById(R.id.tv_coupon_money);
		 layoutCard = (RelativeLayout) findViewById(R.id.layout_card);
		 tvCardName = (JZTextView) findViewById(R.id.tv_card_name);
		 tvCardMoney = (JZTextView) findViewById(R.id.tv_card_money);
		 layoutPayed = (RelativeLayout) findViewById(R.id.layout_payed);
		 tvPayedName = (JZTextView) findViewById(R.id.tv_payed_name);
		 tvPayedMoney = (JZTextView) findViewById(R.id.tv_payed_money);
		 tvBottomTip = (JZTextView) findViewById(R.id.tv_bottom_tip);
		 layoutTip = (LinearLayout) findViewById(R.id.layout_tip);

		loading.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// status 2: loading failed, retry
				if(loading.getStatus() == 2) {
					init();
				}
			}
		});

		// All of these listeners point at this activity, so their taps land in onClick below,
		// which dispatches on the view id.
		layoutPayBottom.setListener(this);
		layoutPayMethod.setMemberClickListener(this);
		layoutPayMethod.setOnMemberCheckedListener(onCheckedListener);
		layoutPayMethod.setOnChangeListener(this);
		layoutTime.setOnClickListener(this);
		tvBottomTip.setOnClickListener(this);

	}

	/**
	 * From card selection this is a comma list with a trailing comma, e.g. ids 11 and 12 give
	 * "11,12,". From onNewIntent it is a single id. It is sent as cardidlist only when it is not
	 * empty.
	 */
	private String cardsId; /*网络请求的参数，记录本次请求的会员卡列表*/


	/**
	 * Loads the order's service lines, coupon, contact data and totals into the views and
	 * configBean. The service list is parsed again from the raw JSON because the typed bean does
	 * not carry it. bindCard is only started from the success path, so payOrderBean is always set
	 * before bindCard reads it.
	 */
	final void getOrderDetail() {
		Map<String, String> params = new HashMap<>();
		params.put("orderid",order.getOrderId());

		NetworkProxy.getInstance().getWithParams(this, params, com.dortefen.jiazheng.utils.APPConfig.URLS.getPrepayOrderDetailUrl(),
				new PrepayOrderBean(),
				new OnSuccessListener() {
					@Override
					public void onSuccess(CommonBean bean, String requrl) {
						if (bean != null && bean.getCode() == 0) {
							try {
								@SuppressWarnings("unchecked")
								List<ServiceDetailBean> serviceList =
										new Gson().fromJson(new JSONObject(bean
												.getsHttpResult())
												.getJSONObject("data")
												.getJSONArray("serviceList").toString(),
												new TypeToken<List<ServiceDetailBean>>() {
												}.getType());
								payOrderBean = (PrepayOrderBean) bean.getBean();

								if (serviceList != null && !serviceList.isEmpty()) {
									layoutDetail.setVisibility(View.VISIBLE);
									ServiceDetailAdapter adapterV = new ServiceDetailAdapter(
											serviceList);
									layoutDetail.setAdapter(adapterV);
								} else {
									layoutDetail.setVisibility(View.GONE);

								}

								// A coupon of 5 shows as "-5.00元". When the coupon also has a
								// discount above 0, the name row shows it as "代金券 N折".
								if (payOrderBean.getCoupon() > 0) {
									layoutCoupon.setVisibility(View.VISIBLE);
									tvCouponMoney.setText("-" + String.format("%.2f元", payOrderBean.getCoupon()));
									if (payOrderBean.getDiscount() > 0) {
										tvCouponName.setText("代金券 " + payOrderBean.getDiscount() + "折");
									}

									configBean.setPayCoupon(payOrderBean.getCoupon());
									couponPay = payOrderBean.getCoupon();
								} else {
									couponPay = 0;
									layoutCoupon.setVisibility(View.GONE);
								}
								tvAddress.setText(payOrderBean.getAddress());
								tvCall.setText(payOrderBean.getTel());

								tvOrderTime.setText(payOrderBean.getServicetime());

								layoutPayMethod.setPayMoney(payOrderBean
										.getTotal());
								layoutPayMethod.setCouponMoney(payOrderBean.getCoupon());

								tvPayMoney.setText(String.format("%.2f元",
										payOrderBean.getTotal()));

								configBean.setOrderId(order.getOrderId());
								configBean.setBillId(order.getBillId());
								configBean.setOrderCreateTime(payOrderBean.getCreateTime());
								configBean.setOrderType(order.getiOrderType());
								configBean.setPayFor(1);
								configBean.setPayAllMoney(payOrderBean.getTotal());
								configBean.setLastUpdateTime(payOrderBean.getUpdateTime());

								// Chained here instead of from init() because bindCard's fallback
								// amount (getUnpay) and later pay amounts need payOrderBean.
								bindCard();

							} catch (Exception e) {
								e.printStackTrace();
								finishTask(false);
							}
						} else {
							finishTask(false);
						}

					}
				});
	}



	/**
	 * Asks the server to bind member cards to the order and returns the per-card amounts plus the
	 * pay methods on offer. channelid 36 and ordertype 1 are sent unchanged on every call.
	 */
	final void bindCard(){
		Map<String, String> map = new HashMap<>();
		map.put("type",order.getiOrderType() + "");
		map.put("channelid","36");
		map.put("ordertype","1");
		map.put("orderid",order.getOrderId());

		if(!TextUtils.isEmpty(cardsId)) {
			map.put("cardidlist",cardsId);
		}
		if(callback>0){
			map.put("callbacktag",callback+"");
		}

		NetworkProxy.getInstance().getWithParams(this, map, com.dortefen.jiazheng.utils.APPConfig.URLS.getBindCardUrl(),
				null ,
				new OnSuccessListener() {
					@Override
					public void onSuccess(CommonBean bean, String requrl) {
						needRefresh = true;

						// A default bean is set first so alertBean is never null after a
						// successful reply, even when no card entries come back.
						alertBean = new PayAlertBean();
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject data =
										new JSONObject(bean
												.getsHttpResult())
												.getJSONObject("data");


								List<CardInfo> cardInfos = new ArrayList<>();
								cardsParam = new ArrayList<>();

								// The totals are reset here because each response replaces the
								// whole card list instead of adding to it.
								float discountMoney = 0;
								discountPay = 0;
								discount = 1;


								if(data.has("result")){
									JSONArray array = data.getJSONArray("result");
									if(array.length()>0) {
										alertBean = new Gson().fromJson(array.getString(0),
												PayAlertBean.class);

										// Entries that are just "{}" are skipped. discountPay is
										// summed over the cards, while discountMoney, discount,
										// discountPrice and useCoupon keep the last card's values.
										// For example, cards needing 30 and 20 give discountPay
										// 50, and discountMoney becomes the second card's
										// stillneedpay.
										for (int i = 0; i < array.length(); i++) {
											CardInfo info = new CardInfo();
											if(TextUtils.isEmpty(array.getString(i).replace("{}",""))) continue;
											info.parseJson(array.getString(i));
											discountMoney = info.getStillneedpay();
											discount = info.getDiscount() == 0 ? 1 : info.getDiscount() / 10.0f;
											useCoupon = !(info.getCannotusetag() == 1);
											discountPay += info.getNeedPay();
											discountPrice = info.getDiscountprice();

											CardParam cardParam = new CardParam();
											cardParam.setCardDiscount(discount);
											cardParam.setDisCardCut(info.getNeedPay());
											cardParam.setDisCardId(info.getAccountId());
											cardsParam.add(cardParam);

											cardInfos.add(info);
											vipcardparprice = info.getVipcardparprice() + "";
											couponparprice = info.getCouponparprice() + "";

											if(array.getJSONObject(i).has("canusecards")){
												multiChoice = array.getJSONObject(i).getInt("canusecards")==1;
											}
										}
									}
								}else{
									discount = 1;
								}
								 layoutPayMethod.setCardInfo(cardInfos);

								layoutPayMethod.setStillNeedPay(discountMoney);

								List<PayMethodBean> payMethods;
								Type type = new TypeToken<List<PayMethodBean>>(){}.getType();
								// paymentinfo must be present; if the key is missing, getString
								// throws and the catch reports a load failure.
								payMethods = new Gson().fromJson(data.getString("paymentinfo"), type);
								layoutPayMethod.setPayMethods(payMethods);

								// With the card checked and no discount (1), the row shows "无折扣"
								// with an alert icon, but only when the server says a discount
								// exists; otherwise the row is hidden. With a discount such as
								// 0.8, the row shows "8.0折" and the discounted amount as "-x.xx元".
								if(layoutPayMethod.isMemberChecked()) {
									if (discount == 1) {
										if (alertBean != null && alertBean.isHasdiscount()) {
											layoutCard.setVisibility(View.VISIBLE);
											tvCardName.setText("会员卡折扣 ");
											tvCardMoney.setText("无折扣");
											tvCardMoney.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_alert, 0, 0, 0);
										} else {
											layoutCard.setVisibility(View.GONE);
										}
									} else {
										layoutCard.setVisibility(View.VISIBLE);
										tvCardName.setText("会员卡折扣 " + (discount == 1 ? "" : discount * 10 + "折"));
										tvCardMoney.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
										tvCardMoney.setText(String.format("-%.2f元", discountPrice));
									}


									// With the card in use, the bottom bar shows what is still
									// owed after the cards (discountMoney) and the card share
									// (discountPay). Without it, the bar shows the order's unpaid
									// amount.
									layoutPayBottom.setFinalPay(discountMoney);
									layoutPayBottom.setMemberPay(discountPay);
									layoutPayMethod.setMemberMoney(discountPay);
								}else{
									layoutPayBottom.setFinalPay(payOrderBean.getUnpay());
								}
								setPayBtnState();

								// The flag is set before finishTask so the loading view closes
								// here if the prepay info has already arrived.
								bindFinished = true;
								finishTask(true);

								// Tapping the card amount only shows the explanation (skipPay
								// true) and never starts a payment.
								tvCardMoney.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (alertBean != null){
											showAlert(true);
										}
									}
								});
							}catch (Exception e){
								e.printStackTrace();
								finishTask(false);
							}
						} else {
							finishTask(false);
						}

					}
				});

	}



	/**
	 * Shows the pay alert from alertBean and returns early when it has no desc. If there is no
	 * right-hand button, a one-button dialog is shown; otherwise a two-button dialog adds the
	 * coupon and card savings, and its right button unbinds the coupon. The left button starts
	 * payment unless skipPay is true.
	 */
	private void showAlert(final boolean skipPay) {

		if(StringUtils.isEmptyNull(alertBean.getDesc())){
			return;
		}
		DialogUtil.getInstance().setContext(this);
		if(StringUtils.isEmptyNull(alertBean.getAlert_right())) {
			String descinfo = alertBean.getDesc();
			DialogUtil.getInstance().showMessageDialog("", descinfo, alertBean.getAlert_left(),
					new OnClickListener()
					{
						public void onClick(View v) {
							DialogUtil.getInstance().dismissDialogs();
							if(skipPay){

							}else {
								// needRefresh is cleared before paying so that returning from the
								// payment screen does not reload the order underneath the pending
								// result.
								needRefresh = false;
								collectData();
								try {
									payUtil.pay();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}).setCancelable(false);
		}else{
			String message = String.format("%s\n\n代金券省: %s元  会员卡最多省%s元",
					alertBean.getDesc(),alertBean.getCouponparprice(),alertBean.getVipcardparprice());
			DialogUtil.getInstance().showCustomDialog("",
					message, 0,
					alertBean.getAlert_left(),
					new OnClickListener()
					{
						public void onClick(View v) {
							DialogUtil.getInstance().dismissDialogs();
							if(skipPay){

							}else{
								needRefresh = false;
								collectData();
								try {
									payUtil.pay();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					},
					alertBean.getAlert_right(),
					new OnClickListener(){

						@Override
						public void onClick(View view) {
							DialogUtil.getInstance().dismissDialogs();
							unBindCoupon();
						}
					}).setCancelable(false);
		}
	}

	/**
	 * uid is always sent, while orderid and billid are added only when they are non-empty. The
	 * reply's data is the remaining seconds, and -1 means no countdown is started.
	 */
	private void getCountDown() {

		Map<String, String> map = new HashMap<>();
		map.put("uid",UserUtils.getInstance().getUserId());
		if(!TextUtils.isEmpty(order.getOrderId())) {
			map.put("orderid",order.getOrderId());
		}
		if(!TextUtils.isEmpty(order.getBillId())) {
			map.put("billid",order.getBillId());
		}
		NetworkProxy.getInstance().getWithParams(this, map, com.dortefen.jiazheng.utils.APPConfig.URLS.getCountDownUrl(),
				null ,
				new OnSuccessListener() {
					@Override
					public void onSuccess(CommonBean bean, String requrl) {
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject data = new JSONObject(bean.getsHttpResult());
								int count = data.getInt("data");
								if (count != -1) {
									countDown(count);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		payUtil.release();
	}

	private CountDownTimer timer;

	/**
	 * Any running timer is cancelled first, so that repeated resumes do not leave two timers
	 * updating the same label. When the time runs out, a dialog that cannot be cancelled closes
	 * the screen.
	 */
	public void countDown(int second) {
		if(timer != null){
			timer.cancel();
		}
		timer = new CountDownTimer(second * 1000,1000){

			@Override
			public void onFinish() {
				tvTime.setText(Html.fromHtml(String.format(getString(R.string.time_countdown), "00 : 00")));
				DialogUtil.getInstance().setContext(OrderConfirmActivityV34.this);
				DialogUtil.getInstance().showMessageDialog("订单确认超时了", "", "重新下单", new OnClickListener()
				{
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						OrderConfirmActivityV34.this.finish();
					}
				}).setCancelable(false);
			}

			@Override
			public void onTick(long millisUntilFinished) {

				// Minutes are the remaining ms / 60000 % 60, and seconds are the total seconds
				// minus those minutes × 60. For example, 125000 ms gives 2 and 5, so lastTime is
				// "2分5秒" and the label shows "02 : 05".
				lastTime = (int) millisUntilFinished / (1000 * 60) % 60 + "分" + (int) (millisUntilFinished / 1000 - (int) (millisUntilFinished / (1000 * 60) % 60) * 60) + "秒";

				timeCount = String.format("%02d : %02d",(int) millisUntilFinished / (1000 * 60) % 60,(int) (millisUntilFinished / 1000 - (int) (millisUntilFinished / (1000 * 60) % 60) * 60));

				tvTime.setText(Html.fromHtml(String.format(timeCountStr, timeCount)));
			}
		}.start();
	}


	/**
	 * Fetches the countdown label prefix, the prepay alert text and the cancel-rule lines. Lines
	 * from the cancelOrderAlert array are each followed by "\n", so ["a","b"] gives "a\nb\n".
	 */
	private void getPrepayInfo(){
		Map<String, String> map = new HashMap<>();
		map.put("paytype",payType+"");
		map.put("orderid",order.getOrderId());
		NetworkProxy.getInstance().getWithParams(this, map, com.dortefen.jiazheng.utils.APPConfig.URLS.getPrepayInfoUrl(),
				null ,
				new OnSuccessListener() {
					@Override
					public void onSuccess(CommonBean bean, String requrl) {
						if (bean != null && bean.getCode() == 0) {
							try {

								// The flag is set and the finish is reported before parsing, so a
								// JSON error after this point turns the screen from loaded to
								// failed.
								payinfoFinished = true;
								finishTask(true);

								JSONObject json = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
								timeCountStr = json.getString("prepayShow")+"<font color='#e6454a'>%s</font>";
								prepayAlert = json.getString("prepayAlert");
								cancelOrderAlert = "";
								for(int i=0;i<json.getJSONArray("cancelOrderAlert").length();i++){
									cancelOrderAlert += json.getJSONArray("cancelOrderAlert").getString(i)+"\n";
								}
								tvBottomTip.setText(json.getString("cancelOrderShow"));
							} catch (JSONException e) {
								e.printStackTrace();
								finishTask(false);
							}
						}else{
							finishTask(false);
						}
					}
				});

	}

	/**
	 * A success closes the loading view only once both requests are done, while any single failure
	 * shows the failure view at once.
	 */
	public void finishTask(boolean success){
		if(success){
			if(bindFinished && payinfoFinished) {
				loading.finishLoading();
			}
		}else{
			loading.showLoadFailure();
		}

	}


	/**
	 * The back key asks for confirmation first. On confirm, the pay helper is released if its
	 * callback is still attached; the screen then either closes back to the order detail or jumps
	 * to the main page with 2 and clear-top flags.
	 */
	@Override
	public void onBackPressed() {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showTwoButtonDialog(
				getString(R.string.cancelpay_dialog_tip),
				"取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
					}
				}, "确定", new OnClickListener()
				{
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						if(payUtil.getPayResultCallback()!= null ){
							payUtil.release();
						}
						if(order.isDetail()){
							finish();
						}else {
							PageJumpClass.getInstance().jumpToMain(OrderConfirmActivityV34.this,
									2,
									Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
					}
				});
	}

	/**
	 * The countdown row explains the prepay rule only when payType is 2. The pay button shows
	 * alertBean's dialog first when needalert is set. The member row opens the card page when
	 * there are no cards and otherwise toggles the member-card check.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.layout_time:
				if(payType == 2) {
					showAlert(1);
				}
				break;
			case R.id.tv_bottom_tip:
				showAlert(2);
				break;
			case R.id.btn_pay:
				if(alertBean!=null && alertBean.isNeedalert()){
					showAlert(false);
				}else {
					needRefresh = false;
					collectData();
					try {
						payUtil.pay();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.layout_user_info:
				if(!layoutPayMethod.hasCards) {
					needRefresh = false;
					Map<String,Object> extra = new HashMap<>();
					extra.put("isUsed",true);
					extra.put("from","confirm");
					PageJumpClass.getInstance().showDisCardWebWithParams(this,UserUtils.getInstance().getUserPhone(), UserUtils.getInstance().getAddressCityId(),
							extra);
				}else{
					layoutPayMethod.setMemberCheck(!layoutPayMethod.isMemberChecked());
				}
				break;
		}
	}

	/**
	 * The timer is stopped while hidden; onResume fetches a new countdown instead of resuming this
	 * one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(timer!=null){
			timer.cancel();
		}

	}

	final private static int TYPE_PREPAYALERT = 1;
	final private static int TYPE_CANCLEALERT = 2;

	/**
	 * Type 1 shows prepayAlert with {minute} replaced by lastTime, or by "" before the first tick.
	 * Any other type shows the cancel rules. Both texts come from getPrepayInfo.
	 */
	private void showAlert(int type) {
		String title = type==TYPE_PREPAYALERT?"温馨提示":"订单取消说明";
		String message = type==TYPE_PREPAYALERT?prepayAlert.replace("{minute}",lastTime == null ? "" : lastTime):cancelOrderAlert;

		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showMessageDialog(title, message, "我知道了", new OnClickListener()
		{
			public void onClick(View v) {
				DialogUtil.getInstance().dismissDialogs();
			}
		});
	}


	/**
	 * Copies the chosen pay method and card use into configBean before pay(). With no method and
	 * no card, only a toast is shown and the config is not set. With only the card, a member
	 * payment is made (channel 1, type 1). WeChat (2), Alipay (1) and cash (4) pay stillNeedPay
	 * when the card is checked, and otherwise total minus coupon, e.g. 100 - 10 = 90. Checking the
	 * card turns types 2 and 3 into the combined types 5 and 6.
	 */
	private void collectData(){
		if(layoutPayMethod != null) {
			PayMethodBean payMethod = layoutPayMethod.getCheckedMethod();
			if (payMethod == null && !layoutPayMethod.isMemberChecked()) {
					MyHelp.showShortToast(this, "请选中支付方式");
			} else {
				if(payMethod == null && layoutPayMethod.isMemberChecked()){

					configBean.setStartPayUrl(APPConfig.URLS.getMemberPayUrl());
					configBean.setPayMembers(discountPay);
					configBean.setPayCoupon(couponPay);
					configBean.setPayChannel(1);
					configBean.setPayType(1);
				}else if (payMethod.getPayType() == 2) {

					configBean.setStartPayUrl(APPConfig.URLS.getWxPayUrl());

					if (layoutPayMethod.isMemberChecked()) {
						configBean.setPayWx(layoutPayMethod.getStillNeedPay());
						configBean.setPayMembers(discountPay);
					} else {
						configBean.setPayWx(payOrderBean.getTotal() - couponPay);
						configBean.setPayMembers(0);
					}
					configBean.setPayChannel(2);
					configBean.setPayType(layoutPayMethod.isMemberChecked() ?
							5 :
							2);

				} else if (payMethod.getPayType() == 1) {

					configBean.setStartPayUrl(APPConfig.URLS.getAliPayUrl());

					if (layoutPayMethod.isMemberChecked()) {
						configBean.setPayAli(layoutPayMethod.getStillNeedPay());
						configBean.setPayMembers(discountPay);
					} else {
						configBean.setPayAli(payOrderBean.getTotal() - couponPay);
						configBean.setPayMembers(0);
					}
					configBean.setPayChannel(3);
					configBean.setPayType(layoutPayMethod.isMemberChecked() ?
							6 :
							3);
				} else if (payMethod.getPayType() == 4) {

					configBean.setStartPayUrl(APPConfig.URLS.getMemberPayUrl());

					if (layoutPayMethod.isMemberChecked()) {
						configBean.setPayCash(layoutPayMethod.getStillNeedPay());
						configBean.setPayMembers(discountPay);
					}
					configBean.setPayChannel(7);
					configBean.setPayType(7);

				}

				// The card list is sent only when the card is checked; otherwise an empty string
				// clears it, since configBean is reused between taps.
				if(layoutPayMethod.isMemberChecked()){
					JsonElement jsonElement = new Gson().toJsonTree(cardsParam,
							new TypeToken<List<CardParam>>() {}.getType());
					configBean.setCardsInfo(jsonElement.getAsJsonArray().toString());
				}else{
					configBean.setCardsInfo("");
				}

				payUtil.setPayConfig(configBean);
			}
		}
	}
	/**
	 * needRefresh is set back so the next resume reloads. pay_what is derived from the result's
	 * pay type 1, 2 or 3. Result 1 opens the order result page and closes this one. Result 2 only
	 * shows a cancel toast, and 5 or 6 show a dialog. Results 0, 3 and 4 open PayResultActivity
	 * with result "false", "short" or "none", and any other value opens it with no result extra.
	 */
	@Override
	public void payCallback(PayResultBean bean) {
		needRefresh = true;
		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("finalPay", layoutPayBottom.getFinalPay());
		intent.putExtra("from","orderConfirm");
		intent.putExtra("msg",bean.getResultMsg());
		switch (bean.getPayType()) {
			case 1:
				intent.putExtra("pay_what", "member");
				break;
			case 2:
				intent.putExtra("pay_what", "wx");
				break;
			case 3:
				intent.putExtra("pay_what", "alipay");
				break;
		}

		// The order id is replaced with the one from the order detail reply before the order is
		// passed on.
		order.setOrderId(payOrderBean.getOrderId());
		intent.putExtra("order",order);
		switch (bean.getResultType()) {
			case 1:
				PageJumpClass.getInstance().jumpToOrderResult(this,order);
				payUtil.release();
				finish();
				return;
			case 0:
				intent.putExtra("result","false");
				break;
			case 3:
				intent.putExtra("result","short");
				break;
			case 4:
				intent.putExtra("result","none");
				break;
			case 2:
				MyHelp.showShortToast(this, "取消支付");
				return;
			case 5:
			case 6:
				payAlert(bean.getResultMsg(),bean.getResultType());
				return;
		}

		startActivity(intent);


	}

	/**
	 * For result 6 the button opens the order detail with clear-top flags. For any other value it
	 * runs init() to reload the bill.
	 */
	private void payAlert(String msg, final int resultType) {
		DialogUtil.getInstance().setContext(this);

		DialogUtil.getInstance().showDialogWithIcon("温馨提示", msg,
				0,
				resultType == 6 ? "我知道了" : "刷新账单", new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();

						if(resultType == 6){
							Intent intent = new Intent();
							intent.setClass(OrderConfirmActivityV34.this, OrderDetailActivity.class);
							intent.putExtra("order",order);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);

						}else {
							init();
						}
					}
				}
		).setCancelable(false);
	}


	/**
	 * Called when another pay method is picked. If the card alone covered the bill (stillNeedPay
	 * 0), card use is dropped from the display and the unpaid amount is shown. Otherwise the bar
	 * shows stillNeedPay with the card checked, or the unpaid amount without it.
	 */
	@Override
	public void otherMethodClicked(int type) {
			if(layoutPayMethod.getStillNeedPay()==0) {
				layoutPayBottom.setFinalPay(payOrderBean.getUnpay());
				layoutPayBottom.setMemberPay(0);
				layoutCard.setVisibility(View.GONE);
			}else{
				if(layoutPayMethod.isMemberChecked()) {
					layoutPayBottom.setFinalPay(layoutPayMethod.getStillNeedPay());

				}else{
					layoutPayBottom.setFinalPay(payOrderBean.getUnpay());
				}
			}
		layoutPayBottom.showLoadingThenRestore();
	}

/**
 * Sends discountid 0 to the bind-discount endpoint. On success only the order detail and card
 * binding are reloaded: payinfoFinished is preset because the prepay texts are unchanged. On
 * failure the member card is checked again.
 */
private void unBindCoupon(){
	DialogUtil.getInstance().setContext(this);
	DialogUtil.getInstance().showLoadingWithMessage("正在解绑优惠券");


	Map<String, String> map = new HashMap<String, String>();

	map.put("orderid",order.getOrderId());
	map.put("discountid",0+"");

	NetworkProxy.getInstance().getWithParams(this, map, APPConfig.URLS.getBindDiscountUrl(),
			null ,
			new OnSuccessListener() {
				@Override
				public void onSuccess(CommonBean bean, String requrl) {
					DialogUtil.getInstance().dismissDialogs();
					if (bean != null && bean.getCode() == 0) {
						MyHelp.showToast(OrderConfirmActivityV34.this,"解绑优惠券成功");
						bindFinished = false;
						payinfoFinished = true;
						loading.startLoading();
						showDialog = true;
						getOrderDetail();
					}else{
						MyHelp.showToast(OrderConfirmActivityV34.this,"切换支付方式失败");
						layoutPayMethod.setMemberCheck(true);
					}

				}
			});

}

	/**
	 * Opens card selection with the order data and the account ids of the cards already shown,
	 * which become the preselected list. needRefresh is cleared so the return does not reload by
	 * itself; the loaded callback drives the reload instead.
	 */
	@Override
	public void onCardClick(List<CardInfo> peopleInfo, CardInfo pCardInfo) {

		MemberCardManager cardManager = new MemberCardManager(this);
		Map<Object,Object> selectParams = new HashMap<Object,Object>();
		selectParams.put("type",order.getiOrderType());
		selectParams.put("ORDER_ID",order.getOrderId());
		selectParams.put("bill_id",payOrderBean.getBillId());
		selectParams.put("ORDER_TYPE", 1);
		selectParams.put("CURR_USE_MONEY", payOrderBean.getTotal());
		selectParams.put("use_flag", true);
		selectParams.put("from", "confirm");
		List<Long> cards = new ArrayList<>();
		for (CardInfo card : peopleInfo){
			cards.add(card.getAccountId());
		}
		selectParams.put("SELECT_CARD_IDS",cards);
		selectParams.put("SELECT_MODE",multiChoice?1:0);
		cardManager.setSelectParams(selectParams);
		cardManager.startSelectCard();
		needRefresh = false;

		cardManager.setLoadCardCallBack(new MemberCardManager.LoadCardCallBack() {
			@Override
			public void onCardListLoaded(Object result) {
				init();
				// The chosen account ids are joined with a trailing comma, e.g. 11 and 12 give
				// "11,12,", and the list is sent as cardidlist with callbacktag 1.
				String cardsId = "";
				if(result!=null){
					for(MemberCardBean memberCardBean : (List<MemberCardBean>)result){
						cardsId += memberCardBean.getAccountId() + ",";
					}
				}

				OrderConfirmActivityV34.this.cardsId=cardsId;

				OrderConfirmActivityV34.this.callback = 1;
				bindFinished = false;
				payinfoFinished = true;
				loading.startLoading();
				getOrderDetail();
			}

			@Override
			public void onCardItemLoaded(int cardType, Object result) {

			}
		});
	}


	/**
	 * The pay button is disabled only when neither the member card nor any other method is chosen.
	 */
	final void setPayBtnState() {
		if (!layoutPayMethod.isMemberChecked() &&
				layoutPayMethod.getCheckedMethod() == null) {

				layoutPayBottom.setBtnEnabled(false);


		} else {

			layoutPayBottom.setBtnEnabled(true);

		}
	}

	/**
	 * Checking the card clears the other methods when the card covers the whole bill, then shows
	 * stillNeedPay and the card share. Unchecking it while a discount applies (discount < 1) asks
	 * first: "不换了" checks the card again, while "更换" drops it and shows total minus coupon.
	 * Without a discount the card is dropped at once.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(layoutPayMethod.getStillNeedPay()==0){
					layoutPayMethod.clearOtherMethod();
				}

				layoutPayBottom.setFinalPay(layoutPayMethod.getStillNeedPay());
				layoutPayBottom.setMemberPay(discountPay);
				layoutPayMethod.updateMemberState(true);

				if(discountPrice>0){
					layoutCard.setVisibility(View.VISIBLE);
				}
			}else{
				if(discount<1) {
					DialogUtil.getInstance().setContext(OrderConfirmActivityV34.this);
					DialogUtil.getInstance().showTwoButtonDialog("不使用会员卡,将不能享受折扣,确定更换支付方式?",
							"不换了", new OnClickListener() {
								@Override
								public void onClick(View v) {
									layoutPayMethod.setMemberCheck(true);
									if (layoutPayMethod.getStillNeedPay() == 0) {
										layoutPayMethod.clearOtherMethod();
									}
									DialogUtil.getInstance().dismissDialogs();
								}
							}, "更换", new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.getInstance().dismissDialogs();
									layoutPayMethod.updateMemberState(false);

									layoutPayBottom.setFinalPay(payOrderBean.getTotal() - couponPay);
									layoutPayBottom.setMemberPay(0);
									layoutCard.setVisibility(View.GONE);

								}
							}
					).setCancelable(false);
				}else{

					layoutPayBottom.setFinalPay(payOrderBean.getTotal() - couponPay);
					layoutPayBottom.setMemberPay(0);
					layoutCard.setVisibility(View.GONE);
					layoutPayMethod.updateMemberState(false);
				}
			}
			showDialog = true;
			// This runs right after the confirm dialog opens, before the user answers, so the
			// button state reflects the unchecked card until a choice is made.
			setPayBtnState();
		}
	};
}
