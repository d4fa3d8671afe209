/*
 * Shows a web page in a WebView and turns the page's special links into native actions: share
 * links, phone calls and login-gated social shares. The start URL comes from a WebBundleBean extra
 * with user parameters appended, and the page's backtype parameter decides what Back does. A
 * WebViewClient watches each navigation and sets the goHome, goActivityHome, lastUrl and mUrl
 * fields. onBackPressed and onActivityResult later read those fields. The view set-up in
 * initControl must run before initEvent and showWebUrl, because both use urlWeb.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingDialog;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWebActivity extends BaseActivity {
	/**
	 * Assigned in initControl; every later method assumes it is non-null.
	 */
	private WebView urlWeb;
	private String TAG = "ShareWebActivity";
	private String urladdress;
	private RequestLoadingWeb mRequestLoading;
	/**
	 * Set true by onReceivedError so that the loading callbacks leave the error screen in place
	 * until the retry button clears it.
	 */
	private Boolean bReceiveError = false;
	private String mUrl;
	/**
	 * Remembers the last share or tel link that was handled, so a repeated click does nothing
	 * until onResume clears it.
	 */
	private String lastUrl = "";
	/**
	 * Recomputed on each page start or navigation from the URL's backtype parameter; when it is
	 * true, Back closes the screen instead of going back in history.
	 */
	private boolean goHome = false;
	private boolean goActivityHome = false; // 活动主页面
	private int reqCode = 100;
	private OrderBean order;
	private CommanNewTask getinviteTask;
	private RequestLoadingDialog requestDialog;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void initTitle() {
		// Order matters: initControl creates urlWeb, initEvent attaches the clients to it, and
		// only then does showWebUrl load the page.
		initIntentDate();
		initControl();
		initEvent();
		showWebUrl();
		//显示分享按钮
		if (getIntent().getBooleanExtra("isShare", false)) {
			btnShare.setVisibility(View.VISIBLE);
		}
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the page's own fnSharke JavaScript function, so the page decides what is
				// shared.
				urlWeb.loadUrl("javascript:fnSharke()");
			}
		});
	}

	private void initIntentDate() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing lastUrl here lets the same share or tel link work again after the user returns
		// from the share, call or login screen.
		lastUrl = "";
	}

	private void showWebUrl() {
		Intent intent = getIntent();
		try {
			WebBundleBean webBean = (WebBundleBean) intent
					.getSerializableExtra("webkey");
			// With no webkey extra, nothing is loaded and the title is left unchanged; any
			// exception in this method is swallowed.
			if (webBean != null) {
				// The user's phone, uid and city are added to the page URL, and backtype=home is
				// always included. Because of that, onPageStarted sets goHome for the start page
				// and Back from it finishes the activity.
				String url = UrlUtils.addReplaceParam(
						webBean.getWeb_url(),
						"mobile="
								+ UserUtils.getInstance().getUserPhone(),
						"ver=3.1.4",
						"uid=" + UserUtils.getInstance().getUserid(),
						"cityid=" + UserUtils.getInstance().getCurrentCityID(),
						"direction=0", "backtype=home","hmsr=android");
				System.out.println("url ------> "+url);
				urlWeb.loadUrl(APPConfig.route(url), MyHelp.getHeader());
				// When the flag is set, the text title is replaced by a fixed logo image sized to
				// its own content; otherwise the bean's activity title is shown.
				if (webBean.getShowMainTitle()) {
					mTitleTextView.setVisibility(View.GONE);
					RelativeLayout.LayoutParams mPararm = (RelativeLayout.LayoutParams) mTitleIcon.getLayoutParams(); 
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

	protected void initControl() {
		urlWeb = (WebView) this.findViewById(R.id.web_openurl);
		urlWeb.getSettings().setJavaScriptEnabled(true);
		urlWeb.getSettings().setDefaultTextEncodingName("UTF-8");
		urlWeb.getSettings().setAllowFileAccess(true);
		urlWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes this activity to the page's JavaScript under the name "nagetive".
		urlWeb.addJavascriptInterface(this, "nagetive");
		mRequestLoading = new RequestLoadingWeb(getWindow());
		mRequestLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A reload happens only when the loader reports status 2. The error flag is
				// cleared first so that the new load can show progress again.
				if (mRequestLoading.getStatus() == 2) {
					bReceiveError = false;
					// 重新加载数据
					showWebUrl();
				}
			}
		});
		
		requestDialog = new RequestLoadingDialog(this);
		requestDialog.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog also interrupts a pending share-content request and drops
		// it, so its callback is not relied on.
		requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				try {
					if (null != getinviteTask) {
						AsyncTaskUtils.cancelTaskInterrupt(getinviteTask);
						getinviteTask = null;
					}
				} catch (Exception e) {

				}
								
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Checks run in priority order: a home page closes, a member-centre launch returns to the
		// existing MembershipCenterActivity, an activity page reloads the start URL, and only
		// after that is WebView history used.
		if (goHome) {
			finish();
		} else if (getIntent().getBooleanExtra("member", false)) { // 会员中心
			final Intent i = new Intent(this, MembershipCenterActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (goActivityHome) {
			showWebUrl();
		} else if (urlWeb.canGoBack()) {
			urlWeb.goBack();
		} else {
			finish();
		}
	}

	protected void initEvent() {
		urlWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// While an error is pending, the loading view stays on the error state instead of
				// switching to the spinner.
				if (!bReceiveError) {
					mRequestLoading.statuesToInLoading();
				}
				if (!StringUtils.isEmpty(url)
						&& "home".equals(UrlUtils.getUrlParam(url, "backtype"))) {
					goHome = true;
				} else {
					goHome = false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// When the share extra is set, the share button is shown only for the festival
				// activity page. This callback only shows the button; shouldOverrideUrlLoading
				// also hides it.
				if (getIntent().getBooleanExtra("isShare", false)) {
					if (url.indexOf("activityFor58Festival/index") != -1) {
						btnShare.setVisibility(View.VISIBLE);
					} 
				}
				super.onPageFinished(view, url);
				if (!bReceiveError) {
					mRequestLoading.statuesToNormal();
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (getIntent().getBooleanExtra("isShare", false)) {
					if (url.indexOf("activityFor58Festival/index") != -1) {
						btnShare.setVisibility(View.VISIBLE);
					} else {
						btnShare.setVisibility(View.GONE);
					}
				}
				if (!StringUtils.isEmpty(url)
						&& "home".equals(UrlUtils.getUrlParam(url, "backtype"))) {
					goHome = true;
				} else {
					goHome = false;
				}
				if (!StringUtils.isEmptyNull(url) && url.startsWith("share:///")) {
					try {
						// A click that repeats the last handled link is ignored.
						if (url.equals(lastUrl)) {
						} else {
							lastUrl = url;
							requestDialog.showDefaultLoading();
							String tagerturl = url.substring(8, url.length());
							getinviteTask = new CommanNewTask(ShareWebActivity.this,
									null, tagerturl, new CommanTask.ResultCallBack() {

										@Override
										public void ComTaskResult(CommonBean bean) {
											requestDialog.dismissLoading();
											try {
												// A null bean or any code other than 0 shows a
												// failure toast instead of sharing.
												if(bean == null || bean.getCode() != 0){
													MyHelp.toastMessage(ShareWebActivity.this, "获取分享内容失败");
												}else{											
												shareurl(bean.getsHttpResult());
												}												
											} catch (Exception e) {

											}
										}
									});
							getinviteTask.execute();

						}
					} catch (Exception e) {
						requestDialog.dismissLoading();
					}
					return true;
				} else if (!StringUtils.isEmptyNull(url) && url.startsWith("tel")) {
					// Any non-empty lastUrl blocks the call dialog, including one left by an
					// earlier share link, until onResume clears it.
					if(!TextUtils.isEmpty(lastUrl)){
						return true;
					}else{
					lastUrl = url;
					// The number in the tel link is not used. Logged-in members see the VIP phone
					// resource, and everyone else sees the general phone resource.
					if (UserUtils.getInstance().getUserPhone().trim().length() > 0
							&& UserUtils.getInstance().getIsMember()) {
						MyHelp.showCallDialog(ShareWebActivity.this, "", getString(R.string.vip_phone));
					} else {
						MyHelp.showCallDialog(ShareWebActivity.this, "", getString(R.string.phone));
					}
					return true;
					}} else if (!StringUtils.isEmpty(url) && url.startsWith("ralsario://")) {
					// Saved so onActivityResult can repeat this share after a successful login.
					mUrl = url;
					btnShare.setVisibility(View.VISIBLE);
					boolean isLogin;
					if (UserUtils.getInstance().getUserPhone().trim().length() > 0) {
						isLogin = true;
					} else {
						isLogin = false;
					}
					if (!isLogin) {
						Intent i = new Intent(ShareWebActivity.this,
								LogIn_PhoneActivity.class);
						WebBundleBean bean = new WebBundleBean("登录", "输入手机号码登录");
						i.putExtra("webkey", bean);
						startActivityForResult(i, reqCode);
					} else {
						// Query parameters become the share payload, with img renamed to
						// thumbnail. For example, direction=3&title=A&img=p.png gives
						// {"data":{"weixin":{"direction":"3","title":"A","thumbnail":"p.png"}}}
						// and mode WEIXIN. Any other direction goes under "friends" with mode
						// FRIENDS.
						Map<String, String> map = UrlUtils.getQueryParams(url);
						map.put("thumbnail", map.remove("img"));
						try {
							ShareInfoBean shareInfo = new ShareInfoBean();
							JSONObject json = null;
							if (map.get("direction").equals("3")) {
								shareInfo.setShareto("3");
								json = new JSONObject()
										.put("data",
												new JSONObject()
														.put("weixin",
																new JSONObject(
																		map)));
								shareInfo.setTitlewx(map.get("title"));
								shareInfo.setPicUrlwx(map.get("thumbnail"));
								shareInfo.setContentwx(map.get("desc"));
							} else {
								shareInfo.setShareto("4");
								shareInfo
										.setTitlewxfriends(map.get("title"));
								shareInfo.setPicUrlwxfriends(map
										.get("thumbnail"));
								shareInfo.setContentwxfriends(map.get("desc"));
								json = new JSONObject()
										.put("data",
												new JSONObject()
														.put("friends",
																new JSONObject(
																		map)));
							}
							shareInfo.setJson(json.toString());
							ShareMainActivity.start(
									ShareWebActivity.this,
									shareInfo.getJson(), map.get("direction")
											.equals("3") ? "WEIXIN" : "FRIENDS");
							// The direction is parsed as an integer for the city share report, so
							// it has to be numeric.
							ShareBase.reportCityShare(
									ShareWebActivity.this,
									Integer.parseInt(map.get("direction")),
									map.get("activityid"), map.get("cityid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					return true;
				} else if (!StringUtils.isEmpty(url)
						&& "activityhome".equals(UrlUtils
								.getUrlParam(url, "backtype"))) {
					// Back reloads the start URL while this flag is set. Returning false lets the
					// WebView load the link itself.
					goActivityHome = true;
					return false;
				} else {
					goActivityHome = false;
					return false;
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
				// The flag stays set until the retry listener clears it, so later page callbacks
				// do not hide the error view.
				bReceiveError = true;
				mRequestLoading.statuesToError();

			}

		});

		urlWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is not tracked here; only the default behaviour runs.
				super.onProgressChanged(view, newProgress);
			
			}
			
		});
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == reqCode && resultCode == Activity.RESULT_OK) {
			boolean isLogin;
			if (UserUtils.getInstance().getUserPhone().trim().length() > 0) {
				isLogin = true;
			} else {
				isLogin = false;
			}
			if (isLogin) {
				Map<String, String> map = UrlUtils.getQueryParams(mUrl);
				map.put("thumbnail", map.remove("img"));
				ShareInfoBean shareInfo = new ShareInfoBean();
				JSONObject json = null;
				try {
					if (map.get("direction").equals("3")) {
						shareInfo.setShareto("3");
						json = new JSONObject().put("data", new JSONObject()
								.put("weixin", new JSONObject(map)));
						shareInfo.setTitlewx(map.get("title"));
						shareInfo.setPicUrlwx(map.get("thumbnail"));
						shareInfo.setContentwx(map.get("desc"));
					} else {
						shareInfo.setShareto("4");
						shareInfo.setTitlewxfriends(map.get("title"));
						shareInfo.setPicUrlwxfriends(map.get("thumbnail"));
						shareInfo.setContentwxfriends(map.get("desc"));
						json = new JSONObject().put("data", new JSONObject()
								.put("friends", new JSONObject(map)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				shareInfo.setJson(json.toString());
				ShareMainActivity.start(ShareWebActivity.this,
						shareInfo.getJson(), map.get("direction").equals("3") ? "WEIXIN" 
								: "FRIENDS");
				ShareBase.reportCityShare(ShareWebActivity.this,
						Integer.parseInt(map.get("direction")),
						map.get("activityid"), map.get("cityid"));
			}
		}
	}

	public void shareurl(String jsonString) {

		ShareMainActivity.start(ShareWebActivity.this,
				jsonString, "");
	}

	/**
	 * Left empty; no logging is done for this screen.
	 */
	@Override
	protected void creatLog() {

	}
}
