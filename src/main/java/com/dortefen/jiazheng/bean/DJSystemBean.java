package com.dortefen.jiazheng.bean;

/**
 * One system message of the message center: its id, title, text, the page it opens and when it
 * was pushed (epoch milliseconds, 0 when unknown).
 */
public class DJSystemBean {
    private String id;
    private String title;
    private String content;
    private String url;
    private long pushTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getPushTime() {
        return pushTime;
    }
}
