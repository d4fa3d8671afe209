/*
 * Carries two int festival settings with plain accessors; both stay 0 until their setters are
 * called.
 */
package com.dortefen.jiazheng.bean;

public class EnableFestivalBean{

    private int enableFestivalMod;
    private int userBannerFestival;

    public int getEnableFestivalMod() {
        return enableFestivalMod;
    }

    public void setEnableFestivalMod(int enableFestivalMod) {
        this.enableFestivalMod = enableFestivalMod;
    }

    public int getUserBannerFestival() {
        return userBannerFestival;
    }

    public void setUserBannerFestival(int userBannerFestival) {
        this.userBannerFestival = userBannerFestival;
    }

}
