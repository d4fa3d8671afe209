/*
 * Holds one city entry for the city list (name, alias, id, first letter and a flag marking whether
 * it is the first entry of its letter group) and can be passed between Android components as a
 * Parcelable.
 */
package com.dortefen.jiazheng.modules.address.citylist.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CityBean implements Parcelable {

    private String name;
    private String alias;
    private String cityid;
    private String firstLetter;

    //城市列表中每个字母分组的第一个城市为 false，其余为 true
    private boolean isCity = true;

    public CityBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, then one byte.
     * Any field that is added or reordered must change both methods together.
     */
    protected CityBean(Parcel in) {
        name = in.readString();
        alias = in.readString();
        cityid = in.readString();
        firstLetter = in.readString();
        // Any nonzero byte becomes true, which matches the 1 or 0 written for the flag.
        isCity = in.readByte() != 0;
    }

    /**
     * Needed by the Parcelable contract so that Android can rebuild CityBean objects and arrays
     * from a Parcel.
     */
    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    public boolean isCity() {
        return isCity;
    }

    /**
     * Setting false marks the bean as the head of its letter group, and the field starts as true.
     */
    public void setCity(boolean city) {
        isCity = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(cityid);
        dest.writeString(firstLetter);
        dest.writeByte((byte) (isCity ? 1 : 0));
    }


}
