/*
 * Holds a map from string keys to BusinessCircle lists plus a flat BusinessCircle list, both
 * starting empty so readers need no null check unless a setter passes null.
 */
package com.dortefen.jiazheng.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商圈列表实体
 *
 */
public class BusinessBean {

    /**
     * Public and mutable, so callers can change them without the setters.
     */
    public Map<String, ArrayList<BusinessCircle>> busslist =  new HashMap<String, ArrayList<BusinessCircle>>();
    public  ArrayList<BusinessCircle> arealist = new ArrayList<BusinessCircle>();

    public Map<String, ArrayList<BusinessCircle>> getBusslist() {
        return busslist;
    }

    public void setBusslist(Map<String, ArrayList<BusinessCircle>> busslist) {
        this.busslist = busslist;
    }

    public ArrayList<BusinessCircle> getArealist() {
        return arealist;
    }

    public void setArealist(ArrayList<BusinessCircle> arealist) {
        this.arealist = arealist;
    }
}
