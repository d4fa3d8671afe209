/*
 * Builds URLs by appending encoded query parameters. addParams walks the map once and starts with
 * "?" or "&" depending on whether the URL already has a query, then uses "&" for every later pair.
 * The pairs follow the map's iteration order.
 */
package com.dortefen.jiazheng.lib.messagelib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {

	/** Appends the parameters to the URL's query, encoded as UTF-8; a null or empty map adds none. */
	public static String addParams(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A pair with a null key or value is skipped and does not use up the separator.
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			separator = '&';
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}
}
