/*
 * Collects an address, a service time, an optional coupon and an optional worker for service types
 * 26, 28, 29 and 34, then posts the order and opens the result screen. initView reads the
 * launching extras and sets up AddressManager. Stored preferences can switch the screen into
 * order-again mode with a fixed worker (sid). After an address and time are chosen, getManicurer
 * asks the server to match a worker, and getCouponnum checks or loads coupons. The submit button
 * goes through ListenerManager to run(state), then confirmOrderInfo, popSureDialog and
 * createorder. The flags sid, sysCreatOrder, isOrderAain, discountid and quickCreatOrder are
 * shared by all of these callbacks and decide which request runs next.
 */
package com.dortefen.jiazheng.activity;

import java.io.Serializable;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.imageloader.AsyncImageLoader;
import com.dortefen.jiazheng.listener.ListenerManager;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.AddressManager;
import com.dortefen.jiazheng.manager.MyParamMap;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.RoundCornerImageView;
import com.dortefen.jiazheng.views.RoundImageView;
import com.dortefen.jiazheng.views.SureDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 美甲下单
 */
public class ManicureOrderActivity extends BaseActivity implements ListenerManager.Listener, AddressManager.OnAddressChangeCallBack {
	/**
	 * Passed to RalsarioLog.writeLogFor22 in creatLog.
	 */
	private String TAG = "ManicureOrderActivity";
	/**
	 * Gate for the submit button: onClick registers this activity, passes isCoupunOver through
	 * setState, and doWorks calls back run(state); cancelling the confirmation dialog clears the
	 * listener again.
	 */
	private ListenerManager listenerManager;
	/**
	 * One confirmation dialog is built in initView and refilled by popSureDialog after clearlist()
	 * on every submit.
	 */
	private SureDialog dialog;
	/**
	 * Holds the most recent buildorder request started by createorder.
	 */
	private CommonPostTask task;

	private View manicurer_layout;
	private View manicurer_icon;
	private RoundImageView manicurer_image;
	private View manicurer_choose;

	private CheckBox manicure_check;
	private TextView manicure_check_text;
	private TextView manicure_order_text_tip;

	private Button text_date, text_youhui;
	private TextView youhui_num;
	private Button commitOrder;
	/**
	 * The launching intent, read once in initView for type, package and price extras.
	 */
	Intent intent;
	/**
	 * Reused for several outgoing intents: the worker list, the coupon chooser and the failure
	 * screen.
	 */
	Intent iten;

	private View manicure_relative;
	private RoundCornerImageView manicure_image;
	private TextView manicure_name, manicure_time, manicure_price;
	private TextView manicure_taocan;
	private String manicure_image_url;
	/**
	 * Shared by the getNumber request and the discount/list request, so it only references
	 * whichever was started last.
	 */
	CommanNewTask getnumTask;
	CommanNewTask history_location_task;
	/**
	 * Shared by the oneworkernearby matching request and the sellerinfo request.
	 */
	CommanNewTask getManicurerTask;
	CommanNewTask manicurerDisTask;
	CommanNewTask getNearMeijiashiTask;
	String notes;

	/**
	 * Service duration in hours. With a package it is mjhaoshi minutes divided by 60, so "90"
	 * gives 1.5. jump2Data resets it to 2 when there is no package. It is sent as hour or duration
	 * in every request.
	 */
	private float longTime = (float) 2.0;
	/**
	 * Set from the hasManicureType extra; it decides whether package name, duration and price come
	 * from the intent and whether meijiastyle is sent.
	 */
	private boolean hasManicureType = false;
	/**
	 * Stays empty unless the meijiaid extra is given. It is sent as meijiaid when non-empty and as
	 * meijiastyle when it is digits only.
	 */
	private String manicureId = "";

	// 0未匹配 1附近无可约美甲师 2已匹配到美甲师
	private int flag = -1;

	/**
	 * Read from result extras (canXiejia). While it is false and a date is shown, checking
	 * manicure_check pops the already-booked dialog; unchecking resets it to true.
	 */
	private boolean canXiejia = true;
	private TextView manicurer_name;
	private View manicurer_right_image;
	/**
	 * Plain alias of this activity, used inside anonymous callbacks.
	 */
	private Context mContext = this;

	/**
	 * True when the worker comes from system matching. When false and sid > 0, collectData sends
	 * sid and sphone as a user-chosen worker. Order-again mode, RESULT 7774 and code 888976 set it
	 * false; a time-picker result or any matching response sets it true.
	 */
	private boolean sysCreatOrder = true;

	/**
	 * Allows only one pending network-failure toast and 5-second retry of getManicurer at a time;
	 * a successful matching response re-arms it.
	 */
	private boolean isFirstShowNetFail = true;
	/**
	 * Page address for the activity banner, filled by getIsActivity and opened by tapping
	 * img_activity.
	 */
	private String activityUrl;
	/**
	 * When true, the confirmation dialog and the ok handler show the fixed new-user coupon label
	 * instead of text_youhui; cancel and ok both reset it to false.
	 */
	private boolean isFirst = false;
	private RequestLoadingWeb mViewLoading;

	/**
	 * Coupon state: -1 means none chosen, so the server list is loaded; -2 means the user declined
	 * coupons, so chackCoupon skips the lookup; any value above 0 is a coupon id that is checked
	 * and sent as discountid.
	 */
	long discountid = -1;
	/**
	 * Default price, replaced by the mjprice extra when a package is given. It is shown in the
	 * dialog and passed to the order result.
	 */
	float manicurePrice = 99.0f;

	/**
	 * Main-thread handler used for the 5-second retry runnables after failed requests.
	 */
	private Handler handler = new Handler();
	/**
	 * When true, the next coupon response or getLoginCoupon shows the confirmation dialog once and
	 * clears the flag.
	 */
	protected boolean isChangeLogin = false;
	/**
	 * Worker id. Zero or below means no fixed worker. It comes from preferences, the sid extra or
	 * a flag 2 matching response, and is dropped by the too-far dialog or a failed distance
	 * request.
	 */
	private long sid = 0;
	/**
	 * Worker mobile from sellerinfo or matching; collectData sends it as sphone only when it is
	 * positive.
	 */
	private long sPhone = 0;

	/**
	 * Order-again mode with a stored worker. It makes the time picker start without a result,
	 * sends zcyy=1, locks the worker row and passes false to initAddress.
	 */
	private boolean isOrderAain = false;

	// address
	AddressManager mAddressManager;

	// 套餐
	private String taocanInfo = "";

	/**
	 * Stays -1 until getNumber returns; passed to the time picker as xiejiahaoshi.
	 */
	private float xiejiaHaoshi = -1.0F;

	/**
	 * Header button that opens the service introduction page.
	 */
	private Button btnRightTip;

	// 优惠券校验是否已完成
	private boolean isCoupunOver = true;

	// 重新匹配到美甲师后直接下单
	private boolean quickCreatOrder = false;

	/**
	 * setContentView must run before initView, because initView looks up every view by id.
	 */
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_manicure_order);

		initView();
	}

	/**
	 * Titles exist only for types 26, 34, 28 and 29; any other type leaves the title text
	 * unchanged.
	 */
	@Override
	protected void initTitle() {
		if (type == 26) {
			mTitleTextView.setText("手部美甲");
		} else if (type == 34) {
			mTitleTextView.setText("足部美甲");
		} else if (type == 28) {
			mTitleTextView.setText("预约美睫");
		} else if (type == 29) {
			mTitleTextView.setText("预约修护及卸甲");
		}

		btnRightTip = (Button) findViewById(R.id.btn_right_tip);
		btnRightTip.setText("服务介绍");
		btnRightTip.setVisibility(View.VISIBLE);
		btnRightTip.setOnClickListener(this);
	}

	/**
	 * The phone argument is not read; this only consumes a pending isChangeLogin and shows the
	 * confirmation dialog.
	 */
	public void getLoginCoupon(String phone) {
		if (isChangeLogin) {
			isChangeLogin = false;
			popSureDialog();
		}
	}

	/**
	 * A stored manicurer_id above 0 turns on order-again mode. sid is taken from preferences,
	 * system matching is turned off, the worker row is shown without the chooser, and
	 * getManicurerInfo is started, which then runs getDistance. Without a stored id only the
	 * chooser arrow and label are shown.
	 */
	private void checkOrderAgain() {
		if (PreferenceUtil.getLong2(this, "manicurer_id") > 0) {
			sid = PreferenceUtil.getLong2(this, "manicurer_id");
			isOrderAain = true;
			sysCreatOrder = false;
			Log.e("250行", sysCreatOrder + "");
			manicurer_layout.setVisibility(View.VISIBLE);
			manicurer_right_image.setVisibility(View.GONE);
			manicurer_choose.setVisibility(View.GONE);
			getManicurerInfo();

		} else {
			manicurer_right_image.setVisibility(View.VISIBLE);
			manicurer_choose.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the service address from the manicurer_* preferences into AddressBean. Slot 0 holds
	 * the address line, 1 the gate number, 2 gps, 3 city and 4 area. Stored "null" strings count
	 * as empty. It is only called from initView in order-again mode.
	 */
	private void createOrderAgain() {

		String[] commonlyAddress = new String[5];

		if (!TextUtils.isEmpty(PreferenceUtil.getString2(this, "manicurer_xiaoqu"))) {
			commonlyAddress[0] = PreferenceUtil.getString2(this, "manicurer_xiaoqu");
			if ("null".equals(commonlyAddress[0])) {
				commonlyAddress[0] = "";
			}
			// The gate number is cleared here and overwritten by the manicurer_doorid block below
			// when that key holds a value.
			commonlyAddress[1] = "";
		} else {
			if (isOrderAain && sid > 0) {
				commonlyAddress[0] = "";
			}
		}
		if (!TextUtils.isEmpty(PreferenceUtil.getString2(this, "manicurer_doorid"))) {
			commonlyAddress[1] = PreferenceUtil.getString2(this, "manicurer_doorid");
			if ("null".equals(commonlyAddress[1])) {
				commonlyAddress[1] = "";
			}
		} else {
			if (isOrderAain && sid > 0) {
				commonlyAddress[1] = "";
			}
		}
		// If both xiaoqu and doorid are empty, for example xiaoqu stored as "null" and no doorid,
		// the whole manicurer_address string becomes the address line.
		if (TextUtils.isEmpty(commonlyAddress[0]) && TextUtils.isEmpty(commonlyAddress[1])) {
			commonlyAddress[0] = PreferenceUtil.getString2(this, "manicurer_address");
		}
		// There is no fallback for gps, so slot 2 stays null when manicurer_location is empty.
		if (!TextUtils.isEmpty(PreferenceUtil.getString2(this, "manicurer_location"))) {
			commonlyAddress[2] = PreferenceUtil.getString2(this, "manicurer_location");
		}
		if (!TextUtils.isEmpty(PreferenceUtil.getString2(this, "manicurer_city"))) {
			commonlyAddress[3] = PreferenceUtil.getString2(this, "manicurer_city");
		} else {
			if (isOrderAain && sid > 0) {
				commonlyAddress[3] = "";
			}
		}
		if (!TextUtils.isEmpty(PreferenceUtil.getString2(this, "manicurer_district"))) {
			commonlyAddress[4] = PreferenceUtil.getString2(this, "manicurer_district");
		} else {
			if (isOrderAain && sid > 0) {
				commonlyAddress[4] = "";
			}
		}

		AddressBean con = new AddressBean();

		// Without a stored mobile, order-again mode falls back to the logged-in user's phone.
		if (!TextUtils.isEmpty(PreferenceUtil.getString2(this, "manicurer_mobile"))) {
			con.setPhone(PreferenceUtil.getString2(this, "manicurer_mobile"));
		} else {
			if (isOrderAain && sid > 0) {
				con.setPhone(UserUtils.getInstance().getUserPhone());
			}
		}

		con.setAddress(commonlyAddress[0]);
		con.setGateNo(commonlyAddress[1]);
		con.setGps(commonlyAddress[2]);
		con.setCity(commonlyAddress[3]);
		con.setArea(commonlyAddress[4]);

		mAddressManager.setAddress(con);
	}

	/**
	 * Handles extras when another screen sends an intent back to this running activity. RESULT
	 * 7774 applies a new time in user-chosen mode, and the sid extra either loads that worker or
	 * restarts matching. Any code other than 888976 also updates canXiejia and the coupon state.
	 */
	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		if (intent.getIntExtra("RESULT", -1) == 7774) {
			sysCreatOrder = false;
			Log.e("304行", sysCreatOrder + "");
			dealResultTime(intent);
		}
		// A missing sid extra yields -1 and overwrites any earlier worker id, which sends control
		// into getManicurer.
		sid = intent.getLongExtra("sid", -1);
		if (sid > 0) {
			manicurer_layout.setVisibility(View.VISIBLE);
			getManicurerInfo();
		} else {
			getManicurer();
		}
		int code = intent.getIntExtra("code", 0);
		if (code == 888976) {
			sysCreatOrder = false;
		} else {
			// The if covers only the next line; canXiejia changes only for codes 7777 and 7775.
			if (code == 7777 || code == 7775)
				canXiejia = intent.getBooleanExtra("canXiejia", true);
			// A coupon picked earlier (discountid ≥ 0) is kept and re-checked. Otherwise couponId
			// is read with the same sentinels as the field: -2 clears the label, -1 loads the
			// list, and an id is checked.
			if (discountid < 0) {
				discountid = intent.getLongExtra("couponId", -1);
				if (discountid == -2) {
					text_youhui.setText("");
					youhui_num.setVisibility(View.GONE);
				} else if (discountid == -1) {
					getCouponnum();
				} else {
					getCouponnum(discountid);
					youhui_num.setVisibility(View.GONE);
				}
			} else {
				getCouponnum(discountid);
				youhui_num.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Order matters: type must be read from the intent before AddressManager is built with it, and
	 * checkOrderAgain must run before initAddress receives !isOrderAain. createOrderAgain then
	 * overwrites the address with the stored one.
	 */
	private void initView() {

		mViewLoading = new RequestLoadingWeb(getWindow());
		getXiejiaHaoshi();

		listenerManager = new ListenerManager();

		DialogUtil.getInstance().setContext(this);

		manicurer_layout = findViewById(R.id.manicurer_layout);
		manicurer_name = (TextView) findViewById(R.id.manicurer_name);
		manicurer_icon = findViewById(R.id.manicurer_image);
		manicurer_image = (RoundImageView) findViewById(R.id.manicurer_touxiang);
		manicurer_choose = findViewById(R.id.manicurer_choose);
		manicurer_layout.setOnClickListener(this);

		intent = getIntent();
		hasManicureType = intent.getBooleanExtra("hasManicureType", false);
		// Without a type extra the inherited type value is kept.
		type = intent.getIntExtra("type", type);

		if (type == 26 || type == 29 || type == 34) {
			manicurer_name.setText(getResources().getString(R.string.system_manicurer));
		} else if (type == 28) {
			manicurer_name.setText("系统推荐美睫师");
		}

		mAddressManager = new AddressManager(this, type, "carairpurgeorder_text_location");

		manicure_order_text_tip = (TextView) findViewById(R.id.manicure_order_text_tip);
		manicure_order_text_tip.setMovementMethod(LinkMovementMethod.getInstance());
		// setTextclick needs the tip text to be at least 7 characters long, or setSpan gets a
		// negative start.
		setTextclick(manicure_order_text_tip.getText().toString());

		text_date = (Button) findViewById(R.id.manicure_text_date);
		text_date.setOnClickListener(this);

		imgActivity = (ImageView) findViewById(R.id.img_activity);
		imgActivity.setOnClickListener(this);

		commitOrder = (Button) findViewById(R.id.manicure_sure_button1);

		commitOrder.setOnClickListener(this);
		// Submit stays disabled until matching (flag 2), a distance check or an order-again time
		// result enables it.
		commitOrder.setEnabled(false);

		manicure_relative = findViewById(R.id.manicure_relative);
		manicure_name = (TextView) findViewById(R.id.manicure_name);
		manicure_time = (TextView) findViewById(R.id.manicure_time);
		manicure_price = (TextView) findViewById(R.id.manicure_price);
		manicure_image = (RoundCornerImageView) findViewById(R.id.manicure_image);
		manicure_image.setRadius(8);
		manicurer_right_image = findViewById(R.id.manicurer_right_image);

		checkOrderAgain();

		try {
			mAddressManager.initAddress(!isOrderAain);
		} catch (AddressManager.CantFindAddressViewException e) {
			e.printStackTrace();
		}

		if (isOrderAain) {
			createOrderAgain();
		}

		manicure_taocan = (TextView) findViewById(R.id.manicure_taocan);
		if (hasManicureType) {
			String manicureTitle = intent.getStringExtra("title");
			String haoshiMin = intent.getStringExtra("mjhaoshi");
			manicureId = intent.getStringExtra("meijiaid");
			manicure_image_url = intent.getStringExtra("mjpic");
			// With a package the mjprice extra must be a numeric string; null or any other text
			// makes Float.valueOf throw.
			manicurePrice = Float.valueOf(intent.getStringExtra("mjprice"));
			taocanInfo = intent.getStringExtra("mjtaocan");
			if (!TextUtils.isEmpty(taocanInfo)) {
				manicure_taocan.setVisibility(View.VISIBLE);
				manicure_taocan.setText(taocanInfo + "/");
			} else {
				manicure_taocan.setVisibility(View.GONE);
			}

			// Minutes to hours: "45" gives 0.75, shown as (int)(0.75 × 60) = 45 minutes.
			longTime = Float.valueOf(haoshiMin) / (float) 60.0;

			manicure_name.setText(manicureTitle);
			manicure_time.setText("耗时" + (int) (longTime * 60) + "分钟");

			manicure_price.setText("￥" + manicurePrice);
			manicure_relative.setVisibility(View.VISIBLE);
			// Keeps the placeholder when no bitmap arrives, but the corner radius is set to 10
			// either way.
			AsyncImageLoader.LoadImageCallBack giftIconImgLoad = new AsyncImageLoader.LoadImageCallBack() {
				@Override
				public void updateImageView(ImageView imgView, Bitmap bitmap) {
					if (bitmap != null) {
						imgView.setImageBitmap(bitmap);
					}
					if (imgView instanceof RoundCornerImageView) {
						((RoundCornerImageView) imgView).setRadius(10);
					}
				}
			};
			AsyncImageLoader.loadImageResource(manicure_image, manicure_image_url, giftIconImgLoad);
		}

		manicure_check = (CheckBox) findViewById(R.id.manicure_check);
		manicure_check_text = (TextView) findViewById(R.id.manicure_check_text);
		// Tapping the label toggles the box, which fires the change listener below as if the box
		// itself were tapped.
		manicure_check_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manicure_check.setChecked(!manicure_check.isChecked());
			}
		});

		View manicure_check_layout = findViewById(R.id.manicure_check_layout);

		// The checkbox only applies to types 26 and 34. Other types hide its row, and createorder
		// then sends no xiejia value.
		if (type == 26 || type == 34) {
			manicure_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {

						manicure_check_text.setTextColor(getResources().getColor(R.color.add_address_text_content));

					} else {
						canXiejia = true;
						manicure_check_text.setTextColor(getResources().getColor(R.color.address_text_hint));

					}
					// Only when a date is already shown and canXiejia is false: outside
					// order-again mode the worker row is reset, then the already-booked dialog
					// sends the user back to the time picker.
					if (!TextUtils.isEmpty(text_date.getText())) {
						if (canXiejia == false) {
							if (!isOrderAain) {
								showDefaultManicurer();
							}
							showFailSystemMeijiaDialog(ManicureOrderActivity.this, getWorkerName());
						}
					}

				}
			});
		} else {
			manicure_check_layout.setVisibility(View.GONE);
		}

		// The dialog is built once with the service type and cannot be closed by touching outside
		// it.
		dialog = new SureDialog(this, type, null);
		dialog.setCanceledOnTouchOutside(false);
		youhui_num = (TextView) findViewById(R.id.manicure_youhui_num);
		text_youhui = (Button) findViewById(R.id.manicure_text_youhui);
		text_youhui.setOnClickListener(this);

		// Set after the package extras are parsed, so the address manager gets the real meijiaid
		// or the empty default.
		mAddressManager.setManicureId(manicureId);

		// Starts the banner lookup last, after every view it touches has been found.
		getIsActivity();
	}

	/**
	 * Returns "美甲师" for 26, 29 and 34, "美睫师" for 28 and an empty string for any other type; the
	 * dialogs build their messages with it.
	 */
	private String getWorkerName() {
		String msg = "";
		if (type == 26 || type == 29 || type == 34) {
			msg = "美甲师";
		} else if (type == 28) {
			msg = "美睫师";
		}
		return msg;
	}

	/**
	 * Handles header, banner, time, worker row, coupon, submit and introduction clicks. Most
	 * branches refuse to continue until an address, and then a time, is chosen.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_image_btn:
			onBackPressed();
			break;
		case R.id.img_activity:
			Bundle b = new Bundle();
			b.putBoolean("isShare", true);
			MyHelp.showWebActivityWithData(ManicureOrderActivity.this, activityUrl, b);
			break;

		case R.id.manicure_text_date:
			// The time picker needs a non-empty address detail and a passing checkCity; otherwise
			// it only shows a toast or does nothing.
			if (TextUtils.isEmpty(mAddressManager.getAddressDetail())) {
				MyHelp.showToast(ManicureOrderActivity.this, "请先填写服务地点");
			} else {
				if (mAddressManager.checkCity()) {
					jump2Data();
					APPYOUMENG.eventLog(ManicureOrderActivity.this, "carairpurgeorder_text_date");
				}
			}
			break;
		case R.id.manicurer_layout:
			// The worker list is blocked while a stored worker is fixed (order-again with sid >
			// 0).
			if (!isOrderAain || sid <= 0) {
				if (TextUtils.isEmpty(mAddressManager.getAddressDetail())) {
					MyHelp.showToast(ManicureOrderActivity.this, "请先填写服务地点");
				} else {
					if (mAddressManager.checkCity()) {
						if (TextUtils.isEmpty(text_date.getText().toString())) {
							MyHelp.showToast(ManicureOrderActivity.this, "请先选择服务时间");
						} else {
							iten = new Intent(this, WorkerListFrameActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("type", type);

							// Strips the bracketed weekday, so "yyyy-MM-dd(周X) HH:mm" becomes
							// "yyyy-MM-dd HH:mm". The check fidx > 0 means a "(" at index 0 is
							// left alone.
							String time = text_date.getText().toString().trim();
							int fidx = time.indexOf("(");
							int lidx = time.indexOf(")");
							if (fidx > 0 && lidx > 0) {
								time = time.replace(time.subSequence(fidx, lidx + 1), "");
							}
							bundle.putString("date", time);
							bundle.putString("address", mAddressManager.getAddressDetail());
							String gps = mAddressManager.getAddress().getGps();
							// gps is stored as "lng,lat", so index 0 is longitude and index 1
							// latitude; a value without a comma would throw here.
							bundle.putString("lng", gps.split(",")[0]);
							bundle.putString("lat", gps.split(",")[1]);
							bundle.putFloat("duration", longTime);
							bundle.putString("cityid", mAddressManager.getCity());
							bundle.putString("meijiaid", manicureId);
							bundle.putBoolean("isXiejia", manicure_check.isChecked());
							bundle.putSerializable("addressBean", mAddressManager.getAddress());

							iten.putExtras(bundle);
							startActivity(iten);
						}
					}
				}
			}
			break;
		case R.id.manicure_text_youhui:
			// A coupon needs a time first. Without a logged-in phone the login screen opens with
			// request 4. With one, MyCouponActivity opens with CHOOSE_COUPON and the current order
			// parameters.
			if (TextUtils.isEmpty(text_date.getText().toString())) {
				MyHelp.showToast(this, "请先选择服务时间");
			} else {
				if (TextUtils.isEmpty(UserUtils.getInstance().getUserPhone())) {
					Intent intent3 = new Intent(ManicureOrderActivity.this, LogIn_PhoneActivity.class);
					LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean(mAddressManager.getPhone());
					intent3.putExtra("webkey", loginBundleBean);
					intent3.putExtra("youhui", true);
					intent3.putExtra("type", type);
					if (discountid > 0) {
						intent3.putExtra("discountid", discountid);
					}
					// 重新开放下单
					if (!sysCreatOrder) {
						intent3.putExtra("manicurer_sid", sid);
					}

					String time = text_date.getText().toString().trim();
					int fidx = time.indexOf("(");
					int lidx = time.indexOf(")");
					if (fidx > 0 && lidx > 0) {
						time = time.replace(time.subSequence(fidx, lidx + 1), "");
					}
					intent3.putExtra("time", time);
					startActivityForResult(intent3, 4);
				} else {
					iten = new Intent(this, MyCouponActivity.class);
					iten.putExtra("isOrder", true);
					iten.putExtra("type", type);
					iten.putExtra("MyParamMap", collectData());

					String time = text_date.getText().toString().trim();
					int fidx = time.indexOf("(");
					int lidx = time.indexOf(")");
					if (fidx > 0 && lidx > 0) {
						time = time.replace(time.subSequence(fidx, lidx + 1), "");
					}
					iten.putExtra("service_time", time);
					if (discountid > 0) {
						iten.putExtra("discountid", discountid);
					}
					startActivityForResult(iten, MyCouponActivity.CHOOSE_COUPON);
				}
			}

			break;
		case R.id.manicure_sure_button1:

			// The result arrives in run(state). If a coupon check is still running (isCoupunOver
			// false), run shows a loading dialog, and the coupon callback later calls
			// setState(true) and doWorks to continue the submit.
			listenerManager.setListener(this);
			listenerManager.setState(isCoupunOver);
			listenerManager.doWorks();
			APPYOUMENG.eventLog(this, "carairpurgeorder_sure_button");
			break;
		// Builds the introduction page from the user's location, city, id and phone. smalltype is
		// 28, 29 or 34 for those types and 26 for every other type.
		case R.id.btn_right_tip: {
			Intent i = new Intent();
			i.setClass(ManicureOrderActivity.this, WebActivity.class);
			WebBundleBean bean = null;
			if (type == 28) {
				bean = new WebBundleBean("服务介绍", "https://service.example/api/guest/set/price2?lon=" + UserUtils.getInstance().getLon() + "&lat=" + UserUtils.getInstance().getLat() + "&cityId=" + UserUtils.getInstance().getCurrentCityID() + "&uid="
						+ UserUtils.getInstance().getUserid() + "&cityname=" + UserUtils.getInstance().getCurrentCityCode() + "&mobile=" + UserUtils.getInstance().getUserPhone() + "&type=14" + "&smalltype=" + 28);
			} else if (type == 29) {
				bean = new WebBundleBean("服务介绍", "https://service.example/api/guest/set/price2?lon=" + UserUtils.getInstance().getLon() + "&lat=" + UserUtils.getInstance().getLat() + "&cityId=" + UserUtils.getInstance().getCurrentCityID() + "&cityname="
						+ UserUtils.getInstance().getCurrentCityCode() + "&uid=" + UserUtils.getInstance().getUserid() + "&mobile=" + UserUtils.getInstance().getUserPhone() + "&type=14" + "&smalltype=" + 29);
			} else if (type == 34) {
				bean = new WebBundleBean("服务介绍", "https://service.example/api/guest/set/price2?lon=" + UserUtils.getInstance().getLon() + "&lat=" + UserUtils.getInstance().getLat() + "&cityId=" + UserUtils.getInstance().getCurrentCityID() + "&cityname="
						+ UserUtils.getInstance().getCurrentCityCode() + "&uid=" + UserUtils.getInstance().getUserid() + "&mobile=" + UserUtils.getInstance().getUserPhone() + "&type=14" + "&smalltype=" + 34);
			} else {
				bean = new WebBundleBean("服务介绍", "https://service.example/api/guest/set/price2?lon=" + UserUtils.getInstance().getLon() + "&lat=" + UserUtils.getInstance().getLat() + "&cityId=" + UserUtils.getInstance().getCurrentCityID() + "&cityname="
						+ UserUtils.getInstance().getCurrentCityCode() + "&uid=" + UserUtils.getInstance().getUserid() + "&mobile=" + UserUtils.getInstance().getUserPhone() + "&type=14" + "&smalltype=" + 26);
			}
			i.putExtra("showSelfButton", false);
			i.putExtra("webkey", bean);
			startActivity(i);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Runs after the coupon gate. Address validation must pass and a time must be chosen, and an
	 * empty time toasts the button's hint. A logged-in user then sees the confirmation dialog;
	 * otherwise the login screen opens with request 4.
	 */
	public void confirmOrderInfo() {

		if (!mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
			return;
		}

		Boolean iscontinue = false;
		iscontinue = StringUtils.isEmpty(text_date.getText().toString());
		if (iscontinue) {

			MyHelp.showToast(this, "" + text_date.getHint());
		} else {

			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
				popSureDialog();
			} else {
				Intent intent = new Intent(this, LogIn_PhoneActivity.class);
				LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean(mAddressManager.getPhone().toString());
				intent.putExtra("webkey", loginBundleBean);
				if (discountid > 0) {
					intent.putExtra("discountid", discountid);
				}
				startActivityForResult(intent, 4);
			}

		}
	}

	/**
	 * Posts the order. On success it clears the stored order-again data and opens the result. Code
	 * 37 or 44 means the worker is unavailable, the coupon codes open the coupon dialog, and no
	 * network or any other failure offers a retry.
	 */
	private void createorder() {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showLoadingWithMessage("订单提交中…");

		// The confirmation dialog closes before the request, so a failure path has to show its own
		// dialog.
		dialog.dismiss();
		MyParamMap<Object, Object> paramMap = collectData();
		// The if covers only the next line, so discountid is added only for a real coupon id; -1
		// and -2 are never sent.
		if (discountid > 0)
			paramMap.put("discountid", discountid);

		if (hasManicureType && TextUtils.isDigitsOnly(manicureId))
			paramMap.put("meijiastyle", manicureId);

		if (isOrderAain)
			paramMap.put("zcyy", 1);
		else
			paramMap.put("zcyy", 0);

		paramMap.put("hour", longTime);

		// collectData adds xiejia only for type 26; this adds it for type 34 too.
		if (type == 26 || type == 34) {
			paramMap.put("xiejia", manicure_check.isChecked() ? 1 : 0);
		}

		paramMap.put("allowchangeworker", 1);

		task = new CommonPostTask(this, "https://service.example/api/guest/buildorder", paramMap, new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean commonResultLogin) {
				DialogUtil.getInstance().dismissLoading();
				if ((commonResultLogin != null) && (commonResultLogin.getCode() == 0)) {
					quickCreatOrder = false;
					try {
						// Clearing every manicurer_* key means the next visit starts outside
						// order-again mode.
						PreferenceUtil.putLong(ManicureOrderActivity.this, "manicurer_id", -1L);
						PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_address", null);
						PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_location", null);
						PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_city", null);
						PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_district", null);
						PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_doorid", null);
						PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_xiaoqu", null);
						isOrderAain = false;
						manicurer_right_image.setVisibility(View.VISIBLE);

						String orderid = "";
						// The data field is read as one JSON value and turned into text; if
						// parsing fails the order id stays empty, and the result screen still
						// opens.
						try {
							String result;
							result = commonResultLogin.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							JSONObject temp = (JSONObject) jsonParser.nextValue();
							JSONTokener jsonParser2 = new JSONTokener(temp.getString("data"));
							orderid = jsonParser2.nextValue() + "";
						} catch (JSONException e) {
							e.printStackTrace();
						}

						OrderBean ob = new OrderBean();
						ob.setOrderId(orderid);
						showOrder(ob);
					} catch (Exception e1) {
					}
				} else {
					if (!NetUtils.isConnect(mContext)) {
						showOrderFailNetDialog("请检查网络后重试~");
						return;
					} else if (commonResultLogin != null && (commonResultLogin.getCode() == 37 || commonResultLogin.getCode() == 44)) {
						// For code 37 or 44, a quick re-order or a system-matched order goes back
						// to choosing a time. A user-chosen worker opens the failure screen
						// instead, whose OK result triggers a quick re-order.
						if (quickCreatOrder) {
							quickCreatOrder = false;
							DialogUtil.getInstance().dismissLoading();
							showFailSystemMeijiaDialog(ManicureOrderActivity.this, getWorkerName());
							return;
						}
						if (sysCreatOrder) {
							DialogUtil.getInstance().dismissLoading();
							showFailSystemMeijiaDialog(ManicureOrderActivity.this, getWorkerName());
							return;
						}
						setBgPage(true);
						DialogUtil.getInstance().dismissLoading();
						return;
					} else if (commonResultLogin != null && (commonResultLogin.getCode() == 54 || commonResultLogin.getCode() == 74 || commonResultLogin.getCode() == 55 || commonResultLogin.getCode() == 56 || commonResultLogin.getCode() == 18 || commonResultLogin.getCode() == 77 || commonResultLogin.getCode() == 82 || commonResultLogin.getCode() == 66 || (commonResultLogin.getCode() >= 101 && commonResultLogin.getCode() <= 124))) {
						DialogUtil.getInstance().dismissLoading();
						showOrderFailCouponDialog(commonResultLogin);
						return;
					} else {
						DialogUtil.getInstance().dismissLoading();
						showOrderFailNetDialog("系统繁忙，请稍后再试~");
						return;
					}
				}

			}
		});
		task.execute();
	}

	/**
	 * With true it opens AppointmentResultFailActivity with worker, duration, type, checkbox state
	 * and address, for request 7771. A RESULT_OK reply sets quickCreatOrder and restarts matching.
	 */
	public void setBgPage(boolean flag) {
		if (flag) {
			iten = new Intent(this, AppointmentResultFailActivity.class);

			iten.putExtra("sid", sid);
			iten.putExtra("hour", longTime);
			iten.putExtra("type", type);
			iten.putExtra("isXiejia", manicure_check.isChecked());
			iten.putExtra("addressBean", (Serializable) mAddressManager.getAddress());
			startActivityForResult(iten, 7771);
		}
	}

	public void popSureDialog() {

		// The shared dialog is cleared first so rows from an earlier submit are not kept.
		dialog.clearlist();
		APPYOUMENG.eventLog(this, "cnkqjh_ljyy");

		// Without a package the summary shows "自定义", a 120-minute default and on-site pricing,
		// whatever longTime is.
		if (hasManicureType) {
			dialog.setManicureType(manicure_name.getText().toString(), type);
			if (!TextUtils.isEmpty(taocanInfo)) {
				dialog.setManicureTaoCan(taocanInfo);
			}
			// Hours back to minutes: 1.5 gives "90分钟".
			dialog.setManicureLongTime((int) (longTime * 60) + "分钟");
			dialog.setManicurePrice(manicurePrice + "元");
		} else {
			dialog.setManicureType("自定义", type);
			dialog.setManicureLongTime("120分钟(默认)");
			dialog.setManicurePrice("按照价格表现场结算");
		}
		dialog.setdate(text_date.getText().toString());

		dialog.setlocaticon(mAddressManager.getAddressDetail());
		dialog.setphone(mAddressManager.getPhone());
		dialog.setLRemarkVisible(View.GONE);
		// The coupon line appears only for a real coupon id; it uses the label in text_youhui, or
		// the fixed new-user label when isFirst is set.
		if (discountid > 0) {
			if (isFirst) {
				dialog.setCouPon("使用10元代金券(新用户专享)");
			} else {
				if (!TextUtils.isEmpty(text_youhui.getText().toString())) {
					dialog.setCouPon(text_youhui.getText().toString());
				}
			}
		}

		// Only types 26 and 34 get a note, chosen by the checkbox state.
		if (manicure_check.isChecked() && (type == 26 || type == 34))
			dialog.setManicureNote("需要先卸甲");
		else if (type == 26 || type == 34)
			dialog.setManicureNote("不需要先卸甲");

		dialog.getWindow().setWindowAnimations(R.style.mystyle);
		dialog.inincancel(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RalsarioLog.logAction(ManicureOrderActivity.this, getClass().getSimpleName(), getString(R.string.tag_orderdialogCancel), type);
				dialog.dismiss();
				if (isFirst) {
					isFirst = false;
				}
				dialog.dismiss();
				// Unregisters from ListenerManager so a later doWorks from a coupon check does not
				// reopen the confirmation after cancel.
				listenerManager.setListener(null);
			}
		});
		dialog.ininok(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RalsarioLog.logAction(ManicureOrderActivity.this, getClass().getSimpleName(), getString(R.string.tag_orderdialogSure), type);
				APPYOUMENG.eventLog(ManicureOrderActivity.this, "cnkqjh_assure");
				// The order is sent from the ok button, so every submit passes through this dialog
				// first.
				createorder();
				if (isFirst) {
					text_youhui.setText("使用10元代金券");
				}
				isFirst = false;
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. CHOOSE_COUPON updates the coupon, 7773 applies a new
		// time and restarts matching, and 7771 re-matches with automatic ordering.
		if (resultCode == RESULT_OK) {
			if (requestCode == MyCouponActivity.CHOOSE_COUPON) {
				if (data != null) {
					discountid = data.getLongExtra("couponId", -1);
					String couponFee = data.getStringExtra("couponFee");
					// A fee and an id other than -1 build the label, so fee "10" shows "使用10元代金券".
					// Any other reply, including -2, clears the label.
					if (!TextUtils.isEmpty(couponFee) && discountid != -1) {
						text_youhui.setText("使用" + couponFee + "元代金券");
						youhui_num.setVisibility(View.GONE);
					} else {
						if (discountid == -2) {
							text_youhui.setText("");
							youhui_num.setVisibility(View.GONE);
						} else {
							text_youhui.setText("");
							youhui_num.setVisibility(View.GONE);
						}
					}
				}
			} else if (requestCode == 7773) {
				// A new time from the picker returns to system matching; matching and the coupon
				// check then run again with that time.
				sysCreatOrder = true;
				canXiejia = data.getBooleanExtra("canXiejia", true);
				Log.e("978行", sysCreatOrder + "");
				dealResultTime(data);
				getManicurer();
				chackCoupon();
			} else if (requestCode == 7771) {
				// Makes the next flag 2 matching response call createorder without a second
				// confirmation.
				quickCreatOrder = true;
				getManicurer();
			}
		}
	}

	/**
	 * Shows the picked time with its weekday. A time longer than 16 characters is cut by 6
	 * characters, so 22 characters become 16. A weekday from MyHelp.calculateWeek is then inserted
	 * after the first 10 characters, which must exist.
	 */
	private void dealResultTime(Intent data) {
		String time = data.getStringExtra("time");
		if (!TextUtils.isEmpty(time)) {
			if (time.length() <= 16) {
				time = time.trim();
			} else {
				time = time.substring(0, time.trim().length() - 6);
			}
			time = time.trim().substring(0, 10) + "(" + MyHelp.calculateWeek(time + ":00") + ")" + time.trim().substring(10);
			text_date.setText(time);

			// Only order-again mode enables submit here; in the normal flow getManicurer enables
			// it after a flag 2 response.
			if (isOrderAain)
				commitOrder.setEnabled(true);
		} else {
			commitOrder.setEnabled(false);
		}
	}

	/**
	 * Asks for the coupon list without checking a specific coupon.
	 */
	public void getCouponnum() {
		getCouponnum(-1);
	}

	/**
	 * Loads the getNumber value into xiejiaHaoshi for the time picker; on failure it stays at -1.
	 */
	public void getXiejiaHaoshi() {
		Map<Object, Object> paramMap;
		paramMap = new HashMap<Object, Object>();
		getnumTask = new CommanNewTask(this, paramMap, "api/guest/getNumber", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean commonResultLogin) {
				if (commonResultLogin != null && (commonResultLogin.getCode() == 0)) {
					JSONTokener data = commonResultLogin.getData();
					try {
						String object = data.nextValue().toString();
						xiejiaHaoshi = Float.valueOf(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
		getnumTask.execute();
	}

	/**
	 * Checks coupon _discountid, or loads the list when it is 0 or below, for the current time and
	 * order. Only the first returned coupon is considered. When a specific check ends, the coupon
	 * gate is reopened and the listener run again, so a submit that was waiting goes on.
	 */
	public void getCouponnum(long _discountid) {
		text_youhui.setText(getString(_discountid > 0 ? R.string.tip_check_coupon : R.string.tip_loading_coupon));
		Map<Object, Object> paramMap;
		paramMap = new HashMap<Object, Object>();
		// serviceTime is sent without the weekday and without ":00"; collectData adds a separate
		// time key that has the seconds.
		String time = text_date.getText().toString();
		int fidx = time.indexOf("(");
		int lidx = time.indexOf(")");
		if (fidx > 0 && lidx > 0) {
			time = time.replace(time.subSequence(fidx, lidx + 1), "");
		}
		paramMap.put("serviceTime", time);
		if (_discountid > 0) {
			paramMap.put("discountid", _discountid);
			// Marks a check as running; run(false) shows a loading dialog until the callback below
			// sets isCoupunOver back to true.
			isCoupunOver = false;
		}
		paramMap.putAll(collectData());
		getnumTask = new CommanNewTask(this, paramMap, "api/guest/discount/list", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean commonResultLogin) {

				if (commonResultLogin != null && (commonResultLogin.getCode() == 0)) {
					// The label is cleared first, so it stays blank unless a usable coupon is
					// found.
					text_youhui.setText("");
					text_youhui.setClickable(true);
					String result;
					result = commonResultLogin.getsHttpResult();
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject temp = (JSONObject) jsonParser.nextValue();

						JSONTokener jsonParser2 = new JSONTokener(temp.getString("data"));
						JSONObject data = (JSONObject) jsonParser2.nextValue();

						if (!data.isNull("discounts")) {
							JSONArray jcoupons = data.getJSONArray("discounts");

							// With an empty or null discount list, only a specific check resets
							// discountid to -1 and shows the no-coupon dialog; a plain list load
							// stays silent.
							if (jcoupons.length() == 0) {
								if (_discountid > 0) {
									text_youhui.setText("");
									discountid = -1L;
									MyHelp.showNoCouponDialog(ManicureOrderActivity.this);
								}
							} else {
								JSONObject jdata = (JSONObject) jcoupons.get(0);
								// Only states 0 and 3 count as usable; any other state leaves the
								// label blank and discountid unchanged.
								if (jdata.getInt("state") == 0 || jdata.getInt("state") == 3) {
									if (isFirst && jdata.getLong("id") != discountid) {
										text_youhui.setText("使用10元代金券");
									} else {
										discountid = jdata.getLong("id");

										text_youhui.setText("使用" + jdata.getInt("money") + "元代金券");
										youhui_num.setVisibility(View.GONE);
									}
								}
							}
						} else {

							if (_discountid > 0) {
								text_youhui.setText("");
								discountid = -1L;
								MyHelp.showNoCouponDialog(ManicureOrderActivity.this);
							}
						}
						// Each path of this callback ends by closing the loading dialog and
						// consuming a pending isChangeLogin.
						DialogUtil.getInstance().dismissLoading();
						if (isChangeLogin) {
							isChangeLogin = false;
							popSureDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.getInstance().dismissLoading();
						if (isChangeLogin) {
							isChangeLogin = false;
							popSureDialog();
						}
					}
					// 接口请求结束才可点击下单
					if (_discountid > 0) {
						isCoupunOver = true;
						listenerManager.setState(isCoupunOver);
						listenerManager.doWorks();
					}
				} else {
					// A failed request marks the check finished but does not call doWorks, so the
					// submit only moves on after the next tap.
					if (_discountid > 0) {
						isCoupunOver = true;
					}
					DialogUtil.getInstance().dismissLoading();
					text_youhui.setText("");
					if (isChangeLogin) {
						isChangeLogin = false;
						popSureDialog();
					}
				}

			}
		});
		getnumTask.execute();
	}

	/**
	 * Checks that fixed worker sid can reach the current address. A data value of 0 shows the
	 * too-far dialog, which drops the worker, and any other value enables submit if a time is
	 * shown. A failed request drops the worker and restarts matching after 5 seconds.
	 */
	public void getDistance() {

		commitOrder.setEnabled(false);
		Map<Object, Object> paramMap;
		paramMap = new HashMap<Object, Object>();
		paramMap.put("sid", sid);
		String gps = mAddressManager.getAddress().getGps();
		if (!TextUtils.isEmpty(gps) && !"null".equals(gps)) {
			paramMap.put("lat", gps.split(",")[1]);
			paramMap.put("lng", gps.split(",")[0]);
		}
		paramMap.put("type", type);

		String city = mAddressManager.getCity();
		// cityid is sent only when the chosen city does not contain the current city name;
		// otherwise the server gets no city id.
		if (!TextUtils.isEmpty(city) && !"null".equals(city) && !city.toString().contains(UserUtils.getInstance().getCurrentCity())) {

			paramMap.put("cityid", MyHelp.switchingCityId(ManicureOrderActivity.this, city.toString()));
		}
		manicurerDisTask = new CommanNewTask(this, paramMap, "api/guest/getdistence", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean commonResultLogin) {

				if (commonResultLogin != null && (commonResultLogin.getCode() == 0)) {
					String result;
					result = commonResultLogin.getsHttpResult();
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject temp = (JSONObject) jsonParser.nextValue();

						JSONTokener jsonParser2 = new JSONTokener(temp.getString("data"));
						// The data value must be a JSON integer; anything else throws, and the
						// catch below disables the time button.
						int joct = (Integer) jsonParser2.nextValue();
						if (joct == 0) {
							showNODistanceDialog(ManicureOrderActivity.this, getWorkerName());
						} else {
							if (!TextUtils.isEmpty(text_date.getText())) {
								commitOrder.setEnabled(true);
							}
						}
					} catch (Exception e) {
						text_date.setEnabled(false);
					}

				} else {
					MyHelp.showToast(ManicureOrderActivity.this, "网络不可用，请检查网络连接！");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							sid = 0;
							isOrderAain = false;
							manicurer_right_image.setVisibility(View.VISIBLE);
							getManicurer();
						}
					}, 5000);
				}

			}
		});
		manicurerDisTask.execute();
	}

	/**
	 * Matches a worker for the chosen address and time. Without gps it shows the too-far dialog;
	 * without a time it does nothing. Each call stores a new random token under "ayi" and sends
	 * it, and only a response echoing the current token is applied, so replies to earlier calls
	 * are dropped.
	 */
	public void getManicurer() {

		final String msg = getWorkerName();

		String gps = mAddressManager.getAddress().getGps();
		if (TextUtils.isEmpty(gps)) {
			showNODistanceDialog(ManicureOrderActivity.this, msg);
		} else {
			if (!TextUtils.isEmpty(text_date.getText())) {
				commitOrder.setEnabled(false);
				showDefaultManicurer();
				// The token is written before the map is built and read back for the random
				// parameter, so the stored value and the sent value are the same.
				PreferenceUtil.putString(this, "ayi", "" + Math.random());
				Map<Object, Object> paramMap = new HashMap<Object, Object>();

				String city = mAddressManager.getCity();
				if (!TextUtils.isEmpty(city) && !"null".equals(city) && !city.toString().contains(UserUtils.getInstance().getCurrentCity())) {

					paramMap.put("cityid", MyHelp.switchingCityId(ManicureOrderActivity.this, city.toString()));
				}

				if (!TextUtils.isEmpty(gps)) {
					paramMap.put("lat", gps.split(",")[1]);
					paramMap.put("lng", gps.split(",")[0]);
				}
				if (!TextUtils.isEmpty(manicureId))
					paramMap.put("meijiaid", manicureId);

				String time = text_date.getText().toString().trim();
				int fidx = time.indexOf("(");
				int lidx = time.indexOf(")");
				if (fidx > 0 && lidx > 0) {
					time = time.replace(time.subSequence(fidx, lidx + 1), "");
				}

				paramMap.put("date", time);
				paramMap.put("duration", longTime);
				paramMap.put("address", mAddressManager.getAddressDetail());
				paramMap.put("type", type);
				paramMap.put("random", PreferenceUtil.getString2(this, "ayi"));
				if (type == 26 || type == 34) {
					paramMap.put("xiejia", manicure_check.isChecked() ? 1 : 0);
				}
				getManicurerTask = new CommanNewTask(this, paramMap, "api/guest/oneworkernearby", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean commonResultLogin) {
						if (commonResultLogin != null && (commonResultLogin.getCode() == 0)) {
							isFirstShowNetFail = true;
							String result;
							result = commonResultLogin.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject temp = (JSONObject) jsonParser.nextValue();

								JSONTokener jsonParser2 = new JSONTokener(temp.getString("data"));
								JSONObject jo = (JSONObject) jsonParser2.nextValue();
								String myRandom = jo.getString("random");

								// A reply to an older request (token mismatch) is ignored apart
								// from keeping submit disabled.
								if (myRandom.equals(PreferenceUtil.getString2(mContext, "ayi"))) {
									flag = jo.getInt("flag");

									switch (flag) {

									case 0:
										quickCreatOrder = false;

										showDefaultManicurer();
										commitOrder.setEnabled(false);
										break;

									// flag 1 shows the nothing-nearby dialog and clears the time,
									// so the user must pick again before submitting.
									case 1:
										quickCreatOrder = false;

										showNOSystemWorkerDialog(msg);
										showDefaultManicurer();
										text_date.setText(null);

										commitOrder.setEnabled(false);
										break;

									// flag 2 keeps the worker's uid and mobile, but the row still
									// shows the system label; sid and sPhone record the match.
									case 2:
										JSONObject ayis = jo.getJSONObject("result");

										sid = ayis.getLong("uid");
										sysCreatOrder = true;
										Log.e("1380行", sysCreatOrder + "");
										sPhone = ayis.getLong("mobile");

										showDefaultManicurer();
										commitOrder.setEnabled(true);
										// After a 7771 failure screen, a successful rematch
										// submits at once with the current parameters.
										if (quickCreatOrder) {
											createorder();
										}
										break;

									default:
										break;
									}
								} else {
									commitOrder.setEnabled(false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// A failed request sets system mode, toasts once and retries once
							// after 5 seconds; further failures stay silent until a success
							// re-arms isFirstShowNetFail.
							sysCreatOrder = true;
							Log.e("1326行", sysCreatOrder + "");
							if (isFirstShowNetFail) {
								MyHelp.showToast(ManicureOrderActivity.this, "网络不可用，请检查网络连接！!");
								isFirstShowNetFail = false;
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										getManicurer();
									}
								}, 5000);
							}
						}

					}
				});
				getManicurerTask.execute();
			}
		}

	}

	/**
	 * Opens AppointmentTimeActivity. In the normal flow it passes flag 1 and waits for result
	 * 7773. In order-again mode it passes sid and starts without a request code, so
	 * onActivityResult is not called for it. Order-again mode with no worker id (sid ≤ 0) opens
	 * nothing.
	 */
	private void jump2Data() {

		if (!isOrderAain) {
			Intent inte = new Intent(this, AppointmentTimeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("addressBean", mAddressManager.getAddress());
			bundle.putInt("flag", 1);
			// The if covers only the next line: a custom order always asks for a 2-hour slot.
			if (!hasManicureType)
				longTime = 2;
			bundle.putFloat("hour", longTime);
			bundle.putInt("type", type);
			bundle.putString("cityid", mAddressManager.getCity());
			bundle.putString("meijiaid", manicureId);
			bundle.putBoolean("isTimeChooserShow", false);
			bundle.putBoolean("isXiejia", manicure_check.isChecked());
			bundle.putFloat("xiejiahaoshi", xiejiaHaoshi);

			inte.putExtras(bundle);
			startActivityForResult(inte, 7773);
		} else {
			if (isOrderAain && sid > 0) {
				Intent inte = new Intent(this, AppointmentTimeActivity.class);
				inte.putExtra("addressBean", (Serializable) mAddressManager.getAddress());
				inte.putExtra("sid", sid);

				inte.putExtra("hour", longTime);
				inte.putExtra("cityid", mAddressManager.getCity());
				inte.putExtra("meijiaid", manicureId);
				inte.putExtra("isTimeChooserShow", false);
				inte.putExtra("type", type);
				inte.putExtra("isXiejia", manicure_check.isChecked());
				inte.putExtra("xiejiahaoshi", xiejiaHaoshi);

				startActivity(inte);
			}
		}
	}

	/**
	 * A modal dialog saying the chosen time was taken. Its only button clears the time, resets the
	 * worker row, disables submit and reopens the time picker. The context argument is not read.
	 */
	public void showFailSystemMeijiaDialog(final Context context, String msg) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().dismissDialogs();

		String noworkTitle = "  哎呀，来晚一步~";
		String noworkHint = "您所选时间的" + msg + "已被人抢先预约啦~\n  请您预约其他时间上门服务：）";
		DialogUtil.getInstance().showSimpleMessageDialog(noworkTitle, noworkHint, "查看可预约时间", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				text_date.setText(null);
				showDefaultManicurer();
				commitOrder.setEnabled(false);
				jump2Data();
				DialogUtil.getInstance().dismissDialogs();
			}
		}).setCancelable(false);

	}

	/**
	 * A modal dialog saying the worker is too far away. Its button drops the worker, restarts
	 * matching when a time is shown, and clears the same manicurer_* keys as a successful order,
	 * so order-again mode does not come back.
	 */
	public void showNODistanceDialog(final Context context, String msg) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().dismissDialogs();

		String noworkTitle = msg + "距离您太远~";
		String noworkHint = "无法接受您的预约";
		String noworkHint1 = "我们将安排其他" + msg + "为您服务，请谅解:）";
		DialogUtil.getInstance().showNoLocationDialog(noworkTitle, noworkHint, noworkHint1, null, null, "我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissDialogs();
				sid = 0;
				isOrderAain = false;
				if (!TextUtils.isEmpty(text_date.getText())) {
					getManicurer();
				} else {
					commitOrder.setEnabled(false);
				}
				showDefaultManicurer();
				manicurer_right_image.setVisibility(View.VISIBLE);
				PreferenceUtil.putLong(ManicureOrderActivity.this, "manicurer_id", -1L);
				PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_address", null);
				PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_location", null);
				PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_city", null);
				PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_district", null);
				PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_doorid", null);
				PreferenceUtil.putString(ManicureOrderActivity.this, "manicurer_xiaoqu", null);

			}
		}).setCancelable(false);
	}

	/**
	 * A modal dialog saying no nearby worker is free; its button reopens the time picker.
	 */
	public void showNOSystemWorkerDialog(String msg) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().dismissDialogs();

		String noworkTitle = "  非常抱歉";
		String noworkHint = "    附近的" + msg + "都已被预约~\n请您预约其他时间上门服务：）";
		DialogUtil.getInstance().showSimpleMessageDialog(noworkTitle, noworkHint, "查看可预约时间", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2Data();
				DialogUtil.getInstance().dismissDialogs();
			}
		}).setCancelable(false);
	}

	/**
	 * Loads the fixed worker's name, mobile and avatar, then runs getDistance in order-again mode.
	 * Any failure clears the time and disables submit; a request failure also shows a dialog that
	 * offers to continue without this worker or close the screen.
	 */
	public void getManicurerInfo() {
		Map<Object, Object> paramMap;
		paramMap = new HashMap<Object, Object>();
		paramMap.put("sid", sid);
		paramMap.put("type", type);
		getManicurerTask = new CommanNewTask(this, paramMap, "api/guest/sellerinfo", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean commonResultLogin) {
				if (commonResultLogin != null && (commonResultLogin.getCode() == 0)) {
					String result;
					result = commonResultLogin.getsHttpResult();
					JSONTokener jsonParser = new JSONTokener(result);
					try {

						JSONObject temp = (JSONObject) jsonParser.nextValue();
						JSONTokener jsonParser2 = new JSONTokener(temp.getString("data"));
						JSONObject joct = (JSONObject) jsonParser2.nextValue();
						String pic = joct.getString("pic");
						final String name = joct.getString("name");
						sPhone = joct.getLong("mobile");
						manicurer_name.setText(name);
						manicurer_name.setTextColor(getResources().getColor(R.color.add_address_text_content));

						final int sex = joct.getInt("sex");
						// The generic icon is swapped for the round avatar view before choosing an
						// image for it.
						manicurer_icon.setVisibility(View.GONE);
						manicurer_image.setVisibility(View.VISIBLE);
						// sex 0 and 1 choose the two default drawables; any other value leaves the
						// avatar view unchanged.
						if (pic == null) {
							if (sex == 0) {
								manicurer_image.setImageResource(R.drawable.weman_meijia);
							} else if (sex == 1) {
								manicurer_image.setImageResource(R.drawable.man_meijia);
							}
						} else if (pic.indexOf("none.gif") > 0) {
							if (sex == 0) {
								manicurer_image.setImageResource(R.drawable.weman_meijia);
							} else if (sex == 1) {
								manicurer_image.setImageResource(R.drawable.man_meijia);
							}
						} else {
							AsyncImageLoader.LoadImageCallBack giftIconImgLoad = new AsyncImageLoader.LoadImageCallBack() {

								@Override
								public void updateImageView(ImageView imgView, Bitmap bitmap) {

									if (bitmap != null) {
										imgView.setImageBitmap(bitmap);
									} else {
										if (sex == 0) {
											imgView.setImageResource(R.drawable.weman_meijia);
										} else if (sex == 1) {
											imgView.setImageResource(R.drawable.man_meijia);
										}
									}
								}
							};
							AsyncImageLoader.loadImageResource(manicurer_image, pic, giftIconImgLoad);
						}
						if (isOrderAain && sid > 0) {
							getDistance();
						}
					} catch (JSONException e) {
						if (isOrderAain) {
							MyHelp.showToast(ManicureOrderActivity.this, "获得保洁师信息失败，无法下单！");
							text_date.setText(null);
							commitOrder.setEnabled(false);
							e.printStackTrace();
						} else {
							MyHelp.showToast(ManicureOrderActivity.this, "网络不可用，请检查网络连接！");
						}
					}
				} else {
					String codeMsg = commonResultLogin != null ? commonResultLogin.getCodeMsg() : "网络不可用，请检查网络连接！";
					if (isOrderAain) {
						if (commonResultLogin != null && commonResultLogin.getCode() == 66) {
							// The message built here is replaced on the next line by the server's
							// message for code 66.
							String noWorkMessage = "小主，" + manicurer_name.getText().toString() + (type == 28 ? "美睫师" : "美甲师") + "档期排满，暂不能为您提供服务，点击“继续下单” ，更多棒棒哒" + (type == 28 ? "美睫师" : "美甲师") + "等你约喔";
							noWorkMessage = commonResultLogin.getCodeMsg();
							showAuntTurnoverDialog(noWorkMessage);
						} else {
							showAuntTurnoverDialog(codeMsg);
						}
					} else {
						showAuntTurnoverDialog(codeMsg);
					}
					text_date.setText(null);
					commitOrder.setEnabled(false);
				}
			}
		});
		getManicurerTask.execute();
	}

	/**
	 * Builds the order summary for AppointmentResultActivity and finishes this screen, so back
	 * does not return to the submitted form. The time keeps its weekday brackets. The coupon label
	 * is copied only for a real coupon id, and the worker name only when sid > 0.
	 */
	private void showOrder(OrderBean orderbean) {
		orderbean.setiOrderState(1);
		orderbean.setStateValue("订单受理中");
		orderbean.setiOrderType(type);
		orderbean.setTxtStartAdd(mAddressManager.getAddressDetail());
		orderbean.setOrderUserMobile(mAddressManager.getPhone());
		orderbean.setTxtOrderTime(text_date.getText().toString().trim());

		if (hasManicureType) {
			orderbean.setManicureType(manicure_name.getText().toString());
			if (!TextUtils.isEmpty(taocanInfo)) {
				orderbean.setManicureTaoCan(taocanInfo);
			}
		}
		if (text_youhui.getText().toString() != null && !text_youhui.getText().toString().equals("") && discountid > 0) {
			orderbean.setYouhui(text_youhui.getText().toString());
		}

		orderbean.setManicureTime(longTime);
		orderbean.setXiadanPrice("" + manicurePrice);
		if (sid > 0) {
			orderbean.setTxtperson(manicurer_name.getText().toString());
		}
		if (manicure_check.isChecked() && (type == 26 || type == 34))
			orderbean.setRemark("需要先卸甲");
		else if (type == 26 || type == 34)
			orderbean.setRemark("不需要先卸甲");

		Intent intent = new Intent(this, AppointmentResultActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("order", orderbean);

		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Colours the last 7 characters except the final one red and makes them clickable without an
	 * underline. A 20-character text spans indices 13 to 18. LinkMovementMethod is needed for the
	 * span to get taps.
	 */
	public void setTextclick(String text) {
		SpannableString spannable = new SpannableString(text);

		ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				MyHelp.showToast(mContext, "11111");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
				ds.setColor(Color.RED);
			}
		};
		spannable.setSpan(clickSpan, text.length() - 7, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		manicure_order_text_tip.setText(spannable);
		manicure_order_text_tip.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Callback from ListenerManager. true closes any loading dialog and goes on to
	 * confirmOrderInfo; false replaces it with a blank loading dialog while the coupon check is
	 * still running.
	 */
	@Override
	public void run(boolean state) {
		if (state) {
			DialogUtil.getInstance().dismissLoading();
			confirmOrderInfo();
		} else {
			DialogUtil.getInstance().setContext(this);
			DialogUtil.getInstance().dismissLoading();
			DialogUtil.getInstance().showLoadingWithMessage("");

		}
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, type);

	}

	/**
	 * Skips the lookup when coupons were declined (-2); otherwise it re-checks the chosen coupon
	 * or loads the list for the new time.
	 */
	private void chackCoupon() {
		if (discountid != -2) {
			if (discountid > 0) {
				getCouponnum(discountid);
			} else {
				getCouponnum();
			}
		}
	}

	/**
	 * A modal dialog for a worker that cannot be loaded. "继续下单" leaves order-again mode with
	 * submit disabled, and "关闭" finishes the activity.
	 */
	private void showAuntTurnoverDialog(String str) {
		DialogUtil.getInstance().setContext(mContext);
		DialogUtil.getInstance().dismissDialogs();

		DialogUtil.getInstance().showCustomDialog("", str, 0, "继续下单", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOrderAain = false;
				commitOrder.setEnabled(false);
				DialogUtil.getInstance().dismissDialogs();

			}
		}, "关闭", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissDialogs();
				finish();
			}
		}).setCancelable(false);
	}

	/**
	 * "重新提交" calls createorder again with the current fields, so changes made in between are
	 * included.
	 */
	private void showOrderFailNetDialog(String message) {
		DialogUtil.getInstance().setContext(mContext);
		DialogUtil.getInstance().showImageDialog("订单提交失败！", message, 0, "重新提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissDialogs();
				createorder();

			}
		}, "取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissDialogs();
			}
		}).setCancelable(false);
	}

	/**
	 * Code 54 uses its fixed message and 55, 56 and 18 keep the default. 74, 77, 82, 66 and
	 * 101–124 show the server's text. Closing clears the coupon to -1 for every code except 54 and
	 * 74, so code 55 leads to a submit without a coupon.
	 */
	private void showOrderFailCouponDialog(final CommonBean bean) {
		DialogUtil.getInstance().setContext(mContext);
		String msg = "您的代金券已被使用，请重新选择代金券~";
		if (bean.getCode() == 54) {
			msg = "您的代金券不可用于当前服务时间，请重新选择代金券~";
		} else if (bean.getCode() == 74 || bean.getCode() == 77 || bean.getCode() == 82 || bean.getCode() == 66 || (bean.getCode() >= 101 && bean.getCode() <= 124)) {
			msg = bean.getCodeMsg();
		}
		DialogUtil.getInstance().showImageDialog("订单提交失败！", msg, 0, "我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.getCode() != 54 && bean.getCode() != 74) {
					discountid = -1;
					text_youhui.setText("");
				}
				DialogUtil.getInstance().dismissDialogs();
			}
		}, null, null).setCancelable(false);
	}

	/**
	 * The banner view is visible only when getIsActivity finds an activity.
	 */
	private ImageView imgActivity;
	private CommanNewTask getCleanerTypeTask;

	/**
	 * Asks whether the current city has an activity (type 2). A non-null data object supplies the
	 * page address and banner picture, and the loading view goes back to normal only on a
	 * successful response.
	 */
	private void getIsActivity() {

		Map<Object, Object> paramMap;
		paramMap = new HashMap<Object, Object>();
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
		paramMap.put("type", 2);
		getCleanerTypeTask = new CommanNewTask(this, paramMap, "api/guest/activity/isactivity", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean commonResultLogin) {

				if (commonResultLogin != null && commonResultLogin.getCode() == 0) {
					try {
						JSONTokener jsonParser2 = commonResultLogin.getData();

						Object object = jsonParser2.nextValue();
						if (object != JSONObject.NULL) {
							JSONObject temp = (JSONObject) object;
							activityUrl = temp.optString("url");
							imgActivity.setVisibility(View.VISIBLE);
							getActivityImage(temp.optString("pic"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mViewLoading.statuesToNormal();
				}
			}
		});
		getCleanerTypeTask.execute();
	}

	/**
	 * 获取活动图片
	 * 
	 * @param url
	 */
	private void getActivityImage(String url) {
		// Picasso loads the picture straight into the banner view.
		Picasso.with(this).load(url).into(imgActivity);
	}

	/**
	 * The callback is removed before recycle, mirroring its registration in onResume.
	 */
	@Override
	protected void onDestroy() {
		mAddressManager.setOnAddressChangeCallBack(null);
		if (mAddressManager != null) {
			mAddressManager.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Does the same as tapping the checkbox label.
	 */
	public void onclick_xiejia(View view) {
		manicure_check.setChecked(!manicure_check.isChecked());
	}

	/**
	 * Builds the common order parameters for the coupon screen, the coupon check and createorder.
	 * time gets ":00", so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd HH:mm:00". xiejia is added only
	 * for type 26, and sid and sphone only for a user-chosen worker.
	 */
	private MyParamMap<Object, Object> collectData() {
		MyParamMap<Object, Object> myParamMap = new MyParamMap<Object, Object>();
		myParamMap.put("uid", UserUtils.getInstance().getUserid());

		myParamMap.put("phone", mAddressManager.getPhone());

		myParamMap.putAll(mAddressManager.getAddressParam());

		String time = text_date.getText().toString().trim();
		int fidx = time.indexOf("(");
		int lidx = time.indexOf(")");
		if (fidx > 0 && lidx > 0) {
			time = time.replace(time.subSequence(fidx, lidx + 1), "");
		}
		
		myParamMap.put("time", time + ":00");

		// 用户指定了美甲师
		if (sid > 0 && !sysCreatOrder) {
			myParamMap.put("sid", sid);
			if (sPhone > 0)
				myParamMap.put("sphone", sPhone);
		}

		myParamMap.put("type", type);
		myParamMap.put("from", "android3.1.4");

		if (hasManicureType && TextUtils.isDigitsOnly(manicureId))
			myParamMap.put("meijiastyle", manicureId);

		if (isOrderAain)
			myParamMap.put("zcyy", 1);
		else
			myParamMap.put("zcyy", 0);

		myParamMap.put("hour", longTime);

		if (type == 26) {
			myParamMap.put("xiejia", manicure_check.isChecked() ? 1 : 0);
		}

		myParamMap.put("allowchangeworker", 1);
		return myParamMap;
	}

	/**
	 * Hint colour while no time is chosen, normal colour once one is.
	 */
	private void changeSysTextColor() {
		if (StringUtils.isEmpty(text_date.getText().toString())) {
			manicurer_name.setTextColor(getResources().getColor(R.color.address_text_hint));
		} else {
			manicurer_name.setTextColor(getResources().getColor(R.color.add_address_text_content));
		}
	}

	/**
	 * Resets the worker row to the generic icon, the system label and the chooser; callers use it
	 * whenever the matched or fixed worker is dropped.
	 */
	private void showDefaultManicurer() {
		manicurer_icon.setVisibility(View.VISIBLE);
		manicurer_image.setVisibility(View.GONE);
		if (type == 26 || type == 29 || type == 34) {
			manicurer_name.setText(getResources().getString(R.string.system_manicurer));
		} else if (type == 28) {
			manicurer_name.setText("系统推荐美睫师");
		}
		manicurer_right_image.setVisibility(View.VISIBLE);
		manicurer_choose.setVisibility(View.VISIBLE);
		changeSysTextColor();
	}

	// 地址变化后的回调
	@Override
	public void onAddressChange(AddressBean address) {
		// An address change re-checks the fixed worker's distance in order-again mode. Otherwise
		// it re-matches when a time is shown, or disables submit when none is.
		if (mAddressManager.hasAddress()) {

			if (sid > 0 && isOrderAain) {
				getDistance();
			} else {
				if (!TextUtils.isEmpty(text_date.getText())) {
					getManicurer();
				} else {
					commitOrder.setEnabled(false);
				}
			}
		}

	}

	/**
	 * Registered on every resume and removed in onDestroy, so address changes made on other
	 * screens arrive when this one returns.
	 */
	@Override
	protected void onResume() {
		if (mAddressManager != null)
			mAddressManager.setOnAddressChangeCallBack(this);
		super.onResume();
	}

}
