/*
 * Carries one address in three groups of fields: Gaode and Baidu coordinates, structured address
 * parts with contact details, and the older flat fields. The bean travels between screens either
 * as a Parcelable or through Java serialization. The Parcel constructor reads all 28 fields in
 * exactly the order writeToParcel writes them. Getters and setters copy values with no checks, so
 * null strings can be set and are carried across.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Address that can be passed in a Parcel or as a Serializable extra. A new bean starts with zero
 * numbers and empty strings. The older screens (the address list, the location picker, the order
 * pages) read the address by its own names: id, address (the place), area, city, gateNo (the door),
 * gps ("longitude,latitude") and phone.
 */
public class AddressBean implements Parcelable, Serializable {

    /**
     * Android calls createFromParcel to rebuild a bean from a Parcel, and newArray to size arrays
     * of beans.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
    /**
     * 高德地图的经度纬度
     */
    private double latGaode = 0.0;
    /**
     * Pairs with latGaode; 0.0 means no value was set.
     */
    private double lngGaode = 0.0;
    /**
     * 百度地图经纬度
     */
    private double latBaidu = 0.0;
    /**
     * Pairs with latBaidu; 0.0 means no value was set.
     */
    private double lngBaidu = 0.0;
    /**
     * 本地地址的Id
     */
    private long addressId = 0;
    /**
     * 是谁的地址
     */
    private long uid = 0;
    /**
     * 本地ID
     */
    private long localId = 0;
    /**
     * 当前地址的状态
     */
    private int status = 0;
    /**
     * Stored as an int rather than a boolean and carried as an int in the Parcel.
     */
    private int isDefault = 0;
    /**
     * 用户填写的完整地址
     */
    private String completeAddress = "";
    /**
     * 当前城市的CityCode
     */
    private String cityCode = "";
    /**
     * 当前区域的adCode
     */
    private String adCode = "";
    /**
     * 联系人名字
     */
    private String contactName = "";
    /**
     * 根据高德地图解析出的地址
     */
    private String addressCountry = "";
    /**
     * Structured parts sit beside addressCountry. Each is a separate string, and none is derived
     * from completeAddress.
     */
    private String addressProvince = "";
    private String addressCity = "";
    private String addressDistrict = "";
    private String addressStreet = "";
    private String addressDetail = "";
    private String addressPOI = "";
    /**
     * 当前用户添加的联系人的电话号码
     */
    private String addressTel = "";
    /**
     * 旧版地址：id、小区/地点、区域、城市、门牌号、坐标（经度,纬度）、电话
     */
    private String id = "";
    /**
     * The older flat fields are independent of the structured ones above. Setting one group does
     * not update the other.
     */
    private String address = "";
    private String area = "";
    private String city = "";
    private String gateNo = "";
    private String gps = "";
    private String phone = "";

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCompleteAddress() {
        return completeAddress;
    }

    public void setCompleteAddress(String completeAddress) {
        this.completeAddress = completeAddress;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getLatBaidu() {
        return latBaidu;
    }

    public void setLatBaidu(double latBaidu) {
        this.latBaidu = latBaidu;
    }

    public double getLngBaidu() {
        return lngBaidu;
    }

    public void setLngBaidu(double lngBaidu) {
        this.lngBaidu = lngBaidu;
    }

    public double getLatGaode() {
        return latGaode;
    }

    public void setLatGaode(double latGaode) {
        this.latGaode = latGaode;
    }

    public double getLngGaode() {
        return lngGaode;
    }

    public void setLngGaode(double lngGaode) {
        this.lngGaode = lngGaode;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressDistrict() {
        return addressDistrict;
    }

    public void setAddressDistrict(String addressDistrict) {
        this.addressDistrict = addressDistrict;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddressPOI() {
        return addressPOI;
    }

    public void setAddressPOI(String addressPOI) {
        this.addressPOI = addressPOI;
    }

    public String getAddressTel() {
        return addressTel;
    }

    public void setAddressTel(String addressTel) {
        this.addressTel = addressTel;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGateNo() {
        return gateNo;
    }

    public void setGateNo(String gateNo) {
        this.gateNo = gateNo;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Starts every number at zero and every string empty, as in the field initializers.
     */
    public AddressBean() {
    }

    /**
     * Must read in the order writeToParcel writes: four doubles, then the strings, ints and longs
     * in turn. Reading one field out of place shifts every later field onto the wrong value or
     * type. A field added to the bean must go at the same position in both methods.
     */
    protected AddressBean(Parcel in) {
        latGaode = in.readDouble();
        lngGaode = in.readDouble();
        latBaidu = in.readDouble();
        lngBaidu = in.readDouble();
        addressCountry = in.readString();
        addressProvince = in.readString();
        addressCity = in.readString();
        addressDistrict = in.readString();
        addressStreet = in.readString();
        addressDetail = in.readString();
        addressPOI = in.readString();
        addressTel = in.readString();
        cityCode = in.readString();
        adCode = in.readString();
        // isDefault sits between adCode and completeAddress in the Parcel, not at its declaration
        // position.
        isDefault = in.readInt();
        completeAddress = in.readString();
        uid = in.readLong();
        localId = in.readLong();
        contactName = in.readString();
        status = in.readInt();
        addressId = in.readLong();
        // The seven older fields come last, in the order id, address, area, city, gateNo, gps,
        // phone.
        id = in.readString();
        address = in.readString();
        area = in.readString();
        city = in.readString();
        gateNo = in.readString();
        gps = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the Parcel constructor, which reads the same 28
        // fields back.
        dest.writeDouble(latGaode);
        dest.writeDouble(lngGaode);
        dest.writeDouble(latBaidu);
        dest.writeDouble(lngBaidu);
        dest.writeString(addressCountry);
        dest.writeString(addressProvince);
        dest.writeString(addressCity);
        dest.writeString(addressDistrict);
        dest.writeString(addressStreet);
        dest.writeString(addressDetail);
        dest.writeString(addressPOI);
        dest.writeString(addressTel);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeInt(isDefault);
        dest.writeString(completeAddress);
        dest.writeLong(uid);
        dest.writeLong(localId);
        dest.writeString(contactName);
        dest.writeInt(status);
        dest.writeLong(addressId);
        dest.writeString(id);
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(gateNo);
        dest.writeString(gps);
        dest.writeString(phone);
    }
}
