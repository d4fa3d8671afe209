package com.dortefen.jiazheng.bean;

/**
 * A banner of the home page: its picture and the page it opens.
 */
public class BannerBean implements BaseMenuBean {
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
