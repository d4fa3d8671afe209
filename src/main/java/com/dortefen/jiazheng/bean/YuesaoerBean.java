/*
 * Extends the worker record with a detail link, a flag, a day count and a price, each read and
 * written directly through its accessor.
 */
package com.dortefen.jiazheng.bean;

public class YuesaoerBean extends WorkerBean {

    //详情跳转的URL
    private String detail_url;

    /**
     * The accessor names drop the underscore, so the bean property is detailUrl while the field
     * stays detail_url.
     */
    public String getDetailUrl() {
        return detail_url;
    }

    public void setDetailUrl(String detail_url) {
        this.detail_url = detail_url;
    }

    private boolean isHouxuan;

    public boolean getIsHouxuan() {
        return isHouxuan;
    }

    public void setIsHouxuan(boolean isHouxuan) {
        this.isHouxuan = isHouxuan;
    }

    private int day;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** The maternity nurse's price for her days (see getDay). */
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
