/*
 * Serializable holder for a named entry with an icon URL and a jump URL. ShareHelpScoreResultBean
 * keeps these keyed by string.
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;

public class ShareHelpScoreBean implements Serializable {

	private String name;
	private String iocnurl;
	private String jumpurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIocnurl() {
		return iocnurl;
	}

	public void setIocnurl(String iocnurl) {
		this.iocnurl = iocnurl;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}
}
