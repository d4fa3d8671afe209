/*
 * Times network requests made through a web-view fragment and a bridge web-view client, using
 * AspectJ around-advice on their request, response and DNS methods. Request advice takes a
 * timestamp before the wrapped call runs. When AspectLogManager.debugEnabled is set, it stores the
 * first String argument containing "http", together with that time, in urlRecords. Response advice
 * later finds the record with the same URL, computes the elapsed time and reports it through
 * saveLog under AspectLogManager's daily cap. It also feeds response sizes to AspTraffic. The
 * first DNS-resolve callback starts HookLogManager's OkHttp hook.
 */
package com.dortefen.jiazheng.aop;

import android.os.Process;
import android.text.TextUtils;

import com.dortefen.jiazheng.aop.hook.HookLogManager;
import com.dortefen.jiazheng.aop.model.UrlData;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.LogHelp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspWebResponseTime {

	/**
	 * Running total of logs written by matchRecord in this process, shown only in debug output;
	 * unlike AspectLogManager's count it is neither capped nor persisted.
	 */
	private static int logCount = 0;

	/**
	 * 记录已发出请求的url和发出时间
	 */
	private List<UrlData> urlRecords = new CopyOnWriteArrayList<UrlData>();
	/**
	 * Guards the first-resolve check, so two concurrent DNS callbacks cannot both see firstResolve
	 * as true and both start the hook.
	 */
	private byte[] lock = new byte[0];

	/**
	 * Static, so HookLogManager.initOkHttpHook() runs at most once per process, not once per instance.
	 */
	private static boolean firstResolve = true;

    public static boolean isFirstResolve() {
        return firstResolve;
    }

    /**
	 * 单例
	 * @return
	 */
	public static AspWebResponseTime getInstance() {
		// INSTANCE is built once in the static initializer; if that threw, the saved cause is
		// rethrown inside NoAspectBoundException instead of returning null.
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.dortefen.jiazheng.aop.AspWebResponseTime", initError);
		}
		return INSTANCE;
	}
	
	private static Throwable initError;
	public static AspWebResponseTime INSTANCE;
	
	static {
		// Runs when the class loads; catching Throwable keeps a construction failure from aborting
		// class loading and leaves it for getInstance to report.
		try {
			init();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void init() {
		INSTANCE = new AspWebResponseTime();
	}


	/**
	 * 拦截域名解析，仅在开关打开时生效；使用静态变量firstResolve保证只在首次解析时启动HookLogManager
	 * 
	 * @param joinPoint
	 */
	@Around("execution (void com.dortefen.jiazheng.fragment.BaseWebViewFragment.onResolveDns*(..))")
	public void aroundResolveDns(ProceedingJoinPoint joinPoint) throws Throwable {
		// The DNS method always runs first; the hook start below happens after it returns, and
		// only when debug logging is on.
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
		    String function = joinPoint.getSignature().toString();
		    synchronized (this.lock) {
		        if (isFirstResolve()) {
		            LogHelp.log("aoplog", "aroundResolveDns!!!!!!!!!!!!: " + function);
		            firstResolve = false;
		            HookLogManager.initOkHttpHook();
		        }
		    }
		}
	}
	
	
	/**
	 * 获取原生发出GET请求的时间
	 * 
	 * @param joinPoint
	 */
	@Around("execution (void com.dortefen.jiazheng.fragment.BaseWebViewFragment.requestGet*(..))")
	public void aroundRequestGet(ProceedingJoinPoint joinPoint) throws Throwable {
		// Captured before proceed, so the recorded start time comes before any work the request
		// method does.
		long timeStart = System.currentTimeMillis();
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
			String function = joinPoint.getSignature().toString();
			LogHelp.log("aoplog", "aroundRequestGetProxy: " + function);

			Object[] argsObj = joinPoint.getArgs();
			if (argsObj != null && argsObj.length > 0) {
				for (Object obj : argsObj) {
					if (obj != null && obj instanceof String && obj.toString().contains("http")) {
						LogHelp.log("aoplog", "aroundRequestGetProxy obj:" + obj.toString());
						addRecord(obj.toString(), timeStart);
						break;
					}
				}
			}
		}
	}

	/**
	 * 获取原生发出POST请求的时间
	 * 
	 * @param joinPoint
	 */
	@Around("execution (void com.dortefen.jiazheng.fragment.BaseWebViewFragment.requestPost*(..))")
	public void aroundRequestPost(ProceedingJoinPoint joinPoint) throws Throwable {
		// Same scheme as aroundRequestGet: start time taken before proceed, first http-like String
		// argument recorded.
		long timeStart = System.currentTimeMillis();
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
			String function = joinPoint.getSignature().toString();
			LogHelp.log("aoplog", "aroundRequestPostProxy: " + function);

			Object[] argsObj = joinPoint.getArgs();
			if (argsObj != null && argsObj.length > 0) {
				for (Object obj : argsObj) {
					if (obj != null && obj instanceof String && obj.toString().contains("http")) {
						LogHelp.log("aoplog", "aroundRequestPostProxy obj:" + obj.toString());
						addRecord(obj.toString(), timeStart);
						break;
					}
				}
			}
		}
	}
	
	
	/**
	 * 获取旧方式发出请求的时间
	 * 
	 * @param joinPoint
	 */
	@Around("execution (void com.dortefen.jiazheng.fragment.BaseWebViewFragment.requestOld(..))")
	public void aroundRequestOld(ProceedingJoinPoint joinPoint) throws Throwable {
		long timeStart = System.currentTimeMillis();
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
			String function = joinPoint.getSignature().toString();
			LogHelp.log("aoplog", "aroundRequestOldProxy: " + function);

			Object[] argsObj = joinPoint.getArgs();
			if (argsObj != null && argsObj.length > 0) {
				for (Object obj : argsObj) {
					if (obj != null && obj instanceof String && obj.toString().contains("http")) {
						LogHelp.log("aoplog", "aroundRequestOldProxy obj:" + obj.toString());
						addRecord(obj.toString(), timeStart);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 获取H5发出请求的时间
	 * 
	 * @param joinPoint
	 */
	@Around("execution (void com.dortefen.jiazheng.ui.BridgeWebViewClient.h5Request*(..))")
	public void aroundH5Request(ProceedingJoinPoint joinPoint) throws Throwable {
		// H5 requests go into the same urlRecords list, so they are matched by aroundH5Success or
		// aroundResponse on equal URL strings.
		long timeStart = System.currentTimeMillis();
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
			String function = joinPoint.getSignature().toString();
			LogHelp.log("aoplog", "aroundH5Request: " + function);

			Object[] argsObj = joinPoint.getArgs();
			if (argsObj != null && argsObj.length > 0) {
				for (Object obj : argsObj) {
					if (obj != null && obj instanceof String && obj.toString().contains("http")) {
						LogHelp.log("aoplog", "aroundH5Request obj:" + obj.toString());
						addRecord(obj.toString(), timeStart);
						break;
					}
				}
			}
		}
	}

	/**
	 * 获取原生发出response回调的时间
	 * 
	 * @param joinPoint
	 */
	@Around("execution (void com.dortefen.jiazheng.fragment.BaseWebViewFragment.response*(..))")
	public void aroundResponse(ProceedingJoinPoint joinPoint) throws Throwable {
		// The end time is taken on entry to the response callback, before it runs, so the
		// callback's own processing is not counted in the duration.
		long timeEnd = System.currentTimeMillis();
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
			Object[] argsObj = joinPoint.getArgs();
			if (argsObj != null && argsObj.length > 0) {
				String url = null;
				Object content = null;
				// Every argument except an http-like String counts as payload: its toString() byte
				// length goes to AspTraffic, and the last such argument (possibly null) becomes
				// content, which matchRecord uses to tell success from failure. If several http
				// Strings appear, the last one becomes url.
				for (Object obj : argsObj) {
					if (obj != null && obj instanceof String && obj.toString().contains("http")) {
						LogHelp.log("aoplog", "aroundResponseProxy obj:" + obj.toString());
						url = obj.toString();
						continue;
					}
					content = obj;
					if (obj != null && !TextUtils.isEmpty(obj.toString()) && obj.toString().getBytes() != null) {
						int size = obj.toString().getBytes().length;
                        LogHelp.log("aoplog", "aroundResponseProxy traffic size:" + size);
						AspTraffic.getInstance().addTraffic(size);
					}
				}
				// A null url (no http String among the arguments) makes matchRecord do nothing.
				matchRecord(content, url, timeEnd);
			}
		}
	}

	/**
	 * 获取H5发出h5Success回调的时间
	 * 
	 * @param joinPoint
	 */
	@Around("execution (void com.dortefen.jiazheng.fragment.BaseWebViewFragment.h5Success*(..))")
	public void aroundH5Success(ProceedingJoinPoint joinPoint) throws Throwable {
		long timeEnd = System.currentTimeMillis();
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
			String function = joinPoint.getSignature().toString();
			LogHelp.log("aoplog", "h5Success: " + function);

			Object[] argsObj = joinPoint.getArgs();
			if (argsObj != null && argsObj.length > 0) {
				for (Object obj : argsObj) {
					LogHelp.log("aoplog", "h5Success obj:" + (obj == null ? obj : obj.getClass().getName() + "|||" + obj.toString()));
					// Here the URL must start with "http", not merely contain it. Passing "" as
					// the response marks the call as successful, because matchRecord treats only
					// null as an error.
					if (obj != null && obj instanceof String && obj.toString().startsWith("http")) {
						matchRecord("", obj.toString(), timeEnd);
						break;
					}
				}
			}
		}
	}

	/**
	 * 添加记录
	 * 
	 * @param url
	 * @param time
	 */
	private void addRecord(String url, long time) {
		// Empty URLs are dropped. Duplicates are allowed, and matchRecord pairs a response with
		// the earliest-added equal URL it reaches.
		if (!TextUtils.isEmpty(url)) {
			if (urlRecords == null) {
				urlRecords = new ArrayList<UrlData>();
			}
			LogHelp.log("aoplog", "!!!!添加记录: " + url + "|" + time + "|Tid:" + Process.myTid());
			urlRecords.add(new UrlData(url, time));
			LogHelp.log("aoplog", "!!!!添加记录后cache size: " + urlRecords.size() + "|Tid:" + Process.myTid());
		}
	}

	/**
	 * 匹配记录
	 */
	private void matchRecord(Object response, String url, long timeEnd) {
		if (!TextUtils.isEmpty(url)) {
			if (urlRecords != null && urlRecords.size() != 0) {
				// The CopyOnWriteArrayList iterator walks a snapshot, so removing entries inside
				// this loop and concurrent addRecord calls do not disturb it.
				Iterator iter = urlRecords.iterator();
				while (iter.hasNext()) {
					UrlData data = (UrlData) iter.next();
					if (data != null && !TextUtils.isEmpty(data.getUrl()) && data.getUrl().equals(url)) {
						// Example: a request recorded at 1000 ms and answered at 3500 ms gives
						// 2500 ms, which is reported as "2.50" s.
						long duration = timeEnd - data.getTime();

						LogHelp.log("aoplog", "!!!!找到记录: " + data.getUrl() + "|" + data.getTime() + "|endtime:" + timeEnd + "|耗时：" + formatSeconds(duration) + "s");

						// Only durations strictly between 0 and 20 s are reported, and only while
						// today's persisted count is under 1000. A null response is reported as a
						// timeout (-1) rather than as a time.
						if (duration < 20 * 1000 && duration > 0) {
							if (AspectLogManager.getInstance().getCount() < 1000) {

								if (response == null) {
									saveLog(url, -1, true);
								} else {
									saveLog(url, duration, false);
								}

								LogHelp.log("aoplog", "!!!!记录 " + (logCount++) + "条log|Tid:" + Process.myTid());

							} else {
								LogHelp.log("aoplog", "!!!!记录log不成功，因为超额|Tid:" + Process.myTid());
							}
						}

						// The matched record is removed whether or not it was reported. AspTraffic
						// is then told to record traffic and the scan stops, so records after this
						// one are not checked for expiry on this pass.
						urlRecords.remove(data);
						LogHelp.log("aoplog", "!!!!删除记录后cache size: " + urlRecords.size() + "|Tid:" + Process.myTid());

						// 更新流量
						AspTraffic.getInstance().recordTraffic();

						break;
					} else {
						// 清除过期数据
						if (System.currentTimeMillis() - data.getTime() > 20 * 1000) {
							urlRecords.remove(data);
							LogHelp.log("aoplog", "!!!!因为超时删除记录后cache size: " + urlRecords.size() + "|Tid:" + Process.myTid());
						}
					}
				}
			}
		}
	}

	/**
	 * 记录monitor_url_response_time|10|1|url|
	 * 
	 * @param url
	 * @param duration
	 */
	private void saveLog(String url, long duration, boolean error) {
		if (!TextUtils.isEmpty(url)) {

			String params = "";
			if (url.contains("?") && url.split("\\?").length == 2) {
				String[] data = url.split("\\?");
				url = data[0];
				params = data[1];
			}

			// The count rises on every call, including the success path below, where durations of
			// 10 ms or less are not logged.
			AspectLogManager.getInstance().increaseCount();

			if (error) {
				LogHelp.log("aoplog", "!!!!日志记录响应异常: " + url);
				RalsarioLog.logNetworkRequest("monitor_url_response_timeout", "10", "2", url, params, "", "");
			} else {

				if (duration > 10) {
					LogHelp.log("aoplog", "!!!!日志记录响应耗时耗时: " + url + " 耗时" + duration + "ms");
					RalsarioLog.logNetworkRequest("monitor_url_response_time", "10", "1", url, params, "" + formatSeconds(duration), "");
				}
			}

		}
	}

	/**
	 * 毫秒转为秒，保留两位小数，小于10毫秒记为0
	 */
	public String formatSeconds(long duration) {
		// Durations under 10 ms give "0"; otherwise milliseconds are divided by 1000 and printed
		// with two decimals, e.g. 1234 gives "1.23".
		return duration >= 10L ? String.format("%.2f", Float.valueOf(duration / 1000.0F)) : "0";
	}
}
