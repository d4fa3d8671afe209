/*
 * Serializable wrapper around a string-keyed map of ShareHelpScoreBean entries; null until set and
 * returned as stored.
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.Map;

public class ShareHelpScoreResultBean implements Serializable {
	private Map<String,ShareHelpScoreBean> map;
	 
	public Map<String, ShareHelpScoreBean> getMap() {
		return map;
	}
 
	public void setMap(Map<String, ShareHelpScoreBean> map) {
		this.map = map;
	}


}
