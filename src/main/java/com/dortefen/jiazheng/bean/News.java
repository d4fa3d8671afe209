/*
 * Holds one news-list entry (id, title, content, URL, push time and picture URL) plus an int end
 * marker, all filled and read through plain setters and getters.
 */
package com.dortefen.jiazheng.bean;

/**
 * 新闻列表model
 */
public class News {

    private String id;

    private String titleAndr;

    private String contentAndr;

    private String urlAndr;

    /**
     * Kept as a long exactly as given; the class does no conversion or formatting of this value.
     */
    private long pushTime;

    private String picurl;

    // 结束标志
    private int endType;


    public void setId(String id) {
        this.id = id;
    }

    public void setTitleAndr(String title) {
        this.titleAndr = title;
    }

    public void setContentAndr(String content) {
        this.contentAndr = content;
    }

    public void setUrlAndr(String url) {
        this.urlAndr = url;
    }

    public void setPushTime(long time) {
        this.pushTime = time;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getId() {
        return id;
    }

    public String getTitleAndr() {
        return titleAndr;
    }

    public String getContentAndr() {
        return contentAndr;
    }

    public String getUrlAndr() {
        return urlAndr;
    }

    public long getPushTime() {
        return pushTime;
    }

    public String getPicurl() {
        return picurl;
    }

    /**
     * Reads 0 until setEndType is called; the class attaches no meaning to particular values.
     */
    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }
}
