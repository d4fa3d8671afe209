package com.dortefen.jiazheng.bean;

import java.util.List;

/**
 * A row of an order's bill: what it is (key, e.g. "discountCard"), its name and amount text, the
 * amount's colour and the services it is made of.
 */
public class PayDetail {
    private String key;
    private String name;
    private String value;
    private String color;
    private List<ServiceDetailBean> serviceList;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public List<ServiceDetailBean> getServiceList() {
        return serviceList;
    }
}
