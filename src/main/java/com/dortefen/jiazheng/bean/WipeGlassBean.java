/*
 * Keeps a URL's parsed query and an int type, and merges the type into the query when read.
 */
package com.dortefen.jiazheng.bean;

import com.dortefen.jiazheng.utils.UrlUtils;

import java.util.Map;

public class WipeGlassBean{
	private Map<String,String> param;
	private int type;
	public int getType() {
		return type;
	}
	
	public WipeGlassBean(String url,int mWorktype) {
		super();
		param = UrlUtils.getQueryParams(url);
		type = mWorktype;
		
	}
	/**
	 * Writes into the stored map on each call: type 3 puts "3" under "type", replacing any value
	 * the URL gave.
	 */
	public Map<String,String> getParam (){
		param.put("type", type + "");
		return param;
	}
}
