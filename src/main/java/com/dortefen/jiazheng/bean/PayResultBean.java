/*
 * Carries the outcome of one payment attempt between Android components through a Parcel.
 * setPayResult stores the raw server reply and also derives resultMsg and finalPay from it, so
 * callers usually set the raw JSON once and then read the parsed fields. The constants list more
 * outcomes than the three named in the resultType field comment. The private Parcel constructor
 * reads the five fields in the same order writeToParcel writes them.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 此类描述的是: 支付结果类
 */
public class PayResultBean implements Parcelable {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_LESS_MONEY = 3;
    public static final int RESULT_NONE = 4;
    public static final int RESULT_CHANGED = 5;
    public static final int RESULT_PAYED = 6;

    private int resultType; /* 支付结果（0 支付失败 ; 1 支付成功  ; 2 支付取消） */
    private int payType; /*  支付方式（1 支付宝； 2 微信 ； 3 现金；） */
    private String payResult;/* 支付结果 */
    private float finalPay;/* 实际支付 */
    private String resultMsg;/* 结果信息 */

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayResult() {
        return payResult;
    }

    /**
     * Stores the raw string first, so it is kept even when parsing fails. For
     * {"codeMsg":"ok","data":{"totalPrice":99.5}} resultMsg becomes "ok" and finalPay 99.5f. A
     * missing codeMsg throws before finalPay is touched, and any failure, including text that is
     * not JSON, is caught and only printed, leaving the earlier values in place.
     */
    public void setPayResult(String payResult) {
        this.payResult = payResult;
        try {
            JSONObject jsonObject = new JSONObject(payResult);
            setResultMsg(jsonObject.getString("codeMsg"));
            // isNull is true for both an absent key and a JSON null, so finalPay is only
            // overwritten when data is an object that holds totalPrice.
            if (!jsonObject.isNull("data") && jsonObject.getJSONObject("data").has("totalPrice")) {
                // The JSON number is read as a double and narrowed to float, so very precise
                // amounts may lose digits.
                setFinalPay((float) jsonObject.getJSONObject("data").getDouble("totalPrice"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getFinalPay() {
        return finalPay;
    }

    public void setFinalPay(float finalPay) {
        this.finalPay = finalPay;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultType);
        dest.writeInt(payType);
        dest.writeString(payResult);
        dest.writeFloat(finalPay);
        dest.writeString(resultMsg);
    }

    public static final Creator<PayResultBean> CREATOR = new Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel in) {
            return new PayResultBean(in);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }
    };

    /**
     * Private, so only CREATOR builds instances from a Parcel; the read order must match
     * writeToParcel.
     */
    private PayResultBean(Parcel in) {
        resultType = in.readInt();
        payType = in.readInt();
        payResult = in.readString();
        finalPay = in.readFloat();
        resultMsg = in.readString();
    }

    public PayResultBean() {
    }
}
