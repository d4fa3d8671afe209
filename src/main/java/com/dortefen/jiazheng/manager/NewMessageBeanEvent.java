/*
 * Carries a chat EMMessage, exposed only through getMessage.
 */
package com.dortefen.jiazheng.manager;

import com.easemob.chat.EMMessage;

public class NewMessageBeanEvent {
	
	public EMMessage getMessage() {
		return message;
	}
	private EMMessage message;
}
