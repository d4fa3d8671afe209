/*
 * Holds one category: title, description, icon, link and image fields, plus a list of
 * CategoryDteailBean children. Gson can fill it by field name, and it can travel as a Parcelable.
 * writeToParcel and the Parcel constructor handle the ten fields in one matching order, which
 * differs from the declaration order. categoryid and categoryId are two separate fields; Gson's
 * default naming reads them from two keys that differ only in case.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllCategoryBigBean extends BaseBean implements Parcelable{
    private String title;
    private String desc;
    private String categoryid;
    private String icon;
    private String activityUrl;

    /**
     * Distinct from categoryid, and both are written to and read from the Parcel.
     */
    private String categoryId;
    private String activityImage;
    private String defaultUrl;
    private String defaultImage;
    private List<CategoryDteailBean> data;

    public List<CategoryDteailBean> getData() {
        return data;
    }

    public void setData(List<CategoryDteailBean> data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: title, desc, categoryid, categoryId, icon,
        // defaultUrl, defaultImage, activityUrl, activityImage, data.
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.categoryid);
        dest.writeString(this.categoryId);
        dest.writeString(this.icon);
        dest.writeString(this.defaultUrl);
        dest.writeString(this.defaultImage);
        dest.writeString(this.activityUrl);
        dest.writeString(this.activityImage);
        // A null list is written with a length of -1, and createTypedArrayList reads it back as
        // null.
        dest.writeTypedList(this.data);
    }

    public AllCategoryBigBean() {
    }

    /**
     * BaseBean holds no fields, so only this class's ten fields make the round trip.
     */
    protected AllCategoryBigBean(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.categoryid = in.readString();
        this.categoryId = in.readString();
        this.icon = in.readString();
        this.defaultUrl = in.readString();
        this.defaultImage = in.readString();
        this.activityUrl = in.readString();
        this.activityImage = in.readString();
        // Each child is rebuilt through CategoryDteailBean.CREATOR, so the child type must itself
        // be Parcelable.
        this.data = in.createTypedArrayList(CategoryDteailBean.CREATOR);
    }

    public static final Parcelable.Creator<AllCategoryBigBean> CREATOR = new Parcelable.Creator<AllCategoryBigBean>() {
        @Override
        public AllCategoryBigBean createFromParcel(Parcel source) {
            return new AllCategoryBigBean(source);
        }

        @Override
        public AllCategoryBigBean[] newArray(int size) {
            return new AllCategoryBigBean[size];
        }
    };
}
