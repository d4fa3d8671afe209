/*
 * Carries the outcome of an extra-time request: a flag with its message, a discounted price string
 * and a state value.
 */
package com.dortefen.jiazheng.order.Bean;

/**
 * 额外时间的实体类
 */
public class ChangeTimeBean {

    /**
     * Starts at -1 rather than 0, so a flag that was never set reads as -1.
     */
    protected int sstflag = -1;

    protected String sstmessage;

    protected String discountprice;// 折扣后的价格
    /**
     * Also defaults to -1, for the same reason as sstflag.
     */
    protected int yfstate = -1;

    public int getSstflag() {
        return sstflag;
    }

    public void setSstflag(int sstflag) {
        this.sstflag = sstflag;
    }

    public String getSstmessage() {
        return sstmessage;
    }

    public void setSstmessage(String sstmessage) {
        this.sstmessage = sstmessage;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public int getYfstate() {
        return yfstate;
    }

    public void setYfstate(int yfstate) {
        this.yfstate = yfstate;
    }
}
