package com.dortefen.jiazheng.adapter;

/**
 * One row of a BaseAdapter: its view type, which picks the ViewProcesser, and the data it shows.
 */
public class AdapterModel {
	private int type;
	private Object data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The view type of the row (its type). */
	public int getViewType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
