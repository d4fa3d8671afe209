/*
 * Holds car data: a map from an integer key to lists of CarsFirstPageSortBean.CarsBean, and a flat
 * brand list. Both start empty rather than null, and the accessors hand out the stored collections
 * themselves, not copies. getCarBrandlist and setBrandlist share one field.
 */
package com.dortefen.jiazheng.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarDataBean {

	public CarDataBean() {
	}


	public Map<Integer, ArrayList<CarsFirstPageSortBean.CarsBean>> busslist = new HashMap<>();

	public Map<Integer, ArrayList<CarsFirstPageSortBean.CarsBean>> getBusslist(){
		return busslist;
	}

	public void setBusslist(Map<Integer, ArrayList<CarsFirstPageSortBean.CarsBean>> busslist) {
		this.busslist = busslist;
	}
 
    public ArrayList<CarsFirstPageSortBean.CarsBean> brandlist = new ArrayList<>();
	public ArrayList<CarsFirstPageSortBean.CarsBean> getCarBrandlist() {
		return brandlist;
	}

	public void setBrandlist(ArrayList<CarsFirstPageSortBean.CarsBean> arealist) {
		brandlist = arealist;
	}

}
