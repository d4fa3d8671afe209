/*
 * Gathers the options for opening a web page and passes the title and style to BaseBundleBean.
 * Both constructors run the URL through MyHelp.appendCommonParams, while setWeb_url stores a URL
 * unchanged. The remaining fields are flags and values with defaults, read and written through
 * plain accessors.
 */
package com.dortefen.jiazheng.bean;

import com.dortefen.jiazheng.utils.MyHelp;

import java.util.HashMap;

public class WebBundleBean extends BaseBundleBean {

	private static final long serialVersionUID = 1L;

	/**
	 * A fixed key name for storing this bean, shared by every instance.
	 */
	public static final String WEB_SERIALIZABLE_KEY = "webkey";
	
	private String web_url="";
	
	private String phone;
	
	/**
	 * Boxed and starts false, but setShowMainTitle accepts null, and unboxing a null result would
	 * throw.
	 */
	private Boolean showMainTitle = false;
	/**
	 * dumpThirdWeb and dumpThirdUrl are set independently, so the flag can be true while the URL
	 * is still the empty default.
	 */
	private boolean dumpThirdWeb = false;
	private boolean showProgressbar=true; //是否显示进度条，default：true
	private boolean dumpHTMLWeb = false;
	private String dumpThirdUrl="";

	private String key;
	
	private boolean noback;
	
	private boolean isCradbuy;
	
	public boolean isShowProgressbar() {
		return showProgressbar;
	}

	public void setShowProgressbar(boolean showProgressbar) {
		this.showProgressbar = showProgressbar;
	}
	
public boolean isCradbuy() {
		return isCradbuy;
	}

	public void setIsCradbuy(boolean isCradbuy) {
		this.isCradbuy = isCradbuy;
	}
	
	public boolean isNoback() {
		return noback;
	}

	public void setNoback(boolean noback) {
		this.noback = noback;
	}
	
	/**
	 * The setter stores the caller's map itself, so later changes to that map show through this
	 * getter.
	 */
	private HashMap<String, Object> nativeDataIntent;
	
	public HashMap<String, Object> getNativeDataIntent() {
		return nativeDataIntent;
	}

	public void setNativeDataIntent(HashMap<String, Object> nativeDataIntent) {
		this.nativeDataIntent = nativeDataIntent;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * The constructor passes style to super and also assigns this field. getStyle() therefore
	 * returns the style given at construction until setStyle is called.
	 */
	private String style;
	
	public boolean isDumpHTMLWeb() {
		return dumpHTMLWeb;
	}

	public void setDumpHTMLWeb(boolean dumpHTMLWeb) {
		this.dumpHTMLWeb = dumpHTMLWeb;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getDumpThirdUrl() {
		return dumpThirdUrl;
	}

	public void setDumpThirdUrl(String dumpThirdUrl) {
		this.dumpThirdUrl = dumpThirdUrl;
	}

	public boolean isDumpThirdWeb() {
		return dumpThirdWeb;
	}

	public void setDumpThirdWeb(boolean dumpThirdWeb) {
		this.dumpThirdWeb = dumpThirdWeb;
	}

	/**
	 * Passes a null style to the three-argument constructor, so getStyle returns null until
	 * setStyle is called.
	 */
	public WebBundleBean(String title, String web_url) {
		this(title, web_url, null);
	}

	public WebBundleBean(String title, String web_url, String style) {
		super(title, style);
		this.style = style;
		// Common parameters are added only here. A URL given later through setWeb_url is stored
		// unchanged, so it does not get them.
		this.web_url = MyHelp.appendCommonParams(web_url);
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public Boolean getShowMainTitle() {
		return showMainTitle;
	}

	public void setShowMainTitle(Boolean showMainTitle) {
		this.showMainTitle = showMainTitle;
	}
	

}
