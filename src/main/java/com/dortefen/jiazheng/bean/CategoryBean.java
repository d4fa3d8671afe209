/*
 * A plain mutable holder with a getter and a setter for each of its ten string fields. It does no
 * parsing or checking, so whatever fills it decides the format of its values.
 */
package com.dortefen.jiazheng.bean;

/**
 * A service category of the home page grid: title, text, image, the page it opens, its logic id, and the period in which its hot badge shows.
 */
public class CategoryBean implements BaseMenuBean {
    private String title;
    private String desc;
    private String image;
    private String url;
    private String logicId;
    private String encryKey;
    private String dm;
    /**
     * beginDate and endDate are kept as raw strings and nothing here compares or parses them; the
     * code that reads them decides whether the badge period applies.
     */
    private String beginDate;
    private String endDate;
    /**
     * havaRedDot is a string, not a boolean, and this class gives it no meaning of its own.
     */
    private String havaRedDot;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogicId() {
        return logicId;
    }

    public void setLogicId(String logicId) {
        this.logicId = logicId;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public void setEncryKey(String encryKey) {
        this.encryKey = encryKey;
    }

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHavaRedDot() {
        return havaRedDot;
    }

    public void setHavaRedDot(String havaRedDot) {
        this.havaRedDot = havaRedDot;
    }
}
