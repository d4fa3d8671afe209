/*
 * Adds recharge-batch data (batch id, phone, usage flag and the batch's effective and disable
 * times) to the shared payment configuration and makes the whole object parcelable. writeToParcel
 * first writes the parent fields and then these five, and the private Parcel constructor calls
 * super(in) before reading them back in the same order. CREATOR is the only way an instance is
 * rebuilt from a Parcel.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;

/**
 * 此类描述的是: 充值配置类
 */
public class RechargeConfigBean extends PayConfigBean {

    private String batchId; /*  批次id  */
    private String phone; /*此手机号是否有充值记录 返回结果0否  1是  */
    private boolean isUsed;/* 此批次是否有效 返回结果0否  1是-走新的充值接口 */
    private long exchangeEffectDate;/*批次生效时间 分满减 这个参数才有值相对的 后面是0  秒为单位（失效日期要大于当前日期） */
    private long exchangeDisableDate;/*批次失效时间 */

    public RechargeConfigBean() {
    }


    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }


    /**
     * Returns 0, declaring that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parent fields go first, then batchId, phone, isUsed, exchangeEffectDate and
     * exchangeDisableDate. The Parcel constructor must read
     * them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(batchId);
        dest.writeString(phone);
        // Parcel has no boolean write here, so the flag travels as one byte, 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isUsed ? 1 : 0));
        dest.writeLong(exchangeEffectDate);
        dest.writeLong(exchangeDisableDate);
    }

    public static final Creator<RechargeConfigBean> CREATOR = new Creator<RechargeConfigBean>() {
        @Override
        public RechargeConfigBean createFromParcel(Parcel in) {
            return new RechargeConfigBean(in);
        }

        @Override
        public RechargeConfigBean[] newArray(int size) {
            return new RechargeConfigBean[size];
        }
    };

    private RechargeConfigBean(Parcel in) {
        // super(in) must run first so that the parent fields are consumed before batchId is read.
        super(in);
        batchId = in.readString();
        phone = in.readString();
        // Only byte 1 maps to true; any other byte, including 0, reads as false.
        isUsed = in.readByte() == 1;
        exchangeEffectDate = in.readLong();
        exchangeDisableDate = in.readLong();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public long getExchangeEffectDate() {
        return exchangeEffectDate;
    }

    public void setExchangeEffectDate(long exchangeEffectDate) {
        this.exchangeEffectDate = exchangeEffectDate;
    }

    public long getExchangeDisableDate() {
        return exchangeDisableDate;
    }

    public void setExchangeDisableDate(long exchangeDisableDate) {
        this.exchangeDisableDate = exchangeDisableDate;
    }


    @Override
    public String toString() {
        // The parent text and this block are joined with no separator.
        return super.toString() + "RechargeConfigBean{" +
                "batchId='" + batchId + '\'' +
                ", phone='" + phone + '\'' +
                ", isUsed=" + isUsed +
                ", exchangeEffectDate=" + exchangeEffectDate +
                ", exchangeDisableDate=" + exchangeDisableDate +
                '}';
    }
}
