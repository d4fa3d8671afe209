package com.dortefen.jiazheng.bean;

/**
 * 微信授权结果：state 为微信返回的错误码（0 成功，-2 用户取消，-4 拒绝授权），成功时 code 为授权码
 */
public class WxLoginBean extends BaseBean {

	private int state;
	private String code;

	public WxLoginBean(int state, String code) {
		this.state = state;
		this.code = code;
	}

	public int getState() {
		return state;
	}

	public String getCode() {
		return code;
	}
}
