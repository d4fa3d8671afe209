/*
 * Carries an address choice over EventBus. The three-argument form holds a title, an optional city
 * id and an AMapLocation, and is posted when a search row is tapped. The boolean form sets only
 * the refresh flag, which the empty-result views post.
 */
package com.dortefen.jiazheng.modules.address.addresslist.event;

import com.amap.api.location.AMapLocation;

public class AddressManageDataEvent {
    private boolean refresh;
    private String  title;
    private String cityId;
    private AMapLocation location;

    public AddressManageDataEvent(String title,String cityId,AMapLocation location){
        this.title = title;
        this.cityId = cityId;
        this.location = location;
    }

    public AddressManageDataEvent(boolean refresh){
        this.refresh = refresh;
    }

    public String getTitle() {
        return title;
    }

    public String getCityId() {
        return cityId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public AMapLocation getLocation() {
        return location;
    }

}
