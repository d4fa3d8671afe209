package com.dortefen.jiazheng.modules.newmy.data;

/**
 * One feature of the "my" page (coupons and cards, addresses, affiliates, help, collections): its
 * name, the line shown beside it and whether it shows a red dot.
 */
public class FeatureModel {

    private String feature;
    private String desc;
    private boolean hasRedDot;

    public String getFeature() {
        return feature;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
