/*
 * Lazily created singleton that sets up app-wide services: its constructor takes the context from
 * SampleApplicationContext, installs a crash handler, prepares an AMap location client and creates
 * the Volley queue, database helper and user and cookie helpers. Much of its state is static, so
 * the constructor writes values read elsewhere through the class. initIm signs the stored user
 * into the IM and message-center libraries and wires their callbacks; logoutIm ends the IM
 * session. Crashes caught by the safe-mode handler open BugresultActivity in debug builds and go
 * to LogCollector otherwise.
 */
package com.dortefen.jiazheng.application;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.tinkerfix.daoJiapatch.SampleApplicationContext;
import com.google.gson.Gson;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.commoncode.network.RequestQueue;
import com.dortefen.commoncode.network.toolbox.Volley;
import com.dortefen.jiazheng.activity.search.BugresultActivity;
import com.dortefen.jiazheng.bean.CityListBean;
import com.dortefen.jiazheng.bean.PidBean;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.SafeModeUtils;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.beans.ContactBean;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageConfiguration;

import lib.wuba.im.managers.JZIMManager;

public class RalsaRioApplicationBs implements LocationSource {
    /**
     * This initializer runs before the constructor body, when userUtils is still null, so
     * initUserUtils always fetches UserUtils.getInstance() here.
     */
    public UserUtils userUtils = initUserUtils();
    public CookieUtil cookieUtil;
    public  static boolean foreground = false;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    public AMapLocationListener locationListener;
    private PidBean pidBean;
    private DatabaseUtil databaseUtil;
    /**
     * Assigned only by getInstance; calling the constructor directly does not register the object
     * here.
     */
    public static RalsaRioApplicationBs instance;
    public static RequestQueue requestQueue;
    public static Context context;
    public static boolean debugMode = false;
    public static String cachedToken = "";
    public static String defaultCity = "北京";
    public static boolean locationEnabled = true;
    public static ArrayList<CityListBean> cityList = new ArrayList<>();

    public static String pushToken = "";
    public static String channel = "";
    public static String appVersion = "";
    public static boolean firstLaunch = true;
    /** Whether a push may open its dialog over the screen in front (MiPushMessageReceiver). */
    public static boolean canShowDialog = true;

    // 单例模式，保证对象唯一性
    public static RalsaRioApplicationBs getInstance() {
        // The first call runs the whole constructor, including location and request-queue setup,
        // on the calling thread.
        if (instance == null) {
            instance = new RalsaRioApplicationBs();
        }
        return instance;
    }



    public RalsaRioApplicationBs() {
        // Every later step uses this context, so it is assigned first.
        context = SampleApplicationContext.context;

        initSafeMode();
        initLocation();


        requestQueue = Volley.newRequestQueue(context);
        cachedToken = userUtils.getAddressCityName();
        databaseUtil = new DatabaseUtil(context);


        APPConfig.userName = MyHelp.getDeviceId(context);
        cookieUtil = initCookieUtil();
        // A builder with no detections set gives an empty VM policy, replacing any earlier
        // StrictMode VM checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Rebuilds the helper only if it is null; the constructor normally sets it.
     */
    public DatabaseUtil getDatabaseUtil() {
        if (databaseUtil == null) {
            databaseUtil = new DatabaseUtil(context);
        }
        return databaseUtil;
    }

    private UserUtils initUserUtils() {
        if (userUtils == null) {
            userUtils = UserUtils.getInstance();
            userUtils.setContext(context);
        }
        return userUtils;
    }

    private CookieUtil initCookieUtil() {
        if (cookieUtil == null) {
            cookieUtil = CookieUtil.getInstance();
            cookieUtil.setContext(context);
        }
        return cookieUtil;
    }

    public PidBean getPidBean() {

        if (null == pidBean) {
            pidBean = new PidBean();
            // Reads the JSON stored under key pidBean once and caches the result; a missing or
            // empty value leaves a default PidBean.
            if (!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, "pidBean"))) {
                pidBean = new Gson().fromJson(PreferenceUtil.getString2(context, "pidBean"),
                        PidBean.class);
            }
        }

        return pidBean;
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }
    private void initLocation() {
        // 初始化定位
        locationListener = new GaodeLocationListener();
        // Only the listener and default options are set; location is not started here, and callers
        // reach the client through getLocationClient.
        locationClient = new AMapLocationClient(context);
        // 设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationOption(locationOption);
    }

    /**
     * Required by LocationSource; does nothing.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
    }

    /**
     * Writes each fix's details to the Android log and nothing else.
     */
    public class GaodeLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocationType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());

            // GPS fixes add speed and address, Wi-Fi fixes add address and province, and other
            // types log only the common fields.
            if (location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\ndirection : ");
                sb.append("\naddr : ");
                sb.append(location.getAddress());
            } else {

                if (location.getLocationType() == AMapLocation.LOCATION_TYPE_WIFI) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddress());
                    sb.append("\ncity : "+location.getProvince());
                    sb.append("\noperationers : ");
                }
            }
            Log.i("GaodeLocationApiDem", sb.toString());
        }
    }

    public void initIm(){
        String uid = UserUtils.getInstance().getUserId();
        // Nothing happens without a stored user id. A non-numeric id makes Long.valueOf throw, the
        // outer catch prints it and no IM or message-center setup runs.
        if (!StringUtils.isEmpty(uid)){
            try{
                long user_id = Long.valueOf(uid);
                ContactBean myinfo = new ContactBean();
                myinfo.setUid(user_id);
                myinfo.setAppcode(AppCodeEnum.MAIN_APP.getAppcode());
                String uname = UserUtils.getInstance().getUserNickname();
                // The literal text "null" is treated as a missing nickname here.
                if (StringUtils.isEmpty(uname) || uname.equals("null")) {
                    String userPhone = UserUtils.getInstance().getUserPhone();
                    // Masks characters 3 to 6 of the phone, e.g. "13812345678" becomes
                    // "138***5678"; a missing or shorter phone is used as it is. replace swaps
                    // every occurrence of that substring.
                    if (userPhone != null && userPhone.length() >= 7) {
                        uname = userPhone.replace(userPhone.substring(3, 7), "***");
                    } else {
                        uname = userPhone;
                    }
                }
                myinfo.setUname(uname);
                // The IM manager is initialized with the user first; upload URL, avatar, token
                // login, web host and callbacks are set on it afterwards.
                JZIMManager.getInstance().init(context,myinfo,UserUtils.getInstance().getAppVersion());
                JZIMManager.getInstance().setUploadUrl(APPConfig.URLS.getUploadImgUrl());
                JZIMManager.getInstance().setAvatar(UserUtils.getInstance().getUserAvatar());
                JZIMManager.getInstance().login(UserUtils.getInstance().getToken());
                JZIMManager.setWebHost(APPConfig.getBaseUrl());
                // IM links open through MyHelp.openUrl; a store click appends the id to the user's
                // storelink, and any exception there is printed, not thrown.
                JZIMManager.getInstance().setWebLoadCallBack(new JZIMManager.WebLoadCallBack() {
                    @Override
                    public void loadWeb(String url) {
                        MyHelp.openUrl(context,url);
                    }

                    @Override
                    public void storeClick(String id) {
                        try {
                            MyHelp.openUrl(context, UserUtils.getInstance().getUserInfo().get("storelink") + id);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public Map<String, String> getHeader() {
                        return MyHelp.buildDefaultHeaders();
                    }
                });
                // Rebuilds the current user when the IM asks for it; returns null if no user id is
                // stored, and falls back to the phone only when the nickname is empty.
                JZIMManager.getInstance().setDataErrCallBack(new JZIMManager.DataErrCallBack() {
                    @Override
                    public ContactBean onDataErrCallBack() {
                        ContactBean myinfo = null;
                        String uid = UserUtils.getInstance().getUserId();
                        if (!StringUtils.isEmpty(uid)) {
                            myinfo = new ContactBean();
                            myinfo.setUid(Long.valueOf(uid));
                            myinfo.setAppcode(AppCodeEnum.MAIN_APP.getAppcode());
                            String uname = UserUtils.getInstance().getUserNickname();
                            if (StringUtils.isEmpty(uname)) {
                                String userPhone = UserUtils.getInstance().getUserPhone();
                                // Masks only a phone of at least 7 characters; a missing or
                                // shorter phone is used as it is.
                                if (userPhone != null && userPhone.length() >= 7) {
                                    uname = userPhone.replace(userPhone.substring(3, 7), "***");
                                } else {
                                    uname = userPhone;
                                }
                            }
                            myinfo.setUname(uname);
                        }
                        return myinfo;
                    }
                });
                OnlineCustomerServiceChatManager.getInstance().initContackList();
                // The message center gets the uid string and the default headers as built at this
                // moment.
                MessageCenterManager.getInstance().init(new MessageConfiguration.Builder(context).setUid(uid)
                        .setHeader(MyHelp.buildDefaultHeaders()).build());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    //退出IM登录
    public void logout2(){
        // Identical to logoutIm.
        logoutIm();
    }
    public void logoutIm(){
        JZIMManager.getInstance().logout();
    }

    /**
     * Crash handling is posted to the main thread: debug builds show the thread and stack trace in
     * BugresultActivity, other builds send the trace to LogCollector under key log. Any error
     * inside that handling is swallowed.
     */
    public void initSafeMode() {
        SafeModeUtils.install(context, new SafeModeUtils.ExceptionHandler() {
            @Override
            public void handleException(final Thread thread, final Throwable throwable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("AndroidRuntime","--->CockroachException:"+thread+"<---", throwable);
                            if (APPConfig.isDebug) {
                                Intent intent = new Intent(context, BugresultActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called
                                // from a Context that is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("message", thread + "\n" + Log.getStackTraceString(throwable));
                                context.startActivity(intent);
                            } else {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("log", Log.getStackTraceString(throwable));
                                LogCollector.reportError(throwable.toString(), map, null, null);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
    }


}
