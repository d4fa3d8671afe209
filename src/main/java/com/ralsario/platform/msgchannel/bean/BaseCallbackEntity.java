/*
 * Holds the common fields of a reply: an int response code, a long timestamp that stays 0 until
 * set, and a text body. The pull and login response types extend it and add their own data.
 */
package com.ralsario.platform.msgchannel.bean;

import java.io.Serializable;

/**
 * 返回结果基类
 */
public class BaseCallbackEntity implements Serializable {

	/**
	 * 返回码
	 */
	protected int responseCode;
	/**
	 * 时间
	 */
	protected long timestamp = 0;
	/**
	 * 返回内容
	 */
	protected String responseContent;
	

	/**
	 * 返回结果编号 
	 * @return int
	 */
	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	@Override
	public String toString() {
		return "BaseCallbackEntity [responseCode=" + responseCode
				+ ", responseContent=" + responseContent + ", timestamp="
				+ timestamp + "]";
	}

}
