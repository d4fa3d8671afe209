package com.dortefen.jiazheng.bean;

/**
 * An order to pay before its service, as the order confirm page reads it: where, for whom and
 * when it is served, its total, coupon (and the coupon's discount, when it is one) and what is left
 * to pay, and the order and bill it belongs to with their times.
 */
public class PrepayOrderBean {
    private String address;
    private String tel;
    private String servicetime;
    private float total;
    private float coupon;
    private float discount;
    private float unpay;
    private String orderId;
    private String billId;
    private String createTime;
    private String updateTime;

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getServicetime() {
        return servicetime;
    }

    public float getTotal() {
        return total;
    }

    public float getCoupon() {
        return coupon;
    }

    public float getDiscount() {
        return discount;
    }

    public float getUnpay() {
        return unpay;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBillId() {
        return billId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
