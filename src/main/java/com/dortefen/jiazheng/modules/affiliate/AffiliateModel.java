package com.dortefen.jiazheng.modules.affiliate;

/**
 * One entry of the affiliate page, from the city config's "affiliate_config": its type (the key of
 * its red dot), name, description and the link it opens.
 */
public class AffiliateModel {

    private String type;
    private String name;
    private String desc;
    private String jumpUrl;
    private boolean hasRedDot;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
