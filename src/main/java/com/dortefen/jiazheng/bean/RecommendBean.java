/*
 * Holds one recommended service with a plain getter and setter per field. Price and its unit are
 * separate strings, and the tags are a list of tagInfos, each carrying its own text and kind.
 */
package com.dortefen.jiazheng.bean;

import java.util.List;

/**
 * A recommended service of the home page: name, text, image, price and its unit, service type,
 * tags and the page it opens.
 */
public class RecommendBean implements BaseMenuBean {
    private String name;
    private String desc;
    private String img;
    private String price;
    private String priceUnit;
    private String serviceType;
    private String url;
    /**
     * Null until set; nothing here gives an empty list, so readers must check before looping.
     */
    private List<tagInfos> taginfos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Fulfils BaseMenuBean's getUrl, so this item opens like other home-page menu items.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<tagInfos> getTaginfos() {
        return taginfos;
    }

    /**
     * Stores the given list itself, so later changes to that list show through this bean.
     */
    public void setTaginfos(List<tagInfos> taginfos) {
        this.taginfos = taginfos;
    }
}
