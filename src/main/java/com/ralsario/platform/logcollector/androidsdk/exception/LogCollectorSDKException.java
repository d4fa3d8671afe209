/*
 * Checked exception of the SDK; the constructors that take a message also report it as an error
 * log through LogCollector.reportError, adding the cause's text under the key "error" when a cause
 * is given.
 */
package com.ralsario.platform.logcollector.androidsdk.exception;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc LogCollectorSDKException 日志自定义异常自定义异常类.
 */
public class LogCollectorSDKException extends Exception {

	public LogCollectorSDKException() {
	}

	public LogCollectorSDKException(String message) {
		super(message);
		 Map<String, String> params = null;
		 LogCollector.reportError(message, params,"-","-");
	}

	public LogCollectorSDKException(Throwable cause) {
		super(cause);
	}

	public LogCollectorSDKException(String message, Throwable cause) {
		super(message, cause);
		Map<String, String> params = new HashMap<String, String>();
		params.put("error", cause.toString());
		LogCollector.reportError(message, params,"-","-");
	}
}
