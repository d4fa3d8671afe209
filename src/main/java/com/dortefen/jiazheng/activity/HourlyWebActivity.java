/*
 * Shows a web page inside a WebView, taking its URL and title from a serialized bundle in the
 * launching intent, and routes every load through APPConfig.route with MyHelp headers. Page
 * navigation is intercepted: an appointment link with the custom scheme opens the order creation
 * screen, and any other link is reloaded in the same view. The collection icon opens a nested
 * instance of this activity on the collection list, or the login screen first when the user or
 * city is unknown. Results from those screens come back through onActivityResult and are pushed
 * into the page as javascript: calls. lastUrl is shared by these paths to ignore a repeated
 * request for the same URL. initTitle must run initControl before initEvent, because initEvent
 * uses the loading view that initControl creates.
 */
package com.dortefen.jiazheng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HourlyWebActivity extends BaseActivity {
	private String TAG = "HourlyWebActivity";

	private WebView urlWeb;

	private RequestLoadingWeb mRequestLoading;

	/**
	 * Set by onReceivedError and cleared only by the retry button, so onPageStarted and
	 * onPageFinished cannot replace the error view while it is set.
	 */
	private Boolean bReceiveError = false;

	/**
	 * Raw URL from the bundle, before routing; the retry button routes it again and finish checks
	 * it.
	 */
	private String web_url;

	/**
	 * Last URL acted on; a request equal to it is ignored until it is reset to "" (in onResume,
	 * after a plain link reload, and after a successful bind).
	 */
	private String lastUrl = "";

	private boolean showSelfButton = false;

	private ImageView manicure_shoucang;

	private float absTouchY = 0;

	String isHiden = "YES";

	private int type = 0;

	// 是否是速运
	private boolean isSuyun = false;

	private Button manicure_self_button;

	/**
	 * When non-empty at onResume, it is passed to the page's changecolstate function and then
	 * cleared, so the call runs once.
	 */
	private String mjcode = "";

	private boolean isMyCollection = false;

	/**
	 * Union of cancelled collection codes from every 7782 result, kept without duplicates and
	 * returned to the parent as this activity's result.
	 */
	private ArrayList<String> cancleCollectionList = new ArrayList<String>();
	/**
	 * Derived from the display parameter of an appointment link and stored under the preference
	 * "showCleanWeb".
	 */
	private boolean webshow = true;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_web);
		
		manicure_shoucang = (ImageView) findViewById(R.id.manicure_shoucang);
		
		urlWeb = (WebView) findViewById(R.id.web_openurl);
		urlWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Launch options from the intent; type and issuyun are forwarded to any nested instance
		// this activity opens.
		showSelfButton = getIntent().getBooleanExtra("showSelfButton", false);
		isMyCollection = getIntent().getBooleanExtra("isMyCollection", false);
		type = getIntent().getIntExtra("type", 0);
		isSuyun = getIntent().getBooleanExtra("issuyun", false);

		manicure_self_button = (Button) findViewById(R.id.manicure_self_button);
		
		// The collection icon is shown and clickable only when the caller asked for it.
		if (showSelfButton) {
            manicure_shoucang.setVisibility(View.VISIBLE);
            manicure_shoucang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        onClickMyCollection();
                }
            });
        }else{
            manicure_shoucang.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cleared so that a link or collection page already opened can be opened again after
		// returning to this screen.
		lastUrl = "";
		if (!TextUtils.isEmpty(mjcode)) {
			String url = "javascript:changecolstate('" + mjcode + "')";
			urlWeb.loadUrl(url, MyHelp.getHeader());
			mjcode = "";
		}
	}

	@Override
	protected void initTitle() {
		initControl();
		initEvent();
		showWebUrl();
	}

	@Override
	public void finish() {
		// Closing a page whose URL contains the listed path resets the stored manicurer_* values
		// (id to -1, strings to null) before the activity ends.
		if (!TextUtils.isEmpty(web_url)) {
			if (null != web_url
					&& web_url.indexOf("http://api.example/api/v313/meijiays") != -1) {
				PreferenceUtil.WriteLong(this, "manicurer_id", -1);
				PreferenceUtil.putString(this, "manicurer_address", null);
				PreferenceUtil.putString(this, "manicurer_location", null);
				PreferenceUtil.putString(this, "manicurer_city", null);
				PreferenceUtil.putString(this, "manicurer_district", null);
				PreferenceUtil.putString(this, "manicurer_doorid", null);
				PreferenceUtil.putString(this, "manicurer_xiaoqu", null);
				PreferenceUtil.putString(this, "manicurer_mobile", null);
			}
		}
		super.finish();
	}

	private void showWebUrl() {
		Intent intent = HourlyWebActivity.this.getIntent();
		try {
			WebBundleBean webBean = (WebBundleBean) intent
					.getSerializableExtra("webkey");
			if (null != webBean) {
				// The routed URL is loaded, but the raw URL is kept in web_url so a retry routes
				// it again.
				urlWeb.loadUrl(APPConfig.route(webBean.getWeb_url()), MyHelp.getHeader());
				web_url = webBean.getWeb_url();
				// If the bundle asks for the main title, the text title is hidden and the title
				// image is shown at its natural size; otherwise the bundle's title text is shown.
				if(webBean.getShowMainTitle()){
					mTitleTextView.setVisibility(View.GONE);
					RelativeLayout.LayoutParams mPararm = (RelativeLayout.LayoutParams)mTitleIcon.getLayoutParams();
					mPararm.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					mPararm.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					mTitleIcon.setLayoutParams(mPararm);
					
					mTitleIcon.setScaleType(ImageView.ScaleType.CENTER);
					mTitleIcon.setVisibility(View.VISIBLE);
					mTitleIcon.setImageResource(R.drawable.jz_toptitle);
				}else{
			       mTitleTextView.setText(webBean.getActivity_title());
			       mTitleTextView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {

		}
	}

	protected void initControl() {
		WebSettings websettting = urlWeb.getSettings();
		websettting.setJavaScriptEnabled(true); // 设置可以运行JS脚本
		websettting.setDefaultTextEncodingName("UTF-8");
		websettting.setBlockNetworkImage(false);
		websettting.setDomStorageEnabled(true);
		// Registers this activity as a JavaScript object named "nagetive" for the page's scripts.
		urlWeb.addJavascriptInterface(this, "nagetive");
		// Created here because initEvent attaches the retry listener to it, so initControl has to
		// run first.
		mRequestLoading = new RequestLoadingWeb(
				HourlyWebActivity.this.getWindow());

	}

	// 跳转新页面网页
	private void opennewurl(String title, String url, boolean isShowButton) {
		Intent intent = new Intent(HourlyWebActivity.this,
				HourlyWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WebBundleBean webbean = new WebBundleBean(title, url);
		intent.putExtra("webkey", webbean);
		intent.putExtra("showSelfButton", isShowButton);
		// type is forwarded only when positive, so the child otherwise falls back to its default
		// of 0.
		if (type > 0) {
			intent.putExtra("type", type);
		}
		// 是否是速运plus
		intent.putExtra("issuyun", isSuyun);
		startActivity(intent);
	}

	// 打开浏览器
	private void opennewurlbybrowser(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is sent to onBackPressed so the WebView history and the issuyun redirect
		// apply to it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void initEvent() {
		mRequestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 状态2：加载出错
				if (mRequestLoading.getStatus() == 2) {
					// The error flag is cleared before reloading so that onPageStarted shows the
					// loading state for the retry.
					bReceiveError = false;
					mRequestLoading.statuesToInLoading();
					urlWeb.loadUrl(APPConfig.route(web_url), MyHelp.getHeader());
				}

			}
		});
		urlWeb.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not saved by the WebView; the URL is handed to whatever app
				// handles ACTION_VIEW for it.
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
				if (!bReceiveError) {
					mRequestLoading.statuesToNormal();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				bReceiveError = true;
				mRequestLoading.statuesToError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates by itself. An empty URL, or
				// one equal to lastUrl, does nothing.
				if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
					lastUrl = url;
					// Example: for an appointment link with display=1 and type=x, webshow becomes
					// true and is stored, and the order screen gets webCleanerType "x". Any other
					// display value stores false. lastUrl stays set, so the same link is ignored
					// until onResume clears it.
					if (url.startsWith("ralsario://appointment?")) {
						if (UrlUtils.getUrlParam(url, "display").equals("1")) {
							webshow = true;
						} else {
							webshow = false;
						}

						PreferenceUtil.putBoolean(getApplicationContext(),
								"showCleanWeb", webshow);
						String param = UrlUtils.getUrlParam(url, "type");
						Intent intent = new Intent(HourlyWebActivity.this,
								HourlyOrderCreateActivity.class);
						Bundle bundle = new Bundle();

						// The order screen always gets type 1, cx 1 and tag "rcbj" from this path,
						// regardless of this activity's own type.
						bundle.putInt("type", 1);
						bundle.putInt("cx", 1);
						bundle.putString("youmeng", "rcbj");
						bundle.putString("webCleanerType", param);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						// Other links are routed and loaded in this view, and lastUrl is cleared
						// so that following the same link again still goes through here.
						urlWeb.loadUrl(APPConfig.route(lastUrl), MyHelp.getHeader());
						lastUrl = "";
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
		// In issuyun mode, back returns to the tab screen with CLEAR_TOP|SINGLE_TOP and from=2,
		// then closes this page. The flag is cleared first so this redirect happens at most once.
		if (isSuyun) {
			isSuyun = false;
			Intent intent = new Intent(this, FragmentTabPager.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
	 * 绑定手机帐号
	 * 
	 * @param phone
	 */
	public void bindUser(final String phone, final String uid) {
		// Posts mobile, uid and type "3" to the bind endpoint. On code 0 it stores the uid and
		// phone, starts both push services and reads member and balance from the data object. Any
		// other result, or a null bean, clears the stored uid and phone.
		try {
			Map<Object, Object> parmas = new HashMap<Object, Object>();
			parmas.put("mobile", phone);
			parmas.put("uid", uid);
			parmas.put("type", "3");
			CommanNewTask loginposttast = new CommanNewTask(
					HourlyWebActivity.this, parmas,
					"api/guest/mobile/bind", new CommanTask.ResultCallBack() {
						@Override
						public void ComTaskResult(CommonBean bean) {
							// The waiting dialog is dismissed on success and on failure alike.
							DialogUtil.getInstance()
									.dissmissLoginWaittingDialog();

							if (null != bean && bean.getCode() == 0) {
								UserUtils.getInstance().SetUerid(uid);
								UserUtils.getInstance().SetUerPhone(phone);
								PushMessageReceiver
										.initPushService(HourlyWebActivity.this);
								PushMessageReceiver
										.initRalsarioPushService(HourlyWebActivity.this);
								String result = bean.getsHttpResult();
								JSONTokener jsonParser = new JSONTokener(result);
								try {
									JSONObject temp = (JSONObject) jsonParser
											.nextValue();
									JSONTokener temp2 = new JSONTokener(
											temp.getString("data"));
									JSONObject oredrjson = (JSONObject) temp2
											.nextValue();
									// discountid, member and balance must all be present in data;
									// a missing key throws JSONException, which is printed and
									// leaves the member flag and balance unchanged.
									oredrjson.getLong("discountid");
									long ismember = oredrjson
											.getLong("member");
									double memberblance = oredrjson
											.getDouble("balance");
									// Any member value above 0 counts as a member.
									UserUtils.getInstance().setIsMember(ismember>0?true:false);
									UserUtils.getInstance().setMemberMoney(
											memberblance);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								lastUrl = "";
							} else {
								UserUtils.getInstance().SetUerid("");
								UserUtils.getInstance().SetUerPhone("");
							}

						}
					});
			loginposttast.execute();
		} catch (Exception e) {

		}
	}

	private void onClickFirstShoucang() {
		// Tip dialog that can only be closed with its button; pressing it records
		// isClickedManicureShoucang as true.
		final Dialog firstShoucangDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		firstShoucangDialog.getWindow().setWindowAnimations(
				R.style.couponexplainstyle);
		RelativeLayout firstShoucangLayout = (RelativeLayout) LayoutInflater
				.from(HourlyWebActivity.this).inflate(
						R.layout.dialog_manicure_shoucang_first_tip, null);
		Button iKnowButton = (Button) firstShoucangLayout
				.findViewById(R.id.manicure_iKnow);
		iKnowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceUtil.putBoolean(HourlyWebActivity.this,
						"isClickedManicureShoucang", true);
				firstShoucangDialog.dismiss();
			}
		});
		firstShoucangDialog.setContentView(firstShoucangLayout);
		firstShoucangDialog.setCanceledOnTouchOutside(false);
		firstShoucangDialog.show();
	}

	private void onClickMyCollection() {
		String uid = UserUtils.getInstance().getUserid();
		String cityId = UserUtils.getInstance().getCurrentCityID();
		String url = "http://api.example/api/v313/mycollection";
		// Both the user id and the city id are needed. Without either, the login screen opens with
		// request 11, and a successful login calls this method again.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cityId)) {
			url += "?uid=" + uid + "&cityid=" + cityId;
			// The lastUrl check stops the same collection page from being launched twice before
			// lastUrl is reset. The child is marked isMyCollection and has no collection icon.
			if (!url.equals(lastUrl)) {
				lastUrl = url;
				Intent intent = new Intent(HourlyWebActivity.this,
						HourlyWebActivity.class);
				WebBundleBean webbean = new WebBundleBean("我的收藏", url);
				intent.putExtra("webkey", webbean);
				intent.putExtra("showSelfButton", false);
				if (type > 0) {
					intent.putExtra("type", type);
				}
				// 是否是速运plus
				intent.putExtra("issuyun", isSuyun);
				intent.putExtra("isMyCollection", true);

				startActivityForResult(intent, 7781);
			}
		} else {
			Intent loginIntent = new Intent(HourlyWebActivity.this,
					LogIn_PhoneActivity.class);
			WebBundleBean bean = new WebBundleBean("登录", "输入手机号码登录");
			loginIntent.putExtra("webkey", bean);
			loginIntent.putExtra("code", 11);
			startActivityForResult(loginIntent, 11);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only for them.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			// 手机登录完成后回调 刷新页面
			case 10:
				String code = data.getStringExtra("mjcode");
				String uid = UserUtils.getInstance().getUserid();
				// Example: uid 42 and code "ab" produce javascript:logintip(42,'ab'). The uid is
				// inserted without quotes.
				String url = "javascript:logintip(" + uid + ",'" + code + "')";
				urlWeb.loadUrl(url, MyHelp.getHeader());
				break;
			// 登录完成后重新打开我的收藏
			case 11:
				onClickMyCollection();
				break;
			// 点击收藏之后调用
			case 7781:
			case 7782:
				// A RESULT_OK reply for 7781 or 7782 must carry a data intent, because it is read
				// here without a null check.
				ArrayList<String> cancleCollections = data
						.getStringArrayListExtra("cancleColoctionArray");
				// 美甲美睫的收藏页面调用
				if (isMyCollection && requestCode == 7782
						&& cancleCollections != null && cancleCollections.size() > 0) {
					// 把回调list添加入cancleCollectionList ，以避免用户有多次记录
					for (int i = 0; i < cancleCollections.size(); i++) {
						if (!cancleCollectionList.contains(cancleCollections.get(i))) {
							cancleCollectionList.add(cancleCollections.get(i));
						}
					}
					// 如果这个不为null 那么说明有取消收藏的项 需要回到上级Activity更新界面
					if (cancleCollectionList != null
							&& cancleCollectionList.size() > 0) {
						Intent intent = new Intent();
						intent.putExtra("cancleColoctionArray", cancleCollectionList);
						// The result is set again after each merge, so the parent receives the
						// full accumulated list when this page finishes.
						setResult(RESULT_OK, intent);
					}
					// 美甲美睫的其余页面调用
				} else {
					// Example: ["a","b"] is joined to "a,b" with the trailing comma removed, split
					// back, and sent as javascript:changescstate(['a','b']);.
					String cancleCode = "";
					if (cancleCollections != null && cancleCollections.size() > 0) {
						for (int i = 0; i < cancleCollections.size(); i++) {
							cancleCode += cancleCollections.get(i) + ",";
						}
						cancleCode = cancleCode.substring(0,
								cancleCode.length() - 1);
					}
					// 如果这个不为null 那么说明有取消收藏的项 需要webjs info告知取消收藏
					if (!TextUtils.isEmpty(cancleCode)) {
						String codes[] = cancleCode.split(",");
						String url1 = "javascript:changescstate([";
						for (String code1 : codes) {
							url1 += "'" + code1 + "',";
						}
						// Removes the comma left after the last quoted code before the array is
						// closed.
						if (url1.indexOf(",") >= 0) {
							url1 = url1.substring(0, url1.length() - 1);
						}
						url1 += "]);";
						urlWeb.loadUrl(url1, MyHelp.getHeader());
					}

				}
				break;
			default:
				break;
			}
		}
	}

}
