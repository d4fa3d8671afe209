/*
 * Price data for one service option, where the getters normalize what the server sent. getPrice
 * adds the cycPrice surcharge to the base price, getGoldprice falls back to the raw price when no
 * gold price is set, and getHour pads a one-character hour. toString(int) builds a display label
 * from the same fields.
 */
package com.dortefen.jiazheng.bean;

import com.dortefen.android.lib.commons.StringUtils;

import java.io.Serializable;

/**
 * 此类描述的是: 价格信息bean
 */
public class PriceBean implements Serializable {

    public static final String TAG_KEY = "PriceBean";

    private String goldprice;
    private String price;
    private String hour;
    private double cycPrice;
    private String priceNote;//养护信息

    public String getPriceNote() {
        return priceNote;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public double getCycPrice() {
        return cycPrice;
    }

    public void setCycPrice(double cycPrice) {
        this.cycPrice = cycPrice;
    }

    public String getHour() {
        if (StringUtils.isEmpty(hour)) {
            return null;
        }
        // "2" becomes "2.0" while "12" is left as is; the padded value is written back into the
        // field, so later reads, including toString, also see "2.0".
        if (hour.length() == 1) {
            hour = hour + ".0";
        }
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getGoldprice() {
        if (StringUtils.isEmpty(goldprice)) {
            // Falls back to the raw price field, which does not include cycPrice.
            return price;
        }
        return goldprice;
    }

    public void setGoldprice(String goldprice) {
        this.goldprice = goldprice;
    }

    public String getPrice() {
        // price must hold a number: "100" with cycPrice 20 gives "120.0", while a null or
        // non-numeric price throws from parseDouble.
        double realPrice = Double.parseDouble(price) + cycPrice;
        return realPrice + "";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * bTypeid is not read. The raw hour field is used, so it is unpadded unless getHour ran
     * before; without a note the raw price is shown, with a note the sum with cycPrice is shown.
     */
    public String toString(int bTypeid) {
        if (StringUtils.isEmptyNull(priceNote)) {
            return hour + "小时 " + price + "元";
        }
            return hour + "小时 " + (Double.parseDouble(price)+cycPrice) + "元(" + priceNote + ")";
    }

    @Override
    public String toString() {
        return "PriceBean{" +
                "goldprice='" + goldprice + '\'' +
                ", price='" + price + '\'' +
                ", hour='" + hour + '\'' +
                '}';
    }
}
