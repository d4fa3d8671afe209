/*
 * Holds a user's profile and wealth objects and derives how the profile's membership level is
 * displayed. setUserProfile stores the profile and passes its level to setUserLevel, which fills
 * the icon resource, color string and label in one switch. Until a profile is set, the level
 * getters return the initial values: level -1, image 0 and empty strings.
 */
package com.dortefen.jiazheng.modules.my;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.UserProfile;

public class MyUserInfoBean {

    private int userLevelImg = 0;
    private String userLevelDesc = "";
    private String userLevelColor = "";
    /**
     * Starts at -1 so "no profile set yet" differs from every mapped level 1 to 4.
     */
    private int userLevel = -1;

    private static final int LEVEL_NORMAL = 1;
    private static final int LEVEL_SILVER = 2;
    private static final int LEVEL_GOLD = 3;
    private static final int LEVEL_PLATINUM = 4;

    private UserWealth userWealth;
    private UserProfile userProfile;

    public int getUserLevel() {
        return userLevel;
    }

    public UserWealth getUserWealth() {
        return userWealth;
    }

    public void setUserWealth(UserWealth userWealth) {
        this.userWealth = userWealth;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
        // The profile is dereferenced here, so a null argument throws NullPointerException before
        // the level fields change.
        setUserLevel(userProfile.getLevel());
    }

    public int getUserLevelImg() {
        return userLevelImg;
    }

    public String getUserLevelDesc() {
        return userLevelDesc;
    }

    public String getUserLevelColor() {
        return userLevelColor;
    }

    /**
     * Private, so the display fields only change together with the profile; for example, level 3
     * yields the gold-medal drawable, color "#FED26E" and its label.
     */
    private void setUserLevel(int level) {
        this.userLevel = level;
        switch (level) {
            case LEVEL_NORMAL:
                userLevelImg = R.drawable.my_icon_ordinary;
                userLevelColor = "#FFFFFF";
                userLevelDesc = "普通用户";
                break;
            case LEVEL_SILVER:
                userLevelImg = R.drawable.my_icon_silver_medal;
                userLevelColor = "#FFE0E1";
                userLevelDesc = "银牌用户";
                break;
            case LEVEL_GOLD:
                userLevelImg = R.drawable.my_icon_gold_medal;
                userLevelColor = "#FED26E";
                userLevelDesc = "金牌用户";
                break;
            case LEVEL_PLATINUM:
                userLevelImg = R.drawable.my_icon_platinum;
                userLevelColor = "#FFFFFF";
                userLevelDesc = "白金用户";
                break;
            // Any unmapped level, such as 0 or 5, clears all three fields so a previous level's
            // icon, color and label do not remain.
            default:
                userLevelImg = 0;
                userLevelColor = "";
                userLevelDesc = "";
                break;
        }
    }
}
