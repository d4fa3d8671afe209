/*
 * Single-method interface: implementers return a URL string through getUrl.
 */
package com.dortefen.jiazheng.bean;

public interface BaseMenuBean {
    String getUrl();
}
