/*
 * Handles push broadcasts and the device's push registration. onReceive parses the JSON text in
 * the message_result extra. For a signed-in user it opens FragmentTabPager with the order id,
 * status and URL. The static helpers register with MiPush, or post bind and unbind requests to the
 * push-device URL through NetworkProxy, whose replies go to PushMessageReceiver$1 and
 * PushMessageReceiver$2.
 */
package com.dortefen.jiazheng.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 该类使用BroadcastReceiver监听反馈
 * */
public class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * Overwritten on each onReceive call with that broadcast's context; no other method here reads
	 * it.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String strmsg = intent.getStringExtra("message_result");
		System.out.println("receive -> " + strmsg);
		// The message is dropped when the extra is missing or no user is signed in; a user id made
		// only of spaces counts as not signed in.
		if (strmsg == null
				|| UserUtils.getInstance().getUserId() == null
				|| UserUtils.getInstance().getUserId().trim().length() <= 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(strmsg);
			// getInt throws JSONException when s is missing or not a number; the catch below
			// swallows it, so such a message opens nothing.
			int status = json.getInt("s");
			// Status 7 opens no screen. Any other status requires a non-null id, and a missing id
			// ends the method quietly.
			if (status != 7) {
				if (json.isNull("id")) {
					return;
				}
				String orderid = json.getString("id");
				// Unlike the getString calls above, optString does not throw when url is absent.
				String url = json.optString("url");
				// The intent opens the order screen
				Intent messageIntent = new Intent(context, FragmentTabPager.class);
				// NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP
				// together with SINGLE_TOP hands the intent to a FragmentTabPager already on the
				// stack instead of stacking a second one.
				messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				messageIntent.putExtra("from", 4);
				messageIntent.putExtra("isMipush", true);
				messageIntent.putExtra("orderid", orderid);
				messageIntent.putExtra("s", status);
				messageIntent.putExtra("url", url);
				context.startActivity(messageIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Registers the device with the push service (MiPush) under the device's alias, as the start
	 * page does; called once a user has signed in on a web page.
	 */
	public static void initPushService(Context context) {
		MiPushClient.registerPush(context, RalsaRioApplicationLike.APP_ID, RalsaRioApplicationLike.APP_KEY);
		// The alias sent is whatever APPConfig.userName holds when this runs.
		MiPushClient.setAlias(context, APPConfig.userName, null);
	}

	/**
	 * Binds the device to the signed-in user in the app's own push service (bindPush).
	 */
	public static void initRalsarioPushService(Context context) {
		bindPush(context);
	}

	/**
	 * Posts status 1 for the stored user and this device's id; a null or empty user id goes out as
	 * the number 0. The reply reaches PushMessageReceiver$1, whose callback body does nothing.
	 */
	public static void bindPush(Context context){
		HashMap<Object, Object> params = new HashMap();
		String uid = UserUtils.getInstance().getUserId();
		params.put("uid", StringUtils.isEmptyNull(uid) ? Integer.valueOf(0) : uid);
		params.put("type", 1);
		params.put("cityid", UserUtils.getInstance().getAddressCityId());
		params.put("appcode", 101);
		params.put("status", 1);
		params.put("devicetoken", MyHelp.getDeviceId(context));
		NetworkProxy.getInstance().getProxy(context,
				APPConfig.URLS.getPushDeviceUrl(), params,
				null, new PushMessageReceiver$1());
	}
	
	/**
	 * Sends the same request as bindPush but with status 0. The uid comes from the caller instead
	 * of UserUtils and is sent as given, with no empty check.
	 */
	public static void unbindPush(Activity context,String uid){
		HashMap<Object, Object> params = new HashMap();
		params.put("uid", uid);
		params.put("type", 1);
		params.put("cityid", UserUtils.getInstance().getAddressCityId());
		params.put("appcode", 101);
		params.put("status", 0);
		params.put("devicetoken", MyHelp.getDeviceId((Context) context));
		NetworkProxy.getInstance().getProxy(context,
				APPConfig.URLS.getPushDeviceUrl(), params,
				null, new PushMessageReceiver$2());
	}
}
