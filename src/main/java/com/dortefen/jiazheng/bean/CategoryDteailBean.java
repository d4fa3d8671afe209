/*
 * Parcelable holder for one service entry. writeToParcel writes the six strings in a fixed order,
 * and the Parcel constructor reads them back in the same order. Android's Parcelable machinery
 * uses CREATOR to rebuild instances from a parcel.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service of a category on the all-categories page: its title and icon, and what a tap on it
 * opens as the home page's menus do (logic id, page address, key and phone).
 */
public class CategoryDteailBean implements Parcelable {
    private String title;
    private String icon;
    private String logicId;
    private String url;
    private String encryKey;
    private String dm;

    public String getLogicId() {
        return logicId;
    }

    public String getUrl() {
        return url;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public String getDm() {
        return dm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field; swapping two lines would
        // quietly put one string into the other's field.
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(logicId);
        dest.writeString(url);
        dest.writeString(encryKey);
        dest.writeString(dm);
    }

    /**
     * Leaves all six fields null, and only title can be set afterwards through a method.
     */
    public CategoryDteailBean() {
    }

    protected CategoryDteailBean(Parcel in) {
        title = in.readString();
        icon = in.readString();
        logicId = in.readString();
        url = in.readString();
        encryKey = in.readString();
        dm = in.readString();
    }

    public static final Parcelable.Creator<CategoryDteailBean> CREATOR = new Parcelable.Creator<CategoryDteailBean>() {
        @Override
        public CategoryDteailBean createFromParcel(Parcel source) {
            return new CategoryDteailBean(source);
        }

        @Override
        public CategoryDteailBean[] newArray(int size) {
            return new CategoryDteailBean[size];
        }
    };
}
