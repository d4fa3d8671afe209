package com.ralsario.onlineservice.beans;

import com.easemob.chat.EMMessage;

import java.util.Set;

/**
 * Not Serializable, and it keeps a live EMMessage reference.
 */
public class OnlineSubmitEvaluateBean {
	private long inviteId;
	
	private String serviceSessionId;
	
	private String detail;
	
	/**
	 * A Set, so a repeated tag index is kept once. The caller's set is stored as passed and stays
	 * null until set.
	 */
	private Set<Integer> selectTagIndex;
	
	/**
	 * No range is enforced on the rating here, and it reads 0 until set.
	 */
	private int star;
	
	private EMMessage message;

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public String getServiceSessionId() {
		return serviceSessionId;
	}

	public void setServiceSessionId(String serviceSessionId) {
		this.serviceSessionId = serviceSessionId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Set<Integer> getSelectTagIndex() {
		return selectTagIndex;
	}

	public void setSelectTagIndex(Set<Integer> selectTagIndex) {
		this.selectTagIndex = selectTagIndex;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}
	
	
}
