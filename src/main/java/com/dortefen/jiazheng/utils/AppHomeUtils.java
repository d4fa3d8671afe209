package com.dortefen.jiazheng.utils;

import android.content.Context;

/**
 * The home page's festival switches from the city's config: the festival mode (1 on) that dresses
 * the category grid, and the festival look of the user banner. Both are kept in preferences, so
 * the grid built before the config arrives already uses the last known mode.
 */
public class AppHomeUtils {
    private static final String KEY_FESTIVAL_MOD = "home_festival_mod";
    private static final String KEY_USER_BANNER_FESTIVAL = "home_user_banner_festival";

    private static AppHomeUtils instance;

    public static synchronized AppHomeUtils getInstance() {
        if (instance == null) {
            instance = new AppHomeUtils();
        }
        return instance;
    }

    public void setFestivalMod(Context context, int mod) {
        PreferenceUtil.putInt(context, KEY_FESTIVAL_MOD, mod);
    }

    public int getFestivalMod(Context context) {
        return PreferenceUtil.getInt2(context, KEY_FESTIVAL_MOD);
    }

    public boolean isFestivalMod(Context context) {
        return getFestivalMod(context) == 1;
    }

    public void setUserBannerFestival(Context context, int festival) {
        PreferenceUtil.putInt(context, KEY_USER_BANNER_FESTIVAL, festival);
    }
}
