/*
 * Runs a phone-number sign-in screen with an SMS code, a voice-code fallback and WeChat
 * authorization, then hands the logged-in state back to whoever opened it. Typing a valid number
 * enables the code and login buttons; requesting an SMS code starts a one-second countdown that
 * mTimeRunnable drives on mHandler, and once 45 seconds or fewer remain it shows the voice-code
 * button. The login button sends number and code to the login endpoint, while a WeChat auth result
 * arriving on EventBus goes to the third-party check endpoint; on success both store user data and
 * call loginfinish. loginfinish and onBackPressed choose what follows from the intent extras,
 * loginBean and the static mLoginListener, then post results on EventBus and finish. mRemainTime,
 * sPhone and loginBean are state shared by these paths.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.manager.OnlineServiceManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.CommanLoginTask;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.asytask.TaskException;
import com.dortefen.jiazheng.bean.ForwardMessageBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.WxLoginBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.service.UserInfoService;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.DecimalUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.JZEditText;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONObject;

public class LogIn_PhoneActivity extends BaseActivity {
	/**
	 * Cleared when a back or home key press is handled in onKeyDown; it is read only by the empty
	 * check in onStop.
	 */
	private boolean needShow = true;
	private String TAG = "LogIn_PhoneActivity";
	/**
	 * True only when the screen was opened titled as phone verification while a user id already
	 * exists, so a successful login is reported as a phone binding.
	 */
	private Boolean bcheckphone = false;
	/**
	 * Stays empty until a phone or WeChat login succeeds; loginfinish and onKeyDown treat a
	 * non-empty value as "login completed".
	 */
	public String sPhone = "";
	String userid = "";
	private String mjCode;
	private Button btn_login;	
	public Button btn_getmsgCode;
	public RelativeLayout relativeLayout_wx;
	JZEditText edt_msgcode;
	private AutoClearEditView edt_phone;
	private CommanLoginTask loginNewTask;
	private CommanLoginTask regNewTask;
	private CommonPostTask loginTask;
	private CommanNewTask updateMessageTask;
	private CommonPostTask regTask;
	private Animation mShakeAnimation;
	public TextView txt_title;
	private View titleLine;
	/**
	 * Used as a prefix for tracking event names, e.g. "order" gives "order_btnlog", and compared
	 * with FROM_MESSAGE after trimming.
	 */
	private String loginfrom = "";
	private boolean toOrderList = false;
	private boolean isSoundCodeSend = false;
	private Button btnSoundValidate;
	private RelativeLayout titleLayout;
	/**
	 * Filled only from the WeChat check response when its queryaddr is zero or more; it is passed
	 * on as the "hasaddr" extra.
	 */
	private int hasAddr = 0;
	int queryaddr = 0;
	private boolean isToGenOrder = false;
	private boolean toChat = false;
	private IWXAPI mApi;
	/**
	 * Static, so it outlives this instance and is shared by every instance; it is set to null
	 * after loginSuccess or loginFail so each listener is called at most once.
	 */
	private static LoginListener mLoginListener;
    /**
     * 此次请求的期望结果代码
     */
    private int requestCode;

    private TextView tvAgreement;
    private TextView tvAgreementGray;
    private ImageButton wx_img;
	private CommanNewTask soundTask;
	public static final String FROM_MESSAGE = "from_message";// 来自消息登录
	/**
	 * Of these request codes, only LOGIN_pushCoupon is compared in this class;
	 * LOGIN_CHECKORDERPHNE and LOGIN_PHONECHECK_OK share the value 4, so they cannot be told
	 * apart.
	 */
	public static final int LOGIN_CHECKORDERPHNE = 4;
	public static final int LOGIN_MANICURE_SOUCANG = 10;
	public static final int LOGIN_MEMBER = 100;
	public static final int LOGIN_MEMBER_MONEY = 8;
	public static final int LOGIN_MY = 6;
	public static final int LOGIN_NEARBY_PUBLISH = 11;
	public static final int LOGIN_NOMI = 21;
	public static final int LOGIN_ORDER = 2;
	public static final int LOGIN_PHONECHECK_OK = 4;
	public static final int LOGIN_SCORE = 15;
	public static final int LOGIN_SHARE = 7;
	public static final int LOGIN_SUGGESTION_COMMIT = 9;
	public static final int LOGIN_THIRD_NOMI = 22;
	public static final int LOGIN_THIRD_SOUCANG = 14;
	public static final int LOGIN_THIRD_SOUCANG_NEW = 114;
	public static final int LOGIN_pushCoupon = 16;

	@Override
	protected void initContentView() {
		// Views must be inflated before initControl looks them up, and initEvent needs btn_login
		// and btn_getmsgCode set by initControl.
		setContentView(R.layout.activity_login_phone);
		initControl();
		initEvent();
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
			// 填写的phone正确，且不在计时中
			if (MyHelp.isValidPhone(edt_phone.getText().toString().trim())
					&& mRemainTime <= 0) {
				btn_getmsgCode.setEnabled(true);
				btn_getmsgCode.setTextColor(getResources().getColor(
						R.color.jz_value_color));
			} else {
				// Setting -1 makes the next mTimeRunnable tick return without re-posting, so an
				// invalid number stops a running countdown and resets the button text.
				mRemainTime = -1;
				btn_getmsgCode.setText("获取验证码");
				btn_getmsgCode.setEnabled(false);// 没有通过校验的不可用
				btn_getmsgCode.setTextColor(getResources().getColor(
						R.color.get_msg));
			}

			// 校验可登陆
			if (MyHelp.isValidPhone(edt_phone.getText().toString().trim())) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// DialogUtil is a singleton, so its context is pointed back at this activity whenever it
		// returns to the foreground.
		DialogUtil.getInstance().setContext(this);
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("登录");
		mTitleLeftImageBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_app_close));
		// Depends on initControl having already looked up btn_login, edt_phone, tvAgreementGray
		// and relativeLayout_wx, because it writes to them.
		initIntentControl();

	}

	protected void initControl() {
		btn_login = (Button) findViewById(R.id.btn_login); // 提交登陆
		// A random UUID, uppercased and with its dashes removed, gives 32 hex characters; it is
		// later passed to BindActivity.
		uuid = UUID.randomUUID().toString().toUpperCase(Locale.getDefault())
				.replace("-", "");
		wx_img = findViewById(R.id.wx_img);
		wx_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyHelp.isClickAllowed()) {
					wxLogin();
				}
			}
		});
		titleLine = findViewById(R.id.login_title_layout).findViewById(R.id.title_line);
		titleLine.setVisibility(View.INVISIBLE);
		titleLayout = (RelativeLayout) findViewById(R.id.login_title_layout);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.title));
		verticaline = findViewById(R.id.vertical_line2);
		verticaline.setVisibility(View.INVISIBLE);
		btn_getmsgCode = (Button) findViewById(R.id.btn_getmsgcode); // 获取验证码按钮
		edt_phone = (AutoClearEditView) findViewById(R.id.edt_phone); // 电话号码输入框
		edt_msgcode = (JZEditText) findViewById(R.id.edt_msgcode); // 短信验证码输入框
		mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btnSoundValidate = (Button) findViewById(R.id.btn_sound_validate);
		tvAgreement = findViewById(R.id.tv_agreement);
		tvAgreement.setOnClickListener(this);
		tvAgreementGray = findViewById(R.id.tv_agreement_gray);
		relativeLayout_wx = (RelativeLayout) findViewById(R.id.relative_wx);
		btnSoundValidate.setOnClickListener(this);
		edt_phone.addTextChangedListener(textListener);
		
		btn_getmsgCode.setEnabled(false);
		btn_login.setEnabled(false);
		
		// Sticky registration also delivers the last sticky event of a handled type right away,
		// not only events posted later.
		EventBus.getDefault().registerSticky(this);
		
		// mApi must exist before wxLogin runs, since wxLogin calls it without a null check.
		initIWXAPI();
	}
	public void initIntentControl(){
		
		Intent intent = getIntent();
		try {
			// Reads the launch options; requestCode later selects the push-coupon result path in
			// loginfinish.
			mjCode = intent.getStringExtra("mjcode");
			requestCode = intent.getIntExtra("code", 0);
			toOrderList = intent.getBooleanExtra("toorderlist", false);
			queryaddr = intent.getIntExtra("queryaddr", 0);

			toChat = intent.getBooleanExtra("tochat", false);
			// loginBean is the LoginBundleBean under "webkey"; when it is absent every title, tip
			// and button text keeps its layout default and the agreement line says "登录".
			loginBean = (LoginBundleBean) intent.getSerializableExtra("webkey");
			if (loginBean == null) {

				tvAgreementGray.setText(String.format(getString(R.string.login_agreement), "登录"));
			}
			if (loginBean != null && !StringUtils.isEmpty(loginBean.getActivity_title())) {
				mTitleTextView.setText(loginBean.getActivity_title());
				// The title text itself marks phone verification: the button then reads "绑定手机",
				// and bcheckphone is set only for a user who already has an id.
				if(loginBean.getActivity_title().equals("验证手机号")){
					btn_login.setText("绑定手机");
					if(!StringUtils.isEmpty(UserUtils.getInstance().getUserId())){
					bcheckphone = true;
					}
				}
			}
			if (loginBean != null && !StringUtils.isEmpty(loginBean.getMTip())) {
				txt_title.setText(loginBean.getMTip());
			}
			if (loginBean != null && !StringUtils.isEmpty(loginBean.getMbtnStr())) {
				btn_login.setText(loginBean.getMbtnStr());
				tvAgreementGray.setText(String.format(getString(R.string.login_agreement), loginBean.getMbtnStr()));
			} else{
				tvAgreementGray.setText(String.format(getString(R.string.login_agreement), "登录"));
			}
			if (loginBean != null && !StringUtils.isEmpty(loginBean.getMphone())) {
				edt_phone.setText(loginBean.getMphone());
			}
			if (loginBean != null && !StringUtils.isEmpty(loginBean.getLoginfrom())) {
				loginfrom = loginBean.getLoginfrom();
				System.out.println("login-from -> " + loginfrom);
			}
			isToGenOrder = getIntent().getBooleanExtra("isToGenOrder", false);
			DatabaseUtil dbUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
			// switch_config is a JSON string stored per city; WeChat login is shown only when its
			// "login_wechat" value is the string "1".
			String switch_config = dbUtil.getCityColumn(UserUtils.getInstance().getAddressCityId(), "switch_config");
			if ("1".equals(new JSONObject(switch_config).optString("login_wechat"))){

				relativeLayout_wx.setVisibility(View.VISIBLE);
			} else {

				relativeLayout_wx.setVisibility(View.GONE);
			}
			// Quick login hides the WeChat row even when the city switch allows it.
			if (loginBean != null && loginBean.isQuickLogin()) {
				relativeLayout_wx.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception, for example switch_config not parsing as JSON, is printed and the
			// remaining steps of this method are skipped.
			e.printStackTrace();
		}
	}
	/**
	 * PNG is lossless, so the quality of 100 has no effect; recycling happens after compress has
	 * already written the bytes, so the output is complete.
	 */
	private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Appends the current millisecond time to the type, e.g. "img" at 12345 gives "img12345"; a
	 * null type gives just "12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// As above, PNG ignores the quality value of 75, and this stream is not closed.
		bm.compress(Bitmap.CompressFormat.PNG, 75, baos);
		return baos.toByteArray();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back:
			case R.id.title_left_image_btn:

				// Hides the soft keyboard before leaving so it does not stay on screen over the
				// previous page.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0); // 强制隐藏键盘
				}
				onBackPressed();
				break;
			case R.id.btn_sound_validate:
				// The dialog is shown first so its text reflects the selection state before this
				// click clears it.
				showDialog();//点击语音验证码对话框提示
				// Selected means a voice code may be requested; deselecting before the request
				// keeps repeated taps from sending more until the countdown re-selects the button
				// at 45 seconds.
				if (v.isSelected()) {
					v.setSelected(false);
					getSoundCode();
				}
				break;
			case R.id.btn_login:
				String phone;
				String code;
				try {
					phone = edt_phone.getText().toString().trim();
					code = edt_msgcode.getText().toString().trim();
					// Validation order: the phone is checked first, then the code; each failure
					// focuses and shakes the field it concerns and stops the submission.
					if (!MyHelp.isValidPhone(phone)) {
						edt_phone.requestFocus();
						edt_phone.startAnimation(mShakeAnimation);
						MyHelp.showToast(LogIn_PhoneActivity.this, getResources()
								.getString(R.string.checkphone));
						return;
					} else if (StringUtils.isEmpty(code)) {
						edt_msgcode.requestFocus();
						edt_msgcode.startAnimation(mShakeAnimation);
						MyHelp.showToastWithIcon(LogIn_PhoneActivity.this,
								R.drawable.toastfailblack, getString(R.string.msgcodefail));
						return;
					} else {
						checkLogin(phone, code);// 提交验证...

					}
				} catch (Exception e) {
				}
				break;
			case R.id.tv_agreement:
				MyHelp.openPageByKey(this, "服务协议", "login");
				break;
			default:
				break;
		}
	}

	/**
	 * 获取语音验证码
	 */
	private void getSoundCode() {
		HashMap<String, String> maps = new HashMap<String, String>();
		// The voice code is requested for whatever number is in the field at the moment of the
		// tap.
		maps.put("mobile", edt_phone.getText().toString().trim());
		NetworkProxy.getInstance().requestGet(this, maps,
				"https://user.service.example/thirdoauth/getvoicecode", null,
				new NetworkProxy.HttpRequestListener() {
					@Override
					public void onFailed(TaskException exception) {
					}

					@Override
					public void onCompleted(JSONObject object, int serviceCode,
											long subErrorCode, final String message) {
						try {
							if (object == null) {
								return;
							}
							int error = object.optInt("error");
							if (error == 0) {
								isSoundCodeSend = true;
								MyHelp.showShortToast(LogIn_PhoneActivity.this,
										"发送成功");
								btnSoundValidate.setSelected(true);
								// A successful voice request restarts the shared countdown at 45,
								// and the if below is then true.
								mRemainTime = 45;// 开始计时
								if (mRemainTime == 45) {
									// Removing pending callbacks before posting keeps a single
									// countdown chain running, so the seconds do not tick down
									// twice as fast.
									mHandler.removeCallbacks(mTimeRunnable);
									mHandler.post(mTimeRunnable);

									// The voice button is disabled after a successful send;
									// nothing in this class enables it again.
									btnSoundValidate.setEnabled(false);
									btnSoundValidate.setTextColor(getResources()
											.getColor(R.color.list_ordertype));

								}
							} else {
								// On a non-zero error the server message is shown and the button
								// stays deselected, so the next tap only shows the reminder
								// dialog.
								isSoundCodeSend = false;
								MyHelp.showToast(LogIn_PhoneActivity.this,
										message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 显示语音验证码对话框
	 */
	private void showDialog() {
		DialogUtil.getInstance().setContext(this);
		// Selected state chooses the voice-call announcement; otherwise a reminder title and text
		// are shown.
		String title = btnSoundValidate.isSelected() ? "获取语音验证码" : "温馨提示";
		String content = btnSoundValidate.isSelected() ? "我们将以语音电话的形式告知您验证码,请留意接听语音来电呦~" : "\u60A8\u5DF2\u83B7\u53D6\u8FC7\u8BED\u97F3\u9A8C\u8BC1\u7801\uFF0C\u6B63\u5728\u63A5\u901A\u4E2D\uFF0C\u8BF7\u4E0D\u8981\u9891\u7E41\u64CD\u4F5C\u54E6";
		DialogUtil.getInstance().showMessageDialog(title, content, "我知道了",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
					}
				}).setCancelable(false);
	}

	protected void initEvent() {
		btn_login.setOnClickListener(this);
		btn_getmsgCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 获取验证码验证。
				// The tracking event is sent before validation, so taps with an invalid number are
				// counted too.
				APPYOUMENG.trackEvent(LogIn_PhoneActivity.this,
						"LogIn_PhoneActivity_btn_getmsgCode");
				String phone;
				try {
					phone = edt_phone.getText().toString().trim();
					if (!MyHelp.isValidPhone(phone)) {
						edt_phone.requestFocus();
						edt_phone.startAnimation(mShakeAnimation);
						MyHelp.showToast(LogIn_PhoneActivity.this, getResources()
								.getString(R.string.checkphone));
						return;
					} else {// 判断手机号合法...
						// Focus moves to the code field so the user can type the code as soon as
						// it arrives.
						edt_msgcode.requestFocus();
						getMsgcode(phone);// 获取验证码...
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Set from the "webkey" extra and read by loginfinish and onBackPressed; onBackPressed may
	 * create an empty one so a cancel event always carries a bean.
	 */
	public LoginBundleBean loginBean;
    /**
     * 提交登陆请求
     *
     * @param mobile 手机号
     * @param verifyCode 校验码
     */
	public void checkLogin(String mobile, String verifyCode) {

		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("mobile", mobile);
		maps.put("code", verifyCode);
		// 加载动画请求登陆接口

		DialogUtil.getInstance().showLoadingWithMessage(getString(R.string.logining));
		// Both the attempt and, on success, the "_btnlogSuc" event are tagged with loginfrom.
		APPYOUMENG.trackEvent(this, loginfrom + "_btnlog");
		
		NetworkProxy.getInstance().requestGet(this, maps, "https://user.service.example/mobile/login", null, new NetworkProxy.HttpRequestListener() {
			@Override
			public void onFailed(TaskException exception) {
			}

			@Override
			public void onCompleted(JSONObject jsonObject, int code, long subErrorCode, final String message) {
				try {
					if (jsonObject == null) {
						return;
					}
					int error = jsonObject.optInt("error");
					if (error == 0) {

						// moneyInfo is read as a string and parsed again; a missing balance makes
						// getDouble throw, which falls through to the "登录失败" toast below.
						if (jsonObject.has("moneyInfo")) {
							JSONObject moneyInfoObject=new JSONObject(jsonObject.getString("moneyInfo"));
							double balance=moneyInfoObject.getDouble("balance");
							UserUtils.getInstance().setNewPersonalBalance(DecimalUtils.formatPrice(balance));
							UserUtils.getInstance().setUserOldPersonalBalance(DecimalUtils.formatPrice(balance));
						}
						// Shown only in phone-binding mode and only when a user id and login info
						// already exist.
						if(bcheckphone && !TextUtils.isEmpty(UserUtils.getInstance().getUserId()) && (UserUtils.getInstance().getLoginInfo() != null)){
							MyHelp.showToast(LogIn_PhoneActivity.this,"手机号绑定成功");
						}
						// optLong returns 0 when a key is missing; a seq_id of 0 makes loginfinish
						// skip the "discountid" extra.
						Long seq_id = jsonObject.optLong("seq_id");
						long add_seq_id = jsonObject.optLong("add_seq_id");
						String totalLevelName = jsonObject.optString("totalLevelName");
						UserUtils.getInstance().setTotalLevelName(totalLevelName);
						Bundle bundle=new Bundle();
						bundle.putLong("seq_id", seq_id);
						bundle.putLong("add_seq_id", add_seq_id);
						UserUtils.getInstance().updateUserInfo(bundle);
						// sPhone must be set before loginfinish, which acts only when it is
						// non-empty.
						sPhone = mobile;
						// keeps the session of the answer (uid, token, cookies) as the newer login does
						LoginRepository.getInstance().saveLoginInfo(jsonObject, mobile);
						APPYOUMENG.trackEvent(LogIn_PhoneActivity.this, loginfrom + "_btnlogSuc");
						if(mobile != null && mobile.trim().length() > 0) {
							UserUtils.getInstance().setUserPhone(mobile);
						}

						loginfinish(seq_id);
					} else if (error == 10100) {
						MyHelp.showToast(LogIn_PhoneActivity.this, message);
					} else if (error == 31601 || error == 10000) {// 验证码错误提示
						MyHelp.showToastWithIcon(LogIn_PhoneActivity.this, R.drawable.toastfailblack, message);
					} else {
						MyHelp.showToastWithIcon(LogIn_PhoneActivity.this, R.drawable.toastfailblack, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyHelp.showToast(LogIn_PhoneActivity.this, "登录失败");
				}
			}
		});

	}

	/**
	 * 发送验证码
	 *
	 * @param phone
	 */
	public void getMsgcode(String phone) {
		// The runnable is queued on the main looper and runs after this method returns, when
		// mRemainTime is already 60, so the first tick shows "60s".
		mHandler.post(mTimeRunnable);
		btn_getmsgCode.setEnabled(false);
		DialogUtil.getInstance().showLoadingWithMessage(getString(R.string.msgcodewait));
		
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("mobile", phone);
		// 60 seconds before an SMS code can be requested again; failure below resets this to -1.
		mRemainTime = 60;
		APPYOUMENG.trackEvent(this, loginfrom + "_btngetmsgcode");
		NetworkProxy.getInstance().requestGet(this, maps, "https://user.service.example/mobile/getcode", null, new NetworkProxy.HttpRequestListener() {
			@Override
			public void onFailed(TaskException exception) {

			}
			@Override
			public void onCompleted(JSONObject jsonObject, int code,
									long subErrorCode, final String message) {
				try {
					if (jsonObject == null) {
						return;
					}

					// getInt throws when "error" is missing; that case is only printed, so the
					// countdown keeps running.
					int error = jsonObject.getInt("error");
					if (error == 0) {
						MyHelp.showToastWithIcon(LogIn_PhoneActivity.this, R.drawable.toastsuccess, getString(R.string.msgcodesucc));

					} else {
						// A failed send stops the countdown and restores the button at once so the
						// user can retry.
						mHandler.removeCallbacks(mTimeRunnable);
						mRemainTime = -1;
						btn_getmsgCode.setText("获取验证码");
						btn_getmsgCode.setTextColor(getResources().getColor(
								R.color.jz_value_color));
						btn_getmsgCode.setEnabled(true);
						MyHelp.showToastWithIcon(LogIn_PhoneActivity.this, R.drawable.toastfailblack, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 处理用户的登陆成功后的回调
	 */
	public void loginfinish(Long seq_id) {
		// 有登录回调时，直接回调完成，并关闭当前页面
		if (loginBean != null && mLoginListener != null) {
			mLoginListener.loginSuccess();
			mLoginListener = null;
			EventBus.getDefault().post("loginChange");
			EventBus.getDefault().post("webLoginChange");
			finish();
			overridePendingTransition(R.anim.activity_hold,
					R.anim.slide_out_bottom);
		} else {
			try {
				// A failure to start UserInfoService is printed and does not stop the rest of the
				// login flow.
				startService(new Intent(this, UserInfoService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Result extras and routing run only after a real login; onKeyDown can reach here with
			// sPhone empty, and then only the change events and finish below run.
			if (sPhone.trim().length() > 0) {
				Intent it = new Intent();
				it.putExtra("checkphone", sPhone);
				it.putExtra("memberMoney", getIntent().getIntExtra(
						"memberMoney", -1));
				if (seq_id != 0L) {
					it.putExtra("discountid", seq_id);
				}
				// 一些判断标志
				it.putExtra("main", getIntent().getBooleanExtra("main", false));
				it.putExtra("hasaddr", hasAddr);
				// The incoming "discountid" extra, default -1, is forwarded under "discountId";
				// keys are case-sensitive, so it can sit beside the "discountid" taken from
				// seq_id.
				long discountId = getIntent().getLongExtra("discountid", -1);
				long manicurer_sid = getIntent().getLongExtra("manicurer_sid",
						-1);
				if (discountId > 0) {
					it.putExtra("discountId", discountId);
				}
				if (manicurer_sid > 0) {
					it.putExtra("manicurer_sid", manicurer_sid);
				}

				// 1.如果是需要回到首页的订单列表
				if (toOrderList) {
				    EventBus.getDefault().post(loginBean);
					RalsaRioApplicationBs.foreground = true;
                // 2.如果需要获得响应代码
                } else if (requestCode == LOGIN_pushCoupon) {
				    setResult(RESULT_OK, new Intent());
				} else if (loginBean != null) {
					if (!StringUtils.isEmpty(loginBean.getToActivity())) {
						try {
							// getToActivity must name a loadable Activity class; if loading or
							// starting it throws, the page just closes with the exit animation.
							it.setClass(LogIn_PhoneActivity.this,
									Class.forName(loginBean.getToActivity()));

							// 从中拿到登陆完毕后跳转到的界面和传参
							WebBundleBean webBean = (WebBundleBean) loginBean
									.getParam("login_suc_bean_key",
											null);
							if (webBean != null) {
								it.putExtra("webkey", webBean);
							}
							startActivity(it);
						} catch (Exception e) {
							finish();
							overridePendingTransition(R.anim.activity_hold,
									R.anim.slide_out_bottom);
						}
					} else if (loginBean.hasLoginSucBeanKey()) {
						it.putExtra("login_suc_bean_key", (String) loginBean.getParam("login_suc_bean_key", ""));
						setResult(RESULT_OK, it);
						EventBus.getDefault().post(loginBean);

					} else {
						EventBus.getDefault().post(loginBean);
					}
				} else {

					// 1.从聊天页面进来
					if (toChat) {

						OnlineServiceManager.getInstance().startChat(
								LogIn_PhoneActivity.this,
								UserUtils.getInstance().getUserId(),
								UserUtils.getInstance().getUserPhone(), 1,
								UserUtils.getInstance().isMember());
						// 2.从其他的页面进来
					} else {
						setResult(RESULT_OK, it);
					}
				}
				// A login that started from a message also posts a ForwardMessageBean.
				if(FROM_MESSAGE.equals(loginfrom.trim())) {
					EventBus.getDefault().post(new ForwardMessageBean());
				}
			}
			// Every non-callback path posts both change strings and then closes the page.
			EventBus.getDefault().post("loginChange");
			EventBus.getDefault().post("webLoginChange");
			finish();
			overridePendingTransition(R.anim.activity_hold,
					R.anim.slide_out_bottom);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			// Only the first key-down of a press is handled, so holding the key does not trigger
			// onBackPressed repeatedly.
			if (event.getRepeatCount() == 0) {
				needShow = false;
				onBackPressed();
			}
		}
		 // After a completed login, back also runs loginfinish with seq_id 0, so no "discountid"
		 // extra is added.
		 if(keyCode == KeyEvent.KEYCODE_BACK && sPhone.trim().length() > 0) {
			loginfinish(0L);
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back handling has four cases: quick login asks for confirmation, home beans jump to the
		// main page, callback mode reports failure, and every other case posts a cancelled bean.
		if (loginBean != null && loginBean.isQuickLogin()) {
			DialogUtil.getInstance().setContext(this);
			DialogUtil.getInstance().showCustomDialog("", "只差一步了~ 确定放弃登录吗?", 0, "取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogUtil.getInstance().dismissDialogs();
				}
			}, "放弃", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 用户点击放弃
					RalsarioLog.logAction(LogIn_PhoneActivity.this,"LogIn_PhoneActivity","phonelogin_giveup",0);
					// Giving up relaunches this screen as a normal, non-quick login that keeps the
					// source, uuid and stored keys, so the WeChat row can show again.
					Intent intent=new Intent(LogIn_PhoneActivity.this,LogIn_PhoneActivity.class);
					LoginBundleBean loginBundleBean =LoginBundleBean.getLoginBundleBean();
					loginBundleBean.setLoginfrom(loginBean.getLoginfrom());
					loginBundleBean.setUuid(loginBean.getUuid());
					// Both stored params are copied with a default of 0 when absent.
					if (loginBean.getParam() !=null){
						loginBundleBean.setParam("login_suc_bean_key",loginBean.getParam("login_suc_bean_key",0));
						loginBundleBean.setParam("key",loginBean.getParam("key",0));
					}
					loginBundleBean.setQuickLogin(false);
					intent.putExtra("webkey",loginBundleBean);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
				}
			});
		}else if (loginBean != null && loginBean.ishome()){

			// CLEAR_TOP with SINGLE_TOP brings an existing main page forward instead of stacking a
			// new one.
			PageJumpClass.getInstance().jumpToMain(this,0,Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			finish();
		}else if (loginBean != null && mLoginListener != null) {
			// The listener hears loginFail and is cleared, and the bean is also posted with
			// userCancel set for bus subscribers.
			loginBean.setUserCancel(true);
			EventBus.getDefault().post(loginBean);
			mLoginListener.loginFail();
			mLoginListener = null;
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
		} else {
			if(loginBean == null){
				// Without an intent bean an empty one is created, so subscribers still receive a
				// cancel event.
				loginBean = new LoginBundleBean("","","","");
			}
			loginBean.setUserCancel(true);
			EventBus.getDefault().post(loginBean);
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_hold,
					R.anim.slide_out_bottom);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing pending ticks keeps the countdown from touching views after destroy;
		// unregistering pairs with registerSticky in initControl.
		mHandler.removeCallbacks(mTimeRunnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {

		if (needShow) {
		}
		super.onStop();
	}

	/**
	 * Positive means seconds still to count, 0 triggers the resend state once, and -1 means
	 * stopped.
	 */
	public int mRemainTime;// 验证码倒计时
	public Handler mHandler = new Handler();
	Timer gettimer;
	private View verticaline;

	/**
	 * Trace from 60: it shows "60s", posts itself one second later and decrements to 59; at 45 it
	 * shows and selects the voice button; at 0 it shows "重新发送", enables the button for a valid
	 * number and drops to -1 without re-posting.
	 */
	public Runnable mTimeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mRemainTime > 0) {
				btn_getmsgCode.setText(mRemainTime + "s");
				btn_getmsgCode.setTextColor(getResources().getColor(
						R.color.list_ordertype));
				btn_getmsgCode.setEnabled(false);
				// 剩余45秒内显示语音验证码按钮
				if (mRemainTime <= 45) {
					btnSoundValidate.setVisibility(View.VISIBLE);
					verticaline.setVisibility(View.VISIBLE);
				}
				if (mRemainTime == 45) {
					btnSoundValidate.setSelected(true);
				}
				mHandler.postDelayed(this, 1000);
			} else {
				// -1 marks a stopped countdown, so a tick that is still pending returns without
				// decrementing or changing the button.
				if (mRemainTime == -1) {
					return;
				}
				btn_getmsgCode.setText("重新发送");
				btn_getmsgCode.setTextColor(getResources().getColor(
						R.color.dialog_button_red));
				
				String phone = edt_phone.getText().toString().trim();
				if(MyHelp.isValidPhone(phone)) {
					btn_getmsgCode.setEnabled(true);
				}
			}
			// The decrement runs after the check, so the value shown is the one before it counts
			// down.
			mRemainTime--;
		}
	};

	private String uuid = "";// 微信登录识别码

	/**
	 * 微信授权登录
	 */
	private void wxLogin(){
		RalsarioLog.logAction(this,this.getClass().getSimpleName(),"wx_login",0);
		// Without WeChat installed only a toast appears, so no loading dialog is left open.
		if (!mApi.isWXAppInstalled()) {
			MyHelp.showToast(this, "您尚未安装微信，\n无法通过微信登录~");
		} else {
			DialogUtil.getInstance().setContext(this);
			// The loading dialog opened here is closed in onEvent when the auth result arrives.
			DialogUtil.getInstance().showLoadingWithMessage("正在登录...");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_action,snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			mApi.sendReq(req);
		}
	}
	
	/**
	 * 注册到微信
	 */
	private void initIWXAPI() {
		// The same app id passed here is also sent as appId in unicodeLogin.
		mApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
		mApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}
	
	/**
	 * Receives the WeChat auth result posted on EventBus; only ERR_OK continues to the server
	 * check, while a cancel or a denial is only logged.
	 */
	public void onEvent(WxLoginBean response) {
		DialogUtil.getInstance().dismissLoading();
		if(response != null){
			if (response.getState() == BaseResp.ErrCode.ERR_OK){
				RalsarioLog.logAction(this, "LogIn_PhoneActivity", "wx_author_s", 0);
				unicodeLogin(response.getCode());
			} else if (response.getState() == BaseResp.ErrCode.ERR_USER_CANCEL){
				RalsarioLog.logAction(this, "LogIn_PhoneActivity", "wx_author_f", 0);
			} else if (response.getState() == BaseResp.ErrCode.ERR_AUTH_DENIED){
				RalsarioLog.logAction(this, "LogIn_PhoneActivity", "wx_author_f", 0);
			}
		}
	}
	public void onEventMainThread(long result) {
	}

	/**
	 * 微信登录
	 * @param code
	 */
	public void unicodeLogin(String code) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showLoadingWithMessage("正在登录...");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("code", code);
		// source "0" and the build channel tell the check endpoint where this third-party login
		// came from.
		maps.put("source", "0");//第三方登录的来源

		maps.put("channel", APPConfig.env);//渠道来源

		maps.put("appId", "WECHAT_APP_ID_PLACEHOLDER");
		NetworkProxy.getInstance().requestPost(this, maps,
				"https://user.service.example/thirdoauth/check", null,
				new NetworkProxy.HttpRequestListener() {
					@Override
					public void onFailed(TaskException exception) {

					}

					@Override
					public void onCompleted(JSONObject jsonObject, int code,
											long subErrorCode, final String message) {

						// Any non-200 status or missing body ends in the same "登录失败" toast.
						if (code == 200 && jsonObject != null) {

							try {
								int error = 0;
								// The error code may come under "Error" or "error"; getInt throws
								// if neither key exists, which leads to the failure toast.
								if (jsonObject.has("Error")) {
									error = jsonObject.getInt("Error");
								} else {
									error = jsonObject.getInt("error");
								}
								if (error == 0) {
									JSONObject data = jsonObject.getJSONObject("data");

									// 普通的登录处理
									String strLogin = data.getString("status");
									// Status "S" means the account is already linked and logs in
									// directly; any other status opens BindActivity to link an
									// account.
									if (strLogin.equals("S")) {
										String phone = data.getString("mobile");
										// A direct login needs a mobile number, because
										// loginfinish routes only when sPhone is non-empty.
										if (TextUtils.isEmpty(phone)) {
											MyHelp.showToast(LogIn_PhoneActivity.this, "登录失败");
											return;
										}
										long seq_id = data.optLong("seq_id");
										long add_seq_id = data.optLong("add_seq_id");
										// This local queryaddr shadows the field of the same name,
										// so the field read from the intent is left unchanged.
										long queryaddr = data.optLong("queryaddr");
										String totalLevelName = data.optString("totalLevelName");
										UserUtils.getInstance().setTotalLevelName(totalLevelName);
										// optLong gives 0 when the key is missing, so hasAddr
										// becomes 0 in that case.
										if (queryaddr >= 0) {
											hasAddr = (int) queryaddr;
										}
										Bundle users = new Bundle();
										users.putLong("seq_id", seq_id);
										users.putLong("add_seq_id", add_seq_id);
										UserUtils.getInstance().updateUserInfo(users);
										sPhone = phone;
										LoginRepository.getInstance().saveLoginInfo(jsonObject, phone);
										if(sPhone != null && sPhone.trim().length() > 0) {
											UserUtils.getInstance().setUserPhone(sPhone);
										}
										loginfinish(seq_id);

									}
									else {
										String from = "";
										String nickname = "";
										String puid = "";
										// Each missing field stops the reads that follow, leaving
										// those values empty; the bind screen still opens with
										// whatever was read.
										try {
											String mobile = data.getString("mobile");
											from = data.getString("from");
											nickname = data.getString("nickname");
											puid = data.getString("puid");
											UserUtils.getInstance().setUserPhone(mobile);
										} catch (Exception e) {
										}
										Intent intent = new Intent(LogIn_PhoneActivity.this,
												BindActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("from", from);
										bundle.putString("nickname", nickname);
										bundle.putString("puid", puid);
										// uuid is the value generated once in initControl for this
										// screen instance.
										bundle.putString("uuid", uuid);
										bundle.putString("pagefrom", loginfrom);
										intent.putExtras(bundle);
										startActivity(intent);
										overridePendingTransition(0,
												R.anim.slide_out_bottom);
									}
								} else {
									MyHelp.showToast(LogIn_PhoneActivity.this, "登录失败");
								}
							} catch (Exception e) {
								MyHelp.showToast(LogIn_PhoneActivity.this, "登录失败");
							}

						} else {
							MyHelp.showToast(LogIn_PhoneActivity.this, "登录失败");
						}
					}
				});

	}

	// 启动登录页面并设置登录回调
	public static void startLogin(Context context,LoginListener loginListener) {
		// The listener is stored in the static field before starting, so the new instance sees it;
		// context must be an Activity, since it is cast to one for the transition animation.
		Intent intent = new Intent(context, LogIn_PhoneActivity.class);
		LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
		mLoginListener = loginListener;
		intent.putExtra("webkey",loginBundleBean);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.activity_hold);//跳转到登陆页面过度动画
	}
}
