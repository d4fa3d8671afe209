/*
 * Entry point of the message library: a lazily created singleton that keeps the configuration
 * passed to init and uses it to open the message screen, apply the custom typeface, and fetch and
 * store messages. getData asks the local database for the highest stored message id and sends it
 * with the list request through HttpTask. It then parses data.dataList of the JSON reply with Gson
 * and hands the list to saveMessages, which inserts it on a ThreadPoolManager task. init must run
 * before getData or setTypeFace, and before any HttpTask request, because each of them reads the
 * configuration held here.
 */
package com.dortefen.jiazheng.lib.messagelib.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.lib.messagelib.activity.MessageCenterActivity;
import com.dortefen.jiazheng.lib.messagelib.bean.MessageBean;
import com.dortefen.jiazheng.lib.messagelib.network.HttpTask;
import com.dortefen.jiazheng.lib.messagelib.utils.MsgCenterDbHelper;
import com.dortefen.android.lib.commons.ThreadPoolManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterManager {

	private MessageConfiguration configuration;
	public static MessageCenterManager instance;

	private MessageCenterManager() {

	}

	public static MessageCenterManager getInstance() {
		if (instance == null) {

			synchronized (MessageCenterManager.class) {
				if (instance == null) {
					instance = new MessageCenterManager();
				}
			}

		}
		return instance;
	}

	public void init(MessageConfiguration configuration) {
		this.configuration = configuration;

	}

	public static void goMessageCenter(Context ctx) {
		Intent i = new Intent();
		final Context mContext = ctx.getApplicationContext();
		i.setClass(mContext, MessageCenterActivity.class);
		// The application context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	public void setTypeFace(View... views ) {
		for (View v: views) {
			// Only TextView and its subclasses, such as Button or EditText, get the configured
			// typeface; other views are passed over.
			if(v instanceof TextView) {
				((TextView)v).setTypeface(configuration.getCustomTf());
			}
		}
	}
	
	public MessageConfiguration getConfiguration() {
		return configuration;
	}

	public void destroy(Context ctx) {
		// Closes the shared database helper and cancels every queued request carrying the HttpTask
		// tag.
		MsgCenterDbHelper.getInstance(ctx).close();
		HttpTask.getInstance(ctx).cancelRequests();
	}

	/**
	 * 请求消息列表接口
	 *
	 * @param ctx Context
	 */
	public void getData(final Context ctx) {

		String URL = configuration.getWebHost()
				+ "api/signalbomb/push/systemMsgList";
		Map<String, String> params = getInstance().getConfiguration()
				.getParams();
		// The highest numeric msgId stored for this uid or for uid 0 is sent as msgid; with no
		// stored messages the result is empty or null and the parameter is left out.
		String maxId = configuration.getDbUtil()
				.getMaxId(configuration.getUid());
		if (!TextUtils.isEmpty(maxId)) {
			// The id is put into the configuration's own params map, so it stays in that map for
			// later requests until it is overwritten.
			params.put("msgid", maxId);
		}

		HttpTask.getInstance(ctx).doGetRequest(URL, params, null,
				new HttpTask.ResponseListener() {
					public void onResponse(boolean success, JSONObject response) {
						if (success) {
							Log.i("MessageCenterManager", "onResponse: "
									+ response.toString());
							final Type type = new TypeToken<List<MessageBean>>() {
							}.getType();

							try {
								// An empty dataList skips parsing; a missing data or dataList key
								// throws JSONException, which is caught and only printed.
								if (response.getJSONObject("data")
										.getJSONArray("dataList").length() != 0) {
									final List<MessageBean> list = new Gson()
											.fromJson(response.getJSONObject(
													"data").getString(
													"dataList"), type);
									saveMessages(list);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// Any Volley error arrives as success false with a null response, so
							// only a toast is shown and nothing is stored.
							Toast.makeText(ctx, "加载数据失败", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}

	/**
	 * 将消息插入数据库的一个异步操作
	 * 
	 * @param list
	 *            消息列表
	 */
	private void saveMessages(final List<MessageBean> list) {
		if (list == null || list.isEmpty())
			return;

		// The insert runs in a ThreadPoolManager task rather than inside this response callback;
		// insertMsgs then notifies the listener.
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

			@Override
			public void run() {
				configuration.getDbUtil().insertMsgs(
						getInstance().getConfiguration().getUid(), list);
			}
		});
	}

}
