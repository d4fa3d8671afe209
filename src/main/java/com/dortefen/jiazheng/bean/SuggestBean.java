/*
 * Holds the text for a suggestion or feedback screen: contact and WeChat tips that each come in an
 * open and a close form, a normal hotline and a VIP hotline, a guide text and a default input.
 * Every field is a plain String that is null until set. No getter falls back to another field.
 */
package com.dortefen.jiazheng.bean;

public class SuggestBean {
	/**
	 * contactsTipOpen and contactsTipClose are separate fields, as are wechatTipOpen and
	 * wechatTipClose. Each is set independently, so one of a pair can be null while the other
	 * holds text.
	 */
	private String contactsTipOpen;

	private String contactsTipClose;
	
	private String hotline;
	
	private String opinionGuide;
	
	/**
	 * This is independent of hotline; getHotlineVIP returns null when unset even if hotline has a
	 * value.
	 */
	private String hotlineVIP;
	
	private String opinionDefaultInput;

	private String wechatTipOpen;

	private String wechatTipClose;


	public String getContactsTipOpen() {
		return contactsTipOpen;
	}

	public void setContactsTipOpen(String contactsTipOpen) {
		this.contactsTipOpen = contactsTipOpen;
	}

	public String getContactsTipClose() {
		return contactsTipClose;
	}

	public void setContactsTipClose(String contactsTipClose) {
		this.contactsTipClose = contactsTipClose;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getHotline() {
		return hotline;
	}

	public void setOpinionGuide(String opinionGuide) {
		this.opinionGuide = opinionGuide;
	}

	public String getOpinionGuide() {
		return opinionGuide;
	}

	public void setHotlineVIP(String hotlineVIP) {
		this.hotlineVIP = hotlineVIP;
	}

	public String getHotlineVIP() {
		return hotlineVIP;
	}

	public void setOpinionDefaultInput(String opinionDefaultInput) {
		this.opinionDefaultInput = opinionDefaultInput;
	}

	public String getOpinionDefaultInput() {
		return opinionDefaultInput;
	}

    public String getWechatTipOpen() {
        return wechatTipOpen;
    }

    public void setWechatTipOpen(String wechatTipOpen) {
        this.wechatTipOpen = wechatTipOpen;
    }

    public String getWechatTipClose() {
        return wechatTipClose;
    }

    public void setWechatTipClose(String wechatTipClose) {
        this.wechatTipClose = wechatTipClose;
    }
}
