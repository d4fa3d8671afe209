/*
 * Carries one received chat entry: the sender's user id and app, a timestamp and the text. The
 * pull reply returns a list of these, while the outgoing message type names the target instead of
 * the sender.
 */
package com.ralsario.platform.msgchannel.bean.c2c;

import com.ralsario.platform.msgchannel.constant.AppCodeEnum;

/**
 * C2C聊天信息具体内容结构
 */
public class ChatInfo {

    private long timestamp;

    /**发送用户id*/
    private long fromUid;

    /**发送用户所属应用*/
    private AppCodeEnum fromAppCodeEnum;

    /**聊天内容*/
    private String content;

    public ChatInfo() {
    }

    /**
     * Parameters come in the order id, app, timestamp, content, which is not the field order, so
     * positional callers must pass the timestamp third.
     */
    public ChatInfo(long fromUid, AppCodeEnum fromAppCodeEnum, long timestamp, String content) {
        this.fromUid = fromUid;
        this.fromAppCodeEnum = fromAppCodeEnum;
        this.timestamp = timestamp;
        this.content = content;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public AppCodeEnum getFromAppCodeEnum() {
        return fromAppCodeEnum;
    }

    public void setFromAppCodeEnum(AppCodeEnum fromAppCodeEnum) {
        this.fromAppCodeEnum = fromAppCodeEnum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Content is quoted in the output so empty or padded text stays visible.
     */
    @Override
    public String toString() {
        return "ChatInfo{" +
                "fromUid=" + fromUid +
                ", fromAppCodeEnum=" + fromAppCodeEnum +
                ", timestamp=" + timestamp +
                ", content='" + content + '\'' +
                '}';
    }
}
