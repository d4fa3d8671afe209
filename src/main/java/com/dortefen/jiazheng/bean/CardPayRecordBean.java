/*
 * Builds card payment records from JSON. The array overload calls the object overload for each
 * element. Each record copies its name, time and value, and turns every detail entry into a map
 * with the two keys "key" and "value".
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡消费记录：一条记录的名称、时间、金额与明细（每条明细为 key/value）
 */
public class CardPayRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String time;

	private String value;

	private List<Map<String, String>> detail;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getValue() {
		return value;
	}

	public List<Map<String, String>> getDetail() {
		return detail;
	}

	/**
	 * A null array gives null; an empty one an empty list.
	 */
	public static List<CardPayRecordBean> createByJson(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		List<CardPayRecordBean> list = new ArrayList<CardPayRecordBean>();
		try {
			for (int i = 0; i < arr.length(); i++) {
				list.add(createByJson(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static CardPayRecordBean createByJson(JSONObject obj) {
		CardPayRecordBean bean = new CardPayRecordBean();
		// optString yields an empty string for a missing key, so these fields are never null for a
		// parsed record.
		bean.name = obj.optString("name");
		bean.time = obj.optString("time");
		bean.value = obj.optString("value");
		bean.detail = new ArrayList<Map<String, String>>();
		JSONArray details = obj.optJSONArray("detail");
		if (details != null) {
			for (int i = 0; i < details.length(); i++) {
				JSONObject item = details.optJSONObject(i);
				// Detail entries that are not objects are skipped, and detail stays an empty list
				// when the array is missing.
				if (item == null) {
					continue;
				}
				Map<String, String> line = new HashMap<String, String>();
				line.put("key", item.optString("key"));
				line.put("value", item.optString("value"));
				bean.detail.add(line);
			}
		}
		return bean;
	}
}
