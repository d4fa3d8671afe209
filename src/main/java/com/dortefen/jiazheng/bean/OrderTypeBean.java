package com.dortefen.jiazheng.bean;

/**
 * One order type of the order list's filter: its id and its name.
 */
public class OrderTypeBean {
    private String orderTypeId;
    private String orderTypeName;

    public String getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }
}
