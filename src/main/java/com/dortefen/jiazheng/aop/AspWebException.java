/*
 * Wraps every void method of BaseWebViewFragment whose name starts with h5Exception. The original
 * method runs first. Then, when debug logging is on, the arguments are scanned for a URL and an
 * error code, and these go to recordException, which splits the URL and reports it through
 * RalsarioLog. The instance is built in a static initializer, and getInstance turns a failed build
 * into NoAspectBoundException.
 */
package com.dortefen.jiazheng.aop;

import android.text.TextUtils;

import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.LogHelp;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspWebException {
	public static AspWebException INSTANCE = null;

	private static String[] typeNames = { "java.lang.Integer", "java.lang.Double", "java.lang.Float", "java.lang.Long", "java.lang.Short",
			"java.lang.Byte", "java.lang.Boolean", "java.lang.Char", "java.lang.String", "int", "double", "long", "short", "byte", "boolean",
			"char", "float" };
	private static Throwable initError;

	static {
		try {
			init();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	public static AspWebException getInstance() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.dortefen.jiazheng.aop.AspWebException", initError);
		}
		return INSTANCE;
	}

	private static void init() {
		INSTANCE = new AspWebException();
	}

	@Around("execution (void com.dortefen.jiazheng.fragment.BaseWebViewFragment.h5Exception*(..))")
	public void logH5Exception(ProceedingJoinPoint joinPoint) throws Throwable {
		// proceed runs first, so logging happens only after the method returns normally; an
		// exception thrown by it skips the logging.
		joinPoint.proceed();
		if (AspectLogManager.debugEnabled) {
			LogHelp.debug("fornia", "h5Exception: " + joinPoint.getSignature().toString());
			Object[] objs = joinPoint.getArgs();
			if (objs != null && objs.length > 0) {
				String urlString = "";
				String errCode = "";
				// When several arguments match, the last http(s) string and the last Integer are
				// the ones kept.
				for (Object obj : objs) {
					LogHelp.debug("fornia", "h5Exception obj:" + (obj != null ? obj.getClass().getName() + "|||"+obj.toString() : obj));
					if (obj != null && obj instanceof String && (((String) obj).startsWith("http://") || ((String) obj).startsWith("https://"))) {
						urlString = obj.toString();
					}
					
					if (obj != null && obj instanceof Integer) {
						errCode = obj.toString();
					}
				}

				recordException(urlString, errCode);
			}
		}
	}

	public void recordException(String urlString, String errCode) {
		LogHelp.debug("fornia", "0000h5Exception 记录一个异常码记录: " + urlString + "|ecode" + errCode);
		if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(errCode)) {
			return;
		}

		String params = "";
		String path = urlString;
		// The URL is split only when exactly two parts result: for a URL ending in /p?x=1 the path
		// ends at /p and params is x=1. A URL with two '?' or a trailing '?' is kept whole, with
		// empty params.
		if (urlString.contains("?")) {
			String[] array = urlString.split("\\?");
			if (array.length == 2) {
				path = array[0];
				params = array[1];
			}
		}
		LogHelp.debug("fornia", "1111h5Exception 记录一个异常码记录: " + path + " |" + params + " |ecode" + errCode);
		if (AspectLogManager.getInstance().getCount() < 1000) {
			AspectLogManager.getInstance().increaseCount();
			RalsarioLog.logNetworkRequest("monitor_web_load_exception", "10", "5", path, params, "", errCode);
		}
	}

}
