package com.dortefen.jiazheng.bean;

/**
 * A convenience service of the home page: its name, image and the page it opens.
 */
public class ConvenienceServiceBean implements BaseMenuBean {
    private String name;
    private String image;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
