/*
 * Gson fills this bean from the address list answer, and each @SerializedName accepts either of
 * two JSON names. The bean moves between screens as a Parcelable, whose constructor reads the
 * fields in exactly the order writeToParcel writes them. Fields with no setter are set only
 * through Gson or a Parcel.
 */
package com.dortefen.jiazheng.modules.address.addresslist.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's addresses as the address list answers it (api/guest/address/list's
 * userAddrInfo): contact, phone, the address parts, the place (POI) name and detail, the city id and
 * the AMap coordinates. Passed to the edit screen as a Parcelable.
 */
public class UserAddrInfoBean implements Parcelable {

    private long id;
    private String contactName;
    /**
     * Gson reads the value from either contactMobile or phone, but always writes contactMobile.
     */
    @SerializedName(value = "contactMobile", alternate = {"phone"})
    private String contactMobile;
    private String country;
    private String province;
    @SerializedName(value = "cityName", alternate = {"city"})
    private String cityName;
    @SerializedName(value = "cityId", alternate = {"cityid"})
    private String cityId;
    private String district;
    private String street;
    @SerializedName(value = "poiName", alternate = {"poiname"})
    private String poiName;
    private String detailAddress;
    /**
     * When both names are missing, lat and lng stay at 0.0.
     */
    @SerializedName(value = "lat", alternate = {"latGaode"})
    private double lat;
    @SerializedName(value = "lng", alternate = {"lngGaode"})
    private double lng;
    /**
     * Read only through getIsDefault; this class gives the int value no meaning.
     */
    private int isDefault;

    /**
     * Gson and callers start from this empty instance and fill it afterwards.
     */
    public UserAddrInfoBean() {
    }

    /**
     * The reads must match writeToParcel one for one in order and type. A field added in only one
     * of the two shifts every value read after it.
     */
    protected UserAddrInfoBean(Parcel in) {
        id = in.readLong();
        contactName = in.readString();
        contactMobile = in.readString();
        country = in.readString();
        province = in.readString();
        cityName = in.readString();
        cityId = in.readString();
        district = in.readString();
        street = in.readString();
        poiName = in.readString();
        detailAddress = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        isDefault = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(contactName);
        dest.writeString(contactMobile);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(cityName);
        dest.writeString(cityId);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(poiName);
        dest.writeString(detailAddress);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(isDefault);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays when it unparcels the bean.
     */
    public static final Creator<UserAddrInfoBean> CREATOR = new Creator<UserAddrInfoBean>() {
        @Override
        public UserAddrInfoBean createFromParcel(Parcel in) {
            return new UserAddrInfoBean(in);
        }

        @Override
        public UserAddrInfoBean[] newArray(int size) {
            return new UserAddrInfoBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    /**
     * Country, province, city, district and street have no setters here, so they change only
     * through Gson or a Parcel.
     */
    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
