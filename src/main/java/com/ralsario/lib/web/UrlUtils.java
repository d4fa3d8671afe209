package com.ralsario.lib.web;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/** 创建URL的相关工具类 */
public class UrlUtils {
	/**
	 * Appends each entry as key=value, the value URL-encoded, after ? first and & after that. For
	 * example "a" with {k=v, x=1} gives "a/?k=v&x=1". An empty or null url gives null.
	 */
	public static String addParams(String url, Map<Object,Object> params){
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (!url.endsWith("/") && !url.contains("?")) {
			url += "/";
		}
		for (Iterator<Entry<Object, Object>> it = params.entrySet().iterator(); it.hasNext();) {
			Entry<Object, Object> entry = it.next();
			if(url.contains("?")){
				url = 	url + "&"+ entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
			}else{
				url = 	url + "?"+ entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
			}
		}
		return url;
	}
}
