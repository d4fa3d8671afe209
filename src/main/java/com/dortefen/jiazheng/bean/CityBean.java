package com.dortefen.jiazheng.bean;

import java.io.Serializable;

/**
 * One city of the city list: id, name, code, and the index letter shown above the first city of
 * each letter (null for the others).
 */
public class CityBean implements Serializable {
    private String cityID;
    private String cityName;
    private String cityCode;
    private String alphabetColumn;

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAlphabetColumn() {
        return alphabetColumn;
    }

    public void setAlphabetColumn(String alphabetColumn) {
        this.alphabetColumn = alphabetColumn;
    }
}
