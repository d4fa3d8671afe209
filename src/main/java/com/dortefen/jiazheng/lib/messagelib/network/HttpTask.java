/*
 * Wraps one Volley request queue in a lazily created singleton and sends GET requests whose JSON
 * replies are reported through ResponseListener as a success flag plus the body. Query parameters
 * are appended to the URL with UrlUtil, and headers come from MessageCenterManager's
 * configuration. Every request is tagged, so cancelRequests can drop all of them at once.
 */
package com.dortefen.jiazheng.lib.messagelib.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.lib.messagelib.utils.UrlUtil;

import java.util.Map;

import org.json.JSONObject;

public class HttpTask {

	private RequestQueue requestQueue;
	private static HttpTask instance;

	private HttpTask(Context ctx) {
		// Built from the application context, so the first caller's context does not stay
		// referenced by the singleton.
		requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
	}

	public static HttpTask getInstance(Context ctx) {
		if (instance == null) {

			synchronized (HttpTask.class) {
				if (instance == null) {
					instance = new HttpTask(ctx);
				}
			}

		}
		return instance;
	}
	
	public void doGetRequest(String URL, Map<String, String> params, JSONObject requestBody, final ResponseListener listener) {
		
		URL = UrlUtil.addParams(URL, params);
		
		// The header map is read from the manager's configuration, so MessageCenterManager.init
		// must have run before any request is made.
		CustomJsonRequest request = new CustomJsonRequest(
				Request.Method.GET,
				URL,
				MessageCenterManager.getInstance().getConfiguration().getHeader(),
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("HttpTask", "onResponse: " + response.toString());
						if (listener != null) {
							listener.onResponse(true, response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (listener != null) {
							listener.onResponse(false, null);
						}
					}
		});
		
		// The shared tag lets cancelRequests cancel all pending requests from this class in one
		// call.
		request.setTag("HttpTask");
		requestQueue.add(request);
		
	}
	
	public void cancelRequests() {
		requestQueue.cancelAll("HttpTask");
	}
	
	public interface ResponseListener {
		public void onResponse(boolean success, JSONObject response);
	}

}
