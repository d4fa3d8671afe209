package com.dortefen.jiazheng.bean;

/**
 * A tag of a recommended service: its text and its kind (1 and 2 are shown in different styles).
 */
public class tagInfos {
    private String tag;
    private int type;

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }
}
