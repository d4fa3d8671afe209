package com.dortefen.jiazheng.bean.festival;

/**
 * One festival banner of the home page: its image and the page it opens.
 */
public class BusineBannerFestival {
    private String img;
    private String href;

    public String getImg() {
        return img;
    }

    public String getHref() {
        return href;
    }
}
