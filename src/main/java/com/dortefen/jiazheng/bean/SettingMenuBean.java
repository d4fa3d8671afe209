package com.dortefen.jiazheng.bean;

/**
 * One row of the user page's menu, from the city config's "my_menu_list": its icon, text and
 * right-hand icon, and what a tap does by type ("2" the message center, "3" a web page given the
 * user's phone, else the url as a web page).
 */
public class SettingMenuBean {

    private String leftIcon;
    private String text;
    private String rightIcon;
    private String type;
    private String url;

    public String getLeftIcon() {
        return leftIcon;
    }

    public String getText() {
        return text;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
