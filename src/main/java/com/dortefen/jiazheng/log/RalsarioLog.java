/*
 * Sends app analytics events to LogCollector, as widget events or system logs, each stamped with
 * the log account and session ids from UserUtils. Most entry points build a key/value map (log
 * key, selected city, Unix-seconds time, action id, service line and extra fields) on the calling
 * thread and hand the sending to ThreadPoolManager, so callers don't wait on it. logAction also
 * inserts a row into the local ralsario_log table before reporting, while the network and traffic
 * methods go through reportSystemLog instead of the widget path. Exceptions thrown by LogCollector
 * are caught in the three report methods and never reach callers.
 */
package com.dortefen.jiazheng.log;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import cn.lorreren.sdk.FMAgent;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.LogHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RalsarioLog {
	public static void logMessage(Activity context, String message) {

	}

	/**
	 * Reports the black-box string that FMAgent returns as the android_black_box widget event,
	 * with a Unix-seconds timestamp and a fixed td_event_id; unlike the log methods, it sends on
	 * the calling thread.
	 */
	public static void reportBlackBox(Activity context) {
		// Any exception, including one from FMAgent, is swallowed, so on failure nothing is sent
		// and the caller is not told.
		try {
			String blackBox = FMAgent.onEvent(context);
			Map<String, String> ids = new HashMap<String, String>();
			// Dividing milliseconds by 1000 gives whole seconds, e.g. 12345678 ms becomes 12345.
			ids.put("timestamp", String.valueOf(new Date().getTime() / 1000));
			ids.put("black_box", blackBox);
			ids.put("td_event_id", "activate_professional_android");
			Log.d("tongdun", blackBox);
			LogHelp.log("tongdun++++++" + blackBox);
			reportWidgetEventWithParams("android_black_box", ids);
		} catch (Exception e) {
		}
	}

	/**
	 * Records a user action twice: as a row in the local ralsario_log table and as a widget event
	 * named after actionId. The row is built now, so its time and city are those of the call; the
	 * insert and the report run later on a pool thread.
	 */
	public static void logAction(final Context context, final String logKey,
			final String actionId, final int serviceLine) {
		final String city_id = UserUtils.getInstance().getSelectedCityId();
		String log_time = String.valueOf(new Date().getTime() / 1000);
		final ContentValues values = new ContentValues();
		values.put("log_key", logKey);
		values.put("log_time", log_time);
		values.put("city_id", city_id);
		values.put("log_actionid", actionId);
		// log_type holds the service line as an int, while the map-based methods send it as a
		// string under serviceline.
		values.put("log_type", serviceLine);
		final DatabaseUtil database = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
			
			@Override
			public void run() {
				// The insert comes first, and only the action id reaches LogCollector; the row's
				// fields stay local because the params are null.
				database.insert("ralsario_log", values);
				reportWidgetEventWithParams(actionId, null);
			}
		});
	}

	/** A page shown (action 22): the same record as logAction. */
	public static void writeLogFor22(Context context, String logKey, int serviceLine) {
		logAction(context, logKey, "22", serviceLine);
	}

	/** The same record as logAction. */
	public static void writeLogAction(Context context, String logKey, String actionId, int serviceLine) {
		logAction(context, logKey, actionId, serviceLine);
	}

	/** An action with a keyword: the same report as logSearch. */
	public static void writeLogAction(Context context, String logKey, String actionId, int serviceLine,
			String keyword) {
		logSearch(context, logKey, actionId, serviceLine, keyword);
	}

	/** The same report as logSearch. */
	public static void logEvent(Context context, String logKey, String actionId, int serviceLine,
			String keyword) {
		logSearch(context, logKey, actionId, serviceLine, keyword);
	}

	/**
	 * Reports a widget event named after actionId, with the keyword under both keyword and title;
	 * unlike logAction, it writes nothing to the local table.
	 */
	public static void logSearch(Context context, String logKey, String actionId,
			int serviceLine, String keyword) {
		// City and time are read when the call is made, not when the pool task runs.
		final String city_id = UserUtils.getInstance().getSelectedCityId();
		String log_time = String.valueOf(new Date().getTime() / 1000);
		final Map<String, String> values = new HashMap<String, String>();
		values.put("log_key", logKey);
		values.put("city_id", city_id);
		values.put("log_time", log_time);
		values.put("log_actionid", actionId);
		values.put("serviceline", serviceLine + "");
		values.put("keyword", keyword);
		values.put("title", keyword);
		DatabaseUtil database = RalsaRioApplicationBs.getInstance().getDatabaseUtil();

		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

			@Override
			public void run() {
				reportWidgetEventWithParams(actionId, values);
			}
		});
	}
	/**
	 * The same report as logSearch, except that title gets its own value instead of repeating the
	 * keyword.
	 */
	public static void logSearchTitle(Context context, String logKey, String actionId,
			int serviceLine, String keyword,String title) {
		final String city_id = UserUtils.getInstance().getSelectedCityId();
		String log_time = String.valueOf(new Date().getTime() / 1000);
		final Map<String, String> values = new HashMap<String, String>();
		values.put("log_key", logKey);
		values.put("city_id", city_id);
		values.put("log_time", log_time);
		values.put("log_actionid", actionId);
		values.put("serviceline", serviceLine + "");
		values.put("keyword", keyword);
		values.put("title", title);
		DatabaseUtil database = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
		
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
			
			@Override
			public void run() {
				reportWidgetEventWithParams(actionId, values);
			}
		});
	}
	/**
	 * Reports a suggestion click with the keyword, index, id, typed input and chosen suggestion;
	 * this map has no title entry.
	 */
	public static void logSuggestClick(Context context, String logKey, String actionId,
			int serviceLine, String keyword,String index,String id,String input,String suggest) {
		final String city_id = UserUtils.getInstance().getSelectedCityId();
		String log_time = String.valueOf(new Date().getTime() / 1000);
		final Map<String, String> values = new HashMap<String, String>();
		values.put("log_key", logKey);
		values.put("city_id", city_id);
		values.put("log_time", log_time);
		values.put("log_actionid", actionId);
		values.put("keyword", keyword);
		values.put("index", index);
		values.put("id", id);
		values.put("suggest", suggest);
		values.put("serviceline", serviceLine + "");
		values.put("input", input);
		DatabaseUtil database = RalsaRioApplicationBs.getInstance().getDatabaseUtil();

		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

			@Override
			public void run() {
				reportWidgetEventWithParams(actionId, values);
			}
		});
	}

	/**
	 * Every widget event ends up here, with the current log account and session id; params is null
	 * when called from logAction. An exception is printed and dropped, so reporting never throws
	 * to the caller.
	 */
	public static void reportWidgetEventWithParams(String eventName,
			Map<String, String> params) {
		try {
			LogCollector.reportWidgetEvent(eventName, params, UserUtils.getInstance()
					.getLogAccountId(), UserUtils.getInstance().getLogSessionId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as reportWidgetEventWithParams with no parameters, except that an exception is dropped
	 * without being printed.
	 */
	public static void reportWidgetEvent(String eventName) {
		try {
			LogCollector.reportWidgetEvent(eventName, null, UserUtils
					.getInstance().getLogAccountId(), UserUtils.getInstance().getLogSessionId());
		} catch (Exception e) {
		}
	}

	// 网络访问日志
	public static void logNetworkRequest(final String logActionId, String reqprotype,
			String datatype, String url, String param, String time,
			String status_code) {
		// log_time is fixed when the request is logged, not when the queued task sends it.
		final String log_time = String.valueOf(new Date().getTime() / 1000);
		final Map<String, String> datas = new HashMap<String, String>();
		datas.put("log_actionid", logActionId);
		// Both the located city (city_id) and the selected one (city_selected_id) are sent,
		// whereas the widget methods send only the selected city, as city_id.
		datas.put("city_id", UserUtils.getInstance().getLocationCityId());
		datas.put("city_selected_id", UserUtils.getInstance().getSelectedCityId());
		datas.put("log_time", log_time);
		datas.put("protype", reqprotype);
		datas.put("datatype", datatype);
		datas.put("url", url);
		datas.put("param", param);
		datas.put("time", time);
		datas.put("ecode", status_code);

		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

			@Override
			public void run() {
				// Sent as a system log rather than a widget event, under logActionId.
				reportSystemLog(logActionId, datas);
			}
		});
	}

	// 页面流量统计日志
	public static void logTrafficStats(final String logActionId, String reqprotype,
			String datatype, String txTraffic, String rxTraffic,
			String apiTraffic, String webTraffic) {
		final String log_time = String.valueOf(new Date().getTime() / 1000);
		// userid is included only in traffic stats, not in the network request log.
		final String user_id = UserUtils.getInstance().getUserId();
		final Map<String, String> datas = new HashMap<String, String>();
		datas.put("log_actionid", logActionId);
		datas.put("city_id", UserUtils.getInstance().getLocationCityId());
		datas.put("city_selected_id", UserUtils.getInstance().getSelectedCityId());
		datas.put("log_time", log_time);
		datas.put("userid", user_id);
		datas.put("protype", reqprotype);
		datas.put("datatype", datatype);
		datas.put("txtraffic", txTraffic);
		datas.put("rxtraffic", rxTraffic);
		datas.put("apitraffic", apiTraffic);
		datas.put("webtraffic", webTraffic);

		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

			@Override
			public void run() {
				reportSystemLog(logActionId, datas);
			}
		});
	}

	/**
	 * Sends param as a system log with the current account and session ids; an exception is
	 * dropped silently.
	 */
	public static void reportSystemLog(String evnent, Map<String, String> param) {

		try {
			LogCollector.reportSystemLog(evnent, param, UserUtils.getInstance().getLogAccountId(),
					UserUtils.getInstance().getLogSessionId());
		} catch (Exception e) {
		}

	}
}
