package com.dortefen.jiazheng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A cleaner of the older booking screens, as the nearby-workers list sends it ("workersnearby"):
 * who she is (her home province is her hometown), how far she lives from the address, her stars
 * and whether the asked time is free for her (bookstatus 1: free; any other value: booked).
 */
public class Worker implements Serializable {
    private Long uid;
    private String name;
    private int age;
    @SerializedName("province")
    private String hometown;
    private String distance;
    private String idcard;
    private int servicecount;
    private String pic;
    private int star;
    private int bookstatus;

    public Long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getHometown() {
        return hometown;
    }

    public String getDistance() {
        return distance;
    }

    public String getIdCard() {
        return idcard;
    }

    public int getServiceCount() {
        return servicecount;
    }

    public String getAvatarUrl() {
        return pic;
    }

    public int getStar() {
        return star;
    }

    public int getBookStatus() {
        return bookstatus;
    }
}
