package com.dortefen.jiazheng.bean;

/**
 * One entry of a tool or merchant menu: title, icon (and the icon shown on the poster), the page
 * it opens, how it opens (redirectType), and whether it needs a signed-in user first (prelogin
 * "1").
 */
public class MenuItem {
    private String title;
    private String icon;
    private String iconPost;
    private String url;
    private int redirectType;
    private String prelogin;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconPost() {
        return iconPost;
    }

    public String getUrl() {
        return url;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getPrelogin() {
        return prelogin;
    }
}
