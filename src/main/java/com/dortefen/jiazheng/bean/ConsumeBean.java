/*
 * Holds one line of a spending record, mostly as strings: amounts, people, addresses and times are
 * text, while record type, pay type, order id and operate type are ints. The TYPE_ constants give
 * named values for type, and each int code has a String companion for its label. Nothing here
 * parses, validates or links these fields; callers set and read them through plain accessors.
 */
package com.dortefen.jiazheng.bean;

/**
 * 消费明细
 * 
 */
public class ConsumeBean {

	/**
	 * The codes are 1, 2, 5, 6 and 8, so test type against these constants rather than a numeric
	 * range.
	 */
	public final static int TYPE_RECHARGE = 1;// 充值
	public final static int TYPE_CONSUME = 2;// 消费
	public final static int TYPE_REFUND_CONSUME = 5;
	public final static int TYPE_REFUND = 6;// 退款
	public final static int TYPE_REFUND_COUPON = 8;//优惠券退款
	/**
	 * Money amounts are strings, so any arithmetic needs parsing first and their format is
	 * whatever the setter received.
	 */
	private String totalFee;
	private String balanceFee;
	private String couponsFee;
	private String servicePerson;
	private String serviceAddress;
	private String recordDate;
	private int type;
	/**
	 * typeValue and payTypeValue sit beside the int codes and nothing keeps each pair consistent,
	 * so set both together.
	 */
	private String typeValue;
	private int payType;
	private String payTypeValue;
	private String money;
	private int orderID;
	private int operateType;//0展示金额，1为逾期账单点击
	private String payTime;//更新时间
	private String couponCount;
	private String startAddress;


	public String getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(String couponCount) {
		this.couponCount = couponCount;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public int getOperateType() {
		return operateType;
	}
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	public String getPayTypeValue() {
		return payTypeValue;
	}
	public void setPayTypeValue(String payTypeValue) {
		this.payTypeValue = payTypeValue;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getTypeValue() {
		return typeValue;
	}
	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}
	public String getCouponsFee() {
		return couponsFee;
	}
	public void setCouponsFee(String couponsFee) {
		this.couponsFee = couponsFee;
	}
	public int getOrderID() {
		return orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getServicePerson() {
		return servicePerson;
	}
	public void setServicePerson(String servicePerson) {
		this.servicePerson = servicePerson;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public String getBalanceFee() {
		return balanceFee;
	}
	public void setBalanceFee(String balanceFee) {
		this.balanceFee = balanceFee;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}



}
