package com.dortefen.jiazheng.modules.address.addresslist.data;

/**
 * One row of the address search lists (NewAddressDefaultAdapter): its type picks the row layout
 * (0 title, 1 located address, 2 place, 3 search result, 4 first place); titles, icon and colour
 * are shown, and a place row carries the address parts and AMap coordinates handed back on a tap.
 */
public class AddressManageBean {

    private int type;
    private String title;
    private String titleContent;
    private int titleIcom;
    private int color;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private double latitude;
    private double longitude;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    /** A drawable resource id. */
    public int getTitleIcom() {
        return titleIcom;
    }

    public void setTitleIcom(int titleIcom) {
        this.titleIcom = titleIcom;
    }

    /** A colour value, not a resource id. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
