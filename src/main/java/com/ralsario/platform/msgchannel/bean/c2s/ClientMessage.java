/*
 * Pairs a message body with an int type code that is meant to be read through the message type
 * enum, whose lookup returns null for any code it does not list.
 */
package com.ralsario.platform.msgchannel.bean.c2s;

/**
 * 客户端数据
 */
public class ClientMessage {

    /**消息内容*/
    private String content;

    /**消息类型 @see MsgTypeEnum*/
    private int msgType;

    /**
     * Leaves content null and type 0, and 0 matches no enum code.
     */
    public ClientMessage(){

    }

    public ClientMessage(String content, int msgType) {
        this.content = content;
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "ClientMessage{" +
                "content='" + content + '\'' +
                ", msgType=" + msgType +
                '}';
    }
}
