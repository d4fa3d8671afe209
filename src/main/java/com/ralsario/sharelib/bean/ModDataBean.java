/*
 * Holds the content of a QR-code template (title, price, image and icon URLs, description, link,
 * QR description and a list of ContentData) and makes it Parcelable. A Parcel stores values
 * without names, so the Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. CREATOR is the hook Android calls to rebuild the object from a Parcel.
 */
package com.ralsario.sharelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 二维码模板的内容：标题、价格、图片、logo、描述、二维码链接和描述
 */
public class ModDataBean implements Parcelable {
    private String title;
    private String price;
    private String imageUrl;
    private String iconUrl;
    private String content;
    private String linkUrl;
    private String qrDesc;
    private List<ContentData> contentData;

    public ModDataBean() {
    }

    /**
     * Reads title, price, imageUrl, iconUrl, content, linkUrl, qrDesc and then the list, matching
     * writeToParcel. A new field must go at the same position in both methods, or every field
     * after it is read from the wrong slot.
     */
    protected ModDataBean(Parcel in) {
        title = in.readString();
        price = in.readString();
        imageUrl = in.readString();
        iconUrl = in.readString();
        content = in.readString();
        linkUrl = in.readString();
        qrDesc = in.readString();
        // Pairs with writeTypedList and rebuilds each element through ContentData.CREATOR; a list
        // written as null reads back as null.
        contentData = in.createTypedArrayList(ContentData.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public String getQrDesc() {
        return qrDesc;
    }

    public void setQrDesc(String qrDesc) {
        this.qrDesc = qrDesc;
    }

    public List<ContentData> getContentData() {
        return contentData;
    }

    public void setContentData(List<ContentData> contentData) {
        this.contentData = contentData;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(imageUrl);
        dest.writeString(iconUrl);
        dest.writeString(content);
        dest.writeString(linkUrl);
        dest.writeString(qrDesc);
        dest.writeTypedList(contentData);
    }

    public static final Creator<ModDataBean> CREATOR = new Creator<ModDataBean>() {
        @Override
        public ModDataBean createFromParcel(Parcel in) {
            return new ModDataBean(in);
        }

        @Override
        public ModDataBean[] newArray(int size) {
            return new ModDataBean[size];
        }
    };
}
