package com.dortefen.jiazheng.modules.address.citylist.data;

/**
 * The service address that city/selected answers for a city: the user's address there, or the
 * place nearest the user's position (its id, POI name and AMap coordinates).
 */
public class UserHistoryAddress {

    private long id;
    private String poiname;
    private String gaodeLat;
    private String gaodeLng;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPoiname() {
        return poiname;
    }

    public void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public String getGaodeLat() {
        return gaodeLat;
    }

    public void setGaodeLat(String gaodeLat) {
        this.gaodeLat = gaodeLat;
    }

    public String getGaodeLng() {
        return gaodeLng;
    }

    public void setGaodeLng(String gaodeLng) {
        this.gaodeLng = gaodeLng;
    }
}
