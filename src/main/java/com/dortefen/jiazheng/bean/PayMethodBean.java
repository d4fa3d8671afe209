/*
 * Plain holder for one payment-method option shown to the user: its selection flag, sort position,
 * name, subtitle, pay type, name colour, corner label and display flag. Setters store and getters
 * return the values unchanged, with no parsing or checks, so an int flag such as selected stays a
 * raw 0 or 1 and wordColor stays a colour string for the caller to interpret.
 */
package com.dortefen.jiazheng.bean;

/**
 * 此类描述的是: 支付方式子项对实体类
 */
public class PayMethodBean {

    /* "selected":1,  （默认选中  1表示选中   0表示未选中）*/
    private int selected;
    private int sort;
    /* "payName":"微信支付",   （支付名称）*/
    private String payName;
    /*  "payDesc":"20元",    （支持方式小标题）*/
    private String payDesc;
    /*  "payType":2,   （支付类型）*/
    private int payType;
    /*  "wordColor":"#FF7D00",    （payName字体颜色）*/
    private String wordColor;
    /*  "cornerDesc":"金币抵用30"   （角标描述）*/
    private String cornerDesc;

    private int display;

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public void setCornerDesc(String cornerDesc) {
        this.cornerDesc = cornerDesc;
    }

    public int getSelected() {
        return selected;
    }

    public int getSort() {
        return sort;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public int getPayType() {
        return payType;
    }

    public String getWordColor() {
        return wordColor;
    }

    public String getCornerDesc() {
        return cornerDesc;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
