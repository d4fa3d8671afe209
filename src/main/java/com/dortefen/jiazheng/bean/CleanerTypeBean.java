/*
 * Serializable holder for one worker type: a name, a price kept as text and a separate double
 * price. The two prices are set on their own, and nothing here keeps them in step.
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;

public class CleanerTypeBean implements Serializable {
	 
	String  workertypename;
	String price;
	 
	double doubleprice;
	
	public double getDoubleprice() {
		return doubleprice;
	}
	public void setDoubleprice(double doubleprice) {
		this.doubleprice = doubleprice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getWorkertypename() {
		return workertypename;
	}
	public void setWorkertypename(String workertypename) {
		this.workertypename = workertypename;
	}
}
