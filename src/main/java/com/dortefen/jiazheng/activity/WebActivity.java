/*
 * Hosts web pages in a WebView, shows loading and error states, and turns taps on links in the
 * app's custom scheme into native actions such as payment, booking, login, calls, toasts and
 * collection screens. Every link tap goes through shouldOverrideUrlLoading, which either handles
 * it natively or reloads ordinary URLs through APPConfig.route with MyHelp headers. The native
 * side talks back to the page by loading javascript: URLs: results from EventBus events, child
 * screens and login are passed to page functions. Nested copies of this activity pass un-collected
 * item codes back up the chain through activity results, and lastUrl suppresses repeated handling
 * of the same link.
 */
package com.dortefen.jiazheng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.helper.ThirdPayHelper;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebActivity extends BaseActivity {

	private WebView urlWeb;
	/**
	 * Unrouted URL from the launching bundle; the retry button routes it again, and collection
	 * toasts fall back to its mjcode parameter.
	 */
	private String web_url;
	private RequestLoadingWeb mRequestLoading;

	private String TAG = "WebActivity";

	/**
	 * Set by onReceivedError and cleared only by the retry button; while true, page start and
	 * finish callbacks leave the loader showing its error state.
	 */
	private Boolean bReceiveError = false;

	/**
	 * Last link handled by shouldOverrideUrlLoading; a repeat of the same URL is ignored until
	 * this is reset to empty by onResume, the toast and default branches, or a successful bind.
	 */
	private String lastUrl = "";

	/**
	 * 是否显示美甲界面的自定义按钮
	 */
	protected boolean showSelfButton = false;

	private Button manicure_self_button;
	protected ImageView manicure_shoucang;
	protected ImageView manicure_search;// 美甲的搜索按钮
	private float absTouchY = 0f;

	String isHiden = "YES";

	/**
	 * Taken from the "type" extra; values above 0 enable the appointment branch and are forwarded
	 * to child screens.
	 */
	private int type = 0;
	private boolean isSuyun = false;
	private boolean isSearch = false;

	/**
	 * Item code captured from a detail link or a toast; onResume sends it to the page once and
	 * then clears it.
	 */
	private String mjcode = "";
	/**
	 * When true, collection toasts and child results are tracked in cancleCollectionList and
	 * returned to the caller.
	 */
	private boolean isMyCollection = false;

	/**
	 * Codes of items un-collected here or in child screens, kept without duplicates and returned
	 * under "cancleColoctionArray".
	 */
	private ArrayList<String> cancleCollectionList = new ArrayList<String>();

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_web);
		// Sticky registration means a CommonBean posted earlier is delivered to onEvent as well as
		// later ones; unregistered in onDestroy.
		EventBus.getDefault().registerSticky(this);
		manicure_shoucang = (ImageView)findViewById(R.id.manicure_shoucang);
		manicure_search = (ImageView)findViewById(R.id.manicure_search);
		urlWeb = (WebView) findViewById(R.id.web_openurl);
		urlWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// These extras decide which toolbar buttons appear and how links are routed later.
		showSelfButton = getIntent().getBooleanExtra("showSelfButton", false);
		isMyCollection = getIntent().getBooleanExtra("isMyCollection", false);
		type = getIntent().getIntExtra("type", 0);
		isSuyun = getIntent().getBooleanExtra("issuyun", false);
		isSearch = getIntent().getBooleanExtra("isSearch", false);

		manicure_self_button = (Button) findViewById(R.id.manicure_self_button);		
		
		// 根据showSelfButton设置是否显示美甲界面的自定义按钮
		if (showSelfButton) {
			// 显示按钮
			manicure_shoucang.setVisibility(View.VISIBLE);
			manicure_shoucang.setOnClickListener(this);
			
			manicure_search.setVisibility(View.VISIBLE);
			manicure_search.setOnClickListener(this);
		} else {
			// 隐藏按钮
			manicure_shoucang.setVisibility(View.GONE);
			manicure_search.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes a posted CommonBean to the page as dj_payresult(code, message); for code 0 and
	 * message ok it loads javascript:dj_payresult('0','ok').
	 */
	public void onEvent(CommonBean commonBean) {
		StringBuilder builder = new StringBuilder();
		builder.append("javascript:dj_payresult('")
				.append(commonBean.getCode()).append("','")
				.append(escapeJs(commonBean.getCodeMsg())).append("')");
		urlWeb.loadUrl(builder.toString(),
				MyHelp.getHeader());
	}

	/**
	 * 转义要放进JS单引号字符串里的文本
	 */
	private static String escapeJs(String value) {
		// A null value becomes the text null inside the quotes, not a JS null.
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first so the escapes added for quotes are not doubled again;
		// it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			
			// Opens the search screen, forwarding the current type.
			case R.id.manicure_search:
				Intent i = new Intent(this, ManicureSearchActivity.class);
				i.putExtra("type", type);
				startActivity(i);
				break;
	
			case R.id.manicure_shoucang:
				onClickMyCollection();
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume(); // 调用父类的onResume
		// Clearing lastUrl lets the user tap the same link again after returning to this screen.
		lastUrl = "";
		if (!TextUtils.isEmpty(mjcode)) {
			// For mjcode A1 this loads javascript:changecolstate('A1'); clearing it afterwards
			// makes the call happen once.
			String url = "javascript:changecolstate('" + escapeJs(mjcode) + "')";
			System.out.println(url);
			urlWeb.loadUrl(url, MyHelp.getHeader());
			mjcode = "";
		}
	}

	@Override
	protected void initTitle() {
		// Order matters: initControl creates mRequestLoading, which initEvent uses, before
		// showWebUrl starts loading.
		initControl();
		initEvent();
		showWebUrl();
	}

	@SuppressWarnings("deprecation")
	private void showWebUrl() {

		Intent whichAton = getIntent();
		try {

			// Without a "webkey" bundle nothing is loaded and the title is left as it is; any
			// exception here is swallowed.
			WebBundleBean webBean = (WebBundleBean) whichAton.getSerializableExtra("webkey");
			if (webBean != null) {
				urlWeb.loadUrl(APPConfig.route(webBean.getWeb_url()), MyHelp.getHeader());
				web_url = webBean.getWeb_url();

				// With the main-title flag the text title is hidden and a logo icon sized to wrap
				// its content is shown instead.
				if (webBean.getShowMainTitle()) {
					mTitleTextView.setVisibility(View.GONE);
					RelativeLayout.LayoutParams mPararm = (RelativeLayout.LayoutParams) mTitleIcon
							.getLayoutParams();
					mPararm.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					mPararm.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					mTitleIcon.setLayoutParams(mPararm);
					mTitleIcon.setScaleType(ImageView.ScaleType.CENTER);
					mTitleIcon.setVisibility(View.VISIBLE);
					mTitleIcon.setImageResource(R.drawable.jz_toptitle);
				} else {
					mTitleTextView.setText(webBean.getActivity_title());
					mTitleTextView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化控件
	 */
	protected void initControl() {
		// 获取webview设置对象

		WebSettings websettting = urlWeb.getSettings();
		// 允许加载javascript
		websettting.setJavaScriptEnabled(true);
		// 设置字符编码
		websettting.setDefaultTextEncodingName("UTF-8");
		// 加载图片信息数据
		websettting.setBlockNetworkImage(false);
		// 设置是否开启了DOM存储标识
		websettting.setDomStorageEnabled(true);
		// 添加js接口
		urlWeb.addJavascriptInterface(this, "nagetive");
		// Registers this activity as a JavaScript interface object named nagetive before any page
		// loads.
		mRequestLoading = new RequestLoadingWeb(getWindow());
	}

	/**
	 * 新开页面加载URL
	 * */
	private void opennewurl(String title, String url, boolean isShowButton) {
		// The new screen gets the title and URL, the button flag, the type only when positive, and
		// the current isSuyun flag.
		Intent intent = new Intent(this, WebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		WebBundleBean webbean = new WebBundleBean(title, url);
		intent.putExtra("webkey", webbean);
		intent.putExtra("showSelfButton", isShowButton);
		if (type > 0)
			intent.putExtra("type", type);
		intent.putExtra("issuyun", isSuyun);
		startActivity(intent);
	}

	/**
	 * Hands the URL to whichever app handles a VIEW intent.
	 */
	private void opennewurlbybrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {

		mRequestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 状态2为加载出错
				if (mRequestLoading.getStatus() == 2) {
					// Clearing the flag lets onPageStarted and onPageFinished drive the loader
					// again for the reload.
					bReceiveError = false;

					mRequestLoading.statuesToInLoading();
					urlWeb.loadUrl(APPConfig.route(web_url), MyHelp.getHeader());
				}
			}
		});

		// 监听下载功能，当下载时，使用外部浏览器下载
		urlWeb.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView; the URL is passed on as an ACTION_VIEW
				// intent.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		urlWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!bReceiveError) {

					mRequestLoading.statuesToInLoading();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// In search mode every finished page gets gjzsearch called with the current title
				// text, escaped for a quoted JS string.
				if (isSearch) {
					String urls = "javascript:gjzsearch('" + escapeJs(mTitleTextView.getText().toString()) + "')";
                    urlWeb.loadUrl(urls, MyHelp.getHeader());
				}
				if (!bReceiveError) {
					mRequestLoading.statuesToNormal();
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error state sticks until the retry button is pressed.
				bReceiveError = true;
				mRequestLoading.statuesToError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The method always returns true, so the WebView never navigates by itself;
				// ordinary URLs are reloaded in the default branch with headers.
				if (!NetUtils.isNetworkAvailable(WebActivity.this)) {
					MyHelp.showcustomAlert(WebActivity.this, "加载失败,请检查网络后重试");
				} else {
					// Empty URLs and a repeat of lastUrl are ignored, which stops double handling
					// of one tap.
					if (!TextUtils.isEmpty(url)
							&& !url.equals(lastUrl)) {
						lastUrl = url;
						// Pay links read type, planid and count from the URL and fill both the
						// request map and PayData; a payment is started only when type is "ali".
						if (url.startsWith("ralsario://pay?")) {
							ThirdPayHelper help = ThirdPayHelper.getInstance(WebActivity.this);
							String payType = UrlUtils.getUrlParam(lastUrl, "type");

							Map<Object, Object> params = new HashMap<Object, Object>();
							params.put("pay_for", "2");
							params.put("bid", UserUtils.getInstance().getUserid());
							params.put("plainid", UrlUtils.getUrlParam(lastUrl, "planid"));
							params.put("coupon_count", UrlUtils.getUrlParam(lastUrl, "count"));
							params.put("origin_amount", 0.01);
							params.put("cityid",UserUtils.getInstance().getCurrentCityID());
							params.put("city",UserUtils.getInstance().getCurrentCity());

							PayData payParam = new PayData();
							payParam.setPayFor(2);
							payParam.setPay_allmoney(0.01f);
							payParam.setPay_soure("android");
			        		payParam.setUserID(UserUtils.getInstance().getUserid());
			        		payParam.setUserPhone(UserUtils.getInstance().getUserPhone());
							if ("ali".equals(payType)) {
								payParam.setPay_zfb(0.01f);
								help.payMethod("http://jz.service.example/api/guest/pay/v313/alipayurl", params, payParam, 3);
							}
						} else if (url.startsWith("ralsario://appointment?")
								&& type > 0) { // 美甲h5界面点击预约按钮
							RalsarioLog
									.writeLogAction(
											WebActivity.this,
											getClass().getSimpleName(),
											getString(R.string.tag_nailDetailsReservation),
											type);
							// Each key=value pair after ? becomes an extra with a URL-decoded
							// value; ?a=1&b=x%20y gives a="1" and b="x y".
							String param = url.split("\\?")[1];
							String[] params = param.split("&");
							Intent intent = new Intent(WebActivity.this,
									ManicureOrderActivity.class);
							String[] key_value;
							for (int i = 0; i < params.length; i++) {
								key_value = params[i].split("=");
								intent.putExtra(key_value[0],
										URLDecoder.decode(key_value[1]));
							}
							if (type > 0) {
								intent.putExtra("type", type);
							}
							intent.putExtra("youmeng", "main_meijia");
							intent.putExtra("hasManicureType", true);
							startActivity(intent);
						} else if (lastUrl
								.contains("http://jz.service.example/api/v313/meijiadetail") || lastUrl
								.contains("http://jz.service.example/api/v313/zubumeijiadetail")) {
							String param = url.split("\\?")[1];
							String[] params = param.split("&");
							for (int i = 0; i < params.length; i++) {
								String[] key_value = params[i].split("=");
								if ("mjcode".equals(key_value[0])) {
									mjcode = key_value[1];
									break;
								}
							}
							Intent intent = new Intent(WebActivity.this,
									WebActivity.class);
							WebBundleBean webbean = new WebBundleBean("甲样详情",
									url);
							intent.putExtra("webkey", webbean);
							intent.putExtra("showSelfButton", false);
							intent.putExtra("isMyCollection", true);
							if (type > 0) {
								// Only when type is above 0: ordertimes "1" gives type 26, "5"
								// gives 34, anything else keeps the current type.
								String ordertimes = UrlUtils.getUrlParam(url,
										"ordertimes");
								if ("1".equals(ordertimes)) {
									intent.putExtra("type",
											26);
								} else if ("5".equals(ordertimes)) {
									intent.putExtra("type",
											34);
								} else {
									intent.putExtra("type", type);
								}
							}
							intent.putExtra("issuyun", isSuyun);
							startActivityForResult(intent, 7782);
							return true;
						} else if (lastUrl.startsWith("ralsario://showToast?")) {
							// Toast links show the message parameter; messages mentioning 收藏 also
							// update collection state first.
							String showMessage = UrlUtils.getUrlParam(url,
									"message");
							if (showMessage.indexOf("收藏") >= 0) {
								// The first-collection tip is shown only on a success message and
								// only until its preference is set.
								if (!PreferenceUtil.getBoolean2(WebActivity.this,
										"isClickedManicureShoucang")
										&& showMessage.indexOf("收藏成功")>=0) {
									onClickFirstShoucang();
								} else if (showMessage.indexOf("取消收藏")>=0&&isMyCollection) {
									// For an un-collect message the code comes from the link or,
									// failing that, from web_url, in which case it is also kept in
									// mjcode; it is added once.
									String code = UrlUtils.getUrlParam(url,
											"mjcode");
									if (TextUtils.isEmpty(code)) {
										code = UrlUtils.getUrlParam(web_url,
												"mjcode");
										mjcode = code;
									}
									if (!cancleCollectionList.contains(code)) {
										cancleCollectionList.add(code);
									}
									
								} else if (showMessage.indexOf("收藏成功")>=0&&isMyCollection) {
									// A re-collected item is taken off the cancellation list, with
									// the same code fallback.
									String code = UrlUtils.getUrlParam(url,
											"mjcode");
									if (TextUtils.isEmpty(code)) {
										code = UrlUtils.getUrlParam(web_url,
												"mjcode");
										mjcode = code;
									}
									if (cancleCollectionList.contains(code)) {
										cancleCollectionList.remove(code);
									}
								}
								// The result is set only while the list has entries, so the caller
								// receives the full current list.
								if (cancleCollectionList != null&&cancleCollectionList.size()>0) {
									Intent intent = new Intent();  
					                intent.putExtra("cancleColoctionArray", cancleCollectionList);  
					                setResult(RESULT_OK, intent);
								}
							}
							MyHelp.ShowAlertMsg(WebActivity.this, showMessage);
							// Reset so the same toast link can be shown again.
							lastUrl = "";
						} else if (url.startsWith("ralsario://orderDetail?")) {
							// isSuyun is cleared before opennewurl reads it, so the order screen
							// opens without it, and this screen then finishes.
							isSuyun = false;
							opennewurl("订单详情",
									"http://moving.service.example/h5/sy/orderdetail?orderID="
									+ UrlUtils.getUrlParam(url, "orderId") + "&loginphone="
									+ UserUtils.getInstance().getUserPhone(), false);
							finish();
						} else if (url.startsWith("ralsario://login?")) {
							// Login links bind the given phone and uid to the account through
							// bindUser.
							bindUser(UrlUtils.getUrlParam(url, "phone"), UrlUtils.getUrlParam(url, "uid"));
						} else if (url.startsWith("ralsario://tel?phone=")) {
							String name = UrlUtils.getUrlParam(url, "title");
							String telNum = UrlUtils.getUrlParam(url, "phone");
							MyHelp.showCallDialog(WebActivity.this, name, telNum);
						} else if (url.startsWith("ralsario://tel")) {
							String name = UrlUtils.getUrlParam(url, "title");
							String telNum = UrlUtils.getUrlParam(url, "phone");
							MyHelp.showCallDialog(WebActivity.this, name, telNum);
						} else if (url.startsWith("ralsario://log_in")) {
							// Only the first key=value after ? is forwarded to the login screen;
							// request code 10 leads to logintip in onActivityResult.
							String param = url.split("\\?")[1];
							Intent loginIntent = new Intent(WebActivity.this, LogIn_PhoneActivity.class);
							LoginBundleBean bean = LoginBundleBean
									.getLoginBundleBean();
							loginIntent.putExtra("webkey", bean);
							loginIntent.putExtra(param.split("=")[0],
									param.split("=")[1]);
							startActivityForResult(loginIntent, 10);
						} else if (url
								.startsWith("ralsario://toorderlist")) {
							APPYOUMENG.errorLog(WebActivity.this, "clickwebbutton_periodic");
							// A non-blank stored phone counts as logged in and opens the tab pager
							// with from=2; otherwise login opens with toorderlist set.
							if(UserUtils.getInstance().getUserPhone().trim().length()>0){
							Intent inte = new Intent(
									WebActivity.this,
									FragmentTabPager.class);
							inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							inte.putExtra("from", 2);
							JiaZhengApplication.changXiaoshigong = true;
							startActivity(inte);
							
							}else{
								Intent loginIntent = new Intent(
										WebActivity.this,
										LogIn_PhoneActivity.class);
								LoginBundleBean bean = LoginBundleBean
										.getLoginBundleBean();
								loginIntent.putExtra("webkey", bean);
								loginIntent.putExtra("toorderlist", true);
								startActivity(loginIntent);
							}
						}else if(url.equals("http://jz.service.example/api/v23/meijiexiufu/mjjieshao")){
							// This exact URL opens in a new screen instead of replacing the
							// current page.
							opennewurl("美睫", url, false);
						}  else {
							// Any other URL is reloaded here through the route and headers, and
							// lastUrl is cleared so it can be tapped again.
							urlWeb.loadUrl(APPConfig.route(lastUrl), MyHelp.getHeader());
							lastUrl = "";
						}
					}
				}
				return true;
			}
		});
		urlWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In isSuyun mode back goes to the tab pager with from=2 and closes this screen; otherwise
		// it walks the web history before finishing.
		if (isSuyun) {
			isSuyun = false;
			Intent intent= new Intent(WebActivity.this,FragmentTabPager.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("from", 2);
			startActivity(intent);
			super.onBackPressed();
		} else if (urlWeb.canGoBack()) {
			urlWeb.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, -1);

	}

	/**
	 * Posts mobile, uid and type 3 to the bind endpoint; on code 0 it stores uid and phone, starts
	 * both push services and reads membership data from the reply.
	 */
	public void bindUser(final String phone, final String uid) {
		try {
			Map<Object, Object> parmas = new HashMap<Object, Object>();
			parmas.put("mobile", phone);
			parmas.put("uid", uid);
			parmas.put("type", "3");
			CommanNewTask loginposttast = new CommanNewTask(WebActivity.this, parmas, "api/guest/mobile/bind",
					new CommanTask.ResultCallBack() {
						@Override
						public void ComTaskResult(CommonBean combean) {
							DialogUtil.getInstance().dissmissLoginWaittingDialog();
							if (combean != null && combean.getCode() == 0) {
								UserUtils.getInstance().SetUerid(uid);
								UserUtils.getInstance().SetUerPhone(phone);
								PushMessageReceiver.initPushService(WebActivity.this);
								PushMessageReceiver.initRalsarioPushService(WebActivity.this);
								String result = combean.getsHttpResult();
								// The reply's "data" field is itself a JSON string and is parsed a
								// second time; a missing discountid, member or balance throws and
								// skips the membership update.
								JSONTokener jsonParser = new JSONTokener(result);
								try {
									JSONObject temp = (JSONObject) jsonParser.nextValue();
									JSONTokener temp2 = new JSONTokener(temp.getString("data"));
									JSONObject oredrjson = (JSONObject) temp2.nextValue();
									oredrjson.getLong("discountid");
									long ismember = oredrjson.getLong("member");
									double memberblance = oredrjson.getDouble("balance");

									// Any member value above 0 marks the user as a member.
									UserUtils.getInstance().setIsMember(ismember > 0 ? true : false);
									UserUtils.getInstance().setMemberMoney(memberblance);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								lastUrl = "";
							} else {
								// A failed bind or a null result clears the stored uid and phone.
								UserUtils.getInstance().SetUerid("");
								UserUtils.getInstance().SetUerPhone("");
							}

						}
					});
			// Exceptions while building or starting the task are swallowed.
			loginposttast.execute(new String[0]);
		} catch (Exception e) {

		}

	}
	
	/**
	 * Shows a full-screen translucent tip; tapping the button or the background sets the
	 * preference so onClickFirstShoucang is not triggered again.
	 */
	private void onClickFirstShoucang() {
		final Dialog firstShoucangDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		firstShoucangDialog.getWindow().setWindowAnimations(R.style.couponexplainstyle);
		RelativeLayout firstShoucangLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_manicure_shoucang_first_tip, null);

		Button iKnowButton = (Button) firstShoucangLayout.findViewById(R.id.manicure_iKnow);
		iKnowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putBoolean(WebActivity.this, "isClickedManicureShoucang", true);
				firstShoucangDialog.dismiss();
			}
		});
		firstShoucangLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putBoolean(WebActivity.this, "isClickedManicureShoucang", true);
				firstShoucangDialog.dismiss();
			}
		});

		firstShoucangDialog.setContentView(firstShoucangLayout);
		// Touches outside do not cancel the dialog; only the two listeners dismiss it.
		firstShoucangDialog.setCanceledOnTouchOutside(false);
		firstShoucangDialog.show();
	}
	
	private void onClickMyCollection() {
		String uid = UserUtils.getInstance().getUserid();
		String cityId = UserUtils.getInstance().getCurrentCityID();
		String url = "http://jz.service.example/api/v313/mycollection";
		// Both uid and city id are needed for the collection URL; without them login opens under
		// request code 11, whose OK result calls this method again.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cityId)) {
			url += "?uid=" + uid + "&cityid=" + cityId;
			Intent intent = new Intent(WebActivity.this,
					WebActivity.class);
			if (type > 0) {
				intent.putExtra("type", type);
				// Type 26 adds ordertimes=1 and 34 adds ordertimes=5, the reverse of the mapping
				// used for detail links.
				if (type == 26) {
					url += "&ordertimes=1";
				} else if (type == 34) {
					url += "&ordertimes=5";
				}
			}
			// The same collection URL is not opened twice in a row; the child returns its
			// cancellations under request code 7781.
			if (!url.equals(lastUrl)) {
				lastUrl = url;

				WebBundleBean webbean = new WebBundleBean("我的收藏",
						url);
				intent.putExtra("webkey", webbean);
				intent.putExtra("showSelfButton", false);
				intent.putExtra("issuyun", isSuyun);
				intent.putExtra("isMyCollection", true);
				startActivityForResult(intent, 7781);
			}

		} else {
			Intent loginIntent = new Intent(WebActivity.this, LogIn_PhoneActivity.class);
			WebBundleBean bean = new WebBundleBean("登录", "输入手机号码登录");
			loginIntent.putExtra("webkey", bean);
			loginIntent.putExtra("code", 11);
			
			startActivityForResult(loginIntent, 11);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the sticky registration made in initContentView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled, and super is called only for them.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			String code ;
			switch (requestCode) {
			case 10:
				code = data.getStringExtra("mjcode");
				String uid = UserUtils.getInstance().getUserid();
				// The uid is inserted as-is, without quotes, while the code is escaped inside
				// quotes.
				String url = "javascript:logintip(" + uid + ",'" + escapeJs(code) + "')";
				urlWeb.loadUrl(url, MyHelp.getHeader());
				break;
			case 11:
				onClickMyCollection();
				break;
			case 7781:
			case 7782:
				ArrayList<String> cancleCollections = data.getStringArrayListExtra("cancleColoctionArray");
				// A nested detail screen inside a collection screen merges the child's
				// cancellations into its own list and passes them up without touching the page.
				if (isMyCollection&&requestCode==7782&&cancleCollections!=null&&cancleCollections.size()>0) {
					for (int i = 0; i < cancleCollections.size(); i++) {
						if (!cancleCollectionList.contains(cancleCollections.get(i))) {
							cancleCollectionList.add(cancleCollections.get(i));
						}
					}
					if (cancleCollectionList != null&&cancleCollectionList.size()>0) {
						Intent intent = new Intent();  
		                intent.putExtra("cancleColoctionArray", cancleCollectionList);  
		                setResult(RESULT_OK, intent);
					}
					return;
				}
				// Otherwise the codes are joined with commas and split again; ["A","B"] gives
				// "A,B" and then javascript:changescstate(['A','B']);.
				code = "";
				if (cancleCollections.size() > 0) {
					for (int i = 0; i < cancleCollections.size(); i++) {
						code += cancleCollections.get(i) + ",";
					}
					code = code.substring(0, code.length() - 1);
				}
				if (!TextUtils.isEmpty(code)) {
					String[] array = code.split(",");
					String url1 = "javascript:changescstate([";
					for (String cancle : array) {
						url1 += "'" + escapeJs(cancle) + "',";
					}
					// Drops the trailing comma left after the last quoted code.
					if (url1.indexOf(",") >= 0) {
						url1 = url1.substring(0, url1.length() - 1);
					}
					url1 += "]);";
					urlWeb.loadUrl(url1, MyHelp.getHeader());
				}
				break;

			default:
				break;
			}
		}
	  
	}
}
