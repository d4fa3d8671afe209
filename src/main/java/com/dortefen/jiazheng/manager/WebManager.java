/*
 * Drives one hybrid web page inside a host activity: init reads a WebBundleBean from the
 * arguments, wires the views found under the root view, attaches Cordova-based web and chrome
 * clients plus a JavaScript bridge to a JzWebView, styles the title bar and loads the start URL
 * through JsloadHelper. Navigation is intercepted in handleUrl, which hands custom-scheme links
 * and phone, payment and map URLs to native screens, and decides by title style whether ordinary
 * links load in place or open a new page. The CD58 plugin callbacks let page scripts set titles
 * and buttons, navigate, log, cache strings in preferences and fetch data. EventBus events carry
 * login, payment, share and back or close results back into the page, and a small resource cache
 * swaps marked http(s) URLs for local files named by MD5 hashes. The host must call the
 * constructor, setRootView and then init on the main thread, forward permission results, activity
 * results and onResume, and finish with onDestroy.
 */
package com.dortefen.jiazheng.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cordova.plugins.CD58BasePlugin;
import com.cordova.plugins.CD58BasePluginInterface;
import com.ralsario.lib.common.util.CommonStringUtils;
import com.ralsario.lib.common.util.CommonUrlUtils;
import com.ralsario.lib.jump.RalsarioJumpManager;
import com.ralsario.lib.jump.JumpBack;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.ExchangeCardActivity;
import com.dortefen.jiazheng.activity.IntegralWebActivity;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.NewBaseWebActivity;
import com.dortefen.jiazheng.activity.ShareActivity;
import com.dortefen.jiazheng.activity.ThirdOrderDetailWebActivity;
import com.dortefen.jiazheng.activity.WideViewPortWebActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.AddressPointBean;
import com.dortefen.jiazheng.bean.BaseBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.HeadlineConfignBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.SetUnreadNumBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.bean.ThirdPayBean;
import com.dortefen.jiazheng.bean.WebBackBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.WebCloseBean;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.helper.JsloadHelper;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.helper.ThirdPayHelper;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.listener.ILocationConverseListener;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.listener.WebListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.share.ShareSuccessEvent;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.AddressConverseUtil;
import com.dortefen.jiazheng.utils.Base64Utils;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.utils.GPSUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.WebCacheUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JzWebView;
import com.dortefen.jiazheng.views.RefreshHeaderJump;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.djptr.PtrDefaultHandler2;
import in.srain.cube.views.djptr.PtrFrameLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web页面管理器
 */
@SuppressWarnings("deprecation")
public class WebManager implements View.OnClickListener,
		CD58BasePluginInterface,WebListener{

	/**
	 * Set through setMenuList and read only by the canHistoryBack utility call, where a non-empty
	 * list makes the page report that it can go back even when the web history has a single entry.
	 */
	private ArrayList<NewMenuBean> menuList;
	CallbackContext callbackContext;
	CD58BasePlugin cordovaPlugin;
	/**
	 * Copied from the bundle type in readArguments and passed on to the page-jump helpers and
	 * toolbox setup, so pages opened from here receive the same type value.
	 */
	private int webType;
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public CD58BasePlugin getCordovaPlugin() {
		return cordovaPlugin;
	}

	public void setMenuList(ArrayList<NewMenuBean> menuList) {
		this.menuList = menuList;
	}

	/**
	 * Last resort in handleUrl for native-scheme URLs that match none of the built-in prefixes;
	 * when set it receives the URL and handleUrl reports it handled, so the RalsarioJumpManager
	 * fallback is skipped.
	 */
	public interface DealShouldOverrideUrl{
		void onUrlOverride(String url);
	}
	private DealShouldOverrideUrl dealUrlListener;
	private backCallBack backCallback;

	/**
	 * reloadFlag is read only in reloadUrl: true sends the new URL through appendParamsAndLoad to
	 * add city, location and client parameters, false loads it unchanged.
	 */
	public void setReloadMode(boolean reload){
		reloadFlag = reload;
	}

	/**
	 * When a listener is set, titles sent from the page through the rightButtonTitle bridge call
	 * go to it, and the built-in right button, share layout and toolbox are left untouched.
	 */
	public void setRightTitleListener(rightTitleSetListener rightTitleListener) {
		this.rightTitleListener = rightTitleListener;
	}

	public interface rightTitleClickListener{}

	public interface rightTitleSetListener{
		void onRightTitleSet(String rightTitle);
	}

	public void setDealUrlListener(DealShouldOverrideUrl dealUrlListener) {
		this.dealUrlListener = dealUrlListener;
	}


	private rightTitleSetListener rightTitleListener;
	/**
	 * Called from onPageFinished after onPageLoaded has sent its requests to the page and before
	 * the pull-to-refresh header is closed.
	 */
	private pagePinishListener pageFinishListener;

	public interface pagePinishListener{
		void onPageFinish();
	}

	private onCityClickListener cityClickListener;

	public void setCityClickListener(onCityClickListener cityClickListener) {
		this.cityClickListener = cityClickListener;
	}

	/**
	 * When set, goBack hands the whole back action to this callback and neither walks the web
	 * history nor finishes the activity.
	 */
	public void setBackCallback(backCallBack backCallback){
		this.backCallback = backCallback;
	}

	private View titleLayout;

	View rootView;

	/**
	 * Must be called before init: initViews, hideTitleBar and every right or left button helper
	 * look their views up through rootView.
	 */
	public void setRootView(View mRootView) {
		this.rootView = mRootView;
	}

	public void setOverUrlListener(onOverUrl overUrlListener) {
		this.overUrlListener = overUrlListener;
	}

	public void hideTitleBar() {
		rootView.findViewById(R.id.web_title_layout).setVisibility(View.GONE);
	}

	public interface onCityClickListener{

	}

	public interface backCallBack{
		void onBack();
	}

	/**
	 * Receives the default result computed by the web view client and returns the final one;
	 * handleUrl uses its answer for every non-empty URL and runs none of its own handling.
	 */
	public interface onOverUrl{
		boolean shouldOverride(boolean override);
	}
	private onOverUrl overUrlListener;
	private UIHandler uiHandler;

	private WebBundleBean webBundle;
	/**
	 * Taken from the bundle and passed along whenever this page opens another one, so the next
	 * page receives the same native data.
	 */
	private HashMap<String, Object> nativeDataIntent;
	String uuid = "";
	/**
	 * Steps run in a fixed order: views first, because readArguments already touches webView;
	 * arguments next, because initWebView, applyTitleStyle and loadUrl read webUrl, pageTitle and
	 * navStyle; jsHelper last, because loadUrl routes through it.
	 */
	public void init(Bundle bundle) {
		argBundle = bundle;
		// A fresh id per init, such as a random UUID with its dashes removed and letters
		// upper-cased into 32 characters; it tags login requests and location requests so the
		// events that come back are handled only by this instance.
		uuid = UUID.randomUUID().toString().toUpperCase(Locale.getDefault()).replace("-", "");
		// Sticky registration delivers the last sticky event of each subscribed type at once, such
		// as a payment result posted before this page existed; onEvent(CommonBean) removes it
		// afterwards so a later page is not handed the same result.
		EventBus.getDefault().registerSticky(this);
		initViews();

		readArguments();

		initWebView();

		applyTitleStyle();

		WebCacheUtils.clearWebCache(context, webView);

		// Bound to the current webView; reloadUrl creates a new one after the web view is swapped,
		// since the old helper would keep driving the destroyed view.
		jsHelper = new JsloadHelper(webView);

		Log.e("web", "webstarturl>============" + webUrl + "\n" + System.currentTimeMillis());
		loadUrl(webUrl);
	}

	public ToolBox toolBox;

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// The handler binds to the looper of the calling thread, so init must run on the main
		// thread for the progress timer's messages to update the bar there.
		uiHandler = new UIHandler();
		loadingLayout = (FrameLayout) rootView
				.findViewById(R.id.layout_loading);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.new_web_progress);
		loadingAnimView = (ImageView) rootView.findViewById(R.id.ivAnimation);
		// Back presses go to the page's backButtonClicked script until the page calls
		// setBackButtonIntercept; resetState clears the flag again on every page start.
		backInterceptFlag = false;
		secondLeftButton = null;
		loadingView = new RequestLoadingWeb(rootView);
		webView = (JzWebView) rootView.findViewById(R.id.webview);
		loadMoreText = (TextView) rootView.findViewById(R.id.loadMore);
		// Registers this manager as the plugin interface of the web view, which is how the CD58
		// router, utils, log, cache and loader calls reach the overrides below.
		webView.setBasepluginsInterface(this);
		leftTitleText = (TextView) rootView.findViewById(R.id.title_left_icon);
		searchButton = (ImageView) rootView.findViewById(R.id.manicure_search);
		searchButton.setOnClickListener(this);
		titleLayout = rootView.findViewById(R.id.web_title_layout);
		leftBackButton = (ImageButton) rootView
				.findViewById(R.id.title_left_image_btn);
		leftBackButton.setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		rightTipButton = (Button) rootView.findViewById(R.id.btn_right_tip_web);
		scoreButton = (Button) rootView.findViewById(R.id.btn_right_tip_jifen);
		// Opens the "scoreRule" entry of the per-city URL map that readArguments loaded; with no
		// map an empty URL is passed. The button is shown only when onPageStarted sees
		// "djmallcenter=true" in a URL.
		scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyHelp.openUrl(context,userInfoMap == null ? "" : userInfoMap.get("scoreRule"));
			}
		});
		rightTipButton.setOnClickListener(this);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.layout_share);
		shareLayout.setOnClickListener(this);
		backLayout = (LinearLayout) rootView.findViewById(R.id.layout_back);
		backLayout.setOnClickListener(this);
		shareButton = (ImageView) rootView.findViewById(R.id.btn_share_right);
		shareButton.setOnClickListener(this);

		toolBox = (ToolBox) rootView.findViewById(R.id.tool);
		// Hidden at start; loadUrl hides it again on every load, so a page that wants the toolbox
		// must ask again through rightButtonTitle, the toolbox scheme URL or a zstypestyle
		// parameter.
		toolBox.setVisibility(View.GONE);


		closeButton = (ImageButton) rootView.findViewById(R.id.close_image_btn);
		closeButton.setOnClickListener(this);
		ptrLayout = (PtrFrameLayout) rootView.findViewById(R.id.layout_webholder);
		RefreshHeaderJump header = new RefreshHeaderJump(context);
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		// The header stays at least 2190 ms and closes over 500 ms; horizontal drags are ignored
		// so pages with horizontal scrolling do not trigger a refresh.
		ptrLayout.setLoadingMinTime(2190);
		ptrLayout.setDurationToCloseHeader(500);
		ptrLayout.disableWhenHorizontalMove(true);
		ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
				//回调到js可以加载加载更多了
				loadUrl("javascript:cordova.fireDocumentEvent('ondragloadmore_start');");
			}

			// Always false, so the pull-up gesture never starts load-more from this handler.
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout ptrFrameLayout, View view, View view1) {
				return false;
			}

			// A pull starts a refresh only when the page sits at scroll position 0 and the host
			// has called setCanRefresh(true); at any other position the gesture scrolls the page.
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
				if(webView.getScrollY() == 0){
					return canRefresh;
				}
				return false;
			}

			// With reloadOnBack the page is told through a document event and refreshes itself;
			// otherwise the whole web view reloads and onPageFinished closes the header through
			// refreshComplete.
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				if(reloadOnBack){
					loadUrl("javascript:cordova.fireDocumentEvent('ondragrefresh_start');");
				}else{
					webView.reload();
				}
			}
		});
	}

	/**
	 * Runs from init and again from reloadUrl after backNavigateToWebView swaps in a new web view,
	 * so the clients, download handling and the "ralsario" bridge are attached to whichever view
	 * is current.
	 */
	private void initWebView() {

		loadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the reload control acts only while the loading view reports state 2; in
				// that state it hides the view and reloads, and in any other state the tap does
				// nothing.
				if (loadingView.getState() == 2) {
					loadingView.hide();
					webView.reload();
				}
			}
		});
		// Downloads are not saved by the web view; the URL is handed to the system as ACTION_VIEW
		// so another installed app opens it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
										String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		webView.setWebViewClient(new BaseWebViewClient(webView.engine));
		webView.setWebChromeClient(new BaseWebChromeClient(webView.engine));
		// Exposes the bridge to page scripts as window.ralsario; its methods are invoked on a
		// WebView background thread, which is why most of them post their work to webView.
		webView.addJavascriptInterface(new ThirdBaseJavascpriteInterface(), "ralsario");
		try {

			// Only on API 11 to 15, the range strictly between GINGERBREAD_MR1 and JELLY_BEAN, are
			// these three system-added bridges removed; any exception from the removal is ignored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			}
		} catch (Exception e) {

		}
	}

	private void applyTitleStyle() {
		// The placeholder "加载中" stays until a real title arrives through onReceivedTitle or
		// onGetTitle, both of which yield to a fixed title from the bundle.
		if (StringUtils.isEmptyNull(pageTitle)) {
			titleText.setText("加载中");
		} else {
			titleText.setText(pageTitle);
		}

		// navStyle "1" and "2" select two fixed title skins; any other value or null keeps the
		// layout defaults. The same "1" check later picks white variants of the right-button
		// icons.
		if ("1".equals(navStyle)) {
			titleLayout
					.setBackgroundResource(R.drawable.manicure_header_bg);
			leftBackButton.setImageResource(R.drawable.btn_mj_left_bg);
			titleText.setTextColor(Color.WHITE);
			rootView.findViewById(R.id.title_line).setVisibility(View.GONE);
			closeButton.setImageResource(R.drawable.bg_mj_close);
		} else if ("2".equals(navStyle)) {
			titleLayout.setBackgroundResource(R.drawable.jfbg);
			leftBackButton.setImageResource(R.drawable.btn_mj_left_bg);
			titleText.setTextColor(Color.WHITE);
			rootView.findViewById(R.id.title_line).setVisibility(View.GONE);
		}
		// With the card flag the right tip button reads "兑换", and onClick opens
		// ExchangeCardActivity instead of notifying the page.
		if (cradBuyFlag) {
			rightTipButton.setText("兑换");
			rightTipButton.setVisibility(View.VISIBLE);
		}

		// A bundle marked noback hides the back arrow; onEvent(BaseBean) also refuses to finish or
		// show the close button for such pages.
		if (webBundle != null && webBundle.isNoback()) {
			leftBackButton.setVisibility(View.GONE);
		}
		// Must run before the branch below, because it sets blueFixedStyle, transparentTitle, the
		// colour flags and navOffset that the branch reads.
		applyNavStyle(webUrl);
		// Non-transparent styles put the 2 dp progress bar under the title bar and the content
		// under the progress bar; the transparent branch leaves the content layout alone so the
		// page draws beneath the title bar.
		if(blueFixedStyle){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context,2f));
			params.addRule(RelativeLayout.BELOW,R.id.web_title_layout);
			progressBar.setLayoutParams(params);
			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			newParams.addRule(RelativeLayout.BELOW,R.id.new_web_progress);
			ptrLayout.setLayoutParams(newParams);
			titleLayout
					.setBackgroundResource(R.drawable.bg_near_by_title);
					leftBackButton.setImageResource(R.drawable.btn_mj_left_bg);
					titleText.setTextColor(Color.WHITE);
					rootView.findViewById(R.id.title_line).setVisibility(View.GONE);
		}else if (!transparentTitle) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context,2f));
			params.addRule(RelativeLayout.BELOW,R.id.web_title_layout);
			progressBar.setLayoutParams(params);
			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			newParams.addRule(RelativeLayout.BELOW,R.id.new_web_progress);
			ptrLayout.setLayoutParams(newParams);
		} else {
			rootView.findViewById(R.id.title_line).setVisibility(View.GONE);
			if (whiteStyle) {
				whiteStyle = true;
				leftBackButton.setImageResource(R.drawable.icon_whitetitle_back);
				titleText.setTextColor(Color.WHITE);
				titleText.setAlpha(0f);
				if (closeButton != null){
					closeButton.setImageResource(R.drawable.close_transparent);
				}
			} else if (blueStyle) {
				blueStyle = true;
				titleLayout
						.setBackgroundResource(R.drawable.bg_near_by_title);
				leftBackButton.setImageResource(R.drawable.btn_mj_left_bg);
				titleText.setTextColor(Color.WHITE);
			} else if (lirenStyle) {
				lirenStyle = true;
				titleLayout.setBackgroundResource(R.drawable.bg_liren_title);
				leftBackButton
						.setImageResource(R.drawable.ic_liren_backbg);
				titleText.setTextColor(Color.WHITE);
			}
			applyScrollAlpha(0);


			if(closeButton != null){
				closeButton.setImageResource(R.drawable.close_transparent);
			}

			if (toolBox != null && toolBox.getVisibility() == View.VISIBLE) {
				toolBox.setMessageIcon(R.drawable.notice_transparent);
			}
			// Each scroll callback re-evaluates the title colours and background alpha with the
			// reported deltaY, and reaching the top resets them as for position 0.
			webView.setDjOnScrollChangeListener(new JzWebView.OnScrollChangeListener() {
				@Override
				public void onScrolled(int deltaX, int deltaY, int scrollX, int scrollY) {
					applyScrollAlpha(deltaY);
				}

				@Override
				public void onReachTop(int left, int top, int oldLeft, int oldTop) {
					applyScrollAlpha(0);
				}

				@Override
				public void onReachBottom(int left, int top, int oldLeft, int oldTop) {

				}
			});
		}
	}

	private boolean reloadFlag = false;
	/**
	 * userInfoMap is read for the current address city; if the bundle has no "webkey" entry,
	 * webUrl, pageTitle and navStyle stay null and the title falls back to "加载中".
	 */
	private void readArguments() {
		userInfoMap = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance()
				.getAddressCityId());
		webBundle = (WebBundleBean) argBundle.getSerializable("webkey");
		orderBean = (OrderBean) argBundle.getSerializable(OrderBean.OrderBeanTag);
		if (webBundle != null) {
			nativeDataIntent = webBundle.getNativeDataIntent();
			webType = webBundle.getType();
			pageTitle = webBundle.getActivity_title();
			webUrl = webBundle.getWeb_url();
			navStyle = webBundle.getStyle();
			cradBuyFlag = webBundle.isCradbuy();
			webView.setProgressVisible(true);
		}
	}

	/**
	 * Clears context first, so no other method that needs it may run afterwards; the location
	 * listener is detached from the shared application client and the static client is stopped and
	 * cleared, so the next requestLocation sets its options again.
	 */
	public void onDestroy() {
		context = null;
		argBundle = null;
		if (DialogUtil.getInstance() != null)
			DialogUtil.getInstance().release();
		EventBus.getDefault().unregister(this);
		try {
			if (webView != null) {
				// removeJavascriptInterface exists only from API 11, hence the version check.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					webView.removeJavascriptInterface("ralsario");
				}
				webView.removeAllViews();
				webView.destroy();
			}
		} catch (Exception e) {
		}

		if (RalsaRioApplicationBs.getInstance().locationClient != null)
			RalsaRioApplicationBs.getInstance().locationClient.unRegisterLocationListener(gaodeLocationListener);
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient = null;
		}

		// Cancelling the timer stops further ticks from posting progress messages to a handler
		// whose views are going away.
		if (loadTimer != null) {
			loadTimer.cancel();
			loadTimer.purge();
			loadTimer = null;
		}
	}

	public void enableWideViewPort(){
		webView.getSettings().setUseWideViewPort(true);
	}


	public void unregisterEvents() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Plain registration, unlike the sticky one in init, so events posted while unregistered are
	 * not replayed here.
	 */
	public void registerEvents() {
		EventBus.getDefault().register(this);
	}

	/**
	 * Takes both page URLs and "javascript:" snippets; every call hides the toolbox.
	 */
	public void loadUrl(String url) {
		toolBox.setVisibility(View.GONE);
		jsHelper.loadUrl(url);
	}


	/**
	 * Relays the payment result to the page, then removes the sticky copy so the next sticky
	 * registration does not replay it.
	 */
	public void onEvent(CommonBean bean) {
		jsHelper.notifyDjPayResult(bean);
		EventBus.getDefault().removeStickyEvent(bean);
	}

	/**
	 * EventBus delivers each of these to every registered manager: WebBackBean finishes every page
	 * not marked noback, and WebCloseBean with the close flag shows the close button on every such
	 * page. goBack posts WebCloseBean(true) whenever it steps back in history.
	 */
	public void onEvent(BaseBean bean) {
		if (bean instanceof SetUnreadNumBean) {
			jsHelper.setUnReadNum2(((SetUnreadNumBean) bean).getNum());
		} else if (bean instanceof WebBackBean) {
			if (!webBundle.isNoback()) {
				((Activity)context).finish();
			}
		} else if (bean instanceof WebCloseBean) {
			WebCloseBean bean1 = (WebCloseBean) bean;
			if (bean1.isShowClose() && webBundle.isNoback() == false) {
				closeButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public interface onloginFinishListener {
		public void onLoginFinish(Boolean success);
	}


	// 第三方登录回调
	onloginFinishListener loginFinishListener = null;
	public interface onWxAuthorListener {
		public void onAuthorResult(Boolean success, JSONObject jsonObjectInfo);
	}
	onWxAuthorListener wxAuthorListener = null;

	/**
	 * Acts only when this instance's uuid is empty or equals the one handleLogin stamped on the
	 * login bundle; a pending author listener wins over a login listener, and each is cleared
	 * after one use so a later result does not reach it.
	 */
	public void onEvent(LoginBundleBean bundle) {
		if (StringUtils.isEmptyNull(uuid) || uuid.equals(bundle.getUuid())) {
			if (wxAuthorListener !=null) {  //授权
				// Authorisation counts as successful only when the object exists, has a "code" key
				// and that code is 0; for example {"code":0} succeeds and {"code":1} or a missing
				// object fails.
				if (bundle.getAuthorObject() != null
						&& bundle.getAuthorObject().has("code")
						&& bundle.getAuthorObject().optInt("code") == 0)
					wxAuthorListener.onAuthorResult(true,
							bundle.getAuthorObject());
				else {
					wxAuthorListener.onAuthorResult(false,
							bundle.getAuthorObject());
				}
				wxAuthorListener = null;
				EventBus.getDefault().post("webLoginChange");
			} else if (loginFinishListener != null) {   //登陆
				Boolean flag = true;
				if (bundle.isUserCancel())
					flag = false;
				loginFinishListener.onLoginFinish(flag);
				loginFinishListener = null;
				EventBus.getDefault().post("webLoginChange");
			} else {
				// With no listener pending, a completed login refreshes the cookies of the current
				// http or https page from the helper's headers, so the page sees the signed-in
				// state.
				if (!bundle.isUserCancel() &&webView != null){
					String url = webView.getUrl();
					if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
						webView.setCookies(url, jsHelper.getHeaders());
					}
				}

			}
		}

	}

	public void onEvent(ThirdPayBean bean) {
		jsHelper.notifyThirdPayResult(bean);
	}

	/**
	 * Runs on the main thread; the share result is turned into a string before it is sent to the
	 * page.
	 */
	public void onEventMainThread(ShareSuccessEvent event) {
		if (event != null)
			jsHelper.shareSuccess2("" + event.getResult());
	}

	/**
	 * Request goBack.
	 */
	public void goBack() {
		// The back step is posted because goBack is also reached from the bridge thread and from
		// console messages; with history it posts WebCloseBean(true) and steps back, otherwise the
		// activity is finished through finishPage.
		if (backCallback != null) {
			backCallback.onBack();
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (webView.canGoBack()) {
						EventBus.getDefault().post(new WebCloseBean(true));
						webView.goBack();

					} else {
						finishPage();
					}
				}
			});
		}
	}

	/**
	 * Execute handle goBack.
	 */
	public void handleBack() {
		// With interception the page receives a back-button event; otherwise the helper calls the
		// page's back handler, and if the page lacks backButtonClicked the resulting console error
		// makes BaseWebChromeClient call goBack.
		toolBox.setVisibility(View.GONE);

		if (backInterceptFlag) {
			webView.fireBackButtonClick();
		} else {
			jsHelper.notifyBackButtonClicked();
		}
	}

	/**
	 * Dispatches by view id: both back views run handleBack, the close button posts WebBackBean
	 * for onEvent(BaseBean), and both right views either open the card exchange screen or notify
	 * the page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.title_left_image_btn:
			case R.id.layout_back:
				handleBack();
				break;

			case R.id.manicure_search:
				MyHelp.openUrl(context,"ralsario://nearbySearch/jumpPage?serviceLine=102");
				break;

			case R.id.close_image_btn:
				EventBus.getDefault().post(new WebBackBean());
				break;

			case R.id.btn_right_tip_web:
			case R.id.layout_share:
				if (cradBuyFlag) {
					Intent intent = new Intent(context, ExchangeCardActivity.class);
					context.startActivity(intent);
				} else {
					onRightButtonClick();
				}
				break;
		}
	}


	public void onRightButtonClick() {
		jsHelper.notifyRightButtonClicked();
	}

	/**
	 * Receives a status in slot 0: "0" when a mobile number was found, with the name in slot 1 and
	 * the number in slot 2; "1" when the contact has no numbers, or as the single element on
	 * denial, cancel or failure.
	 */
	public interface readContactbackCallBack{
		void onContactRead(String[] infos);
	}

	/**
	 * The host forwards permission results here; code 21 matches the request made in pickContact,
	 * and a grant opens the contact picker with code 89, which handleActivityResult waits for.
	 */
	public void handlePermissionResult(int requestCode,String[] permissions,int[] grantResults){
		if(requestCode == 21){
			// 0 is the value of PackageManager.PERMISSION_GRANTED, so this checks that the first
			// requested permission was granted.
			if(grantResults.length > 0 && grantResults[0] == 0){
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				((Activity)context).startActivityForResult(intent, 89);
			}else{
				String[] contacts = {"1"};
				if(readContactCallback != null) {
					readContactCallback.onContactRead(contacts);
					MyHelp.showToastWithIcon(context,R.drawable.toastsuccess,"请开启权限后重试");
				}
			}
		}
	}

	/**
	 * 读取联系人结果回调
	 */
	readContactbackCallBack readContactCallback;
	private String errorScheme = null;
	/**
	 * The host forwards activity results here; only code 89, the picker started by pickContact or
	 * handlePermissionResult, is handled, and a cancel, a missing intent, a null cursor or any
	 * exception reports {"1"} to the callback.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 89:
				// 拿到数据后，移动cursor到数据开头位置
			{
				if (resultCode == Activity.RESULT_OK && data != null) {

					try {
						Uri uri = data.getData();
						// managedQuery ties the cursor to the activity lifecycle, so the activity
						// closes it.
						Cursor cursor = ((Activity)context).managedQuery(uri, null, null,
								null, null);
						//managedQuery可能返回为空
						if(cursor!=null){
							cursor.moveToFirst();
							String[] infos = readContact(cursor);
							if (infos != null) {
								readContactCallback.onContactRead(infos);
							}
						}else{
							String[] contacts = {"1"};
							readContactCallback.onContactRead(contacts);
							MyHelp.showToastWithIcon(context,R.drawable.toastsuccess,"请开启权限后重试");
						}
					} catch (Exception e) {
						String[] contacts = {"1"};
						readContactCallback.onContactRead(contacts);
						e.printStackTrace();
						MyHelp.showToastWithIcon(context,R.drawable.toastsuccess,"请开启权限后重试");
					}

				}else{
					String[] contacts = {"1"};
					readContactCallback.onContactRead(contacts);
				}
			}
			break;
		}
	}

	/**
	 * Reads the contact id and has-phone flag from the picked row, then walks every phone row of
	 * that contact; only mobile rows write the result, so the last mobile one wins, e.g. a contact
	 * with one home and two mobile numbers returns the second mobile.
	 */
	private String[] readContact(Cursor cursor) {
		String phoneId = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts._ID));
		int column = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		// 判断有无电话号码
		int numberCount = cursor.getInt(column);
		String[] infos = new String[3];
		// A contact with numbers but no mobile one leaves all three slots null; only a contact
		// with no numbers at all gets "1".
		if (numberCount > 0) {
			String columns = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					+ " = " + phoneId;
			Cursor phones = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, columns, null, null);

			if (phones.moveToFirst()) {

				while (!phones.isAfterLast()) {
					int thisColumn = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int phoneType = phones
							.getInt(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					int userThisColumn = cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

					String phoneNumber = phones.getString(thisColumn);
					String username = cursor.getString(userThisColumn);

					// 此处只读取用户的&"手机"号码
					switch (phoneType) {

						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:

							infos[0] = "0";

							if (!StringUtils.isEmpty(phoneNumber)) {
								infos[2] = phoneNumber;
							}

							if (!StringUtils.isEmpty(username)) {
								infos[1] = username;
							}

							break;
					}
					phones.moveToNext();
				}
			}
			if (phones.isClosed() == false)
				phones.close();
		}else{
			infos[0] = "1";
		}
		return infos;
	}

	/**
	 * Before API 23 permissions come from the manifest at install, so the compat check decides
	 * alone; from API 23 a missing permission is requested with code 21 and the picker opens later
	 * from handlePermissionResult.
	 */
	public void pickContact(){
		boolean hasPermission;
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			hasPermission = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
		}else{
			hasPermission = context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
		}
		if(!hasPermission){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
				((Activity)context).requestPermissions(new String[]{
						Manifest.permission.READ_CONTACTS}, 21);
			}
		}else{
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			((Activity)context).startActivityForResult(intent, 89);
		}
	}

	// 页面加载回调
	private void onPageLoaded() {
		// Runs after every finished page load; it sends three requests to the page through
		// jsHelper for the right-button title, the GPS check and the page title.
		Log.e("web", "webfinishuuid" + uuid);
		jsHelper.notifyTitleForRightButton();
		jsHelper.checkGps2();
		jsHelper.sendTitle();
	}


	private boolean handleUrl(String url, boolean defaultDeal) {
		Log.e("web", "url"+url);
		if (StringUtils.isEmpty(url)) {
			return defaultDeal; // null url.
		}


		if (overUrlListener != null) {
			// 给外部override超链接的机会
			defaultDeal = overUrlListener.shouldOverride(defaultDeal);
		}
		else if (url.startsWith("weixin://wap/pay?")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			context.startActivity(intent);
			defaultDeal = true;
		} else if (url.startsWith("androidamap")) {
			// When the map app's data directory is missing, a toast appears instead; either way
			// the URL is consumed.
			if (isAppInstalled(AMAP_PACKAGE)) {
				openIntentUrl(url);
				defaultDeal = true;
			} else {
				MyHelp.showToast(context, "请安装高德地图");
				defaultDeal = true;
			}
		} else if (!UrlUtils.isNativeScheme(url)) {
			if (url.startsWith("tel://")) {
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					//请求获取拨打电话权限
					ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
					defaultDeal = true;
				} else {
					int length = "tel://".length();
					String tel = url.substring(length);
					Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse(url));
					context.startActivity(intent1);
					defaultDeal = true;
				}
			} else if (url.startsWith("tel:")) {
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					//请求获取拨打电话权限
					ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
					defaultDeal = true;
				} else {
					int length = "tel:".length();
					String tel = url.substring(length);
					Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse(url));
					context.startActivity(intent1);
					defaultDeal = true;
				}
			} else {
				// Any other non-native URL: the right tip button is cleared for the new page
				// unless the card flag keeps it.
				if (!cradBuyFlag) {
					rightTipButton.setVisibility(View.GONE);
				}
				// Once a page has finished loading, a link whose title style differs from the
				// current one (shouldShowLoading) opens as a new page; otherwise it loads in place
				// through jsHelper.
				if (pageFinished && shouldShowLoading(url)) {
					JsloadHelper.openPage(context, url, "", null);
					defaultDeal = true;
				} else {
					loadUrl(url);
					defaultDeal = false;
				}
			}
		} else {
			// "type=0", or no converted point yet, starts a fresh fix; APPConfig.channel is set to
			// this uuid so only this instance's listener answers. Otherwise the stored user
			// latitude and longitude plus the cached converted point are sent at once.
			if (url.startsWith("ralsario://getlatAndlng/achieveFuncational")) {
				if ("0".equals(UrlUtils.getParam(url,"type")) || currentPoint == null){
					APPConfig.channel = uuid;
					requestLocation();
				}else{
					jsHelper.receiveLatAndLng(UserUtils.getInstance().getGdLat(), UserUtils.getInstance().getLon(),
							currentPoint.getLat() + "",currentPoint.getLng() + "");
				}
				defaultDeal = true;
			}else if (url.startsWith("ralsario://gotoEntrance/achieveFuncational")){
				// WebBackBean reaches every registered manager, so every open web page not marked
				// noback finishes.
				EventBus.getDefault().post(new WebBackBean());
				defaultDeal = true;
			} else if (url.startsWith("ralsario://finish")) {
				finishPage();
				defaultDeal = true;
			} else if (url.startsWith("ralsario://back")) {
				// Same history step as goBack, except that a back callback set by the host is not
				// consulted.
				webView.post(new Runnable() {
					@Override
					public void run() {
						if (webView.canGoBack()) {
							EventBus.getDefault().post(new WebCloseBean(true));
							webView.goBack();

						} else {
							finishPage();
						}
					}
				});
				defaultDeal = true;
			} else if(url.startsWith("ralsario://card/buy?")){
				Map<String, Object> bundle = new HashMap<>();
				bundle.put("isUsed", true);
				bundle.put("from","web");
				PageJumpClass.getInstance()
						.showDisCardWebWithParams(context,
								UserUtils.getInstance().getUserPhone(),
								UserUtils.getInstance().getAddressCityId(),
								bundle);
				defaultDeal = true;
			} else if(url.startsWith("ralsario://loadnoloading")){
				int startPos = url.lastIndexOf("url=");
				int length = url.length();
				String params = url.substring(startPos + 4, length);
				loadUrl(params);
				defaultDeal = true;
			} else if (url.startsWith("ralsario://uploadImage/achieveFuncational")) {

				// The count comes from "imgcount" and defaults to 3 when absent; the chosen image
				// paths reach the page through uploadImageCallBack2, after which the image manager
				// is recycled.
				if(!CommonStringUtils.isEmpty(CommonUrlUtils.getUrlParam(url,"imgcount"))) {
					int count = Integer.parseInt(CommonUrlUtils.getUrlParam(url, "imgcount"));
					ImageloadManager.getInstance(context).setPicMaxNum(count).chooseImage();
				}else{
					ImageloadManager.getInstance(context).setPicMaxNum(3).chooseImage();
				}
				EvaluateImageManager.chooseImagesForWeb(context,webView,
						new EvaluateImageManager.webLoadCallback() {
							@Override
							public void onImagesResult(String paths) {
								jsHelper.uploadImageCallBack2(paths);
								try {
									ImageloadManager.getInstance(context).recycle();
								}catch (Exception e){

								}
							}
						});

				defaultDeal = true;
			} else if (url.startsWith("ralsario://pay?")) {
				// The result of handlePayUrl is not assigned, so defaultDeal stays as the web view
				// client computed it.
				handlePayUrl(url);

			} else if (url.startsWith("ralsario://showToast?")) {

				MyHelp.showToast(context, UrlUtils.getParam(url, "message"));
				defaultDeal = true;
			} else if (url.startsWith("ralsario://orderdetail?url")) {
				String json = UrlUtils.getParam(url, "url");
				// Opens the order detail page for the "url" parameter and finishes this activity,
				// so back from the detail page does not return here.
				PageJumpClass.getInstance().showThirdOrderDetailWeb(context, json,webType);
				if(context instanceof Activity){
					((Activity)context).finish();
				}
				defaultDeal = true;
			} else if (url.startsWith("ralsario://login")) {
				// The three login prefixes differ only in the request code handed to handleLogin:
				// 22, 14 and 114.
				defaultDeal = handleLogin(url, 22);
			} else if (url.startsWith("ralsario://log_in")) {
				defaultDeal = handleLogin(url, 14);
			} else if (url.startsWith("ralsario://codelogin")) {
				defaultDeal = handleLogin(url, 114);
			}else if (url.startsWith("ralsario://tel?phone=")) {
				MyHelp.showCallDialogAndDismiss(context, UrlUtils.getParam(url, "title"),UrlUtils.getParam(url, "phone"));
				defaultDeal = true;
			}else if (url.startsWith("ralsario://toorderlist")) {
				// A non-blank stored phone counts as logged in; otherwise the phone login screen
				// opens with the "toorderlist" extra and a slide-in from the bottom.
				if (UserUtils.getInstance().getUserPhone().trim().length() > 0) {
					PageJumpClass.getInstance().jumpToOrderList(context);
					RalsaRioApplicationBs.foreground = true;
				} else {
					Intent intent = new Intent(context, LogIn_PhoneActivity.class);
					intent.putExtra("webkey", LoginBundleBean.getLoginBundleBean());
					intent.putExtra("toorderlist", true);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.slide_in_bottom,
							R.anim.activity_hold);
				}
				defaultDeal = true;
			}else if (url.startsWith("ralsario://comment?orderid")) {

				// Both comment prefixes run the same evaluation on the order bean read from the
				// arguments; the order id in the URL is not parsed.
				OrderHelper orderheper = OrderHelper.getInstance();
				orderheper.init(orderBean, (Activity) context);
				orderheper.evaluate((OrderFragment)null);
				defaultDeal = true;
			}else if (url.startsWith("ralsario://appendcomment?orderid")) {

				OrderHelper orderheper = OrderHelper.getInstance();
				orderheper.init(orderBean, (Activity) context);
				orderheper.evaluate((OrderFragment)null);
				defaultDeal = true;
			}else if (url.startsWith("ralsario://tel")) {
				MyHelp.showCallDialogAndDismiss(context,UrlUtils.getParam(url, "title"), UrlUtils.getParam(url, "phone"));
				defaultDeal = true;
			}else if (url.startsWith("ralsario://toolbox")) {
				MyHelp.setupToolBoxByType(context,UrlUtils.getParam(url, "config"), toolBox,webType);
				defaultDeal = true;
			}else if(url.startsWith("ralsario://openUrl?")){
				JsloadHelper.openPage(context,url.substring(url.indexOf("url=") + 4,url.length()),
						"",nativeDataIntent);
				defaultDeal = true;
			}else if (!StringUtils.isEmpty(url) && url.startsWith("ralsario://share") && !url.contains("toolbar")) {
				defaultDeal = handleShareUrl(url);
			}else if (!StringUtils.isEmpty(url) && url.startsWith("ralsario://share/toolbar")){
				defaultDeal = handleShareToolbar(url);
			} else if (url.startsWith("ralsario://openDuibaUrl?")) {
				// This prefix opens everything after "url=" in a wide-viewport page; without
				// "url=" nothing opens but the URL is still consumed.
				if (url.indexOf("url=") >= 0)
					PageJumpClass.getInstance().showWideViewPortWeb(context, "",
							url.substring(url.indexOf("url=") + 4, url.length()));
				defaultDeal = true;
			}else if(dealUrlListener!=null){
				dealUrlListener.onUrlOverride(url);
				defaultDeal = true;
			} else {
				// Fallback for unmatched native-scheme URLs: RalsarioJumpManager maps them to
				// native screens, and a URL it hands back through jump is opened by JumpManager
				// with this page's native data.
				RalsarioJumpManager.jump2Native(context, url,
						new JumpBack() {

							@Override
							public void jump(String url) {
								JumpManager.getInstance().openUrl(context,url,nativeDataIntent);
							}
						});
				defaultDeal = true;
			}
		}
		return defaultDeal;
	}

	protected void finishPage() {
		ForwardHelper.finishActivity((Activity) context);
	}

	/**
	 * Reads the pay parameters from the URL; the third-party share is the total minus the balance
	 * part, e.g. money=100 and balancepay=30 give 70, while without balancepay the whole 100 goes
	 * to the "ali" or "wx" field. A non-numeric money value throws NumberFormatException.
	 */
	private boolean handlePayUrl(String url){

		ThirdPayHelper.getInstance(context);
		String type = UrlUtils.getParam(url, "type");
		Map map = new HashMap();
		map.put("pay_for", "2");
		map.put("bid", UserUtils.getInstance().getUserId());
		map.put("planid", UrlUtils.getParam(url, "planid"));
		map.put("coupon_count", UrlUtils.getParam(url, "count"));
		map.put("origin_amount", UrlUtils.getParam(url, "primecost"));
		map.put("couponid", UrlUtils.getParam(url, "couponid"));
		map.put("cityid", UserUtils.getInstance().getAddressCityId());
		map.put("city", UserUtils.getInstance().getCityName());

		PayData payData = new PayData();
		payData.setPayFor(2);
		payData.setPay_allmoney(Float.parseFloat(UrlUtils.getParam(url, "money")));
		payData.setPay_soure("android");
		payData.setUserID(UserUtils.getInstance().getUserId());
		payData.setUserPhone(UserUtils.getInstance().getUserPhone());

		if (!StringUtils.isEmptyNull(UrlUtils.getParam(url, "balancepay"))) {
			payData.setPay_members(Float.parseFloat(UrlUtils
					.getParam(url, "balancepay")));
			if ("ali".equals(type)) {
				payData.setPay_zfb(Float.parseFloat(UrlUtils.getParam(url, "money"))
						- Float.parseFloat(UrlUtils.getParam(url, "balancepay")));
			} else if ("wx".equals(type))
				payData.setPay_wx(Float.parseFloat(UrlUtils.getParam(url, "money"))
						- Float.parseFloat(UrlUtils.getParam(url, "balancepay")));
		} else {
			if ("ali".equals(type)) {
				payData.setPay_zfb(Float.parseFloat(UrlUtils.getParam(url, "money")));
			} else if ("wx".equals(type))
				payData.setPay_wx(Float.parseFloat(UrlUtils.getParam(url, "money")));
		}

		return true;
	}

	private String appId;

	// 登陆的跳转链接中包含 回调的uuid,在登陆成功后的eventbus 接受处使用
	boolean handleLogin(String url, int requestCode) {
		// Stamping the bundle with this uuid is what lets onEvent(LoginBundleBean) recognise the
		// result as its own; "reserve" travels under "login_suc_bean_key", as an empty string when
		// absent.
		appId = UrlUtils.getParam(url, "appid");
		String reserve = UrlUtils.getParam(url, "reserve");
		LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();

		loginBundleBean.setUuid(uuid);
		loginBundleBean
				.setParam(
						"login_suc_bean_key",
						StringUtils.isEmpty(reserve) ? ""
								: reserve);
		NewLoginPhoneActivity.startLogin(context,loginBundleBean,
				new LoginListener() {
					@Override
					public void loginSuccess() {

					}

					@Override
					public void loginFail() {

					}
				});
		return true;
	}

	/**
	 * Renames "img" to "thumbnail" and picks the target by "direction": 3 fills the weixin fields,
	 * 4 the friends fields, 1 the weibo key. Any other or missing direction makes the JSON step
	 * throw, which is caught, so nothing opens, yet true is still returned.
	 */
	private boolean handleShareUrl(String url){
		Map<String,String> parameters = UrlUtils.parseParams(url);
		parameters.put("thumbnail", parameters.remove("img"));
		ShareInfoBean shareInfoBean = null;
		JSONObject jsonForJs = null;
		try {
			shareInfoBean = new ShareInfoBean();

			if (parameters.get("direction").equals("3")) {

				shareInfoBean.setShareto("3");

				jsonForJs = new JSONObject().put(
						"data",
						new JSONObject().put("weixin",
								new JSONObject(parameters)));

				shareInfoBean.setTitlewx(parameters.get("title"));
				shareInfoBean.setPicUrlwx(parameters.get("thumbnail"));
				shareInfoBean.setContentwx(parameters.get("desc"));

			} else if (parameters.get("direction").equals("4")) {

				shareInfoBean.setShareto("4");

				shareInfoBean.setTitlewxfriends(parameters.get("title"));
				shareInfoBean.setPicUrlwxfriends(parameters.get("thumbnail"));
				shareInfoBean.setContentwxfriends(parameters.get("desc"));
				jsonForJs = new JSONObject().put(
						"data",
						new JSONObject().put("friends",
								new JSONObject(parameters)));

			} else if (parameters.get("direction").equals("1")) {

				shareInfoBean.setShareto("1");
				shareInfoBean.setTitlewxfriends(parameters.get("title"));
				shareInfoBean.setPicUrlwxfriends(parameters.get("thumbnail"));
				shareInfoBean.setContentwxfriends(parameters.get("desc"));

				jsonForJs = new JSONObject().put(
						"data",
						new JSONObject().put("weibo",
								new JSONObject(parameters)));
			}

			shareInfoBean.setJson(jsonForJs.toString());
			// The source label follows direction: "4" gives "FRIENDS", "1" gives "SINA" and
			// anything else "WEIXIN".
			String from = (parameters.get("direction").equals("4")?"FRIENDS"
					:parameters.get("direction").equals("1")?"SINA":"WEIXIN");
			ShareMainActivity.start(context,shareInfoBean.getJson(),from);
			ShareBase.reportCityShare((Activity) context,Integer.parseInt(parameters.get("direction")),parameters.get("activityid"),parameters.get("cityid"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The text after the first "?" is Base64-decoded with Base64Utils and passed as the "params"
	 * extra; with "a?b?c" only "b" is used. The bytes become a String in the platform default
	 * charset.
	 */
	private boolean handleShareToolbar(String url){
		String[] split = url.split("\\?");
		if(split.length > 1){
			byte[] decode = Base64Utils.decode(split[1]);
			String s = new String(decode);
			Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtra("params", s);
			context.startActivity(intent);
		}
		return true;
	}

	/**
	 * Static, so every WebManager shares one client: the first requestLocation takes the
	 * application's client and sets a 60 s interval, and onDestroy of any instance stops it and
	 * clears it.
	 */
	static AMapLocationClient locationClient;
	private final GaodeLocationListener gaodeLocationListener = new GaodeLocationListener();


	/**
	 * Without fine location permission the request is made with code 2 and nothing reaches the
	 * page; otherwise the listener is replaced on each call, so the shared client reports to the
	 * most recent caller. It always returns an empty string.
	 */
	public String requestLocation() {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
		}else {
			if (locationClient == null) {
				locationClient = RalsaRioApplicationBs.getInstance().locationClient;
				AMapLocationClientOption option = new AMapLocationClientOption();
				option.setInterval(60000);
				locationClient.setLocationOption(option);
			}
			locationClient.setLocationListener(gaodeLocationListener);
			locationClient.startLocation();
		}
		return "";
	}

	/**
	 * currentPoint holds the converted point from AddressConverseUtil and locatedPoint the raw
	 * fix; handleUrl answers later location requests from currentPoint without a new fix.
	 */
	AddressPointBean currentPoint;
	AddressPointBean locatedPoint;

	/**
	 * A null location sends zeros to the page; otherwise location stops after the first fix,
	 * making each request one-shot despite the interval. Only the instance whose uuid equals
	 * APPConfig.channel converts the point and replies, posting to webView since the converter's
	 * callback thread is not known here.
	 */
	public class GaodeLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (null == aMapLocation) {
				jsHelper.receiveLatAndLng("0", "0","0","0");
			}else{
				double lat = aMapLocation.getLatitude();
				double lon = aMapLocation.getLongitude();
				if (locationClient != null)
					locationClient.stopLocation();

				if(uuid.equals(APPConfig.channel)) {
					locatedPoint = new AddressPointBean(lat, lon);
					AddressConverseUtil.requestLocationConvert(lat,lon,0, new ILocationConverseListener() {
						@Override
						public void onResponse(final AddressPointBean pointBean) {
							webView.post(new Runnable() {
								@Override
								public void run() {
									currentPoint = pointBean;
									jsHelper.receiveLatAndLng(locatedPoint.getLat() + "",
											locatedPoint.getLng() + "",currentPoint.getLat() + "",
											currentPoint.getLng() + "");
								}
							});
						}
					});
				}
			}
		}
	}

	/**
	 * Keeps the reload URL current: for example city 1 at 31.2,121.4 appends cityid=1, lat=31.2,
	 * lng=121.4, local_id=1, location=31.2,121.4 and the two Android flags. phone is the empty
	 * string, so each of the three phone parameters is set to an empty value.
	 */
	private void appendParamsAndLoad(){
		//保证后面重新加载的链接里经纬度和cityId都是最新的
		String cityId = UserUtils.getInstance().getAddressCityId();
		String latlng = UserUtils.getInstance().getGdLat() + "," + UserUtils.getInstance().getLon();
		webUrl = UrlUtils.appendParams(webUrl, "cityid=" + cityId,
				"lat=" + UserUtils.getInstance().getGdLat(), "lng=" + UserUtils.getInstance().getLon(),
				"local_id=" + cityId, "location=" + latlng,
				"android=1","req_client=android");
		String phone = "";
		String appendPhone = phone;
		if (phone != null) {
			webUrl = UrlUtils.replaceParam(webUrl, "ralsario_phn="
					+ URLEncoder.encode(appendPhone));
			webUrl = UrlUtils.replaceParam(webUrl, "phone="
					+ URLEncoder.encode(appendPhone));
			webUrl = UrlUtils.replaceParam(webUrl, "mobile="
					+ URLEncoder.encode(appendPhone));
		} else {
			webUrl = UrlUtils.replaceParam(webUrl, "ralsario_phn=");
		}
		loadUrl(webUrl);
	}

	/**
	 * The host calls this on resume so the page's refresh and appear events fire and the toolbox
	 * unread count refreshes.
	 */
	public void onResume() {
		webView.fireRefresh();
		jsHelper.notifyWebViewDidAppear();
		refreshUnread();
	}

	public void refreshUnread(){
		if (toolBox != null) {
			toolBox.getUnreadNum();
		}
	}

	/**
	 * 重置页面状态
	 */
	private void resetState() {

		// Runs on every page start and in reloadUrl, so each new page must ask for back
		// interception again; the right buttons are removed through a post so the removal runs on
		// the UI thread.
		backInterceptFlag = false;
		clearRightButtonsAsync();

	}

	/**
	 * 重置ToolBar上的按钮
	 */
	private void hideToolbarButtons() {
		searchButton.setVisibility(View.GONE);
		rightTipButton.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
		toolBox.setVisibility(View.GONE);
		scoreButton.setVisibility(View.GONE);
	}

	/**
	 * Used by backNavigateToWebView after the new web view has replaced the old one: state and
	 * buttons are reset, clients and bridge re-attached, the title styled for the new URL and a
	 * helper bound to the new view before loading.
	 */
	private void reloadUrl(String url) {
		resetState();
		hideToolbarButtons();
		webUrl = url;
		initWebView();
		applyTitleStyle();
		jsHelper = new JsloadHelper(webView);
		if(reloadFlag){
			appendParamsAndLoad();
		}else {
			loadUrl(webUrl);
		}
	}

	/**
	 * Searches only the last fromIndex characters of text and returns the index where pattern
	 * starts, or -1: for a 100-character text and fromIndex 40 the scan starts at 60. A fromIndex
	 * larger than the text starts at 0.
	 */
	public int indexOfFrom(String text, String pattern, int fromIndex) {
		int i;

		int tlen = text.length();

		int plen = pattern.length();

		int start = (tlen - fromIndex);
		if (start < 0)
			start = 0;
		int j = 0;
		for(i=start;i<tlen;i++) {
			if (pattern.charAt(j) == text.charAt(i)) {
				j++;
				if (j >= plen) {
					return (i + 1) - plen;
				}
			} else {
				j = 0;
			}
		}
		return -1;
	}

	private static char[] hexChars = new char[]{
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	/**
	 * Writes each byte as two lowercase hex digits, high nibble first; masking avoids sign
	 * extension, so byte -1 becomes "ff" and 0x3A becomes "3a". A 16-byte MD5 digest yields 32
	 * characters.
	 */
	public static String toHex(byte[] b) {
		char[] h = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			h[2 * i] = hexChars[(b[i] & 0xf0) >>> 4];
			h[2 * i + 1] = hexChars[b[i] & 0x0f];
		}
		return new String(h);
	}

	/**
	 * Deletes only the direct children; a non-empty subdirectory fails to delete and is kept, and
	 * any exception, such as listFiles returning null, is printed.
	 */
	public static void clearDirectory(String cacheDir) {
		try {
			File dir = new File(cacheDir);
			if (dir != null && dir.exists() && dir.isDirectory()) {
				File[] file = dir.listFiles();
				for (File f : file) {
					if (f.delete()) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up "<md5(key)>_index", whose content is "code:mark;", and returns cacheDir/code only
	 * when the stored mark equals mark; a missing file, bad format, mismatch or exception returns
	 * null.
	 */
	public static String readCachedFile(String cacheDir, String key, String mark) {
		String fileName = null;
		try {
			String keyHash = toHex(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) + "_index";
			fileName = cacheDir + "/" + keyHash;
			File indexFile = new File(fileName);
			if (indexFile != null && indexFile.exists()) {
				int len;
				// Only the first 100 bytes are read; with a 32-character hash and the two
				// separators, the mark may be up to 66 characters long.
				byte[] buf = new byte[100];
				InputStream ins = new FileInputStream(indexFile);
				if (ins != null && (len = ins.read(buf, 0, 100)) > 0) {
					// The whole buffer is decoded, including unfilled bytes, but only text up to
					// the first ';' is used, so the padding is ignored.
					String indexContent = new String(buf, "UTF-8");
					int postion = indexContent.indexOf(':');
					if (postion > 0) {
						String code = indexContent.substring(0, postion);
						postion++;
						int end = indexContent.indexOf(';');
						// With no ';' end is -1 and the check fails, so the lookup returns null.
						if (postion > -1 && postion < end) {
							String savedMark = indexContent.substring(postion, end);
							if (savedMark.equals(mark) && code != null) {
								ins.close();
								return cacheDir + "/" + code;
							}
						}
					}
				}
				if (ins != null)
					ins.close();
			}
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * Overwrites "<keyHash>_index" with "code:mark;", the format readCachedFile parses; returns
	 * false when any write fails.
	 */
	public static boolean writeCacheIndex(String cacheDir, String key, String keyHash, String code, String mark) {
		boolean res = false;
		try {
			String fileName = cacheDir + "/" + keyHash + "_index";

			OutputStream out = new FileOutputStream(fileName);
			out.write(code.getBytes("UTF-8"));
			out.write(":".getBytes("UTF-8"));
			out.write(mark.getBytes("UTF-8"));
			out.write(";".getBytes("UTF-8"));
			out.flush();
			out.close();
			res = true;
		} catch (Exception e) {
		}

		return res;
	}

	/**
	 * Downloads url with a 20 s connect timeout and no HTTP cache; only status 200 is accepted.
	 * The body streams to a temporary file while its MD5 is computed, the file is renamed to that
	 * hash and the index maps the key hash to it; any other outcome returns null.
	 */
	public static String downloadCacheFile(String cacheDir, String url, String key, String mark) {

		String cacheFile = null;
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			File pathFile = new File(cacheDir + "/");
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			String keyHash = toHex(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")));

			cacheFile = cacheDir + "/" + keyHash + "_cache";

			URL u = new URL(url);
			urlConnection = (HttpURLConnection) u.openConnection();
			urlConnection.setConnectTimeout(20000);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.connect();
			int status = urlConnection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				int bufLen;
				byte[] buf = new byte[1024];
				String tempFile = cacheFile + ".tmp";
				File file = new File(tempFile);
				if (file.exists()) {
					file.delete();
				}

				out = new FileOutputStream(tempFile);
				in = urlConnection.getInputStream();

				MessageDigest mt = MessageDigest.getInstance("MD5");

				while ((bufLen = in.read(buf, 0, 1024)) > 0) {
					out.write(buf, 0, bufLen);
					mt.update(buf, 0, bufLen);
				}
				out.flush();
				out.close();

				// Naming the cached file by its content hash means two keys with identical content
				// share one file, and an existing file with that name is replaced.
				String fileKey = toHex(mt.digest());
				String fileName = cacheDir + "/" + fileKey;
				file = new File(fileName);
				File tmpFile = new File(tempFile);
				if (tmpFile != null && tmpFile.exists()) {
					if (file != null && file.exists())
						file.delete();

					if (tmpFile.renameTo(file)) {
						writeCacheIndex(cacheDir, url, keyHash, fileKey, mark);
						return fileName;
					}

				}

			}
		} catch (Exception e) {

		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return null;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The cache lives in h5CacheDir under the app's files directory; only URLs carrying
	 * cacheMarker near their end take part.
	 */
	private static boolean cacheEnabled = true;
	public static String h5CacheDir = "/h5ResourcesCache";
	public static String cacheMarker = "#djlocalcache";

	@Override
	public Uri CD58RouterPlugin_remapUri(Uri uri) {
		try {
			if (cacheEnabled) {
				String url = uri.toString();
				if (url.startsWith("http://") || url.startsWith("https://")) {
					int txtIndex = indexOfFrom(url, cacheMarker, 40);
					if (txtIndex > -1) {
						Log.v("xzm", "xzm url ===>>>> find it  " + url);
						String cacheDir = context.getFilesDir() + h5CacheDir;
						String key = url.substring(0, txtIndex);
						String mark = url.substring(txtIndex);
						String fileName = readCachedFile(cacheDir, key, mark);
						if (fileName != null && new File(fileName).exists()) {
							Uri u = Uri.parse("file://" + fileName);
							return u;
						} else {
							String cacheFile = downloadCacheFile(cacheDir, url, key, mark);
							if (cacheFile != null) {
								Uri u = Uri.parse("file://" + cacheFile);
								return u;
							}
						}
					}
				}
			}
		}catch (Exception e){

		}
		return null;
	}

	/**
	 * Needs at least one argument; the native jump is posted to the UI thread and success is
	 * reported before it runs.
	 */
	@Override
	public Boolean CD58RouterPlugin_navigateToAPP(CD58BasePlugin plugin, final JSONArray args,
												  CallbackContext callbackContext) {
		if (args.length() < 1) {
			plugin.errorParams(callbackContext);
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					RalsarioJumpManager.jump2Native(context, args.optString(0), new JumpBack() {
						@Override
						public void jump(String url) {
							JumpManager.getInstance().openUrl(context, url, nativeDataIntent);
						}
					});
				}
			});
			plugin.success(callbackContext, null);
		}
		return true;
	}

	@Override
	public Boolean CD58RouterPlugin_navigateToWebView(final CD58BasePlugin plugin, final JSONArray args,
													  final CallbackContext callbackContext) {
		if (args.length() < 2) {
			plugin.errorParams(callbackContext);
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					Boolean flag = true;
					Class<?> currentClass = null;
					String currentClassName = null;
					String currentUrl = null;
					String nextUrl = null;
					if (plugin.cordova.getActivity() == null) {
						plugin.errorVC(callbackContext);
						flag = false;
					}

					if (flag) {
						currentClass = plugin.cordova.getActivity().getClass();
						if (currentClass != null) {
							currentClassName = currentClass.toString();
						}
						if (currentClassName == null) {
							plugin.errorVC(callbackContext);
							flag = false;
						}
					}

					if (flag) {
						currentUrl = plugin.webView.getUrl();
						nextUrl = args.optString(0);
						JSONObject nextParam = args.optJSONObject(1);
						String nextTitle = null;
						URI currrentURI = null;
						URI nextURI = null;
						URI targetURI = null;
						try {
							currrentURI = new URI(currentUrl);
							nextURI = new URI(nextUrl);
							targetURI = currrentURI.resolve(nextURI);
							nextUrl = targetURI.toString();
							// A resolve failure leaves nextUrl as given; a missing title leaves
							// nextTitle null after the URL has already been resolved.
							nextTitle = nextParam.getString("title");
						} catch (URISyntaxException e) {
						} catch (JSONException e) {
						}
						Log.d("xzm navto", "xzm Navigation From:" + currentUrl);
						Log.d("xzm navto", "xzm Navigation To:" + nextUrl);
						Log.d("xzm navto", "xzm Navigation classname===" + currentClassName);
						// Only these four activity classes open a next page; from any other class
						// nothing opens.
						if (currentClass == ThirdOrderDetailWebActivity.class) {
							PageJumpClass.getInstance().showThirdOrderDetailWeb(plugin.cordova.getActivity(), nextUrl,webType);
						} else if (currentClass == NewBaseWebActivity.class) {
							PageJumpClass.getInstance().showWebWithStyle(plugin.cordova.getActivity(), nextTitle, nextUrl,webType, navStyle);
						} else if (currentClass == IntegralWebActivity.class) {
							PageJumpClass.getInstance().showWebIntegral(plugin.cordova.getActivity(), nextTitle, nextUrl);
						} else if (currentClass == WideViewPortWebActivity.class) {
							PageJumpClass.getInstance().showWideViewPortWeb(plugin.cordova.getActivity(), nextTitle, nextUrl);
						}
					}
				}
			});
			plugin.success(callbackContext, null);
		}
		return true;
	}

	/**
	 * Returns false, so going back is not handled by this interface.
	 */
	@Override
	public Boolean CD58RouterPlugin_navigateBack(CD58BasePlugin plugin, JSONArray args,
												 CallbackContext callbackContext) {
		return false;
	}

	/**
	 * Replaces the current page in place: a new web view joins the same parent and becomes
	 * webView, the title bar is snapshotted into an image over the old title, and the new URL
	 * loads through reloadUrl. An empty URL does nothing, yet success is still reported.
	 */
	@Override
	public Boolean CD58RouterPlugin_backNavigateToWebView(final CD58BasePlugin plugin, final JSONArray args,
														  final CallbackContext callbackContext) {
		if (args.length() < 1) {
			plugin.errorParams(callbackContext);
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					Boolean flag = true;
					String currentUrl = null;
					String nextUrl = args.optString(0);
					if (plugin.cordova.getActivity() == null) {
						plugin.errorVC(callbackContext);
						flag = false;
					}
					if (StringUtils.isEmptyNull(nextUrl)) {
						flag = false;
					}
					if (flag) {
						currentUrl = plugin.webView.getUrl();
						URI currrentURI = null;
						URI nextURI = null;
						URI targetURI = null;
						try {
							currrentURI = new URI(currentUrl);
							nextURI = new URI(nextUrl);
							targetURI = currrentURI.resolve(nextURI);
							nextUrl = targetURI.toString();
						} catch (URISyntaxException e) {
						}
						JzWebView nextWebView = new JzWebView(context);
						nextWebView.setBasepluginsInterface(WebManager.this);
						JzWebView previousWebView = webView;
						ViewGroup webParent = (ViewGroup) webView.getParent();
						webParent.addView(nextWebView);
						webView = nextWebView;

						// The title bar is drawn into an RGB_565 bitmap so its old look can slide
						// out while the live title bar already shows the new page.
						Bitmap mBitmap = Bitmap.createBitmap(titleLayout.getWidth(), titleLayout.getHeight(), Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(mBitmap);
						titleLayout.draw(canvas);
						ImageView i = new ImageView(context);
						i.setImageBitmap(mBitmap);
						ViewGroup titleParent = (ViewGroup) titleLayout.getParent();
						titleParent.addView(i);
						animOldTitle = i;
						animOldTitleParent = titleParent;
						reloadUrl(nextUrl);
						// Both views animate for 150 ms: the new web view and live title bar slide
						// in from one parent width to the left, while the old web view and title
						// snapshot slide out to the right.
						TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
								Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);

						inAnimation.setDuration(150);
						inAnimation.setFillAfter(true);
						webView.startAnimation(inAnimation);
						oldWebView = previousWebView;
						oldWebParent = webParent;
						TranslateAnimation oAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
								Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);

						oAnimation.setDuration(150);
						oAnimation.setFillAfter(true);
						oAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								// The old web view is detached, its bridge removed and destroyed
								// only when its slide ends, so it stays visible during the
								// animation.
								if (oldWebParent != null && oldWebView != null) {
									try {
										oldWebParent.removeView(oldWebView);
										if (oldWebView != null) {
											if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
												oldWebView.removeJavascriptInterface("ralsario");
											}
											oldWebView.removeAllViews();
											oldWebView.destroy();
										}
										oldWebView = null;
									} catch (Exception e) {
										Log.d("xzm exception", "xzm exception here " + e.toString());
									}
									oldWebParent = null;
									oldWebView = null;
								}
							}
						});
						previousWebView.startAnimation(oAnimation);


						TranslateAnimation translateAnimation5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
								Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
						translateAnimation5.setDuration(150);
						translateAnimation5.setFillAfter(true);
						translateAnimation5.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (animOldTitle != null && animOldTitleParent != null) {
									try {
										animOldTitleParent.removeView(animOldTitle);
										animOldTitleParent = null;
										animOldTitle = null;
									} catch (Exception e) {
										Log.d("xzm exception", "xzm exception here " + e.toString());
									}
									animOldTitleParent = null;
									animOldTitle = null;
								}
							}
						});

						i.startAnimation(translateAnimation5);

						TranslateAnimation translateAnimation6 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
								Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
						translateAnimation6.setDuration(150);
						translateAnimation6.setFillAfter(true);
						titleLayout.startAnimation(translateAnimation6);
					}
				}
			});
			plugin.success(callbackContext, null);
		}
		return true;
	}

	/**
	 * At least two arguments are required, although these branches read only the first.
	 */
	@Override
	public Boolean CD58UtilsPlugin_utilCall(final CD58BasePlugin plugin, final JSONArray args,
											final CallbackContext callbackContext) {
		if (args.length() < 2) {
			plugin.errorParams(callbackContext);
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					String utilsParam = args.optString(0);
					if (StringUtils.isEmptyNull(utilsParam)) {
						plugin.errorParams(callbackContext);
					} else if ("useWideViewPort".equals(utilsParam)) {
						webView.getSettings().setUseWideViewPort(true);
						plugin.success(callbackContext, null);
					} else if ("keepScreenOn".equals(utilsParam)) {
						webView.setKeepScreenOn(true);
						plugin.success(callbackContext, null);
					} else if ("canHistoryBack".equals(utilsParam)) {
						WebBackForwardList backForwardList = webView.copyBackForwardList();
						// History back is possible when the list has more than one entry and the
						// view can go back, or when a non-empty menu list is set; otherwise the
						// page gets errorNoData.
						if (backForwardList != null && backForwardList.getSize() > 1 && webView.canGoBack()) {
							plugin.success(callbackContext, null);
						} else {
							if (menuList != null && menuList.size() > 0) {
								plugin.success(callbackContext, null);
							} else {
								plugin.errorNoData(callbackContext);
							}
						}
					} else if ("canHistoryForward".equals(utilsParam)) {
						WebBackForwardList backForwardList = webView.copyBackForwardList();
						if (backForwardList != null && backForwardList.getSize() > 1 && webView.canGoForward()) {
							plugin.success(callbackContext, null);
						} else {
							plugin.errorNoData(callbackContext);
						}
					} else {
						// Any other util name runs inline, on this same UI pass, in a separate
						// runnable that receives the same arguments, plugin and callback.
						new WebManager$13(WebManager.this, args, plugin, callbackContext).run();
					}
				}
			});


		}
		return true;
	}

	/**
	 * A null first argument removes the buttons; an object with a "rightbuttons" array rebuilds
	 * them, keeping at most the first two entries.
	 */
	@Override
	public Boolean CD58UtilsPlugin_setRightButtons(final CD58BasePlugin plugin, final JSONArray args,
												   final CallbackContext callbackContext) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (args.length() < 1) {
					plugin.errorParams(callbackContext);
				} else {
					Object obj = args.opt(0);
					if (obj == null || obj == JSONObject.NULL) {
						clearRightButtons();
						hideToolbarButtons();
					} else if (obj instanceof JSONObject) {
						JSONObject buttonsObj = (JSONObject) obj;
						JSONArray buttonArry = null;
						try {
							Object rightButtons = buttonsObj.get("rightbuttons");
							buttonArry = rightButtons instanceof JSONArray ? (JSONArray) rightButtons : null;
							if (buttonArry == null || buttonArry == JSONObject.NULL) {
								buttonArry = null;
							} else if (!(buttonArry instanceof JSONArray)) {
								buttonArry = null;
							}

						} catch (JSONException e) {
						}

						if (buttonArry != null) {
							clearRightButtons();
							hideToolbarButtons();
							for (int i = 0; i < buttonArry.length(); i++) {
								if (i < 2) {
									String title = "未知";
									JSONObject buttonObj = null;
									View imgButton = null;
									RelativeLayout.LayoutParams lp = null;
									Boolean handled = false;
									String color = "#292d33";
									try {
										buttonObj = buttonArry.optJSONObject(i);
										title = buttonObj.getString("title");
										if (!StringUtils.isEmptyNull(title)) {
											// Titles arrive URL-encoded; the colour defaults to
											// #292d33 when absent or empty.
											title = URLDecoder.decode(title);
										}
										color = buttonObj.getString("color");
										if (StringUtils.isEmptyNull(color)) {
											color = "#292d33";
										}
									} catch (JSONException e) {
									}
									// The first button sits 15 dp from the right edge; the second
									// is offset by 15 dp plus the first's measured width plus 8
									// dp, e.g. 30 + 60 + 16 = 106 px with 2 px per dp and a 60 px
									// first button.
									if (i == 0) {
										lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
										lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										lp.setMargins(0, 0, MyHelp.dpToPxSafe(context, 15.0F), 0);
										lp.addRule(RelativeLayout.CENTER_VERTICAL);
									} else {
										lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
										lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										lp.setMargins(0, 0, MyHelp.dpToPxSafe(context, 15.0F) + rightView1.getMeasuredWidth() + MyHelp.dpToPxSafe(context, 8.0F), 0);
										lp.addRule(RelativeLayout.CENTER_VERTICAL);
									}
									// Reserved titles become icon buttons: share, search, tools
									// and notice; "zstypestyle" shows the toolbox and adds no
									// button; any other title becomes a text button in the given
									// colour.
									if (title.equals(ImageButton_Share_Rightbutton)) {
										if(context!=null){
											shareImageButton = new ImageButton(context);
											shareImageButton.setLayoutParams(lp);
											if("1".equals(navStyle)){
												shareImageButton.setImageResource(R.drawable.activity_share);
											}else{
												shareImageButton.setImageResource(R.drawable.bg_img_share);
											}
											if(whiteStyle){
												shareImageButton.setImageResource(R.drawable.share_transparent);
											}
											shareImageButton.setBackgroundColor(0x0);
											imgButton = shareImageButton;
										}
									} else if(title.equals(ImageButton_Search_Rightbutton)) {
										if (context != null) {
											imgButton = new ImageButton(context);
											imgButton.setLayoutParams(lp);
											((ImageButton) imgButton).setImageResource(R.drawable.manicure_search);
											imgButton.setBackgroundColor(0x0);
										}
									} else if (title.equals(ImageButton_Tools_Rightbutton)) {
										if(context!=null){
											toolsButton = new ImageButton(context);
											toolsButton.setLayoutParams(lp);
											if("1".equals(navStyle)){
												toolsButton.setImageResource(R.drawable.msg_dot_white_bg);
											}else{
												toolsButton.setImageResource(R.drawable.msg_dot_bg);
											}
											if(whiteStyle){
												toolsButton.setImageResource(R.drawable.tools_transparent);
											}
											toolsButton.setBackgroundColor(0x0);
											imgButton = toolsButton;
										}
									} else if (title.equals(ImageButton_Notice_Rightbutton)) {
										if(context!=null){
											noticeButton = new ImageButton(context);
											noticeButton.setLayoutParams(lp);
											if("1".equals(navStyle)){
												noticeButton.setImageResource(R.drawable.message_white_bg);
											}else{
												noticeButton.setImageResource(R.drawable.message_bg);
											}
											if(whiteStyle) {
												noticeButton.setImageResource(R.drawable.notice_transparent);
											}
											noticeButton.setBackgroundColor(0x0);
											imgButton = noticeButton;
										}
									} else if(ImageButton_Zstypestyle_Rightbutton.equals(title)){
										try {
											if (context != null) {
												String config = buttonObj.getString("configtype");
												String znsr = buttonObj.getString("znsr");
												MyHelp.showToolBox(context, toolBox,config, znsr);
											}
										} catch (Exception e) {

										}
                                    } else {
										if(context!=null) {
											imgButton = new JZButton(context);
											imgButton.setLayoutParams(lp);
											((JZButton) imgButton).setText(title);
											((JZButton) imgButton).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
											((JZButton) imgButton).setBackgroundColor(0x00000000);
											((JZButton) imgButton).setTextSize(14);
											((JZButton) imgButton).setTextColor(Color.parseColor(color));
											imgButton.setBackgroundColor(0x0);
										}
									}
									// Blue and liren transparent styles switch the icons to their
									// transparent variants whatever the nav style chose.
									if(blueStyle||lirenStyle) {
										if(shareImageButton != null)shareImageButton.setImageResource(R.drawable.share_transparent);
										if(toolsButton != null)toolsButton.setImageResource(R.drawable.tools_transparent);
										if(noticeButton != null)noticeButton.setImageResource(R.drawable.notice_transparent);
									}
									// Returning here ends the whole runnable, so a "zstypestyle"
									// entry at index 0 also prevents the second button from being
									// added.
									if (imgButton == null)
										return;
									ViewGroup rightLayout = (ViewGroup) rootView.findViewById(R.id.rlLeft);
									rightLayout.addView(imgButton);
									// A spec of 100 carries the unspecified mode, so the button
									// gets its natural size, which the second button's margin
									// reads from rightView1.
									imgButton.measure(100, 100);
									if (i == 0) {
										rightView1 = imgButton;

										// The listener reads the stored JSON when clicked and
										// sends it back to the page through fireRightButtonClick.
										rightButton1Json = buttonObj;
										if (!handled) {
											imgButton.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													webView.fireRightButtonClick(rightButton1Json);
												}
											});
										}
									} else if (i == 1) {
										rightView2 = imgButton;
										rightButton2Json = buttonObj;
										if (!handled) {
											imgButton.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													webView.fireRightButtonClick(rightButton2Json);
												}
											});
										}
									}
								}
							}
						}
					}
				}
			}
		});

		return true;
	}

	/**
	 * The title is URL-decoded before display; success is reported before the posted update runs.
	 */
	@Override
	public Boolean CD58UtilsPlugin_setTitle(final CD58BasePlugin plugin, final JSONArray args,
											final CallbackContext callbackContext) {
		if (args.length() < 1) {
			plugin.errorParams(callbackContext);
		} else {

			webView.post(new Runnable() {
				@Override
				public void run() {
					if (args != null && args.optString(0) != null) {
						String Text = args.optString(0);
						if (!StringUtils.isEmptyNull(Text)) {
							Text = URLDecoder.decode(Text);
						}
						if (titleText != null) {
							titleText.setText(Text);
						}
					}
				}
			});


			plugin.success(callbackContext, null);
		}
		return true;
	}

	/**
	 * From now on handleBack sends a back-button event to the page instead of calling its back
	 * handler, until the next page start resets the flag.
	 */
	@Override
	public Boolean CD58UtilsPlugin_setBackButtonIntercept(CD58BasePlugin plugin, JSONArray args,
														  CallbackContext callbackContext) {
		backInterceptFlag = true;
		plugin.success(callbackContext, null);
		return true;
	}

	/**
	 * 清空左侧按钮数据
	 */
	private void clearLeftButton() {
		// Runs on the UI thread: hides the close button and removes the second left button if one
		// was added.
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (closeButton != null) closeButton.setVisibility(View.GONE);
				if (secondLeftButton != null) {
					ViewGroup rightLayout = (ViewGroup) (rootView.findViewById(R.id.rlLeft));
					rightLayout.removeView(secondLeftButton);
					secondLeftButton = null;
				}
			}
		});

	}

	/**
	 * Must run on the UI thread since it removes views; clearRightButtonsAsync posts it from other
	 * paths.
	 */
	private void clearRightButtons() {
		if (rightView1 != null) {
			ViewGroup rightLayout = (ViewGroup) (rootView.findViewById(R.id.rlLeft));
			rightLayout.removeView(rightView1);
			rightView1 = null;
		}
		if (rightView2 != null) {
			ViewGroup rightLayout = (ViewGroup) (rootView.findViewById(R.id.rlLeft));
			rightLayout.removeView(rightView2);
			rightView2 = null;
		}
		rightButton1Json = null;
		rightButton2Json = null;
	}

	private void clearRightButtonsAsync() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				clearRightButtons();
			}
		});

	}

	/**
	 * A null first argument removes the button. Otherwise the button is created once, right of the
	 * back layout, with title "关闭" and colour #ff0000 as defaults; later calls only change the
	 * text and colour of the existing one.
	 */
	@Override
	public Boolean CD58UtilsPlugin_setSecondLeftButton(final CD58BasePlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (args.length() < 1) {
					plugin.errorParams(callbackContext);
				} else {
					Object obj = args.opt(0);
					if (obj == null || obj == JSONObject.NULL) {
						clearLeftButton();
					} else if (obj instanceof JSONObject) {
						JSONObject buttonsObj = (JSONObject) obj;
						String title = "关闭";
						String color = "#ff0000";
						try {
							title = buttonsObj.getString("title");
							if (!StringUtils.isEmptyNull(title)) {
								title = URLDecoder.decode(title);
							}
							color = buttonsObj.getString("color");
							if (StringUtils.isEmptyNull(color)) {
								color = "#ff0000";
							}
						} catch (JSONException e) {
							color = "#ff0000";
						}
						if (secondLeftButton == null) {
							JZButton button = new JZButton(context);
							button.setText(title);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							lp.addRule(RelativeLayout.RIGHT_OF, R.id.layout_back);
							lp.addRule(RelativeLayout.CENTER_VERTICAL);
							button.setLayoutParams(lp);
							button.setTextAppearance(context, R.style.webTextButtonStyle);
							button.setTextColor(Color.parseColor(color));
							button.setBackgroundColor(0x0);
							ViewGroup rightLayout = (ViewGroup) (rootView.findViewById(R.id.rlLeft));
							rightLayout.addView(button);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									webView.fireSecondLeftButtonClick();
								}
							});
							secondLeftButton = button;
						} else {
							secondLeftButton.setText(title);
							secondLeftButton.setTextColor(Color.parseColor(color));
						}
					}
				}
			}
		});
		return true;
	}


	/**
	 * Needs the event id and a second argument; "category" may be an integer or numeric text, so
	 * {"category":"3"} logs 3, and anything else logs 0.
	 */
	@Override
	public Boolean CD58LogPlugin_logEvent(CD58BasePlugin plugin, JSONArray args,
										  CallbackContext callbackContext) {

		if (args.length() < 2) {
			plugin.errorParams(callbackContext);
		} else {
			String appendId = args.optString(0);
			if (StringUtils.isEmptyNull(appendId)) {
				plugin.errorParams(callbackContext);
			} else {
				Object obj = args.opt(1);
				int category = 0;
				if (obj != null && obj != JSONObject.NULL) {
					if (obj instanceof JSONObject) {
						JSONObject jsonObj = (JSONObject) obj;
						try {
							obj = jsonObj.get("category");
							if (obj != null && obj != JSONObject.NULL) {
								if (obj instanceof Integer) {
									category = (Integer) obj;
								} else if (obj instanceof String) {
									String str = (String) obj;
									if (str != null) {
										category = Integer.parseInt(str);
									}

								}
							}
						} catch (JSONException e) {
						}
					}
				}
				RalsarioLog.logAction(context, "CD58LogPlugin", appendId, category);
				plugin.success(callbackContext, null);
			}
		}
		return true;
	}

	/**
	 * Namespaces page keys in preferences, e.g. "cart" becomes "CD58CachePlugin_cart".
	 */
	String prefixKey(String key) {
		return "CD58CachePlugin_" + key;
	}

	/**
	 * A null or absent value is stored as an empty string; strings and JSON objects are stored as
	 * text, while other types such as numbers or arrays store nothing but still report success.
	 */
	@Override
	public Boolean CD58CachePlugin_saveData(CD58BasePlugin plugin, JSONArray args,
											CallbackContext callbackContext) {
		if (args.length() < 1) {
			plugin.errorParams(callbackContext);
			return true;
		}
		String key = args.optString(0);
		if (StringUtils.isEmptyNull(key)) {
			plugin.errorParams(callbackContext);
			return true;
		}
		String realKey = prefixKey(key);
		Object data = args.opt(1);
		if (data == null || data == JSONObject.NULL) {
			PreferenceUtil.putString(context, realKey, "");
		} else if (data instanceof String) {
			String str = (String) data;
			PreferenceUtil.putString(context, realKey, str);
		} else if (data instanceof JSONObject) {
			JSONObject obj = (JSONObject) data;
			PreferenceUtil.putString(context, realKey, obj.toString());
		}
		plugin.success(callbackContext, null);
		return true;
	}

	/**
	 * An absent or empty stored value is reported as no data, so a value saved as null reads back
	 * as missing; text that parses as a JSON object returns as an object, anything else as the raw
	 * string.
	 */
	@Override
	public Boolean CD58CachePlugin_getData(CD58BasePlugin plugin, JSONArray args,
										   CallbackContext callbackContext) {
		if (args.length() < 1) {
			plugin.errorParams(callbackContext);
		} else {
			String key = args.optString(0);
			if (StringUtils.isEmptyNull(key)) {
				plugin.errorParams(callbackContext);
			} else {
				String realKey = prefixKey(key);
				String data = PreferenceUtil.getString2(context, realKey);
				if (StringUtils.isEmptyNull(data)) {
					plugin.errorNoData(callbackContext);
				} else if (data.length() == 0) {
					plugin.errorNoData(callbackContext);
				} else {
					JSONObject dataObj = null;
					try {
						dataObj = new JSONObject(data);
					} catch (JSONException e) {
					}
					if (dataObj == null) {
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,
																		  data));
					} else {
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,
																		  dataObj));
					}
				}
			}
		}
		return true;
	}

	/**
	 * Needs three arguments; the method is upper-cased and must be POST, GET, PUT, DELETE or HEAD,
	 * after which the request runs in a separate runnable with the same arguments.
	 */
	@Override
	public Boolean CD58LoaderPlugin_fetchData(final CD58BasePlugin plugin, final JSONArray args,
											  final CallbackContext callbackContext) {
		if (args.length() < 3) {
			plugin.errorParams(callbackContext);
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					String method = args.optString(0);
					method = method.toUpperCase();
					if (!method.equals("POST") && !method.equals("GET") && !method.equals("PUT")
							&& !method.equals("DELETE") && !method.equals("HEAD")) {
						plugin.errorParams(callbackContext);
					} else {
						new WebManager$19(WebManager.this, args, plugin, callbackContext).run();
					}
				}
			});

		}
		return true;
	}

	private ProgressBar progressBar;


	String webUrl;

	private FrameLayout loadingLayout;
	private ImageView loadingAnimView;

	JsloadHelper jsHelper;

	private String pageTitle;
	/**
	 * firstLoad and loadError together decide when the loading overlay hides;
	 * shouldOverrideUrlLoading, onPageStarted and onPageFinished move them.
	 */
	boolean firstLoad = true;
	boolean loadError = false;

	private OrderBean orderBean;


	private String navStyle;
	private boolean cradBuyFlag = false;

	private boolean defaultFlag = true;

	private Bundle argBundle;

	protected TextView titleText;
	TextView leftTitleText;
	protected ImageView searchButton;
	protected ImageView shareButton;
	protected ImageButton closeButton;
	protected Button rightTipButton;
	protected Button scoreButton;
	private ImageButton leftBackButton;
	protected ImageButton toolsButton;
	protected ImageButton noticeButton;
	protected ImageButton shareImageButton;
	private boolean whiteStyle = false;
	private boolean lirenStyle = false;
	private boolean blueStyle = false;
	private boolean blueFixedStyle = false;
	/**
	 * Scroll distance in pixels at which a transparent title bar becomes fully opaque; set by
	 * applyNavStyle or buildTitleState.
	 */
	private float navOffset = 0;
	boolean transparentTitle = false;
	/** The page asked for its load-more event at the bottom ("dragloadmore_enable"). */
	boolean loadMoreEnabled = false;


	Context context;

	protected TextView loadMoreText;
	protected LinearLayout shareLayout;
	protected LinearLayout backLayout;
	private boolean backInterceptFlag;
	private JzWebView oldWebView;
	private ViewGroup oldWebParent;

	private JZButton secondLeftButton;

	public WebManager(Context act) {
		context = act;
	}

	protected RequestLoadingWeb loadingView;
	/**
	 * Set on the first finished load and not reset in this class; before it, every ordinary link
	 * loads in place.
	 */
	private boolean pageFinished = false;
	private boolean canRefresh = false;

	JzWebView webView;
	PtrFrameLayout ptrLayout;
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}
	/**
	 * When true, pull-to-refresh fires "ondragrefresh_start" to the page instead of reloading the
	 * web view.
	 */
	boolean reloadOnBack = false;

	protected class BaseWebChromeClient extends SystemWebChromeClient {

		public BaseWebChromeClient(SystemWebViewEngine engine) {
			super(engine);
		}

		/**
		 * Missing page functions show up as console errors: a missing backButtonClicked falls back
		 * to native goBack, and a missing titleForRightButton hides the right tip and share layout
		 * unless the card flag is set, plus the toolbox unless its type is 7.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

			try {
				if (consoleMessage != null && consoleMessage.message() != null) {
					Log.e("web",consoleMessage.message());
					if (consoleMessage.message()
							.contains("Uncaught ReferenceError: backButtonClicked")) {
						goBack();
					}
                    else if (consoleMessage.message()
                            .contains("Uncaught ReferenceError: titleForRightButton")) {
                        
						if (!cradBuyFlag){
                            rightTipButton.setVisibility(View.GONE);
							shareLayout.setVisibility(View.GONE);
						}
						
						if(toolBox != null
								&& toolBox.getType() != 7){
							toolBox.setVisibility(View.GONE);

						}



                    }
				}
			} catch (Exception e) {
			}
			return super.onConsoleMessage(consoleMessage);

		}

		/**
		 * onProgressUpdate records whether real progress has passed 80 while the simulated bar is
		 * still at 80 or below, which lets the timer move past 80; the overlay hides once progress
		 * passes 80 on a clean first load.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			onProgressUpdate(progressBar,newProgress);
			Log.e("newProgress",newProgress + "");
			if (firstLoad && !loadError && newProgress > 80){
				loadingLayout.setVisibility(View.GONE);
				loadingAnimView.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);



		}

		/**
		 * The document title is used only when the bundle gave no fixed title.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
					if (StringUtils.isEmptyNull(pageTitle)) {
						titleText.setText(title);
						leftTitleText.setText(title);
					}
		}

		/**
		 * Grants geolocation to every origin for this request only, since retain is false.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			callback.invoke(origin, true, false);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		/**
		 * Grants twice the estimated size, so an estimate of 5 MB raises the quota to 10 MB.
		 */
		@Override
		public void onExceededDatabaseQuota(String url,
											String databaseIdentifier, long currentQuota,
											long estimatedSize, long totalUsedQuota,
											WebStorage.QuotaUpdater quotaUpdater) {
			// 超过最大存储设置大小时
			quotaUpdater.updateQuota(estimatedSize * 2);
		}


		/**
		 * Shows the message in a native dialog and confirms at once, so the script continues
		 * without waiting for the tap.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			DialogUtil.getInstance().dismissDialogs();
			DialogUtil.getInstance().setContext(view.getContext());
			DialogUtil
					.getInstance()
					.showMessageDialog(
							"温馨提示",
							message,
							"确定",
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.getInstance().dismissDialogs();
								}
							});
			result.confirm();
			return true;
		}

		/**
		 * The script's confirm waits until a button resolves it with confirm or cancel; returning
		 * true tells the web view the dialog is handled here.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   final JsResult result) {
			DialogUtil.getInstance().dismissDialogs();
			DialogUtil.getInstance().setContext(view.getContext());
			DialogUtil
					.getInstance()
					.showCustomDialog(
							"温馨提示",
							message,
							0,
							"确定",
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									result.confirm();
									DialogUtil.getInstance()
											.dismissDialogs();
								}
							},
							"取消",
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									result.cancel();
									DialogUtil.getInstance()
											.dismissDialogs();
								}
							});
			return true;
		}
	}

	public class BaseWebViewClient extends SystemWebViewClient {

		public BaseWebViewClient(SystemWebViewEngine engine) {
			super(engine);

		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		/**
		 * Starts the simulated progress, shows the score button for URLs containing
		 * "djmallcenter=true", and extracts the "bi_cookieid" value for load reporting, e.g. "a=1;
		 * bi_cookieid=XYZ; b=2" gives "XYZ"; a null cookie string is caught.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("web","webstarturl>============" + url + "\n" + System.currentTimeMillis());
			startProgress(progressBar);
			if(url.contains("djmallcenter=true") && rightTipButton != null){
				scoreButton.setVisibility(View.VISIBLE);
			}
			HashMap<String, String> extraMap = new HashMap<>();
			try {
				CookieManager coockieManager = CookieManager.getInstance();
				if (coockieManager.getCookie(url).contains("bi_cookieid")) {
					String cookie = coockieManager.getCookie(url);
					String[] split = cookie.split(";");
					for (int i = 0; i<split.length;i++){
						if (split[i].contains("bi_cookieid")){
							String s = split[i].split("=")[1];
							extraMap.put("cookie_id",s);
							UserUtils.getInstance().setCookieId(s);
							break;

						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			LogCollector.reportH5load(url,extraMap,UserUtils.getInstance().getGdLat(),UserUtils.getInstance().getLon());
			// Resetting here clears back interception and right buttons on every page start, and
			// clearing firstLoad marks a load as in progress.
			resetState();
			firstLoad = false;
		}

		/**
		 * pageFinished is set before anything else. A clean finish restores firstLoad and hides
		 * the overlay; a finish after a flagged error only clears the flag, so the following clean
		 * finish hides it.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			pageFinished = true;
			super.onPageFinished(view, url);
			Log.e("web","webfinishurl>============" + url);
			onPageLoaded();
			if(pageFinishListener != null){
				pageFinishListener.onPageFinish();
			}
			if (ptrLayout != null){
				ptrLayout.refreshComplete();
			}
			if (loadError == false) {
				firstLoad = true;
			}
			if (firstLoad && !loadError){
				loadingLayout.setVisibility(View.GONE);
				loadingAnimView.setVisibility(View.GONE);
			} else {
				loadError = false;
			}
			// A "zstypestyle" parameter in the finished URL shows the toolbox with that
			// parameter's config.
			if(url.contains("zstypestyle")){
				MyHelp.showToolBox(context, toolBox,
						CommonUrlUtils.getUrlParam(url,"zstypestyle"), "webcongig");
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			boolean userUrl = failingUrl.startsWith("http://")
					|| failingUrl.startsWith("https://")
					|| failingUrl.startsWith("file://")
					|| !(failingUrl != null && failingUrl.length() > 0);
			if (description.equals("net::ERR_UNKNOWN_URL_SCHEME")) {
				int idx = failingUrl.indexOf("://");
				if (idx > -1) {
					errorScheme = failingUrl.substring(0, idx + 3);
				}
			}
					if (userUrl) {
						titleText.setText("加载中");
					}
		}

		/**
		 * Every SSL error cancels the load.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			handler.cancel();
		}

		/**
		 * A navigation after onPageStarted cleared firstLoad but before the load finished, such as
		 * a redirect, sets loadError; after a clean finish firstLoad is true again, so a later
		 * link is not flagged. handleUrl then decides the result.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("web","=============shouldOverrideUrlLoading");
			if (!firstLoad){
				loadError = true;
			}
			firstLoad = false;
			boolean defaultDeal = super.shouldOverrideUrlLoading(view,url);
			return handleUrl(url, defaultDeal);
		}
	}

	/**
	 * Reserved titles recognised by setRightButtons and rightButtonTitle; any other title becomes
	 * a text button.
	 */
	static final String ImageButton_Share_Rightbutton = "shareimage";
	static final String ImageButton_Search_Rightbutton = "manicure_search";
	static final String ImageButton_Tools_Rightbutton = "toolsimage";
	static final String ImageButton_Notice_Rightbutton = "noticeimage";
	static final String ImageButton_Zstypestyle_Rightbutton = "zstypestyle";
	private JSONObject rightButton1Json = null;
	private JSONObject rightButton2Json = null;
	private View rightView1 = null;
	private View rightView2 = null;
	private View animOldTitle = null;
	private ViewGroup animOldTitleParent = null;


	/**
	 * URL parameter names read by applyNavStyle and shouldShowLoading to choose the title style
	 * and the fade distance.
	 */
	private static final String URL_SCALE = "navtransscale";
	private static final String URL_OFFSET = "navtransoffset";
	private static final String URL_STYLE = "navtransstyle";
	private static final String STYLE_WHITE = "white";// 白色标题
	private static final String STYLE_BLUE = "blue";// 蓝色标题

	private static final String STYLE_LIREN = "liren";
	private static final String STYLE_BLUEFIXED = "bluefixed";// 蓝色常亮标题

	private HashMap<String,String> userInfoMap;

	/**
	 * With a navtransstyle parameter, navOffset comes from navtransscale times the screen width,
	 * else navtransoffset in pixels, else 560/750 of the width (a 750 px screen gives 560).
	 * "bluefixed" is checked before "blue" because contains() would match both. Without a matching
	 * style value, the city's headline config decides.
	 */
	private void applyNavStyle(String url) {
		if(TextUtils.isEmpty(url))
			return;
		if (!url.contains(URL_STYLE))
			transparentTitle = false;
		else {
			if(CommonStringUtils.isEmpty(CommonUrlUtils.getUrlParam(webUrl, URL_SCALE))){
				if(CommonStringUtils.isEmpty(CommonUrlUtils.getUrlParam(webUrl,URL_OFFSET))){
					navOffset = DisplayUtil.getScreenWidth(context) * 560 / 750;
				}else {
					navOffset = Float.parseFloat(CommonUrlUtils.getUrlParam(webUrl,URL_OFFSET));
				}
			}else{
				navOffset = DisplayUtil.getScreenWidth(context) * Float.parseFloat(CommonUrlUtils.getUrlParam(webUrl,URL_SCALE));
			}
			if (url.contains(URL_STYLE + "=" + STYLE_BLUEFIXED)) {
				transparentTitle = false;
				blueFixedStyle = true;
				return;
			} else{
				if (url.contains(URL_STYLE + "=" + STYLE_WHITE)) {
					whiteStyle = true;
					transparentTitle = true;
					return;
				}
				if (url.contains(URL_STYLE + "=" + STYLE_BLUE)) {
					blueStyle = true;
					transparentTitle = true;
					return;
				}

				if (url.contains(URL_STYLE + "=" + STYLE_LIREN)) {
					lirenStyle = true;
					transparentTitle = true;
					return;
				}
			}
		}
		TitleTransparentStateBean bean = findHeadlineConfig(url);
		if(bean != null){
			whiteStyle = bean.isWhite();
			blueStyle = bean.isBlue();
			lirenStyle = bean.isLiren();
			transparentTitle = bean.isTransparent();
		}
	}

	/**
	 * True means the link should open as a new page. A transparent page keeps a link in place only
	 * when its style, from the URL or the headline config, matches the current one; a
	 * non-transparent page opens a new page for styled or scaled links and keeps others in place.
	 */
	private boolean shouldShowLoading(String url){
		boolean showLoading = true;
		if(transparentTitle){
			if(url.contains(URL_STYLE + "=" + STYLE_WHITE) ||
					url.contains(URL_STYLE + "=" + STYLE_BLUE) ||
					url.contains(URL_STYLE + "=" + STYLE_LIREN)){
				if((whiteStyle && url.contains(URL_STYLE + "=" + STYLE_WHITE))
						|| (blueStyle && url.contains(URL_STYLE + "=" + STYLE_BLUE))
						|| lirenStyle && (url.contains(URL_STYLE + "=" + STYLE_LIREN))){
					return false;
				}
			}else {
				TitleTransparentStateBean bean = findHeadlineConfig(url);
				if (bean != null
						&& ((whiteStyle && bean.isWhite())
						|| (blueStyle && bean.isBlue())
						|| lirenStyle && (bean.isLiren()))
						){
					return false;
				}
			}
		}else {
			if(url.contains(URL_STYLE + "=" + STYLE_WHITE) ||
					url.contains(URL_STYLE + "=" + STYLE_BLUE) ||
					url.contains(URL_STYLE + "=" + STYLE_LIREN)){
				return true;
			}
			TitleTransparentStateBean bean = findHeadlineConfig(url);
			if(bean != null && bean.isScaled()){
				return true;
			}
			return false;
		}
		return showLoading;
	}

	/**
	 * Scans the city's headline configs enabled for Android, matching the path by regex when one
	 * is given and exactly otherwise; the first path match ends the scan even if its domain check
	 * then returns null. Any exception returns null.
	 */
	private TitleTransparentStateBean findHeadlineConfig(String url){
		try {
			DatabaseUtil util = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
			Uri uri = Uri.parse(url);
			List<HeadlineConfignBean> headlineConfigs = util.getHeadlineConfig(UserUtils.getInstance().getAddressCityId());
			for (HeadlineConfignBean bean : headlineConfigs){
				if(bean.isAndroidIsValid() == 1){
					if(!CommonStringUtils.isEmptyNull(bean.getPathregex())){
						if (uri.getPath().matches(bean.getPathregex())){
							return matchHeadlineConfig(uri,bean);
						}
					}else {
						if (uri.getPath().equals(bean.getPath())){
							return matchHeadlineConfig(uri,bean);
						}
					}
				}
			}
		}catch (Exception e){

		}
		return null;
	}

	/**
	 * Debug builds compare against the test domain; the all-match flag 1 requires host equality,
	 * otherwise a substring suffices, so domain "example.com" matches host "m.example.com".
	 */
	private TitleTransparentStateBean matchHeadlineConfig(Uri uri,HeadlineConfignBean bean){
		if(APPConfig.isDebug){
			if(bean.isTestDomainAllMatch() == 1){
				if (uri.getHost().equals(bean.getTestDomain())){
					return buildTitleState(bean);
				}
			}else {
				if (uri.getHost().contains(bean.getTestDomain())){
					return buildTitleState(bean);
				}
			}
		}else {
			if (bean.isDomainAllMath() == 1){
				if (uri.getHost().equals(bean.getDomain())){
					return buildTitleState(bean);
				}
			}else {
				if (uri.getHost().contains(bean.getDomain())){
					return buildTitleState(bean);
				}
			}
		}
		return null;
	}

	/**
	 * Also updates navOffset when the config carries an offset. A scale value marks the title
	 * transparent; white, blue or liren additionally set that flag and scaled, while another style
	 * stays transparent without a colour flag.
	 */
	private TitleTransparentStateBean buildTitleState(HeadlineConfignBean bean){
		TitleTransparentStateBean titleState = new TitleTransparentStateBean();
		if (!CommonStringUtils.isEmptyNull(bean.getAndroidnavtransoffse())) {
			navOffset = Float.parseFloat(bean.getAndroidnavtransoffse());
		}
		if(!CommonStringUtils.isEmptyNull(bean.getNavtransscale())){
			titleState.setTransparent(true);
			if ("white".equals(bean.getNavtransstyle())){
				titleState.setWhite(true);
				titleState.setScaled(true);
			}else if("blue".equals(bean.getNavtransstyle())){
				titleState.setBlue(true);
				titleState.setScaled(true);
			}else if("liren".equals(bean.getNavtransstyle())){
				titleState.setLiren(true);
				titleState.setScaled(true);
			}else {
				titleState.setScaled(false);
			}
		}else {
			titleState.setScaled(false);
		}
		return titleState;
	}

	/**
	 * Past navOffset the title turns opaque with style-specific icons; below it a white style
	 * returns to transparent icons. Background alpha is deltaY over navOffset capped at 1:
	 * navOffset 560 and deltaY 280 give 0.5, i.e. 127 of 255.
	 */
	void applyScrollAlpha(int deltaY) {
		if (leftBackButton != null) {
			try {
				if ((deltaY) > navOffset && whiteStyle) {
					leftBackButton.setImageResource(R.drawable.back_btn_bg);
					titleText.setTextColor(MyHelp.parseColorOrDefault("#292d33"));
					titleText.setAlpha(1f);
					if(shareImageButton != null){
						shareImageButton.setImageResource(R.drawable.bg_img_share);
					}
					if(toolsButton != null){
						toolsButton.setImageResource(R.drawable.msg_dot_bg);
					}
					if(noticeButton != null){
						noticeButton.setImageResource(R.drawable.message_bg);
					}
					if(closeButton != null){
						closeButton.setImageResource(R.drawable.bg_app_close);
					}

					if (toolBox != null && toolBox.getVisibility() == View.VISIBLE){
						toolBox.setMessageIcon(R.drawable.message_bg);
						toolBox.setToolboxIcon(R.drawable.msg_dot_bg);
					}


				} else if((deltaY) > navOffset && lirenStyle) {
					leftBackButton
							.setImageResource(R.drawable.im_back_btn_bg);

				} else if((deltaY) > navOffset && blueStyle) {
					leftBackButton.setImageResource(R.drawable.btn_mj_left_bg);
					titleText.setTextColor(Color.WHITE);

				} else {
					titleText.setTextColor(Color.WHITE);
				}
				if ((deltaY) < navOffset && whiteStyle ) {
					titleText.setAlpha(0f);
					leftBackButton
							.setImageResource(R.drawable.icon_whitetitle_back);
					if(shareImageButton != null){
						shareImageButton.setImageResource(R.drawable.share_transparent);
					}
					if(toolsButton != null){
						toolsButton.setImageResource(R.drawable.tools_transparent);
					}
					if(noticeButton != null){
						noticeButton.setImageResource(R.drawable.notice_transparent);
					}
					if(closeButton != null){
						closeButton.setImageResource(R.drawable.close_transparent);
					}
					if (toolBox != null && toolBox.getVisibility() == View.VISIBLE){
						toolBox.setMessageIcon(R.drawable.notice_transparent);
						toolBox.setToolboxIcon(R.drawable.tools_transparent);
					}
				}

				float alpha = (deltaY) / navOffset;
				if (alpha > 1f) {
					alpha = 1f;
				}
				// mutate() gives this view its own drawable state, so the alpha change does not
				// reach other views sharing the same background resource.
				titleLayout.getBackground().mutate().setAlpha((int) (alpha * 0xff));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Methods here are called from page scripts on a WebView background thread; those touching
	 * views post to webView first.
	 */
	class ThirdBaseJavascpriteInterface {

		@JavascriptInterface
		public String js_get_version() {
			return DeviceInfoUtils.getVersionString(context);
		}

		/**
		 * false means the page did not handle back itself, so native goBack runs; true leaves
		 * everything to the page.
		 */
		@JavascriptInterface
		public void js_back_result(boolean back) {
			Log.e("web","back" + back);
			if (!back) {
				goBack();
			}
		}

		@JavascriptInterface
		public void js_back_reload() {
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.reload();
				}
			});
		}

		/**
		 * Hides the loading view only while it reports state 1; other states are left alone.
		 */
		@JavascriptInterface
		public void js_stop_loading() {
			if (loadingView.getState() == 1) {
				loadingView.hide();
			}
		}

		/**
		 * Title forms: "shareimage" shows the share icon; "toolsimage" or "noticeimage",
		 * optionally followed by ",true" as in "toolsimage,true", configure the toolbox with a
		 * message flag; "manicureSearch" shows search; any other text becomes the right tip label.
		 * An empty navStyle counts as 0.
		 */
		@JavascriptInterface
		public void rightButtonTitle(final String title) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					Log.e("webuuid",uuid);
					if (context != null) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (rightTitleListener != null){
									rightTitleListener.onRightTitleSet(title);
								}else{
									if (title.equals(ImageButton_Share_Rightbutton)) {
										rightTipButton.setVisibility(View.GONE);
										shareLayout.setVisibility(View.VISIBLE);
										if("1".equals(navStyle)){
											shareButton.setImageResource(R.drawable.activity_share);
										}else{
											shareButton.setImageResource(R.drawable.bg_img_share);
										}
									}
									else if (title.contains(ImageButton_Tools_Rightbutton)) {
										boolean hasMessage = false;
										if(title.contains(",") && title.split(",").length > 0){
											hasMessage = Boolean.parseBoolean(title.split(",")[1]);
										}
										toolBox.configureType(1,hasMessage, Integer.parseInt(TextUtils.isEmpty(navStyle) ? "0" : navStyle), new android.view.View.OnClickListener() {

											@Override
											public void onClick(View v) {
												jsHelper.notifyRightButtonClicked();
											}
										});
										if(whiteStyle){
											toolBox.setToolboxIcon(R.drawable.tools_transparent);
										}

									} else if (title.contains(ImageButton_Notice_Rightbutton)) {
										boolean hasMessage = false;
										if(title.contains(",") && title.split(",").length > 0){
											hasMessage = Boolean.parseBoolean(title.split(",")[1]);
										}
										// The blue fixed style always configures type 5 with the
										// message flag on, whatever the title carried.
										if(blueFixedStyle){
											toolBox.configureType(5,true, 0, new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
													jsHelper.notifyRightButtonClicked();
												}
											});
										}else {
											toolBox.configureType(3,hasMessage, Integer.parseInt(TextUtils.isEmpty(navStyle) ? "0" : navStyle), new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
													jsHelper.notifyRightButtonClicked();
												}
											});
										}
										if(whiteStyle){
											toolBox.setMessageIcon(R.drawable.notice_transparent);
										}
									}else if("manicureSearch".equals(title)) {
										rightTipButton.setVisibility(View.GONE);
										searchButton.setVisibility(View.VISIBLE);
									}else {
										rightTipButton.setText(title);
										rightTipButton.setVisibility(View.VISIBLE);
										shareLayout.setVisibility(View.GONE);
									}

								}
							}
						});
					}
				}
			});
		}

		/**
		 * Shows the dialog only when asked and GPS is off; it cannot be dismissed by back or an
		 * outside tap, and "设置" opens the location settings screen.
		 */
		@JavascriptInterface
		public void checkGps(boolean checkCOnflag) {
			if (checkCOnflag) {
				if (!GPSUtil.isGpsEnabled(context)) {
					DialogUtil.getInstance().setContext(context);
					DialogUtil
							.getInstance()
							.showCustomDialog(
									"",
									"您似乎关闭了定位，请检查设置",
									0,
									"设置",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											context.startActivity(intent);
											DialogUtil.getInstance()
													.dismissDialogs();
										}
									},
									"不用了",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											DialogUtil.getInstance()
													.dismissDialogs();
										}
									}).setCancelable(false);
				}
			}
		}

		/**
		 * A fixed title from the bundle is kept; the left title text is updated with every call.
		 */
		@JavascriptInterface
		public void onGetTitle(final String title) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					if (!title.equals(titleText.getText().toString())) {
						if (StringUtils.isEmptyNull(pageTitle)) {
							titleText.setText(title);
						}
					}
					leftTitleText.setText(title);
				}
			});
		}

		/**
		 * The fix is requested on the UI thread, but APPConfig.channel is not set here, so the
		 * listener answers only if it already equals this uuid from an earlier scheme request.
		 */
		@JavascriptInterface
		public void getlatAndlng() {
			webView.post(new Runnable() {
				@Override
				public void run() {
					requestLocation();
				}
			});
		}
	}

	public void reloadCurrentPage() {
		try {
			if (webView != null && !StringUtils.isEmpty(webUrl)) {
				int queryIndex = webUrl.indexOf('?');
				final String loadUrl = MyHelp.appendCommonParams(queryIndex < 0 ? webUrl : webUrl.substring(0, queryIndex));
				loadUrl(loadUrl);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Treats an app as installed when its directory under /data/data exists.
	 */
	private boolean isAppInstalled(String strPackageName) {
		return new File("/data/data/" + strPackageName).exists();
	}

	private static final String AMAP_PACKAGE = "com.autonavi.minimap";

	/**
	 * Parses the intent URI, clears any component and selector it names, forces the package to
	 * AMAP_PACKAGE and strips the URI read and write grant flags before starting it.
	 */
	private void openIntentUrl(String url) {
		Intent intent;
		try {
			intent = Intent.getIntent(url);
			intent.setComponent(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				intent.setSelector(null);
			}
			intent.setPackage(AMAP_PACKAGE);
			intent.setFlags(intent.getFlags()
					& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			context.startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result of a headline-config match: applyNavStyle copies its flags into the manager, and
	 * shouldShowLoading compares them with the current style.
	 */
	class TitleTransparentStateBean{
		private boolean white = false;
		private boolean blue = false;
		private boolean liren = false;
		private boolean scaled = false;
		private boolean transparent = false;

		public boolean isWhite() {
			return white;
		}

		public void setWhite(boolean white) {
			this.white = white;
		}

		public boolean isBlue() {
			return blue;
		}

		public void setBlue(boolean blue) {
			this.blue = blue;
		}

		public boolean isLiren() {
			return liren;
		}

		public void setLiren(boolean liren) {
			this.liren = liren;
		}

		public boolean isScaled() {
			return scaled;
		}

		public void setScaled(boolean scaled) {
			this.scaled = scaled;
		}

		public boolean isTransparent() {
			return transparent;
		}

		public void setTransparent(boolean transparent) {
			this.transparent = transparent;
		}
	}

	/**
	 * msg.what carries the next progress value; anything above 99 hides the bar and stops the
	 * timer, so 100 ends the simulation.
	 */
	private class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
				Log.e("msg",msg.what + "");
				if (msg.what > 99){
					progressBar.setVisibility(View.GONE);
					if (loadTimer != null) {
						loadTimer.cancel();
						loadTimer.purge();
						loadTimer = null;
					}
				} else {
					progressBar.setProgress(msg.what);
				}
		}
	}
	private boolean progressWarning = false;
	/**
	 * The flag follows the latest report: true only when real progress is above 80 while the bar
	 * is at 80 or below, otherwise false.
	 */
	public void onProgressUpdate(ProgressBar progressBar, int progress){
			if (progress > 80 && progressBar.getProgress() < 81) {
				progressWarning = true;
			}else {
				progressWarning = false;
			}
	}
	Timer loadTimer;
	/**
	 * Starts only when the bar is hidden or at 0, then ticks every 10 ms: below 80 it adds 1,
	 * taking about 800 ms to reach 80; at 80 it waits for progressWarning; from 81 to 99 it climbs
	 * until 100 hides the bar.
	 */
	public void startProgress(final ProgressBar progressBar){
			if(progressBar.getVisibility() != View.VISIBLE
					|| progressBar.getProgress() <= 0) {
				Log.e("startLoading",System.currentTimeMillis() + "");

				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(1);
				loadTimer = new Timer();
				loadTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (progressBar.getProgress() < 80) {
							uiHandler.sendEmptyMessage(progressBar.getProgress() + 1);
							Log.e("startLoading", progressBar.getProgress() + "");
							Log.e("startLoading", progressBar.getVisibility() + "");
						} else if (progressBar.getProgress() == 80) {
							if (progressWarning)
								uiHandler.sendEmptyMessage(progressBar.getProgress() + 1);
						} else if (progressBar.getProgress() > 80 && progressBar.getProgress() < 100)
							uiHandler.sendEmptyMessage(progressBar.getProgress() + 1);
					}
				}, 0, 10);
			}
	}
}
