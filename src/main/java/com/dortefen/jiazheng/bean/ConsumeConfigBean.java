package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.jiazheng.utils.DateUtils;

public class ConsumeConfigBean extends PayConfigBean {

	private String orderId; // 订单id,用于订单支付
	private String billId; // 该字段用于订单支付校验
	private String orderCreateTime; // 订单创建时间
	private String lastUpdateTime; // 账单更新时间，用于请求订单支付页面
	private float periodicCut=0;//周期化优惠金额
	private String cardsInfo; //订单支持的优惠券列表
	
	public ConsumeConfigBean() {

	}

	/**
	 * Reads must follow writeToParcel exactly: parent fields first, then these fields in the
	 * same order, or every later field is misread.
	 */
	private ConsumeConfigBean(Parcel in) {
		super(in);
		orderId = in.readString();
		billId = in.readString();
		orderCreateTime = in.readString();
		lastUpdateTime = in.readString();
		periodicCut = in.readFloat();
		cardsInfo = in.readString();
	}

	/**
	 * Android looks up CREATOR on the concrete class, so this one is needed for the parcel to
	 * rebuild a ConsumeConfigBean rather than the parent type.
	 */
	public static final Parcelable.Creator<ConsumeConfigBean> CREATOR = new Parcelable.Creator<ConsumeConfigBean>() {

		@Override
		public ConsumeConfigBean createFromParcel(Parcel in) {
			return new ConsumeConfigBean(in);
		}

		@Override
		public ConsumeConfigBean[] newArray(int size) {
			return new ConsumeConfigBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(orderId);
		dest.writeString(billId);
		dest.writeString(orderCreateTime);
		dest.writeString(lastUpdateTime);
		dest.writeFloat(periodicCut);
		dest.writeString(cardsInfo);
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public String getCardsInfo() {
		return cardsInfo;
	}
	public void setCardsInfo(String cardinfo) {
		this.cardsInfo = cardinfo;
	}
	public float getPeriodicCut() {
		return periodicCut;
	}
	public void setPeriodicCut(float periodicCut) {
		this.periodicCut = periodicCut;
	}
	/**
	 * The argument is not stored as given. The field holds String.valueOf of getTime() on the
	 * value DateUtils.StringtoDate returns for it, so the getter yields that form instead of the input.
	 */
	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = String
				.valueOf(DateUtils.StringtoDate(orderCreateTime).getTime());
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString() {
		return super.toString() + " ConsumeConfigBean{" + "orderId='"
				+ orderId + '\'' + ", billId='" + billId + '\''
				+ ", orderCreateTime='" + orderCreateTime + '\'' + '}';
	}
}
