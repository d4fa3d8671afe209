/*
 * Keeps static network state shared by all callers: the APN set through setApn and the
 * connectivity flag from judgeNetworkIsConnected. setHttpProxy routes a request through the system
 * default proxy on WAP APNs and removes the proxy otherwise. loopExecuteHttpRequest applies that
 * proxy on each attempt and executes the request. When the request's HAS_RETRY parameter is set,
 * it retries once on certain failures.
 */
package com.dortefen.android.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.LOGGER;

import java.io.IOException;
import java.net.SocketException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 网络代理，包括APN相关设置
 */
public class NetworkProxy {
	// APNs
	public static final int APN_NOTSET = 0;
	/**
	 * setApn only ever produces APN_NOTSET or one of the four WAP values.
	 */
	public static final int APN_CMWAP = 1;
	public static final int APN_CMNET = 2;
	public static final int APN_UNIWAP = 3;
	public static final int APN_UNINET = 4;
	public static final int APN_CTWAP = 5;
	public static final int APN_CTNET = 6;
	public static final int APN_3GWAP = 7;
	// 连接错误是否重试(http参数)
	public static final String HAS_RETRY = "com.dortefen.has-retry";

	private static final String TAG = "NetworkProxy";
	/**
	 * retryRequest allows a retry only while count is below this, so count 1 may retry and count 2
	 * never does, giving at most two attempts.
	 */
	private static final int RETRY_COUNT = 2;

	// APN相关
	private static String mApnName = null;
	private static int mApn = APN_NOTSET;
	private static boolean mIsConnected = false;

	/**
	 * The raw name is kept, then matched in lower case; for example "CMWAP" gives APN_CMWAP, while
	 * "cmnet", null or empty all give APN_NOTSET.
	 */
	public static void setApn(String apn) {
		mApnName = apn;
		int curApn = APN_NOTSET;
		if (apn != null && apn.length() != 0) {
			apn = apn.toLowerCase(Locale.getDefault());
			// 判断CMWAP
			if ("cmwap".equals(apn)) {
				curApn = APN_CMWAP;
			}
			// 判断UNIWAP
			else if ("uniwap".equals(apn)) {
				curApn = APN_UNIWAP;
			}
			// 判断CTWAP
			else if ("ctwap".equals(apn)) {
				curApn = APN_CTWAP;
			}
			// 判断3GWAP
			else if ("3gwap".equals(apn)) {
				curApn = APN_3GWAP;
			}

			if (mApn != curApn) {
				mApn = curApn;
			}
		} else {
			mApn = curApn;
		}
	}

	/**
	 * 设定http 代理
	 * 
	 * @param httpRequest
	 */
	public static void setHttpProxy(HttpRequestBase httpRequest) {
		switch (mApn) {
		case APN_CMWAP:
		case APN_UNIWAP:
		case APN_CTWAP:
		case APN_3GWAP:
			LOGGER.d(TAG, "apn------------" + mApn);
			setupNetwork(httpRequest);
			break;
		default:
			// Removing the parameter stops a reused request from keeping a proxy from an earlier
			// WAP setting.
			removeProxy(httpRequest);
			break;
		}
	}

	/**
	 * httpClient 通过循环连接指定次数的网络，如果失败抛出异常
	 * 
	 * @param httpClient
	 *            不要设置 HttpRequestRetryHandler
	 * @param httpRequest
	 * @return
	 * @throws IOException
	 */
	public static Object[] loopExecuteHttpRequest(HttpClient httpClient,
			HttpRequestBase httpRequest) throws CommHttpException, IOException {
		// Same as the three-argument form with isLocalIp false.
		return loopExecuteHttpRequest(httpClient, httpRequest, false);
	}

	/**
	 * httpClient 通过循环连接指定次数的网络，如果失败抛出异常
	 * 
	 * @param httpClient
	 *            不要设置 HttpRequestRetryHandler
	 * @param httpRequest
	 * @return
	 * @throws IOException
	 */
	public static Object[] loopExecuteHttpRequest(HttpClient httpClient,
			HttpRequestBase httpRequest, boolean isLocalIp) throws IOException {
		Exception exception = null;
		int count = 1;
		HttpResponse httpResponse = null;
		boolean isRetry = false;
		boolean hasRetry = httpRequest.getParams().getBooleanParameter(
				HAS_RETRY, false);
		do {
			try {
				// Reapplied every attempt so an APN change between attempts takes effect.
				setHttpProxy(httpRequest);
				httpResponse = executeHttpRequest(httpClient, httpRequest);
				// Success clears any earlier failure, so only the last attempt's exception is
				// considered.
				exception = null;
			} catch (Exception e) {
				exception = e;
			}
			try {
				isRetry = retryRequest(exception, count, httpResponse,
						isLocalIp);
			} catch (NullPointerException e) {
				exception = e;
				isRetry = true;
			}
			LOGGER.d("58_NetworkProxy", "url=" + httpRequest.getURI()
					+ ";count=" + count + "; exception=" + exception);
			if (!hasRetry) {
				// 表明不需要错误重试
				break;
			}
			if (isRetry) {// 需要重试，执行后续内容
				// Consuming the failed response's entity releases its connection before the next
				// attempt.
				if ((httpResponse != null)
						&& (httpResponse.getEntity() != null)) {
					try {
						httpResponse.getEntity().consumeContent();
					} catch (Exception e) {
					}
				}
				try {// 休正200毫秒之后再请求
					Thread.sleep(200L);
				} catch (InterruptedException e) {
				}
				count++;// 请求次数++
			} else {// 不需要重试直接返回
				break;
			}
		} while (true);

		// Only an IOException is rethrown, after aborting the request; other exceptions fall
		// through and the response, possibly null, is returned. The second array slot is always
		// null.
		if (exception instanceof IOException) {
			httpRequest.abort();
			throw (IOException) exception;
		}
		return new Object[] { httpResponse, null };
	}

	/**
	 * 是否重联
	 * 
	 * @param exception
	 * @param count
	 * @param response
	 * @param isLocalIp
	 * @return
	 */
	private static boolean retryRequest(Exception exception, int count,
			HttpResponse response, boolean isLocalIp) {
		boolean isRetry = false;
		// Retries on null-pointer, no-response, connect-timeout and socket failures; after
		// success, it retries on status 307 or 502 or on a content type like "text/vnd.wap.wml",
		// where the match must not start at index 0.
		if (count < RETRY_COUNT) {
			if (exception instanceof NullPointerException) {
				isRetry = true;
			} else if (exception instanceof NoHttpResponseException) {
				isRetry = true;
			} else if (exception instanceof ConnectTimeoutException) {
				isRetry = true;
			} else if (exception instanceof SocketException) {
				isRetry = true;
			} else if (exception == null) {
				Header contentType = response.getEntity().getContentType();
				if (contentType != null) {
					String value = contentType.getValue();
					if ((value != null) && (value.indexOf("vnd.wap.wml") > 0))
						return true;
				}
				int status = response.getStatusLine().getStatusCode();
				if ((status == 307) || (status == 502)) {
					isRetry = true;
				}
			}
		}
		return isRetry;
	}

	/**
	 * 关闭过期连接后执行请求
	 * 
	 * @param httpClient
	 * @param httpRequest
	 * @return
	 * @throws IOException
	 */
	private static HttpResponse executeHttpRequest(HttpClient httpClient,
			HttpRequestBase httpRequest) throws IOException {
		// Drops expired pooled connections before each attempt.
		httpClient.getConnectionManager().closeExpiredConnections();
		return httpClient.execute(httpRequest);
	}

	private static void setupNetwork(HttpRequestBase httpRequest) {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// Without a usable system host and port, the request's params are left unchanged.
		if (!TextUtils.isEmpty(host) && port != -1) {
			HttpHost proxy = new HttpHost(host, port);
			httpRequest.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	/**
	 * 移除 Proxy 代理
	 * 
	 * @param httpRequest
	 */
	private static void removeProxy(HttpRequestBase httpRequest) {
		httpRequest.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	public static int getApn() {
		return mApn;
	}

	public static String getApnName() {
		return mApnName;
	}

	/**
	 * Returns the value from the last judgeNetworkIsConnected call; false until it has run.
	 */
	public static boolean isConnected() {
		return mIsConnected;
	}

	/**
	 * 判断是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean judgeNetworkIsConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected only when an active network exists and reports connected; the result is stored
		// for isConnected.
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {// 有网络
			LOGGER.d("58_NetworkProxy",
					"Network Type  = " + networkInfo.getTypeName());
			LOGGER.d("58_NetworkProxy",
					"Network State = " + networkInfo.getState());
			if (networkInfo.isConnected()) {
				LOGGER.i("58_NetworkProxy", "Network connected");
				mIsConnected = true;
			} else {
				mIsConnected = false;
			}

		} else {
			LOGGER.e("58_NetworkProxy", "Network unavailable");
			mIsConnected = false;
		}
		return mIsConnected;
	}

}
