/*
 * Holds one cleaning order read from a URL's query. The URL constructor keeps the whole parsed
 * query in param and copies chosen keys into text fields. area falls back to "0" when the URL has
 * none. lng and lat are only set through their setters. The no-argument constructor leaves every
 * field unset, param included. The overridden Object methods only call the Object versions, so
 * equality stays by identity.
 */
package com.dortefen.jiazheng.bean;

import com.dortefen.jiazheng.utils.UrlUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 闪电清洁实体
 *
 */
public class SDcleanBean implements Serializable {
	public static final String TAG = "SDcleanBean";
	private  String bathroomNo; // 卫生间数量
	private  String roomnum; // 卧室
	private String qingjiexiangmu;//清洁项目
	private String qingjiemingcheng;// 清洁类型
	private String area;//面积
	private String servicePrice;// 价格
	private double lng;// 经度
	private double lat;// 纬度
	/**
	 * The whole parsed query, returned as stored by getParam; null after the no-argument
	 * constructor.
	 */
	private Map<String,String> param;
	public  SDcleanBean(){
		
	}
	/**
	 * Some query keys differ from the field names: "price" goes to servicePrice and
	 * "weishengjianshuliang" to bathroomNo.
	 */
	public SDcleanBean(String url){
		param =  UrlUtils.getQueryParams(url);
		qingjiexiangmu = UrlUtils.getUrlParam(url, "qingjiexiangmu");
		qingjiemingcheng = UrlUtils.getUrlParam(url, "qingjiemingcheng");
		servicePrice = UrlUtils.getUrlParam(url, "price");
		bathroomNo= UrlUtils.getUrlParam(url, "weishengjianshuliang");
		roomnum= UrlUtils.getUrlParam(url, "roomnum");
		// A URL without an area key gives "0" here instead of null.
		area = UrlUtils.getUrlParam(url, "area") ==null ? "0" : UrlUtils.getUrlParam(url, "area");
	}
	public Map<String, String> getParam() {
		return param;
	}
	
	/**
	 * The class does not implement Cloneable, so Object.clone throws CloneNotSupportedException.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public String toString() {
		return super.toString();
	}
	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	

	public String getQingjiexiangmu() {
		return qingjiexiangmu;
	}

	public void setQingjiexiangmu(String qingjiexiangmu) {
		this.qingjiexiangmu = qingjiexiangmu;
	}
	
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getQingjiemingcheng() {
		return qingjiemingcheng;
	}
	public void setQingjiemingcheng(String qingjiemingcheng) {
		this.qingjiemingcheng = qingjiemingcheng;
	}

	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getBathroomNo() {
		return bathroomNo;
	}
	public void setBathroomNo(String bathroomNo) {
		this.bathroomNo = bathroomNo;
	}
	public String getRoomnum() {
		return roomnum;
	}
	public void setRoomnum(String roomnum) {
		this.roomnum = roomnum;
	}
	
}
