/*
 * Holds the data for the payment pop-up: two button labels, coupon and VIP-card deductible amounts
 * as strings, a description, and two flags.
 */
package com.dortefen.jiazheng.bean;

/**
 * 支付弹窗相关数据
 */

public class PayAlertBean {

    private String alert_left;// 左边按钮
    private String alert_right;// 支付按钮
    /**
     * The amounts are kept as strings; the class does no arithmetic or format checks on them.
     */
    private String couponparprice;// 优惠券可抵扣金额
    private String vipcardparprice;// VIP卡可抵扣金额
    private String desc;
    /**
     * Both booleans default to false, so a bean that is never set reports no discount and no alert
     * needed.
     */
    private boolean hasdiscount; // 是否有可用优惠券
    private boolean needalert; // 是否需要弹窗

    public String getAlert_left() {
        return alert_left;
    }

    public void setAlert_left(String alert_left) {
        this.alert_left = alert_left;
    }

    public boolean isNeedalert() {
        return needalert;
    }

    public void setNeedalert(boolean needalert) {
        this.needalert = needalert;
    }

    public String getAlert_right() {
        return alert_right;
    }

    public void setAlert_right(String alert_right) {
        this.alert_right = alert_right;
    }

    public String getVipcardparprice() {
        return vipcardparprice;
    }

    public void setVipcardparprice(String vipcardparprice) {
        this.vipcardparprice = vipcardparprice;
    }

    public String getCouponparprice() {
        return couponparprice;
    }

    public void setCouponparprice(String couponparprice) {
        this.couponparprice = couponparprice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isHasdiscount() {
        return hasdiscount;
    }

    public void setHasdiscount(boolean hasdiscount) {
        this.hasdiscount = hasdiscount;
    }
}
