package com.dortefen.jiazheng.bean;

/**
 * An update to download: its URL, the file name and folder to save it under, and whether the user
 * must take it.
 */
public class BeanDownload {
    public String url;
    public String name;
    public String downsavepath;
    public boolean bMustUpdate;
}
