/*
 * Wraps a list of AllCategoryBigBean so the list can travel as one Parcelable. The no-argument
 * constructor starts with an empty list. A list written as null comes back from the Parcel
 * constructor as null.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryBigBeans extends BaseBean implements Parcelable{
    private List<AllCategoryBigBean> info;

    public AllCategoryBigBeans() {
        info = new ArrayList<AllCategoryBigBean>();
    }

    public List<AllCategoryBigBean> getInfo() {
        return info;
    }

    public void setInfo(List<AllCategoryBigBean> info) {
        this.info = info;
    }

    /**
     * Returns the same static CREATOR field.
     */
    public static Parcelable.Creator<AllCategoryBigBeans> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.info);
    }

    protected AllCategoryBigBeans(Parcel in) {
        // Each item is rebuilt through AllCategoryBigBean.CREATOR.
        this.info = in.createTypedArrayList(AllCategoryBigBean.CREATOR);
    }

    public static final Creator<AllCategoryBigBeans> CREATOR = new Creator<AllCategoryBigBeans>() {
        @Override
        public AllCategoryBigBeans createFromParcel(Parcel source) {
            return new AllCategoryBigBeans(source);
        }

        @Override
        public AllCategoryBigBeans[] newArray(int size) {
            return new AllCategoryBigBeans[size];
        }
    };
}
