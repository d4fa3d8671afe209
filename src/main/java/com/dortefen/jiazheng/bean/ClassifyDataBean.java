package com.dortefen.jiazheng.bean;

/**
 * A service of the all-categories menu: its title, icon, the page it opens, its logic id and the
 * key of its order page.
 */
public class ClassifyDataBean {
    private String title;
    private String image;
    private String url;
    private String logicId;
    private String encryKey;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getLogicId() {
        return logicId;
    }

    public String getEncryKey() {
        return encryKey;
    }
}
