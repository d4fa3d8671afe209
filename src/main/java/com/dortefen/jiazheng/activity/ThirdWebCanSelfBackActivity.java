/*
 * Extends ThirdWebActivity so that the loaded page, not the activity, decides what Back does. Back
 * first jumps to order detail when orderid is set and backtype is "orderdetail"; otherwise it runs
 * the page's backButtonClicked(). If the page lacks that function, the console ReferenceError is
 * caught by the chrome client and the normal back runs; the page can also ask for that through
 * js_back_result(false). For type 37, each finished page is asked for a right-button title, a GPS
 * check and its document title, which return through the window.ralsario interface.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

/**处理返回事件的WebActivity**/
public class ThirdWebCanSelfBackActivity extends ThirdWebActivity {
	private int backNum = 0;
	String mTitle ="";

	/**汽车陪练等返回事件自处理*/
	@Override
	protected void initEvent() {
		// Runs the parent setup first; the client setters after it then take effect over any
		// clients that setup installed.
		super.initEvent();
		// The page reaches the inner interface methods as window.ralsario.
		urlWeb.addJavascriptInterface(new ThirdCanSelfBackJavascpriteInterface(), "ralsario");
		urlWeb.setWebChromeClient(new ThirdCanSelfBackWebChromeClient());
		urlWeb.setWebViewClient(new thirdBaseWebViewClient());
	}

	private String getHostUrl(String url) {
		// Drops the query string, so "a/b?x=1" becomes "a/b"; empty strings and URLs without "?"
		// come back unchanged.
		if (!TextUtils.isEmpty(url) && url.indexOf("?") >= 0) {
			int index = url.indexOf("?");
			if (index >= 0) {
				url = url.substring(0, index);
			}
		}
		return url;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) and handled like onBackPressed; any other key returns false
		// without calling the parent.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!TextUtils.isEmpty(orderid) && "orderdetail".equals(backtype)){
				gotoOrderDetail(orderid);
			}else{
				js_selfHoistory();
			}
			break;
		default:
			ret = false;
		}
		return ret;
	}
	@Override
	public void onBackPressed() {
		if(!TextUtils.isEmpty(orderid) && "orderdetail".equals(backtype)){
			gotoOrderDetail(orderid);
		}else{
			js_selfHoistory();
		}
	}
	private void js_selfHoistory() {
		//backButtonClicked
		String url = "javascript:backButtonClicked()";
		urlWeb.loadUrl(url);
	}

	/**
	 * Lets inner classes reach the parent's back handling, skipping this class's override, which
	 * would ask the page again.
	 */
	private void callSuperBack() {
		super.onBackPressed();
	}

	/**检测GPS是否打开*/
	public final static boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		// True when either the GPS or the network location provider is enabled.
		if (gps || network) {
			return true;
		}
		return false;
	}

	class thirdBaseWebViewClient extends BaseWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only type 37 pages get these calls, each sent with the headers from
			// MyHelp.getHeader().
			if(type == 37){
				String urls = "javascript:titleForRightButton()";
				urlWeb.loadUrl(urls,MyHelp.getHeader());
				String urls1 = "javascript:checkGps()";
				urlWeb.loadUrl(urls1,MyHelp.getHeader());
				urlWeb.loadUrl("javascript:window.ralsario.onGetTitle(document.getElementsByTagName('title')[0].innerHTML);",MyHelp.getHeader());
			}
		}
	}

	class ThirdCanSelfBackWebChromeClient extends ThirdWebChromeClient{
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// message = Uncaught ReferenceError: backButtonClicked is not defined
			if(consoleMessage.message().contains("Uncaught ReferenceError: backButtonClicked")){
				callSuperBack();
			}else if(consoleMessage.message().contains("Uncaught ReferenceError: titleForRightButton")){
				mTitleRightWebBtn.setVisibility(View.GONE);
			}
			return super.onConsoleMessage(consoleMessage);
		}
	}

	class ThirdCanSelfBackJavascpriteInterface extends ThirdBaseJavascpriteInterface {

		@JavascriptInterface
		public void js_back_result(boolean finishFlag){
			// The page passes false when it does not handle back itself, so the activity goes back
			// normally.
			if(!finishFlag){
				callSuperBack();
			}
		}

		@JavascriptInterface
		public void rightButtonTitle(final String title){
			if(!StringUtils.isEmptyNull(title)){
				// JavascriptInterface methods run on a WebView background thread, so view updates
				// are posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mTitleRightWebBtn.setText(title);
						mTitleRightWebBtn.setVisibility(View.VISIBLE);
					}
				});
			}
		}

		@JavascriptInterface
		public void checkGps(boolean flag) {
			if (flag) {
				// 判断GPS是否打开
				if (!isOPen(ThirdWebCanSelfBackActivity.this)) {
					// The dialog offers the location settings screen or a dismissal, and
					// setCancelable(false) keeps it from closing any other way.
					DialogUtil.getInstance().setContext(ThirdWebCanSelfBackActivity.this);
					DialogUtil.getInstance()
					.createAlertDiaog(
							"",
							"您似乎关闭了定位，请检查设置",
							0,
							"设置", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
									DialogUtil.getInstance()
									.dismissAlertDialog();
								}
							}, "不用了", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DialogUtil.getInstance()
									.dismissAlertDialog();
								}
							}).setCancelable(false);
				}
			}
		}
		@JavascriptInterface
		public void onGetTitle(final String webTitle){
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
			// Sets the title only when it differs from the text already shown.
			if(!webTitle.equals(mTitleTextView.getText().toString())){
			mTitleTextView.setText(webTitle.toString());
		}
				}
			});
	}
	}

}
