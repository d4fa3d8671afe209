package com.dortefen.jiazheng.bean;

import com.ralsario.onlineservice.beans.OnlineSkillGroupBean;

/**
 * One choice of the customer service's question tree, as the online service library keeps it.
 */
public class SkillGroupBean extends OnlineSkillGroupBean {

	@Override
	public SkillGroupBean clone() throws CloneNotSupportedException {
		return (SkillGroupBean) super.clone();
	}
}
