/*
 * Holds one service line: quantity, unit price, unit, name and total price. The total is stored as
 * given and is never computed from count and unitprice, so callers must keep the two consistent.
 */
package com.dortefen.jiazheng.bean;

public class ServiceDetailBean {

    private float count;

    private float totalPrice;

    private String servicename;

    private float unitprice;

    private String unit;

    public void setCount(float count) {
        this.count = count;
    }

    /**
     * Takes an int that is widened into the float field, so a fractional total must be rounded by
     * the caller before it is passed in.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public float getCount() {
        return count;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getServicename() {
        return servicename;
    }

    public void setUnitprice(float unitprice) {
        this.unitprice = unitprice;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getUnitprice() {
        return unitprice;
    }

    public String getUnit() {
        return unit;
    }
}
