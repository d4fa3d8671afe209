/*
 * Holds one hot channel's image, link, logic id and the encryKey and dm strings, each with a plain
 * getter and setter. Nothing is checked or derived here, so every field stays null until it is
 * set.
 */
package com.dortefen.jiazheng.bean;

/**
 * A hot channel of the home page: its image, the page it opens and its logic id.
 */
public class HotChannelBean implements BaseMenuBean {
    private String image;
    private String url;
    private String logicId;
    private String encryKey;
    private String dm;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Also answers BaseMenuBean's getUrl, so menu code reads this channel's link the same way as
     * other home-page items.
     */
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
}
