/*
 * Reply to an offline-message pull: the inherited code, timestamp and content, plus the list of
 * fetched chat entries.
 */
package com.ralsario.platform.msgchannel.bean.pull;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;

import java.util.List;

/**
 * 获取离线消息返回数据
 */
public class PullMsg extends BaseCallbackEntity {

    /**消息列表*/
    private List<ChatInfo> msgList;

    public List<ChatInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ChatInfo> msgList) {
        this.msgList = msgList;
    }

    /**
     * Prints only the list and leaves out the inherited reply fields.
     */
    @Override
    public String toString() {
        return "PullMsg{" +
                "msgList=" + msgList +
                '}';
    }
}
