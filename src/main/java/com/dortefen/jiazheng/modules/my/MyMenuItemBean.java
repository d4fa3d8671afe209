package com.dortefen.jiazheng.modules.my;

/**
 * One cell of the "my" page's grids (the order shortcuts of MyOrderModel): its title and icon, the
 * link it opens, whether it needs a login first (preLogin 1), and its corner badge, whose kind is
 * type ("number", "reddot", "text", "url", "image") and whose content is value.
 */
public class MyMenuItemBean {

    private int preLogin;
    private String icon;
    private String tag;
    private String title;
    private String type;
    private String value;
    private String url;

    public int getPreLogin() {
        return preLogin;
    }

    public String getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }
}
