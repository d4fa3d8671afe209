package com.dortefen.jiazheng.bean;

/**
 * One order type of the order list's filter: its id, its name and whether it is the one chosen.
 */
public class OrderTypeBean {
    private String orderTypeId;
    private String orderTypeName;
    private boolean orderTypeState;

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

    public boolean isOrderTypeState() {
        return orderTypeState;
    }

    public void setOrderTypeState(boolean orderTypeState) {
        this.orderTypeState = orderTypeState;
    }
}
