/*
 * Extends AbstractHttpApi so that every request on the given client carries device and auth
 * headers. The constructor attaches an interceptor that reads the supplied map at send time.
 * doHttpRequest checks NetworkProxy's connectivity flag before delegating to executeHttpRequest.
 */
package com.dortefen.ralsario.http;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.LOGGER;
import com.dortefen.android.lib.network.BaseType;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.NetworkProxy;
import com.dortefen.android.lib.network.parse.AbstractHttpApi;
import com.dortefen.android.lib.network.parse.Parser;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpApiWithAuthInLib extends AbstractHttpApi {
	public static String TAG = "HttpApiWithAuthInLib";
	private final Context mContext;
	private Map<String, String> map;

	public HttpApiWithAuthInLib(DefaultHttpClient httpClient, String appKey,
			Context context, Map<String, String> map) {
		super(httpClient, appKey, context);
		mContext = context;
		this.map = map;
		try {
			// Field initializers run before the constructor body, so httpInterceptor is already
			// built here; only Errors are caught and logged.
			httpClient.addRequestInterceptor(httpInterceptor);
		} catch (Error e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		
	}

	private HttpRequestInterceptor httpInterceptor = new HttpRequestInterceptor() {

		@Override
		public void process(final HttpRequest request, final HttpContext context)
				throws HttpException, IOException {
			request.addHeader("Accept-Encoding", "gzip,deflate");
			// Build values fall back to "-1" if reading them throws.
			String w_version = "-1";
			try {
				w_version = android.os.Build.VERSION.RELEASE;
			} catch (Exception e) {
			}
			String w_board = "-1";
			try {
				w_board = android.os.Build.MODEL;
			} catch (Exception e) {
			}
			request.addHeader("mobile_version", w_version);
			request.addHeader("mobile_board", w_board);
			// Values are looked up on every request, so later changes to the map reach later
			// requests. Cookie is sent only when it is non-empty.
			request.addHeader("uid", map.get("uid"));
			request.addHeader("uidmi", map.get("uidmi"));
			request.addHeader("token", map.get("token"));
			request.addHeader("mobile", map.get("mobile"));
			request.addHeader("imei", map.get("imei"));
			String cookie = map.get("Cookie");
			
			if (cookie != null && cookie.length() > 0) {
				request.addHeader("Cookie", cookie);
			}
		}
	};
	
	private String nvl(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}
	/**
	 * 执行网络请求的途径
	 */
	@Override
	public BaseType doHttpRequest(HttpRequestBase request,
			Parser<? extends BaseType> parser) throws CommHttpException,
			IOException {
		// Fails fast with a CommHttpException instead of attempting the request when the
		// connectivity flag is down.
		if (!NetworkProxy.isConnected()) {
			throw new CommHttpException("网络不可用,请检查网络!");
		}
		return executeHttpRequest(request, parser);
	}
	
}
