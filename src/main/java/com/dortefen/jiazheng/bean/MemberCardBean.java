/*
 * Builds member card records from JSON. The array overload passes each element through the object
 * overload and collects the non-null results. The object overload reads required card fields from
 * a nested cardinfo object and optional pricing fields from the outer object. Errors are printed
 * rather than thrown, so callers get an empty list, null or a partly filled bean instead of an
 * exception.
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardBean implements Serializable {

	public static final long BUSINESS_JIAZHENG = 101;
	public static final long BUSINESS_LIREN = 102;
	
	/**
	 * 余额
	 */
	private double balancePrice;

	private long accountId;
	
	/**
	 * 面值
	 */
	private double parPrice;
	/**
	 * 售价
	 */
	private double sellPrice;

	private String cardName;
	
	private long commonBussiness;
	
	private double discount;
	
	private double needpay;
	
	private int select;

	private int hasdiscounts;
	
	private String cardleftdesc;
	
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	
	public double getParPrice() {
		return parPrice;
	}

	public void setParPrice(double parPrice) {
		this.parPrice = parPrice;
	}

	public double getBalancePrice() {
		return balancePrice;
	}

	public void setBalancePrice(double balancePrice) {
		this.balancePrice = balancePrice;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	
	public long getCommonBussiness() {
		return commonBussiness;
	}

	public void setCommonBussiness(long commonBussiness) {
		this.commonBussiness = commonBussiness;
	}

	public double getNeedpay() {
		return needpay;
	}

	public void setNeedpay(double needpay) {
		this.needpay = needpay;
	}

	public double getDiscount() {
		return discount;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getCardleftdesc() {
		return cardleftdesc;
	}

	public void setCardleftdesc(String cardleftdesc) {
		this.cardleftdesc = cardleftdesc;
	}

	public int getHasdiscounts() {
		return hasdiscounts;
	}

	public void setHasdiscounts(int hasdiscounts) {
		this.hasdiscounts = hasdiscounts;
	}

	/**
	 * Never returns null: a null or empty array yields an empty list.
	 */
	public static ArrayList<MemberCardBean> createByJson(JSONArray arr) {
		ArrayList<MemberCardBean> list = new ArrayList<MemberCardBean>();
		if (null == arr || arr.length() == 0) {
			return list;
		}
		try {
			for (int i = 0; i < arr.length(); i++) {
				// Parse errors inside one element are caught by the object overload, so only a
				// non-object element throws here; that stops the loop but keeps the beans already
				// added.
				MemberCardBean bean = MemberCardBean
						.createByJson(arr.getJSONObject(i));
				if (bean != null)
					list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static MemberCardBean createByJson(JSONObject obj) {

		if (null == obj) {
			return null;
		}
		MemberCardBean bean = null;
		try {

			// Without cardinfo this throws before bean exists, so null is returned; a missing key
			// after the bean is created returns a partly filled bean instead.
			JSONObject cardobj = obj.getJSONObject("cardinfo");
			bean = new MemberCardBean();
			bean.balancePrice = cardobj.getDouble("balancePrice");
			
			bean.accountId = cardobj.getLong("accountId");
			bean.cardName = cardobj.getString("cardName");
			// Read through getDouble, so a fractional par value such as 99.5 is kept as is.
			bean.parPrice = cardobj.getDouble("parPrice");  
			bean.commonBussiness = cardobj.getLong("commonBussiness");

			// These keys sit on the outer object, not in cardinfo, and keep 0 or null when absent;
			// select and hasdiscounts are read as ints.
			if(obj.has("discount")) {
				bean.discount = obj.getDouble("discount");
			}
			if(obj.has("needpay")) {
				bean.needpay = obj.getDouble("needpay");
			}
			if(obj.has("select")) {
				bean.select = obj.getInt("select");
			}
			if(obj.has("cardleftdesc")) {
				bean.cardleftdesc  = obj.getString("cardleftdesc");
			}
			if(obj.has("hasdiscounts")) {
				bean.hasdiscounts  = obj.getInt("hasdiscounts");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
