/*
 * Plain holder for one card detail: an int type with its name, an order number, a discount kept as
 * text and a service id, all set and read through accessors.
 */
package com.dortefen.jiazheng.bean;

public class CardDetail {

    private int type;
    private String typeName;
    private int order;
    private String discount;
    private int serviceId;

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getOrder() {
        return order;
    }

    public String getDiscount() {
        return discount;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * Quotes only the two string fields, so type 1, name X, order 2, discount 0.9 and service 3
     * print as CardDetail{type=1, typeName='X', order=2, discount='0.9', serviceId=3}.
     */
    @Override
    public String toString() {
        return "CardDetail{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", order=" + order +
                ", discount='" + discount + '\'' +
                ", serviceId=" + serviceId +
                '}';
    }
}
