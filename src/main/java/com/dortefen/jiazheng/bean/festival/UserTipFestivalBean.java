/*
 * Holds six strings for a themed tip area: a general background image, a background image and
 * title color for each of two sections, and one icon for the second section. Each getter returns
 * its field and each setter replaces it, with no checks, so unset values stay null.
 */
package com.dortefen.jiazheng.bean.festival;

public class UserTipFestivalBean {
    /**
     * Set only through setBackgroundImg. It is independent of the two section background images
     * below.
     */
    private String backgroundImg;
    private String recentUseBGImg;
    private String recentUseTitleColor;
    private String lifeHelperBGImg;
    private String lifeHelperTitleColor;
    private String lifeHelperIcon;

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getRecentUseBGImg() {
        return recentUseBGImg;
    }

    public void setRecentUseBGImg(String recentUseBGImg) {
        this.recentUseBGImg = recentUseBGImg;
    }

    public String getRecentUseTitleColor() {
        return recentUseTitleColor;
    }

    public void setRecentUseTitleColor(String recentUseTitleColor) {
        this.recentUseTitleColor = recentUseTitleColor;
    }

    public String getLifeHelperBGImg() {
        return lifeHelperBGImg;
    }

    public void setLifeHelperBGImg(String lifeHelperBGImg) {
        this.lifeHelperBGImg = lifeHelperBGImg;
    }

    public String getLifeHelperTitleColor() {
        return lifeHelperTitleColor;
    }

    public void setLifeHelperTitleColor(String lifeHelperTitleColor) {
        this.lifeHelperTitleColor = lifeHelperTitleColor;
    }

    public String getLifeHelperIcon() {
        return lifeHelperIcon;
    }

    public void setLifeHelperIcon(String lifeHelperIcon) {
        this.lifeHelperIcon = lifeHelperIcon;
    }
}
