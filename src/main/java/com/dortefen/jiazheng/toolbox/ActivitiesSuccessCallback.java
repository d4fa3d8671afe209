/*
 * Takes a successful response, logs it, and stores the "activities" array from its "data" object
 * as a JSON string in preferences under the key "activities", which
 * OperationActivities.showActivitiesForPage later parses. A null response is only logged, and a
 * parse error is printed with nothing stored.
 */
package com.dortefen.jiazheng.toolbox;

import android.content.Context;
import android.util.Log;

import com.ralsario.lib.web.SuccessCallBack;
import com.dortefen.jiazheng.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class ActivitiesSuccessCallback implements SuccessCallBack {
	Context context;
	@Override
	public void onSuccess(Object bean) {
		if (bean != null) {
			Log.d("bean", bean.toString());
		
		try {
			JSONObject respons = new JSONObject(bean.toString());
			JSONArray object = respons.getJSONObject("data").getJSONArray("activities");
			PreferenceUtil.putString(context, "activities", object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		} else {
			Log.d("bean", "null");
		}
	
	}
}
