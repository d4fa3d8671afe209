/*
 * Plain holder for a whole share panel: the heading title and content, a logkey string, and the
 * list of PanelBean channels shown in it. Unlike the panel types, it is not Parcelable.
 */
package com.ralsario.sharelib.bean;

import java.util.List;

/**
 * 分享面板数据：标题、内容、统计key和各分享渠道的面板
 */
public class ShareBean {
    private String title;
    private String content;
    private String logkey;
    private List<PanelBean> panels;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogkey() {
        return logkey;
    }

    public void setLogkey(String logkey) {
        this.logkey = logkey;
    }

    public List<PanelBean> getPanels() {
        return panels;
    }

    public void setPanels(List<PanelBean> panels) {
        this.panels = panels;
    }
}
