/*
 * Hosts a web page describing one service, chosen by the app_type and type extras, and turns link
 * taps inside it into launches of ImmediateAppointmentActivity. initView configures the WebView, a
 * loading overlay whose retry reloads the page, and a WebViewClient that drives the overlay and
 * intercepts every navigation. receiveError is shared between the client callbacks and the retry
 * listener: once it is set, page start and finish no longer touch the overlay until retry clears
 * it. lastUrl suppresses repeated launches for the same link and is reset in onResume.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.bean.WipeGlassBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

public class HomeKeepDetailActivity extends BaseWebActivity {
	private String title, type;// 类型, 例如：air,youyanji,water
	/**
	 * Is -1 when the extra is missing. The values 18 and 19 select dedicated pages, and all others
	 * use the introduce page with type. The value also picks the event tag and is passed on as the
	 * appointment type.
	 */
	private int appointmentType;
	private RequestLoadingWeb loadingView; // 加载的view
	private WebView webView; // 家居护理页面
	UserUtils userUtil;
	private String TAG = HomeKeepDetailActivity.class.getSimpleName();
	/**
	 * Set by onReceivedError and cleared only by the retry listener; while it is true,
	 * onPageStarted and onPageFinished leave the error overlay showing.
	 */
	private boolean receiveError = false; // 是否收到错误
	/**
	 * Holds the last intercepted non-toast URL. Another call with the identical URL does nothing
	 * until this is cleared.
	 */
	private String lastUrl = "";

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_home_keep_detail);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		appointmentType = getIntent().getIntExtra("app_type", -1);
		userUtil = ((JiaZhengApplication) getApplication()).userUtils;
		initView();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText(title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing here lets the same booking link open the appointment screen again after the
		// user comes back to this page.
		lastUrl = "";
	};

	/**
	 * 初始化view
	 */
	private void initView() {
		webView = (WebView) findViewById(R.id.web_content);
		// The overlay is built over the activity's content root rather than the window.
		loadingView = new RequestLoadingWeb(findViewById(android.R.id.content));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 可用JavaScript
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式

		// 刷新监听
		loadingView.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 状态2：出错
				if (loadingView.getStatus() == 2) {
					receiveError = false;
					if (appointmentType == 19) {
						// These are the same three URL choices as the initial load at the end of
						// initView. The r parameter gets a fresh Math.random() so each request URL
						// differs.
						webView.loadUrl(APPConfig.route("http://service.example/api/guest/v21/shendubaojie?r="
								+ Math.random() + "&cityId="
								+ userUtil.getCurrentCityID() + "&uid="
								+ userUtil.getUserid() + "&mobile="
								+ userUtil.getUserPhone()), MyHelp.buildDefaultHeaders());
					} else if (appointmentType == 18) {
						webView.loadUrl(APPConfig.route("http://service.example/api/guest/v21/kaihuangbaojie?r="
								+ Math.random() + "&cityId="
								+ userUtil.getCurrentCityID() + "&uid="
								+ userUtil.getUserid() + "&mobile="
								+ userUtil.getUserPhone()), MyHelp.buildDefaultHeaders());
					} else {
						webView.loadUrl(APPConfig.route("http://service.example/api/guest/introduce?p=" + type
								+ "&r=" + Math.random() + "&cityname="
								+ UserUtils.getInstance().getCurrentCityCode()
								+ "&mobile=" + userUtil.getUserPhone()
								+ "&uid=" + userUtil.getUserid()),
								MyHelp.buildDefaultHeaders());
					}
				}

			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Skipped after an error, because WebView still calls onPageFinished for a failed
				// load, and without this check the error overlay would be replaced by the normal
				// state.
				if (!receiveError) {
					loadingView.statuesToNormal(); // 正常状态
				}
			}

			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 未出错时显示加载中
				if (!receiveError) {
					loadingView.statuesToInLoading();
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
				loadingView.statuesToError(); // 出错状态
				receiveError = true; // 状态修改
			}

			// Returns true for every URL, so the WebView never navigates by itself and every link
			// is handled here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// showToast链接，弹出message参数内容
				if (url.startsWith("ralsario://showToast")) {
					MyHelp.showToast(HomeKeepDetailActivity.this,
							UrlUtils.getUrlParam(url, "message"));
				} else {
					// The duplicate check runs before the type switch, so the special cases for 38
					// and 19 are deduplicated too.
					if (!lastUrl.equals(url)) {
						lastUrl = url;
						String umengType = "";
						Intent intent = new Intent(HomeKeepDetailActivity.this,
								ImmediateAppointmentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", appointmentType);
						// Picks the event tag for appointmentType. Types with no case, such as 18,
						// keep an empty tag, so the logged event is just _llyj.
						switch (appointmentType) {
						case 2: // 搬家
							umengType = "banjia_jb";
							break;
						case 16: // 搬家
							umengType = "banjia_xh";
							break;
						case 20: // 搬家
							umengType = "banjia_xm";
							break;
						case 7:
							umengType = "kshs";
							break;
						case 8:
							umengType = "dbdl";
							break;
						case 9:
							umengType = "cccm";
							break;
						case 10:
							umengType = "dlshl";
							break;
						case 12:
							umengType = "psfhl";
							break;
						case 1:
							umengType = "main_jtbj";
							break;
						case 38:// 擦玻璃
							// Booking links for type 38 hand the URL over as a sticky EventBus
							// event instead of extras. The started activity therefore gets no
							// bundle and no event is logged. Other URLs fall through with an empty
							// tag.
							if (UrlUtils.isRalsarioUrl(url)) {
								Intent inte = new Intent(
										HomeKeepDetailActivity.this,
										ImmediateAppointmentActivity.class);
								WipeGlassBean bean = new WipeGlassBean(url,
										appointmentType);
								EventBus.getDefault().postSticky(bean);
								startActivity(inte);
								return true;

							}
							break;
						case 5:
							umengType = "sdwx_slt";
							break;
						case 17:
							umengType = "cook";
							break;
						case 19: // 深度保洁
							umengType = "sdbj";

							// Booking links for type 19 go across as a serialized SDcleanBean plus
							// the type in the extras and skip the event log. Other URLs continue
							// with the sdbj tag.
							if (UrlUtils.isRalsarioUrl(url)) {
								Bundle bun = new Bundle();
								Intent inte = new Intent(
										HomeKeepDetailActivity.this,
										ImmediateAppointmentActivity.class);
								SDcleanBean bean = new SDcleanBean(url);
								bun.putInt("type", appointmentType);
								bun.putSerializable("SDcleanBean", bean);
								inte.putExtras(bun);
								startActivity(inte);
								return true;
							}

							break;
						case 21:
							umengType = "bxwx";
							break;
						case 25:
							umengType = "xyjwx";
							break;
						case 22:
							umengType = "rsqwx";
							break;
						case 13: // 空调清洗
							umengType = "ktqx";
							break;
						case 14: // 抽油烟清洗
							umengType = "cyyjqx";
							break;
						case 15: // 饮水机清洗
							umengType = "ysjqx";
							break;
						default:
							break;
						}
						// For example, appointmentType 13 logs ktqx_llyj and starts the
						// appointment screen with type 13 and youmeng set to ktqx.
						APPYOUMENG.eventLog(HomeKeepDetailActivity.this,
								umengType + "_llyj");
						bundle.putString("youmeng", umengType);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				return true;
			}
		});
		// The initial load picks its URL from appointmentType the same way the retry listener
		// does.
		if (appointmentType == 19) {
			webView.loadUrl(APPConfig.route(
					"http://service.example/api/guest/v21/shendubaojie?r=" + Math.random()
							+ "&cityId=" + userUtil.getCurrentCityID() + "&uid="
							+ userUtil.getUserid() + "&mobile="
							+ userUtil.getUserPhone()), MyHelp.buildDefaultHeaders());
		} else if (appointmentType == 18) {
			webView.loadUrl(APPConfig.route(
					"http://service.example/api/guest/v21/kaihuangbaojie?r=" + Math.random()
							+ "&cityId=" + userUtil.getCurrentCityID()
							+ "&uid=" + userUtil.getUserid() + "&mobile="
							+ userUtil.getUserPhone()), MyHelp.buildDefaultHeaders());
		} else {
			webView.loadUrl(APPConfig.route("http://service.example/api/guest/introduce?p=" + type + "&r="
					+ Math.random() + "&cityname="
					+ userUtil.getCurrentCityCode() + "&uid="
					+ userUtil.getUserid() + "&mobile="
					+ userUtil.getUserPhone()), MyHelp.buildDefaultHeaders());
		}
	}
	@Override
	protected void creatLog() {
		// Logs the appointment type, or -1 if the extra was missing.
		RalsarioLog.writeLogFor22(this, TAG, appointmentType);
	}

}
