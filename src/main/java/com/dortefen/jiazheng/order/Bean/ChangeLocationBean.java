/*
 * Extends the extra-time result with a shoe-shine option and flag/message pairs for city district,
 * business area and county checks. It inherits sstflag, discountprice and yfstate, which start at
 * -1.
 */
package com.dortefen.jiazheng.order.Bean;

/**
 * 改到不同的城区
 */
public class ChangeLocationBean extends ChangeTimeBean {
    private ShoesBean shoeshineDto;// 擦鞋

    /**
     * The int flags here start at 0, unlike the parent's flags, which start at -1, so an unset
     * value reads as 0.
     */
    private int dflag;// 城区
    private String dmessage;
    private int sflag;// 商圈
    private String smessage;
    /**
     * cflag has no message field to pair with it, unlike dflag and sflag.
     */
    private int cflag; // 区县

    public ShoesBean getShoeshineDto() {
        return shoeshineDto;
    }

    public void setShoeshineDto(ShoesBean shoeshineDto) {
        this.shoeshineDto = shoeshineDto;
    }

    public int getDflag() {
        return dflag;
    }

    public void setDflag(int dfalg) {
        this.dflag = dfalg;
    }

    public String getDmessage() {
        return dmessage;
    }

    public void setDmessage(String dmessage) {
        this.dmessage = dmessage;
    }

    public int getSflag() {
        return sflag;
    }

    public void setSflag(int sfalg) {
        this.sflag = sfalg;
    }

    public String getSmessage() {
        return smessage;
    }

    public void setSmessage(String smessage) {
        this.smessage = smessage;
    }

    public int getCflag() {
        return cflag;
    }

    public void setCflag(int cflag) {
        this.cflag = cflag;
    }

}
