/*
 * Carries the settings for one share action, extending ActionBean with a generic title, content,
 * picture and link plus separate values for each of four channels (sina, qq, wx, wxfriends). The
 * SHARE_TO_* constants are the channel codes, and shareto and extshareto hold String choices of
 * that kind. Every member is a plain getter or setter with no checks and no fallback from one
 * field to another, so whatever reads this bean decides which fields apply. Most fields start
 * null; isFinishActivity, sharebuttontitle and sharecoupnid have non-null defaults.
 */
package com.dortefen.jiazheng.bean;

public class ShareInfoBean extends ActionBean {

	private static final long serialVersionUID = 1L;
	/**
	 * The channel codes are Strings rather than ints, so a stored shareto value matches one of
	 * them only through equals, not ==.
	 */
	public static final String SHARE_TO_WEIBO = "1";
	public static final String SHARE_TO_QQ = "2";
	public static final String SHARE_TO_WEIXIN = "3";
	public static final String SHARE_TO_WEIXINFRIEND= "4";
	
	/**
	 * Nothing here checks this against the SHARE_TO_* codes, so any string, including null, is
	 * accepted.
	 */
	private String shareto;
	private String type;
	private String callback;
	private String title;
	private String url;
	private String picUrl;
	private String placeholder;
	private String content;
	/**
	 * Each channel has its own title, content, picture and target URL field. These are separate
	 * from the generic title, content, picUrl and url, and their getters return null when unset
	 * instead of falling back to the generic value.
	 */
	private String contentsina;
	private String titlesina;
	private String contentqq;
	private String titleqq;
	private String contentwx;
	private String titlewx;
	private String contentwxfriends;
	private String titlewxfriends;
	private String picUrlwx;
	private String picUrlwxfriends;
	private String picUrlqq;
	private String picUrlsina;
	private String extshareto;
	
	private String targetUrlsina;
	private String targetUrlqq;
	private String targetUrlwx;
	private String targetUrlwxfriends;
	
	private String pagetype;
	
	/**
	 * Boxed Boolean that starts false, but the setter accepts null, so unboxing the getter's
	 * result can throw a NullPointerException.
	 */
	private Boolean isFinishActivity=false;

	private String shareuid;
	/**
	 * Unlike isFinishActivity, this starts null, so getMustlogin returns null until set and must
	 * be null-checked before unboxing.
	 */
	private Boolean mustlogin;
	/**
	 * Both start as empty strings rather than null, so callers can call String methods on them
	 * without a null check until a setter stores null.
	 */
	private String sharebuttontitle="";
	private String sharecoupnid="";
	
	/**
	 * Kept as a raw String; nothing in this class parses it or links it to the other fields.
	 */
	private String json;

	
	
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
	
	
	public String getShareto() {
		return shareto;
	}

	public void setShareto(String shareto) {
		this.shareto = shareto;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	

	public String getContentsina() {
		return contentsina;
	}

	public void setContentsina(String contentsina) {
		this.contentsina = contentsina;
	}
	
	public String getTitlesina() {
		return titlesina;
	}

	public void setTitlesina(String titlesina) {
		this.titlesina = titlesina;
	}
	
	
	public String getContentqq() {
		return contentqq;
	}

	public void setContentqq(String contentqq) {
		this.contentqq = contentqq;
	}
	
	public String getTitleqq() {
		return titleqq;
	}

	public void setTitleqq(String titleqq) {
		this.titleqq = titleqq;
	}

	public String getContentwx() {
		return contentwx;
	}

	public void setContentwx(String contentwx) {
		this.contentwx = contentwx;
	}
	
	public String getTitlewx() {
		return titlewx;
	}

	public void setTitlewx(String titlewx) {
		this.titlewx = titlewx;
	}

	public String getContentwxfriends() {
		return contentwxfriends;
	}

	public void setContentwxfriends(String contentwxfriends) {
		this.contentwxfriends = contentwxfriends;
	}
	
	public String getTitlewxfriends() {
		return titlewxfriends;
	}

	public void setTitlewxfriends(String titlewxfriends) {
		this.titlewxfriends = titlewxfriends;
	}
	
	
	public String getPicUrlqq() {
		return picUrlqq;
	}

	public void setPicUrlqq(String picUrlqq) {
		this.picUrlqq = picUrlqq;
	}
	
	public String getPicUrlwx() {
		return picUrlwx;
	}

	public void setPicUrlwx(String picUrlwx) {
		this.picUrlwx = picUrlwx;
	}
	
	public String getPicUrlwxfriends() {
		return picUrlwxfriends;
	}

	public void setPicUrlwxfriends(String picUrlwxfriends) {
		this.picUrlwxfriends = picUrlwxfriends;
	}
	
	public String getPicUrlsina() {
		return picUrlsina;
	}

	public void setPicUrlsina(String picUrlsina) {
		this.picUrlsina = picUrlsina;
	}

	@Override
	public String toString() {
		// Prints only the generic fields and the two shareto codes. The per-channel titles,
		// contents, pictures, target URLs, json, uid and flags are left out, so they do not show
		// in log output.
		return "ShareInfoBean [type=" + type + ", callback=" + callback
				+ ", title=" + title + ", url=" + url + ", picUrl=" + picUrl
				+ ", placeholder=" + placeholder + ", content=" + content
				+ ", shareto=" + shareto + ", extshareto=" + extshareto + "]";
	}

	public String getExtshareto() {
		return extshareto;
	}

	public void setExtshareto(String extshareto) {
		this.extshareto = extshareto;
	}
	
	

	public String getPagetype() {
		return pagetype;
	}

	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	public Boolean getIsFinishActivity() {
		return isFinishActivity;
	}

	public void setIsFinishActivity(Boolean isFinishActivity) {
		this.isFinishActivity = isFinishActivity;
	}

	public String getShareuid() {
		return shareuid;
	}

	public void setShareuid(String shareuid) {
		this.shareuid = shareuid;
	}

	public Boolean getMustlogin() {
		return mustlogin;
	}

	public String getTargetUrlsina() {
		return targetUrlsina;
	}

	public void setTargetUrlsina(String targetUrlsina) {
		this.targetUrlsina = targetUrlsina;
	}

	public String getTargetUrlqq() {
		return targetUrlqq;
	}

	public void setTargetUrlqq(String targetUrlqq) {
		this.targetUrlqq = targetUrlqq;
	}

	public String getTargetUrlwx() {
		return targetUrlwx;
	}

	public void setTargetUrlwx(String targetUrlwx) {
		this.targetUrlwx = targetUrlwx;
	}

	public String getTargetUrlwxfriends() {
		return targetUrlwxfriends;
	}

	public void setTargetUrlwxfriends(String targetUrlwxfriends) {
		this.targetUrlwxfriends = targetUrlwxfriends;
	}



	public void setMustlogin(Boolean mustlogin) {
		this.mustlogin = mustlogin;
	}

	public String getSharebuttontitle() {
		return sharebuttontitle;
	}

	public void setSharebuttontitle(String sharebuttontitle) {
		this.sharebuttontitle = sharebuttontitle;
	}

	public String getSharecoupnid() {
		return sharecoupnid;
	}

	public void setSharecoupnid(String sharecoupnid) {
		this.sharecoupnid = sharecoupnid;
	}
	
	
	
}
