/*
 * Wraps one boolean, false until setCityOpen(true) is called.
 */
package com.dortefen.jiazheng.bean;

//是否可以选择该城市
public class CityStatus {

    private boolean cityOpen;

    public boolean isCityOpen() {
        return cityOpen;
    }

    public void setCityOpen(boolean cityOpen) {
        this.cityOpen = cityOpen;
    }
}
