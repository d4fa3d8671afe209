package com.dortefen.jiazheng.bean;

/**
 * The latest system notice of the message list ("lastSystem" of the notice request): its text and
 * when it was pushed (milliseconds).
 */
public class SystemMsgBean {

    private String content;
    private long pushTime;

    public String getContent() {
        return content;
    }

    public long getPushTime() {
        return pushTime;
    }
}
