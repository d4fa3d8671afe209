/*
 * Holds the data for one share channel: link-share fields (title, content, linkUrl, iconUrl) and
 * QR-template fields (modKey, modData and a nested list of PanelBean channels). PanelBean holds a
 * PanelDataBean and PanelDataBean holds PanelBeans, so the two types nest, and parceling one walks
 * the whole tree. Reading and writing keep one fixed field order.
 */
package com.ralsario.sharelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 分享渠道的数据：链接分享用 title、content、linkUrl、iconUrl；二维码分享用 modKey 选模板，modData 填模板，panels 为模板下的分享渠道
 */
public class PanelDataBean implements Parcelable {
    private String title;
    private String content;
    private String linkUrl;
    private String iconUrl;
    private String modKey;
    private ModDataBean modData;
    /**
     * These are the channels inside the template; each PanelBean again carries a PanelDataBean, so
     * the list can nest further levels.
     */
    private List<PanelBean> panels;

    public PanelDataBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: five strings, then modData, then
     * panels. A change to one method must be matched in the other.
     */
    protected PanelDataBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        linkUrl = in.readString();
        iconUrl = in.readString();
        modKey = in.readString();
        modData = in.readParcelable(ModDataBean.class.getClassLoader());
        // Each element is rebuilt through PanelBean.CREATOR, which in turn reads its own
        // PanelDataBean.
        panels = in.createTypedArrayList(PanelBean.CREATOR);
    }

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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getModKey() {
        return modKey;
    }

    public void setModKey(String modKey) {
        this.modKey = modKey;
    }

    public ModDataBean getModData() {
        return modData;
    }

    public void setModData(ModDataBean modData) {
        this.modData = modData;
    }

    public List<PanelBean> getPanels() {
        return panels;
    }

    public void setPanels(List<PanelBean> panels) {
        this.panels = panels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(linkUrl);
        dest.writeString(iconUrl);
        dest.writeString(modKey);
        // Writes the class name with the object so the reader can find ModDataBean.CREATOR; a null
        // modData is written and read back as null.
        dest.writeParcelable(modData, flags);
        dest.writeTypedList(panels);
    }

    public static final Creator<PanelDataBean> CREATOR = new Creator<PanelDataBean>() {
        @Override
        public PanelDataBean createFromParcel(Parcel in) {
            return new PanelDataBean(in);
        }

        @Override
        public PanelDataBean[] newArray(int size) {
            return new PanelDataBean[size];
        }
    };
}
