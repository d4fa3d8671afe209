/*
 * Holds one message string behind a getter and setter.
 */
package com.dortefen.jiazheng.bean;

public class MessageCenterBean {
	String  message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
