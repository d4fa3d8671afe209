package com.dortefen.jiazheng.manager;

/**
 * EventBus event: the chat connection changed. The code is the chat SDK's error code; -1014 means
 * the account signed in on another device.
 */
public class EaseConnectEvent {
	private final int code;

	public EaseConnectEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
