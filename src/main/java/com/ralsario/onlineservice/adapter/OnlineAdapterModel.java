package com.ralsario.onlineservice.adapter;

/**
 * One row of the service chat list: its row type (the key of its OnlineViewProcesser) and its
 * data (a message, a text, a skill list or an evaluation).
 */
public class OnlineAdapterModel {
	private int type;
	private Object data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
