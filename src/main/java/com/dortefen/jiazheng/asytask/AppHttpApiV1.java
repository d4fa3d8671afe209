/*
 * Builds GET requests for the app's API, sends them through one shared HTTP client and keeps
 * NetworkProxy in step with connectivity changes. The constructor creates the client and wraps it
 * in an HttpApiWithAuth that attaches per-request headers. It then reads the current network state
 * and registers a receiver that rereads it on each connectivity broadcast. Both request methods
 * fill a parameter map with the city id, and in the first also the user id, and turn it into
 * name-value pairs led by a random "r". They pass the GET to the wrapped API, which parses the
 * reply into a CommonBean. Every exception is caught, so either method returns null on any
 * failure.
 */
package com.dortefen.jiazheng.asytask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dortefen.android.lib.commons.LOGGER;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.android.lib.network.parse.AbstractHttpApi;
import com.dortefen.android.lib.network.parse.CommParseException;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.parses.CommonParses;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;

public class AppHttpApiV1 {

	private Context mContext;
	/**
	 * Set once in the constructor; both request methods send through it.
	 */
	private AbstractHttpApi mHttpApi = null;
	private final DefaultHttpClient mHttpClient;
	/**
	 * Shared by every instance and only read or replaced inside the class lock in the constructor.
	 */
	private static ConnectivityBroadcastReceiver sReceiver;

	public AppHttpApiV1(String domain,
			String clientVersion, boolean useOAuth,
			Context context) {
		mHttpClient = HttpClientUtils.createHttpClient(11);
		mContext = context;
		HttpProtocolParams.setUserAgent(mHttpClient.getParams(), "exampleappandroid");
		if (useOAuth) {
			// HttpApiWithAuth adds its header interceptor to mHttpClient, so the headers reach
			// requests from both request methods.
			mHttpApi = new HttpApiWithAuth(mHttpClient, clientVersion,context);
		} else {
			mHttpApi = new HttpApiWithAuth(mHttpClient, clientVersion,context);
		}
		
		// Runs once now so NetworkProxy holds the network type and connection check before the
		// first request; the receiver only reacts to later changes.
		changeProxyParams();

		// A failed registration is only logged. The object still works, but proxy settings then
		// stay as read at construction. One receiver at a time, on the application: the newest
		// object's replaces the one before.
		try {
			Context appContext = context.getApplicationContext();
			synchronized (AppHttpApiV1.class) {
				// The new receiver is registered before the previous one is removed, so there is
				// no moment with none listening.
				ConnectivityBroadcastReceiver reveiver = new ConnectivityBroadcastReceiver();
				reveiver.register(appContext);
				ConnectivityBroadcastReceiver previous = sReceiver;
				sReceiver = reveiver;
				if (previous != null) {
					appContext.unregisterReceiver(previous);
				}
			}
		} catch (Exception e) {
			LOGGER.e(AppHttpApiV1.class.getSimpleName(), e.getMessage(), e);
		}
	}

	public AbstractHttpApi getmHttpApi() {
		return mHttpApi;
	}

	/**
	 * Reads the current network type, hands it to NetworkProxy, then has NetworkProxy recheck the
	 * connection; called at construction and on each connectivity broadcast.
	 */
	private void changeProxyParams() {
		String apn = NetUtils.getNetType(mContext);
		com.dortefen.android.lib.network.NetworkProxy.setApn(apn);
		com.dortefen.android.lib.network.NetworkProxy
				.judgeNetworkIsConnected(mContext);
	}

	/**
	 * Inner, not static, so each receiver calls changeProxyParams on the AppHttpApiV1 that created
	 * it, with that object's mContext.
	 */
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION
					.equals(intent.getAction())) {
				// Logged and dropped, so a failure does not leave onReceive.
				try {
					changeProxyParams();
				} catch (Exception e) {
					LOGGER.e("Exception", "", e);
				}
			}
		}

		public void register(Context context) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(this, intentFilter);
		}
	}

	/**
	 * Resolves urlpath against the fixed base, adds a signature header and returns the parsed
	 * CommonBean, or null on failure. A non-null map from the caller is changed in place. Example:
	 * {a:"1", b:""} with city "5" and user "7" becomes four entries, giving five slots; b is
	 * skipped, so the array is cut to four: r, then a, cityid and uid in HashMap order.
	 */
	public CommonBean getCommonBeanList(Map<Object, Object> paramMap,
			String urlpath) throws CommParseException, IOException {
		CommonBean request = null;
		try {
			// cityid is only filled in when the caller left it unset, so an explicit city wins.
			if (!StringUtils.isEmpty(UserUtils.getInstance().getCurrentCityID())) {
				if (paramMap == null)
					paramMap = new HashMap<Object, Object>();
				if (paramMap.get("cityid") == null)
					paramMap.put("cityid", UserUtils.getInstance()
							.getCurrentCityID());
			}
			// Covers the case where no city id was set, so the map above was never created.
			if (paramMap == null)
				paramMap = new HashMap<Object, Object>();
			if (paramMap.get("uid") == null
					&& !StringUtils.isEmptyNull(UserUtils.getInstance()
							.getUserid())) {
				paramMap.put("uid", UserUtils.getInstance().getUserid());
			}
			// One slot per map entry plus one for "r", a random value, so two calls with the same
			// map still differ in their query.
			int paramsize = 1;
			if (paramMap != null)
				paramsize = paramMap.size() + paramsize;
			BasicNameValuePair[] param = new BasicNameValuePair[paramsize];
			param[0] = new BasicNameValuePair("r", String.valueOf(Math.random()));
			int i = 0;
			if (paramMap != null) {
				Set<Entry<Object, Object>> paramSet = paramMap.entrySet();

				for (Entry<Object, Object> paramEntry : paramSet) {
					// Entries whose value prints as an empty string are skipped; i counts only
					// written entries, shifted by one past "r", and the array is cut to them.
					if (!StringUtils.isEmpty("" + paramEntry.getValue())) {
						// A null value prints as "null", passes the check, then throws at
						// toString, so the whole call returns null.
						param[i + 1] = new BasicNameValuePair(paramEntry
								.getKey().toString(), paramEntry.getValue()
								.toString());
						i++;
					}
				}
			}
			param = java.util.Arrays.copyOf(param, i + 1); // no empty slots for the skipped entries
			String newurlpath = UrlUtils.newUrl("https://api.example/", urlpath);
			HttpGet get = mHttpApi.createHttpGet(newurlpath, param);
			get.addHeader("i", "1");
			// signature of the parameters, checked by the server
			get.addHeader("c", MyHelp.signParams(param, "AES_KEY_PLACEHOLDER"));

			// A reply that is not a CommonBean fails the cast, which is caught below and also
			// gives null.
			request = (CommonBean) mHttpApi.doHttpRequest(get,
					new CommonParses());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Builds the parameters like getCommonBeanList, but uses the URL as given and adds no uid. It
	 * always overwrites cityid when a city is set and sends no signature header.
	 */
	public CommonBean getCommonBeanByCompleteurl(Map<Object, Object> paramMap,
			String completeurl) throws CommHttpException, IOException {
		CommonBean request = null;
		try {
			if (!StringUtils.isEmpty(UserUtils.getInstance().getCurrentCityID())) {
				if (paramMap == null)
					paramMap = new HashMap<Object, Object>();
				paramMap.put("cityid", UserUtils.getInstance()
						.getCurrentCityID());
			}

			int paramsize = 1;
			if (paramMap != null)
				paramsize = paramMap.size() + paramsize;
			BasicNameValuePair[] param = new BasicNameValuePair[paramsize];
			param[0] = new BasicNameValuePair("r", String.valueOf(Math.random()));
			int i = 0;
			if (paramMap != null) {
				Set<Entry<Object, Object>> paramSet = paramMap.entrySet();
				for (Entry<Object, Object> paramEntry : paramSet) {
					if (!StringUtils.isEmpty("" + paramEntry.getValue())) {
						param[i + 1] = new BasicNameValuePair(paramEntry
								.getKey().toString(), paramEntry.getValue()
								.toString());
						i++;
					}
				}
			}
			param = java.util.Arrays.copyOf(param, i + 1); // no empty slots for the skipped entries
			HttpGet get = mHttpApi.createHttpGet(completeurl, param);
			request = (CommonBean) mHttpApi.doHttpRequest(get,
					new CommonParses());
		} catch (Exception e) {
			Log.e("log error", String.valueOf(e.getMessage()));
		}
		return request;
	}
	
}
