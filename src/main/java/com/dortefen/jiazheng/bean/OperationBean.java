/*
 * Holds one operation tile with a plain getter and setter per field and no logic of its own.
 * Texts, colours, prices and both countdown values are kept as strings, so any parsing or
 * formatting is left to whoever shows the tile. The int type is the only field that picks a
 * layout.
 */
package com.dortefen.jiazheng.bean;

/**
 * An operation tile of the home page: texts, colours, image, prices and, for group offers, the countdown start and length in seconds; type 1 or 2 marks the countdown layouts.
 */
public class OperationBean implements BaseMenuBean {
    private String title;
    private String subtitle;
    private String titleColor;
    private String subColor;
    /**
     * Two picture fields, image and pic, are kept side by side; neither falls back to the other.
     */
    private String image;
    private String pic;
    /**
     * Also two links: url is the one that BaseMenuBean's getUrl returns, while jumpUrl is only
     * reachable through its own getter.
     */
    private String url;
    private String jumpUrl;
    private String productName;
    /**
     * Current and original prices each carry a separate unit string, so a price and its unit can
     * differ between the two.
     */
    private String price;
    private String unit;
    private String originalPrice;
    private String originalPriceUnit;
    /**
     * Countdown start and length stay text, so a missing or non-numeric value fails only where a
     * reader converts it, not here.
     */
    private String countdown;
    private String seconds;
    /**
     * Defaults to 0 when never set, which is neither of the countdown layouts 1 and 2.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getSubColor() {
        return subColor;
    }

    public void setSubColor(String subColor) {
        this.subColor = subColor;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * This getter fulfils BaseMenuBean's getUrl, so generic menu code opens url, never jumpUrl.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getOriginalPriceUnit() {
        return originalPriceUnit;
    }

    public void setOriginalPriceUnit(String originalPriceUnit) {
        this.originalPriceUnit = originalPriceUnit;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
