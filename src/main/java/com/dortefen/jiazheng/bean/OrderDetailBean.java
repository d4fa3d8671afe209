package com.dortefen.jiazheng.bean;

import java.io.Serializable;

/**
 * One row of an order's details: the key of the order's detail JSON it comes from (e.g.
 * "lastserviceprice"), its title ("k") and its value ("v").
 */
public class OrderDetailBean implements Serializable {

    private String key;
    private String title;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
