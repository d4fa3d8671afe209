/*
 * Collects and submits an order for car air purification, which is sent as type 11 in the order,
 * coupon and dialog calls. initContentView lays out the form, and initViews restores the last
 * saved address, prefills the account phone, reads the car series from the launching Intent and
 * starts a coupon count request. Tapping submit runs checkInput, which either shows the confirm
 * dialog directly or opens a phone verification screen; its result, through onActivityResult,
 * reopens the dialog with the verified number. Address search and coupon choice also return
 * through onActivityResult. submitOrder saves the address to preferences and posts the order with
 * the current form values.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortefen.jiazheng.model.VerifyPhoneInfo;
import com.dortefen.jiazheng.net.ApiRequest;
import com.dortefen.jiazheng.net.CreateOrderRequest;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.ConfirmOrderDialog;
import com.dortefen.jiazheng.views.DateTimeDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CarAirPurgeOrderActivity extends BaseActivity {

	Button dateButton, locationButton;
	AutoClearEditView mobileEdit;
	ConfirmOrderDialog confirmDialog;
	TextView carTypeText;
	private ImageView carTypeImage;
	private TextView notesText;
	private Button sureButton;
	/**
	 * Holds "lng,lat" text or is empty. submitOrder splits it on the comma, so an empty value
	 * means no coordinates are sent.
	 */
	private String locationCoords = "";
	RelativeLayout discountLayout;
	TextView remarkText, discountNumText;
	Button discountButton;
	Intent launchIntent, dataIntent;
	CreateOrderRequest orderRequest;
	String seriesName, notes, seriesPic;
	/**
	 * These keep -1 and 0 when the launching Intent lacks the matching extras.
	 */
	int seriesId = -1, seriesPrice = 0;
	boolean hasNewUserCoupon = false;
	/**
	 * -1 means no coupon is chosen. submitOrder sends discountid only when it differs from -1,
	 * while the new-user override in showConfirmDialog needs a value above 0.
	 */
	long discountId = -1;
	/**
	 * Index 0 is the street address, 1 the door number and 2 the "lng,lat" text. They are restored
	 * from and saved to preferences under the keys commonlyAddress, commonlyDoorId and location.
	 */
	String[] addressInfo = new String[3];
	ApiRequest discountCountRequest;

	/**
	 * Receives the chosen coupon from onActivityResult as a message whose what is the coupon
	 * request code.
	 */
	private Handler couponHandler = new CarAirPurgeCouponHandler(this);
	/**
	 * Set after phone verification when the returned number differs from the one typed before it.
	 */
	protected boolean phoneChanged = false;

	private void restoreSavedAddress() {
		// 地址信息
		addressInfo[0] = PreferenceUtil.getString2(this, "commonlyAddress");
		addressInfo[1] = PreferenceUtil.getString2(this, "commonlyDoorId");
		addressInfo[2] = PreferenceUtil.getString2(this, "location");
		// The door number and coordinates are applied only when a saved street address exists.
		if (!TextUtils.isEmpty(addressInfo[0])) {
			locationButton.setText(addressInfo[0] + addressInfo[1]);
			locationCoords = addressInfo[2];
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		notesText = (TextView) findViewById(R.id.car_notes);
		// 设置开始时间
		dateButton = (Button) findViewById(R.id.text_date);
		dateButton.setOnClickListener(this);
		// 服务位置
		locationButton = (Button) findViewById(R.id.text_location);
		locationButton.setOnClickListener(this);
		restoreSavedAddress();

		// 联系电话
		mobileEdit = (AutoClearEditView) findViewById(R.id.text_mobile);
		mobileEdit.setText(UserUtils.getInstance().getPhone());
		mobileEdit.setClearListener(null);

		sureButton = (Button) findViewById(R.id.sure_button);
		sureButton.setOnClickListener(this);

		// 确认订单对话框
		confirmDialog = new ConfirmOrderDialog(this,
				11, null);

		confirmDialog.setCanceledOnTouchOutside(false);

		// Any exception while reading the extras is caught and ignored, so the fields keep their
		// defaults.
		try {
			dataIntent = this.getIntent();
			seriesName = dataIntent.getStringExtra("seriesname");
			seriesId = dataIntent.getIntExtra("seriesid", -1);
			seriesPic = dataIntent.getStringExtra("seriespic");
			notes = dataIntent.getStringExtra("notes");
			if (!TextUtils.isEmpty(notes)) {
				notesText.setVisibility(View.VISIBLE);
				notesText.setText(notes);
			} else {
				notesText.setVisibility(View.GONE);
			}
			// The price moves from 0 only when the extra exists. 98 applies only if the extra
			// exists but cannot be read as an int.
			if (dataIntent.hasExtra("seriesPrice")) {
				seriesPrice = dataIntent.getIntExtra("seriesPrice", 98);
			}
		} catch (Exception e) {
		}

		// 车型
		carTypeText = (TextView) findViewById(R.id.cartype_value);
		carTypeText.setText(seriesName);

		carTypeImage = (ImageView) findViewById(R.id.cartype);
		// The series picture loads asynchronously through the universal image loader, and its load
		// events go to CarTypeImageCallback.
		ImageLoader.getInstance().displayImage(seriesPic, carTypeImage, new CarTypeImageCallback(this));

		// 优惠
		discountLayout = (RelativeLayout) findViewById(R.id.qiche_youhui);
		// 优惠数量
		discountNumText = (TextView) findViewById(R.id.qiche_youhui_num);
		// 优惠按钮
		discountButton = (Button) findViewById(R.id.qiche_text_youhui);
		discountButton.setOnClickListener(this);
		// This must run after discountButton and discountLayout are bound, because
		// loadDiscountCount writes to both at once.
		loadDiscountCount();
		// 备注
		remarkText = (TextView) findViewById(R.id.car_text_remark);
	}

	/**
	 * 显示日期
	 */
	private void showDatePicker() {
		DateTimeDialog datePickerDialog = new DateTimeDialog(this,
				2);
		// No starting Calendar is given. The chosen value reaches the form through
		// CarAirPurgeDateListener.
		datePickerDialog.init((Calendar) null);
		datePickerDialog.setOnDateTimeChanged(new CarAirPurgeDateListener(this));
	}

	final void submitOrder() {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showLoadingWithMessage("订单提交中…");
		// The confirm dialog closes before the request starts, with a loading message shown in its
		// place.
		confirmDialog.dismiss();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", 11);
		// ":00" is appended to the picked date text before it is sent.
		params.put("time", dateButton.getText().toString() + ":00");
		params.put("addressend", locationButton.getText().toString());

		// The address is saved as the default for the next form before the request result is
		// known.
		PreferenceUtil.putString(CarAirPurgeOrderActivity.this,
				"commonlyAddress", addressInfo[0]);
		PreferenceUtil.putString(CarAirPurgeOrderActivity.this,
				"commonlyDoorId", addressInfo[1]);
		params.put("uid", UserUtils.getInstance().getUid());
		params.put("phone", mobileEdit.getText().toString());
		if (discountId != -1) {
			params.put("discountid", discountId);
		}
		params.put("from", "android2.0.0");
		if (!"".equals(locationCoords)) {
			// Coordinates are split on the comma, so "121.47,31.23" sends lng 121.47 and lat
			// 31.23. An empty value instead clears the saved location.
			params.put("lng", locationCoords.split(",")[0]);
			params.put("lat", locationCoords.split(",")[1]);
			PreferenceUtil.putString(CarAirPurgeOrderActivity.this,
					"location", addressInfo[2]);
		} else {
			PreferenceUtil.putString(this, "location", "");
		}
		params.put("series", seriesId);

		if (!TextUtils.isEmpty(this.remarkText.getText())) {
			// The remark is sent only when its field has text.
			params.put("mark", remarkText.getText());
		}

		orderRequest = new CreateOrderRequest(this, "https://service.example/api/guest/createorder", params, new CarAirPurgeOrderCallback(this));
		orderRequest.startRequest();
	}

	/**
	 * 生成布局
	 */
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_car_air_purge);
		initViews();
	}

	/**
	 * 提交信息弹窗
	 */
	public void showConfirmDialog(String phoneString) {
		// The dialog instance is reused across submits, so it is reset and refilled on each call.
		confirmDialog.reset();
		APPYOUMENG.onEvent(this, "cnkqjh_ljyy");
		confirmDialog
				.setServiceTime(dateButton.getText().toString());
		confirmDialog
				.setAddress(locationButton.getText().toString());
		confirmDialog.setPhone(phoneString);
		confirmDialog.setCarType(carTypeText.getText().toString());
		// The price is shown as stored, which is 0 when no price extra came in.
		confirmDialog.setPrice(String.valueOf(seriesPrice));
		if (!TextUtils.isEmpty(discountButton.getText().toString())) {
			confirmDialog.setDiscount(discountButton.getText().toString());
		}

		if(!TextUtils.isEmpty(remarkText.getText())){
			confirmDialog.setRemarkVisibility(View.VISIBLE);
			confirmDialog.setRemark(remarkText.getText().toString(),
					11);
		} else {
			confirmDialog.setRemarkVisibility(View.GONE);
		}
		// A positive coupon id from phone verification replaces the discount line with the
		// new-user voucher text. Otherwise the button text already set above is applied again.
		if (discountId > 0) {
			if (hasNewUserCoupon) {
				confirmDialog.setDiscount("使用10元代金券(新用户专享)");
			} else {
				if (!TextUtils.isEmpty(discountButton.getText().toString())) {
					confirmDialog.setDiscount(discountButton.getText()
							.toString());
				}
			}
		}
		confirmDialog.getWindow().setWindowAnimations(
				R.style.mystyle); // 添加动画
		// Listeners are attached anew each time the dialog is shown.
		confirmDialog
				.setSureListener(new CarAirPurgeSureListener(this));
		confirmDialog
				.setCloseListener(new CarAirPurgeCloseListener(
						this));
		confirmDialog.show();
	}

	/**
	 * 设置标题
	 */
	@Override
	protected void initTitle() {
		mTitleTextView.setText("车内空气净化");
	}

	/**
	 * 提交前的信息检测
	 */
	public void checkInput() {
		// The checks run in order and stop at the first failure, whose hint or message is shown as
		// a toast.
		Boolean dateCheck = false, locationCheck = false, mobileCheck = false, carTypeCheck = false;

		dateCheck = StringUtils.isEmpty(dateButton.getText().toString());
		locationCheck = StringUtils.isEmpty(locationButton.getText()
				.toString());

		mobileCheck = StringUtils.isEmpty(mobileEdit.getText().toString());
		carTypeCheck = StringUtils.isEmpty(carTypeText.getText().toString());

		if (dateCheck) {
			MyHelp.showToast(CarAirPurgeOrderActivity.this, ""
					+ dateButton.getHint());
		} else if (locationCheck) {
			MyHelp.showToast(CarAirPurgeOrderActivity.this, ""
					+ locationButton.getHint());
		} else if (mobileCheck) {
			MyHelp.showToast(CarAirPurgeOrderActivity.this, ""
					+ mobileEdit.getHint());
		} else if (!MyHelp.isValidPhone(mobileEdit.getText().toString())) {// 手机号码
			MyHelp.showToast(CarAirPurgeOrderActivity.this,
					getResources().getString(R.string.checkphone));
		} else if (carTypeCheck) {
			MyHelp.showToast(CarAirPurgeOrderActivity.this,
					getResources().getString(R.string.order_cartype));
		} else { // 弹出对话框
			// The dialog opens directly only for a signed-in user who kept the account phone. Any
			// other number goes to verification under request code 4, which onActivityResult
			// handles.
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUid())
					&& (UserUtils.getInstance().getPhone()).equals(mobileEdit
							.getText().toString())) {// 如果是自己的手机号码
				showConfirmDialog(mobileEdit.getText().toString());
			} else {// 别人的手机
				Intent intent = new Intent(this, LogIn_PhoneActivity.class);
				intent.putExtra(
						"webkey",
						new VerifyPhoneInfo("验证手机号", "为了确保服务质量，请先验证您的手机",
								mobileEdit.getText().toString()));
				startActivityForResult(intent, 4);
			}
		}
	}

	public void loadDiscountCount() {
		// Before the request, the coupon row is hidden and the button is made unclickable with a
		// loading text. The request asks for state 0, type 11 and the current uid.
		discountButton.setText("正在加载代金券数量···");
		discountLayout.setVisibility(View.GONE);
		discountButton.setClickable(false);
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("state", 0);
		params.put("type", 11);
		params.put("uid", UserUtils.getInstance().getUid());
		discountCountRequest = new ApiRequest(this, params,
				"api/guest/discount/count", new CarAirPurgeDiscountCallback(this));
		discountCountRequest.startRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result other than RESULT_OK is ignored for all request codes.
		if (resultCode == RESULT_OK) {
			// Request 102 is the address search. The button shows the address plus the door
			// number, and a missing location resets the coordinates to empty.
			if (requestCode == 102) {
				locationButton.setText(data
						.getStringExtra("address")
						+ data.getStringExtra("doorId"));

				addressInfo[0] = data.getStringExtra("address");
				addressInfo[1] = data.getStringExtra("doorId");
				if (data.getStringExtra("location") != null) {
					locationCoords = data.getStringExtra("location");
					addressInfo[2] = data.getStringExtra("location");
				} else {
					locationCoords = "";
					addressInfo[2] = "";
				}

			} else if (4 == requestCode) {
				// A positive discountid here marks a new-user coupon and becomes the order's
				// discount. A value of 0 or a missing value only clears the flag and keeps any
				// earlier discountId.
				long newUserCouponId = data.getLongExtra("discountid", 0);
				if (newUserCouponId > 0) {
					discountId = newUserCouponId;
					hasNewUserCoupon = true;
				} else {
					hasNewUserCoupon = false;
				}
				try {
					// This comparison must run before the setText below; afterwards the field
					// would always equal the returned number.
					if (data.getStringExtra("checkphone") != null
							&& !data.getStringExtra("checkphone").equals(
									mobileEdit.getText().toString())) {
						phoneChanged = true;
					} else {
						phoneChanged = false;
					}
					mobileEdit.setText(data.getStringExtra("checkphone"));
				} catch (Exception e) {
				}
				// The dialog shows the verified number, not the one first typed.
				showConfirmDialog(data.getStringExtra("checkphone"));
			} else if (requestCode == MyCouponActivity.CHOOSE_COUPON) {
				if (data != null) {
					long couponId = data.getLongExtra("couponId", -1L);
					String couponFee = data.getStringExtra("couponFee");
					// The coupon is passed on only when a fee came back. couponId is -1 if the
					// extra is absent.
					if (!TextUtils.isEmpty(couponFee)) {
						Message message = couponHandler.obtainMessage();
						message.what = requestCode;
						Bundle bundle = new Bundle();
						bundle.putLong("couponId", couponId);
						bundle.putString("couponFee", couponFee);
						message.setData(bundle);
						message.sendToTarget();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_date:
			showDatePicker();
			APPYOUMENG.onEvent(CarAirPurgeOrderActivity.this,
					"carairpurgeorder_text_date");
			break;

		case R.id.text_location:
			launchIntent = new Intent(CarAirPurgeOrderActivity.this,
					HourlyAddressSearchActivity.class);
			// Only non-empty address parts are prefilled into the search screen.
			if (!TextUtils.isEmpty(addressInfo[0])) {
				launchIntent.putExtra("address", addressInfo[0]);
			}
			if (!TextUtils.isEmpty(addressInfo[1])) {
				launchIntent.putExtra("doorId", addressInfo[1]);
			}
			if (!TextUtils.isEmpty(addressInfo[2])) {
				launchIntent.putExtra("location", addressInfo[2]);
			}
			APPYOUMENG.onEvent(CarAirPurgeOrderActivity.this, "cnkqjh_fjxq");
			startActivityForResult(launchIntent, 102);

			APPYOUMENG.onEvent(CarAirPurgeOrderActivity.this,
					"carairpurgeorder_text_location");
			break;
		case R.id.qiche_text_youhui:
			launchIntent = new Intent(CarAirPurgeOrderActivity.this,
					MyCouponActivity.class);
			launchIntent.putExtra("isOrder", true);
			// The coupon list opens in order mode for type 11 and returns under CHOOSE_COUPON.
			launchIntent.putExtra("type", 11);
			startActivityForResult(launchIntent, MyCouponActivity.CHOOSE_COUPON);
			break;
		case R.id.sure_button:
			checkInput();
			APPYOUMENG.onEvent(CarAirPurgeOrderActivity.this,
					"carairpurgeorder_sure_button");
			break;
		default:
			launchIntent = new Intent(CarAirPurgeOrderActivity.this,
					AppointmentActivity.class);
			APPYOUMENG.onEvent(CarAirPurgeOrderActivity.this,
					"carairpurgeorder_start_appointmentactivity");
			break;
		}
	}

}
