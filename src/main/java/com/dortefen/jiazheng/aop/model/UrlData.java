/*
 * Immutable pair of a URL and a time; the long is boxed to Long.
 */
package com.dortefen.jiazheng.aop.model;

public class UrlData {
    private String url;
    public UrlData(String url,long time) {
        this.url =url;
        this.time =time;
    }


    private Long time;

    public String getUrl() {
        return url;
    }

    public Long getTime() {
        return time;
    }
}
