package com.dortefen.jiazheng.bean;

import java.io.Serializable;

/**
 * A start-page picture as the start-page list gives it: its id (counted on a click), picture,
 * the link it opens and how many seconds it shows.
 */
public class StartPageBean implements Serializable {
    private long id;
    private String imgurl;
    private String linkurl;
    private int duration;

    public long getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public int getDuration() {
        return duration;
    }
}
