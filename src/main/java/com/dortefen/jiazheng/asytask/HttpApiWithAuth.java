/*
 * Adds the app's version, user, session, cookie and device headers to every request sent by the
 * client it is given, and refuses requests while NetworkProxy reports no connection. The
 * constructor registers the interceptor on that client. The interceptor reads UserUtils when each
 * request goes out, so every request carries the values current at that moment. doHttpRequest
 * checks NetworkProxy, then hands the request and its parser to executeHttpRequest; otherwise it
 * throws CommHttpException with a message for the user.
 */
package com.dortefen.jiazheng.asytask;

import android.content.Context;
import android.os.Build;

import com.dortefen.android.lib.commons.LOGGER;
import com.dortefen.android.lib.network.BaseType;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.parse.AbstractHttpApi;
import com.dortefen.android.lib.network.parse.Parser;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpApiWithAuth extends AbstractHttpApi {

	public static String TAG = "HttpApiWithAuth";

	private final Context mContext;

	/**
	 * Runs for each request the client sends. It adds headers and replaces none, so headers set by
	 * the caller, such as the signature from AppHttpApiV1, stay beside these.
	 */
	private HttpRequestInterceptor httpInterceptor = new HttpRequestInterceptor() {

		@Override
		public void process(HttpRequest request, HttpContext context)
				throws HttpException, IOException {
			request.addHeader("Accept-Encoding", "gzip,deflate");
			request.addHeader("version", UserUtils.getInstance().getAppVerson());
			request.addHeader("imei", APPConfig.userName);
			request.addHeader("uid", UserUtils.getInstance().getUserid());
			request.addHeader("uidmi", UserUtils.getInstance().getUidmi());
			request.addHeader("mobile",  UserUtils.getInstance().getUserPhone());
			request.addHeader("token", UserUtils.getInstance().getToken());
			request.addHeader("caller", "djandroid");
			CookieUtil.getInstance().applyCookiesToRequest(request);
			request.addHeader("channelid", "360");
			// "-1" is sent for either device field if reading it throws.
			String mobile_version = "-1";
			try {
				mobile_version = Build.VERSION.RELEASE;
			} catch (Exception e) {}
			String mobile_modle = "-1";
			try {
				mobile_modle = Build.MODEL;
			} catch (Exception e) {}
			request.addHeader("mobile_version", mobile_version);
			request.addHeader("mobile_board", mobile_modle);
			request.addHeader("modle", UserUtils.getInstance().getUserPhone());
			
		}
	};

	public HttpApiWithAuth(DefaultHttpClient pHttpClient,
			String encrptyKey,Context context) {
		super(pHttpClient, encrptyKey, context);
		this.mContext = context;
		// An Error from adding the interceptor is logged rather than thrown, so construction still
		// completes.
		try {
			pHttpClient.addRequestInterceptor(httpInterceptor);
		} catch (Error e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public BaseType doHttpRequest(HttpRequestBase request,
			Parser<? extends BaseType> parser) throws CommHttpException,
			IOException {
		if (com.dortefen.android.lib.network.NetworkProxy.isConnected())
			return this.executeHttpRequest(request, parser);
		else {
			throw new CommHttpException("网络不可用,请检查网络!");
		}
	}
}
