package com.dortefen.jiazheng.modules.newmy.data;

/**
 * The server's word on one feature (by type): whether it has something new (a red dot) and the
 * line to show beside it.
 */
public class RedDotModel {

    private String type;
    private String desc;
    private boolean hasReddot;

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHasReddot() {
        return hasReddot;
    }
}
