package com.dortefen.jiazheng.lib.messagelib.listener;

import com.dortefen.jiazheng.lib.messagelib.bean.MessageBean;

/**
 * desc: MessageCenter的listener
 */
public interface OnMessageListener {

	/**
	 * 消息列表更新后的回调
	 */
	void onMessageUpdate();

	/**
	 * 点击消息事件的回调
	 */
	void onMessageClick(MessageBean message, int position);

}
