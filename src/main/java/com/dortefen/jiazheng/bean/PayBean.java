/*
 * Works out an order's amounts from a unit price, a duration and a coupon. The service and final
 * amounts are recomputed on every get from the current fields, so their stored copies only reflect
 * the latest call.
 */
package com.dortefen.jiazheng.bean;

public class PayBean {

	private double coupon = 0;   //优惠券
	private double finalPay = 0; // 实付金额
	private double unitPrice = 0; // 单价
    private double servicePay = 0; // 服务金额(time* unitPrice)
    private double time = 0;  //时长
	
	/**
	 * Whole values print without a decimal: 3.0 gives "3", 2.5 gives "2.5".
	 */
	public String getTime() {
		String sTime;
		if(time % 1 == 0)
			sTime = "" + (int) time;
		else sTime = "" + time;
		return sTime;
	}

	public void setTime(double time) {
		// Durations below 2 are raised to 2, so setTime(1) stores 2.
		time = time < 2 ? 2 : time;
		this.time = time;
	}

	public double getCoupon() {
		return coupon;
	}

	public void setCoupon(double coupon) {
		this.coupon = coupon;
	}

	/**
	 * The service pay less the coupon, at least 0. Example: 50 × 3 = 150, coupon 20 gives 130,
	 * coupon 200 gives 0.
	 */
	public double getFinalPay() {
		// getServicePay runs first, so servicePay is current when it is reused on the right.
		finalPay = getServicePay() - coupon > 0 ? servicePay - coupon : 0;
		return finalPay;
	}

	public String getUnitPrice() {
		String sPrice;
		// Whole prices print as integers, others as a float with two decimals: 50.0 gives "50",
		// 49.5 gives "49.50".
		if(unitPrice % 1 == 0)
			sPrice = "" + (int) unitPrice;
		else sPrice = String.format("%.2f", (float)unitPrice);
		return sPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getServicePay() {
		servicePay = unitPrice * time;
		return servicePay;
	}
	
	
	
}
