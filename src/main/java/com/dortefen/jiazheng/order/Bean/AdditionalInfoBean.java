package com.dortefen.jiazheng.order.Bean;

import java.util.Map;

/**
 * An extra option of an order form: the key it is sent under, and the order and description
 * parameters that it adds.
 */
public abstract class AdditionalInfoBean {
    protected String key;

    public AdditionalInfoBean() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The parameters this option adds to the order. */
    public abstract Map getOrderParam();

    /** The parameters this option adds to the order's description. */
    public abstract Map getDescParam();
}
