/*
 * Wraps a list of StartPageBean entries under data; the list is stored and returned by reference
 * and is null until set.
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.List;

public class StartPageResultBean implements Serializable {
	private List<StartPageBean> data;

	public void setData(List<StartPageBean> data) {
		this.data = data;
	}

	public List<StartPageBean> getData() {
		return this.data;
	}
}
