/*
 * Holds the order, user and payment details of one payment, set field by field through the
 * setters, and turns them into a JSON string with toJson. Each field is written under a fixed
 * lowercase key such as orderid or pay_for, and the keys keep the spellings the code uses, so any
 * reader of the string must match them. Nothing here checks that the cash, coupon, membership, wx
 * and zfb parts add up to pay_allmoney. The type and payFor codes are passed through as given.
 */
package com.dortefen.ralsario.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数：订单、用户、支付方式与各部分金额。toJson 的结果经 PayEncodeandDecode 加密后发送
 */
public class PayData implements Serializable {

    /**
     * Fixed so that Java serialization keeps accepting saved instances after fields are added, as
     * long as existing field types stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String orderID;
    private String orderTime;
    private String userID;
    private String userPhone;
    /** 1 an order, 2 a membership top-up, 3 a membership paid for an order. */
    private int payFor;
    private int pay_type;
    private String pay_soure;
    /**
     * The total and the parts below are separate floats that callers fill in themselves; none is
     * derived from the others.
     */
    private float pay_allmoney;
    private float pay_cash;
    private float pay_coupon;
    private float pay_members;
    private float pay_wx;
    private float pay_zfb;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setPayFor(int payFor) {
        this.payFor = payFor;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_soure(String pay_soure) {
        this.pay_soure = pay_soure;
    }

    public float getPay_allmoney() {
        return pay_allmoney;
    }

    public void setPay_allmoney(float pay_allmoney) {
        this.pay_allmoney = pay_allmoney;
    }

    public void setPay_cash(float pay_cash) {
        this.pay_cash = pay_cash;
    }

    public float getPay_coupon() {
        return pay_coupon;
    }

    public void setPay_coupon(float pay_coupon) {
        this.pay_coupon = pay_coupon;
    }

    public void setPay_members(float pay_members) {
        this.pay_members = pay_members;
    }

    public void setPay_wx(float pay_wx) {
        this.pay_wx = pay_wx;
    }

    public void setPay_zfb(float pay_zfb) {
        this.pay_zfb = pay_zfb;
    }

    /**
     * The fields as a JSON object; unset texts are left out, amounts and types are always there.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        // All puts share one try and run in this order, so an exception from one amount ends the
        // filling at that key.
        try {
            // A null text put here removes the key instead of storing a JSON null.
            json.put("orderid", orderID);
            json.put("ordertime", orderTime);
            json.put("userid", userID);
            json.put("userphone", userPhone);
            json.put("pay_for", payFor);
            json.put("pay_type", pay_type);
            json.put("pay_soure", pay_soure);
            // The widened double carries the float's binary error into the JSON, e.g. 0.1f is
            // written as 0.10000000149011612.
            json.put("pay_allmoney", (double) pay_allmoney);
            json.put("pay_cash", (double) pay_cash);
            json.put("pay_coupon", (double) pay_coupon);
            json.put("pay_members", (double) pay_members);
            json.put("pay_wx", (double) pay_wx);
            json.put("pay_zfb", (double) pay_zfb);
        } catch (JSONException e) {
            // only a NaN or infinite amount is refused; it is left out
        }
        return json.toString();
    }
}
