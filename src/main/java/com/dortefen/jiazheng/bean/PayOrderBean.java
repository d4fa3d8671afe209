package com.dortefen.jiazheng.bean;

import java.util.List;

/**
 * An order's bill to pay, as the to-pay page reads it: its title and rows, the total, the coupon's
 * value and what is left to pay, and the order and bill it belongs to with their times.
 */
public class PayOrderBean {
    private String title;
    private List<PayDetail> data;
    private float totalfee;
    private float couponValue;
    private float unpay;
    private String orderId;
    private String billId;
    private String createTime;
    private String updateTime;

    public String getTitle() {
        return title;
    }

    public List<PayDetail> getData() {
        return data;
    }

    public float getTotalfee() {
        return totalfee;
    }

    public float getCouponValue() {
        return couponValue;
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
