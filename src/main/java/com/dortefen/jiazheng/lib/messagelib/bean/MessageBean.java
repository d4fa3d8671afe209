/*
 * Holds one system message as a mutable bean with a getter and setter for each field, so that Gson
 * and database code can fill it field by field. Nothing in the bean checks or links its values.
 */
package com.dortefen.jiazheng.lib.messagelib.bean;

/**
 * A system message of the message center, from the backend's list (Gson) or the local database.
 */
public class MessageBean {
	private long msgId;
	private int businessId;
	private String title;
	private String content;
	private String jumpUrl;
	private long pushTime;
	/**
	 * Gson uses the field name isRead as it stands, while the accessors are named isRead and
	 * setRead.
	 */
	private boolean isRead;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean read) {
		isRead = read;
	}
}
