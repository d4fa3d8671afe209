package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service of a category on the all-categories page: its title and icon.
 */
public class CategoryDteailBean implements Parcelable {
    private String title;
    private String icon;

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(icon);
    }

    public CategoryDteailBean() {
    }

    protected CategoryDteailBean(Parcel in) {
        title = in.readString();
        icon = in.readString();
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
