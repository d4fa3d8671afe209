/*
 * Holds the settings for one payment (order identity, amounts per payment channel, start and
 * callback URLs) and flattens them into an Android Parcel so they can be passed between
 * components. The class is abstract and defines neither CREATOR nor describeContents, so a
 * concrete subclass supplies both and reuses the protected Parcel constructor and writeToParcel
 * for the shared fields. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and a subclass reads its own fields only after super has consumed
 * these, so a new field must be added at the same position in both methods. setPayAli and setPayWx
 * clear each other's amount.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 此类描述的是: 支付信息配置类
 */
public abstract class PayConfigBean implements Parcelable {

    public static final int PAY_CONSUME = 1;//消费
    public static final int PAY_RECHARGE = 2;//充值

    /**
     * Starts as "android" for every new instance; a parceled copy carries whatever value was set,
     * not the default.
     */
    private String source = "android";
    private int orderType;/* 订单类型  1.普通消费订单支付 2虚拟币充值订单支付 必选*/
    private int payFor;/*   1 充值   2 购买服务  */
    private String payFrom;/* 来自哪个支付页面  必选*/
    private String outTradeNo; /* 订单唯一标识id   必选*/
    private float payAllMoney; /* 全部原价 必选*/
    private float payMembers;/*月嫂的交定金*/
    private float payAli; /*  支付宝支付金额  选填*/
    private float payWx; /*微信支付金额   选填*/
    private float payCoupon; /*优惠券   选填*/
    private float payCash; /* 现金  选填*/
    private int payType;  /* 支付类型(现金或组合支付) 必选*/
    private String startPayUrl;  /*  开始支付的url  必选*/
    private int payChannel;  /*  支付来源   必选 100 返回赶集（保留字段，没有用）; 1个人中心 - 充值 ， 2个人中心 - 其他； 3退款流程  */
    private String payCallbackUrl;  /*  支付回调Url  */


    /**
     * Leaves every number at 0 and every string except source at null until the setters run.
     */
    public PayConfigBean() {
    }


    /**
     * Must read in the same order and with the same types as writeToParcel; a mismatch shifts
     * every later field and returns wrong values rather than failing.
     */
    protected PayConfigBean(Parcel in) {
        source = in.readString();
        orderType = in.readInt();
        payFor = in.readInt();
        payFrom = in.readString();
        outTradeNo = in.readString();
        payAllMoney = in.readFloat();
        payMembers = in.readFloat();
        payAli = in.readFloat();
        payWx = in.readFloat();
        payCoupon = in.readFloat();
        payCash = in.readFloat();
        payType = in.readInt();
        startPayUrl = in.readString();
        payChannel = in.readInt();
        payCallbackUrl = in.readString();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPayFor() {
        return payFor;
    }

    public void setPayFor(int payFor) {
        this.payFor = payFor;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public float getPayAllMoney() {
        return payAllMoney;
    }

    public void setPayAllMoney(float payAllMoney) {
        this.payAllMoney = payAllMoney;
    }

    public float getPayMembers() {
        return payMembers;
    }

    public void setPayMembers(float payMembers) {
        this.payMembers = payMembers;
    }

    public float getPayAli() {
        return payAli;
    }

    /**
     * Zeroes the WeChat amount so that only one online channel carries money; setting Ali to 50
     * after WeChat was 30 leaves payAli 50 and payWx 0.
     */
    public void setPayAli(float payAli) {
        this.payAli = payAli;
        this.payWx = 0;
    }

    public float getPayWx() {
        return payWx;
    }

    /**
     * Mirror of setPayAli: zeroes the Ali amount, so whichever of the two setters ran last decides
     * the single nonzero channel.
     */
    public void setPayWx(float payWx) {
        this.payWx = payWx;
        this.payAli = 0;
    }

    public float getPayCoupon() {
        return payCoupon;
    }

    public void setPayCoupon(float payCoupon) {
        this.payCoupon = payCoupon;
    }

    public float getPayCash() {
        return payCash;
    }

    public void setPayCash(float payCash) {
        this.payCash = payCash;
    }

    public int getPayType() {
        return payType;
    }

    public String getStartPayUrl() {
        return startPayUrl;
    }

    public void setStartPayUrl(String startPayUrl) {
        this.startPayUrl = startPayUrl;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    public void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = payCallbackUrl;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format read back by the Parcel constructor; subclasses append
        // their own fields after this call.
        dest.writeString(source);
        dest.writeInt(orderType);
        dest.writeInt(payFor);
        dest.writeString(payFrom);
        dest.writeString(outTradeNo);
        dest.writeFloat(payAllMoney);
        dest.writeFloat(payMembers);
        dest.writeFloat(payAli);
        dest.writeFloat(payWx);
        dest.writeFloat(payCoupon);
        dest.writeFloat(payCash);
        dest.writeInt(payType);
        dest.writeString(startPayUrl);
        dest.writeInt(payChannel);
        dest.writeString(payCallbackUrl);
    }


    @Override
    public String toString() {
        // Lists every field of this class; subclasses append their own text directly after this
        // string.
        return "PayConfigBean{" +
                "source='" + source + '\'' +
                ", orderType=" + orderType +
                ", payFor=" + payFor +
                ", payFrom='" + payFrom + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", payAllMoney=" + payAllMoney +
                ", payMembers=" + payMembers +
                ", payAli=" + payAli +
                ", payWx=" + payWx +
                ", payCoupon=" + payCoupon +
                ", payCash=" + payCash +
                ", payType=" + payType +
                ", startPayUrl=" + startPayUrl +
                ", payChannel=" + payChannel +
                ", payCallbackUrl=" + payCallbackUrl +
                '}';
    }
}
