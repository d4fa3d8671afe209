package com.dortefen.jiazheng.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's jump table: the screen that each host of a jump link (ralsario://host/jumpPage?...,
 * and the hosts that PageJumpClass names) opens. JumpManager starts it with the link's JumpBean as
 * the "jump" extra, whose params the screen reads.
 */
public class AppJumpConfig {

    private static final String PACKAGE = "com.dortefen.jiazheng.activity.";

    private static final Map<String, String> ACTIVITIES = new HashMap<String, String>();

    static {
        ACTIVITIES.put("mainActivity", PACKAGE + "FragmentTabPager");
        ACTIVITIES.put("DJOrderList", PACKAGE + "MyOrderActivity");
        ACTIVITIES.put("orderresult", PACKAGE + "AppointmentResultActivity");
        // web pages: url, title, type, style, key and phone of the params
        ACTIVITIES.put("showWeb", PACKAGE + "NewBaseWebActivity");
        ACTIVITIES.put("showWebg", PACKAGE + "NewBaseWebActivity");
        ACTIVITIES.put("webthird", PACKAGE + "ThirdWebActivity");
        ACTIVITIES.put("webmanicure1", PACKAGE + "ManicureWebActivity");
        ACTIVITIES.put("showWebIntegral", PACKAGE + "IntegralWebActivity");
        ACTIVITIES.put("showWideViewPortWeb", PACKAGE + "WideViewPortWebActivity");
        ACTIVITIES.put("ThirdOrderDetailWebActivity", PACKAGE + "ThirdOrderDetailWebActivity");
        ACTIVITIES.put("myCoupon", PACKAGE + "MyCouponActivity");
        // hosts that JumpManager sends on itself: a card's use from a page that names no caller
        // (the card list), the membership link (its "from" param, as the main window reads it) and
        // a plain address to open
        ACTIVITIES.put("usecard", PACKAGE + "MyMemberCardActivity");
        ACTIVITIES.put("memberShip", PACKAGE + "FragmentTabPager");
        ACTIVITIES.put("openurl", PACKAGE + "NewBaseWebActivity");
        // the web pages' manicure search (ralsario://nearbySearch/jumpPage?serviceLine=102)
        ACTIVITIES.put("nearbySearch", PACKAGE + "search.SearchActivity");
        // a page's booking link: the daily cleaning's form, as HourlyWebActivity opens it
        ACTIVITIES.put("appointment", PACKAGE + "HourlyOrderCreateActivity");
    }

    /**
     * The class name of the host's screen; null for a host that the table does not name (the
     * caller's Class.forName then fails and no screen opens).
     */
    public static String getActivityClassName(String host) {
        return host == null ? null : ACTIVITIES.get(host);
    }
}
