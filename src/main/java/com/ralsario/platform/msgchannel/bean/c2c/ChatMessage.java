/*
 * Describes a chat message to send: the text plus the target user's id and that user's app. The
 * sender is not carried here, unlike the received form, which records the sender instead.
 */
package com.ralsario.platform.msgchannel.bean.c2c;

import com.ralsario.platform.msgchannel.constant.AppCodeEnum;

/**
 * C2C聊天信息
 */
public class ChatMessage {

    /**发送消息内容*/
    private String content;

    /**目标用户所属应用*/
    private AppCodeEnum toAppCode;

    /**接受消息的用户id*/
    private long toUid;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AppCodeEnum getToAppCode() {
        return toAppCode;
    }

    public void setToAppCode(AppCodeEnum toAppCode) {
        this.toAppCode = toAppCode;
    }

    /**
     * Returns 0 when never set, since the field is a primitive long.
     */
    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "content='" + content + '\'' +
                ", toAppCode=" + toAppCode +
                ", toUid=" + toUid +
                '}';
    }
}
