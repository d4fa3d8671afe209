package com.dortefen.jiazheng.bean;

/**
 * The big activity banner at the top of the home page: image, the page it opens, and the colours of the bar and background.
 */
public class HomeMainbanner {
    private String title;
    private String imageUrl;
    private String detailUrl;
    private String naviColor;
    private String bgColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getNaviColor() {
        return naviColor;
    }

    public void setNaviColor(String naviColor) {
        this.naviColor = naviColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
