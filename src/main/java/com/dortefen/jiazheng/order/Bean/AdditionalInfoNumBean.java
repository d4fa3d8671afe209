package com.dortefen.jiazheng.order.Bean;

/**
 * An extra option chosen as a count, from 0 up to numMax.
 */
public abstract class AdditionalInfoNumBean extends AdditionalInfoBean {
    protected int num;
    protected int numMax;

    public int getNumMax() {
        return numMax;
    }
}
