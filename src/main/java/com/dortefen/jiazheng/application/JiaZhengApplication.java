package com.dortefen.jiazheng.application;

import android.content.Context;

import com.baidu.location.LocationClient;

import com.dortefen.jiazheng.bean.BusinessBean;
import com.dortefen.jiazheng.bean.CarDataBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.utils.BusinessCircleHelper;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.ArrayList;

/**
 * The app's application class (RealApplication extends it): the process-wide state that screens
 * read through it; the start-up itself runs in RalsaRioApplicationLike.
 */
public abstract class JiaZhengApplication extends TinkerApplication {

    /** City the lists were last shown for. */
    public static String currentCity = "";
    /** Names and ids of the picked district and business circle (index 1 is the circle). */
    public static ArrayList<String> user_poi_name = new ArrayList<String>();
    public static ArrayList<String> user_poi_id = new ArrayList<String>();
    /** "begin" while a WeChat payment is open, "" otherwise. */
    public static String wxPayProgress = "";
    /** Trade number of the open WeChat payment. */
    public static String wxTradeNo = "";
    /** What the open WeChat payment pays: "order" or "member". */
    public static String wxFrom = "";
    /** Order id of the member top-up being paid. */
    public static String memberPayID = "";
    /** The order whose WeChat payment is open. */
    public static OrderBean order;
    /** An hourly-work order was changed on its web page. */
    public static boolean changXiaoshigong = false;

    /** The car brands and their series of the car service pages, once read (BusinessCircleHelper). */
    public static CarDataBean carbean;

    public UserUtils userUtils = UserUtils.getInstance();

    /** Baidu's location client that the map screens share (LocationPickerActivity). */
    public LocationClient mLocationClient;

    /** The running application, for process-wide helpers that are handed no context. */
    private static JiaZhengApplication application;

    public static Context getAppContext() {
        return application;
    }

    protected JiaZhengApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                  boolean tinkerLoadVerifyFlag) {
        super(tinkerFlags, delegateClassName, loaderClassName, tinkerLoadVerifyFlag);
    }

    @Override
    protected void attachBaseContext(Context base) {
        application = this;
        super.attachBaseContext(base);
        mLocationClient = new LocationClient(this);
    }

    /** The districts and business circles of the kept business data ("BUSINESS_DATA_KEY"). */
    public BusinessBean getBusiness() {
        return BusinessCircleHelper.saxBusinessBean(PreferenceUtil.getString2(this, "BUSINESS_DATA_KEY"));
    }
}
