/*
 * Acts as the application delegate that the Tinker loader drives in place of a normal Application
 * subclass. onBaseContextAttached installs MultiDex and then the patch framework. onCreate stores
 * the Application in the static context and sets up image libraries, fonts, user data, channel,
 * crash reporting, analytics, preferences, a media-card receiver, push, online service, sharing,
 * link jumps and the anti-fraud SDK, most of them reading getContext(). Only in the main process
 * it then starts a background patch check and counts started activities to log foreground and
 * background transitions.
 */
package com.dortefen.jiazheng.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.lorreren.sdk.FMAgent;

import com.ralsario.lib.jump.RalsarioJumpManager;
import com.ralsario.onlineservice.listener.OnlineGetIntentListener;
import com.ralsario.onlineservice.manager.OnlineServiceManager;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.sharelib.ShareLib;
import com.ralsario.tinkerfix.TinkerManager;
import com.ralsario.tinkerfix.daoJiapatch.RalsaRioPatchManager;
import com.ralsario.tinkerfix.daoJiapatch.MydaojiaLog;
import com.ralsario.tinkerfix.daoJiapatch.SampleApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.meituan.android.walle.WalleChannelReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.android.lib.commons.ImageLoaderUtils;
import com.dortefen.android.lib.commons.SharePersistentUtils;
import com.dortefen.android.lib.commons.SharedPreferencesProvider;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.TextCoverManager;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.CrashHandler;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class RalsaRioApplicationLike extends DefaultApplicationLike {

    /**
     * Count of activities that are started and not yet stopped; 0 means none is visible, and only
     * the callbacks registered in onCreate change it.
     */
    public int applicationBackground = 0;
    private RalsaRioApplicationBs ralsaRioApplicationBs = null;

    /**
     * Null until onCreate assigns the Application, so getContext, shouldInit and the media
     * receiver must not be used before then.
     */
    public static Context context = null;
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";// 您在小米平台申请的app_id
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";// 您在小米平台申请的app_key

    public RalsaRioApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);

    }

    /**
     * install multiDex before install tinker
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        // The patch library's static holders are filled before its crash protection, retry setting
        // and installTinker run, so installTinker(this) stays the last step.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        RalsaRioPatchManager.setTinkerApplicationLike(this);
        RalsaRioPatchManager.initFastCrashProtect();
        RalsaRioPatchManager.setUpgradeRetryEnable(true);
        TinkerInstaller.setLogIml(new MydaojiaLog());
        RalsaRioPatchManager.installTinker(this);
    }

    /**
     * The delegate is not itself an Application, so callbacks are forwarded to the real one from
     * getApplication().
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because nearly every following step reads it through getContext().
        context = getApplication();
        ralsaRioApplicationBs = RalsaRioApplicationBs.getInstance();

        ImagePipelineConfig config = ImagePipelineConfig
                .newBuilder(getContext())
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(getContext(), config);

        // The Universal Image Loader singleton must be initialized before ImageLoaderUtils and the
        // media receiver use it.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getContext());
        ImageLoader.getInstance().init(configuration);
        ImageLoaderUtils.setInstance(getContext());

        TextCoverManager.getInstance(getContext()).loadFont();
        // UserUtils gets its context here, before the log collector and checkPatch read user id,
        // city and group from it.
        UserUtils.getInstance().setContext(getContext());

        // 获取渠道号
        if (!TextUtils.isEmpty(WalleChannelReader.getChannel(getContext()))) {
            // The channel is read twice; when it is empty APPConfig.env keeps its prior value, and
            // this must happen before env reaches the log collector and analytics below.
            APPConfig.env = WalleChannelReader.getChannel(getContext());
        }

        // Failures from the crash handler, the log collector and analytics are caught and ignored
        // so one SDK cannot stop startup.
        try {
            CrashHandler crashHandler = CrashHandler.getInstance();
            if ("true".equals("true")) {
                crashHandler.init(getApplication());
            }

        } catch (Exception e) {
        }

        try {
            //启动日志收集
            LogCollector.init(getContext(), AppEnum.JiaZhengUserClient, UserUtils.getInstance().getUserId(), APPConfig.env, UserUtils.getInstance().getAddressCityId(), UserUtils.getInstance().getUserGroup(), true);
        } catch (Exception e) {
        }


        //Bugly统计
        if (!APPConfig.isDebug) {
            // The app id is chosen by APPConfig.isDebug, while APPConfig.isTestMode is passed
            // separately as the reporter's debug flag.
            CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID_RELEASE", APPConfig.isTestMode);
        } else {
            CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID_DEBUG", APPConfig.isTestMode);
        }
        //友盟统计
        try {
            // APPConfig.env doubles as the analytics channel, so a channel read from the APK shows
            // up here too.
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getContext(), "YOUR_UMENG_APP_KEY", APPConfig.env));
        } catch (Exception e) {
        }

        // 初始化持久化工具类
        SharePersistentUtils.init("com.dortefen.android.provider.preference");
        // Both preference helpers share the same provider authority string.
        SharedPreferencesProvider.init("wubajiazheng", "com.dortefen.android.provider.preference");

        MediaCardStateBroadcastReceiver mediaCardStateBroadcastReceiver = new MediaCardStateBroadcastReceiver();
        // Registered on the application context, so the receiver lives as long as the process.
        mediaCardStateBroadcastReceiver.register();

        // 初始化push推送服务
        if (shouldInit()) {
            // Push registration runs only when shouldInit finds this pid in the main process;
            // other processes of the app skip it.
            MiPushClient.registerPush(context, APP_ID, APP_KEY);
        }

        // Routes the push SDK's own log lines to logcat at debug level under one fixed tag.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void log(String content, Throwable t) {
                Log.d("xxxxx", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("xxxxx", content);
            }
        };

        Logger.setLogger(this.context, newLogger);

        // setWebContentsDebuggingEnabled exists only from API 19, hence the version check
        // alongside the test-mode flag.
        if (APPConfig.isTestMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        OnlineServiceManager.initEMChat(getContext(), "com.dortefen.jiazheng", APP_ID, APP_KEY, new OnlineGetIntentListener() {
            @Override
            public Intent getIntent() {
                Intent intent = new Intent(context, FragmentTabPager.class);
                // NEW_TASK is required because the intent may be started from a non-activity
                // context; CLEAR_TOP with SINGLE_TOP reuses an existing FragmentTabPager instead
                // of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Marks the launch as coming from the online chat, so FragmentTabPager can tell it
                // apart from a normal start.
                intent.putExtra("isEaseChat", true);
                return intent;
            }
        });
        OnlineServiceManager.setWebHost(APPConfig.getBaseUrl());


        // 初始化分享
        initShareLib();
        // 初始化链接跳转管理器
        RalsarioJumpManager.init(getContext());

        // 初始同盾反欺诈
        try {
            // Debug builds use the sandbox environment; the other branch uses production and also
            // switches on the SDK's logging.
            if (APPConfig.isDebug) {
                FMAgent.init(getContext(), "sandbox");
            } else {
                FMAgent.init(getContext(), "production");
                FMAgent.openLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onCreate runs once in every process of the app; the name is null when the pid is not
        // listed, which the empty check below guards against.
        String currentProcessName = getProcessName(getApplication(), android.os.Process.myPid());
        if (!StringUtils.isEmptyNull(currentProcessName) && currentProcessName.equals(getApplication().getPackageName())) {
            // The patch check and foreground tracking happen only in the process whose name equals
            // the package name.
            checkPatch();
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                    // Example: A starts (0→1, foreground logged), B starts (1→2), A stops (2→1), B
                    // stops (1→0, background logged); because Android starts the next activity
                    // before stopping the previous one, switching screens never drops the count to
                    // 0.
                    applicationBackground--;
                    if (applicationBackground == 0) {
                        RalsarioLog.logSearch(RalsaRioApplicationBs.context, "", "app_enter_background", 0, "");
                        FragmentTabPager.homeVC_exposure();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The check comes before the increment so only the 0→1 step counts as entering
                    // the foreground.
                    if (applicationBackground == 0) {
                        RalsarioLog.logSearch(RalsaRioApplicationBs.context, "", "app_enter_foreground", 0, "");
                    }
                    applicationBackground++;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }
            });
        }
    }

    private void initShareLib() {
        // 分享sdk初始化
        ShareLib.initConfig(getContext(), "YOUR_WECHAT_APP_ID", "YOUR_SHARE_APP_KEY");
    }

    // 初始化Volley
    private void initVoley() {
        // Uses the static context, so this is only valid once onCreate has set it.
        MyVolley.init(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns true only when the running process with this pid has the package name; any
     * exception, including a null process list, yields false.
     */
    private boolean shouldInit() {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = getContext().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /***
     * 初始化系统通讯录开关逻辑
     */
    private void initSystemAuthority() {
        PreferenceUtil.putBoolean(getContext(), "SettingActivity_ContactState_thisSystemAuthority", true);
        PreferenceUtil.putBoolean(getContext(), "SettingActivity_ContactState_lastSystemAuthority", true);
    }

    /**
     * Makes a blocking request with the stored cookies and returns true only for HTTP 200;
     * malformed URLs and I/O errors give false, and the connection is always disconnected. Android
     * forbids this network call on the main thread.
     */
    public static boolean checkURL(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            CookieUtil.getInstance().applyCookies(con);
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return false;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the name of the running process with the given pid, or null when the list is null,
     * empty or has no match.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfos != null && !runningAppProcessInfos.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Watches external media state so the image cache directory can be rechecked when storage
     * comes back.
     */
    private class MediaCardStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                // 媒体卡被卸载时不做处理
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                // 媒体卡被装载的处理
                ImageLoaderUtils.getInstance().checkDirectory();
            }
        }

        // 注册自己以接收媒体卡状态广播
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount broadcasts carry file: data URIs, so without this scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("file");
            context.registerReceiver(this, intentFilter);
        }
    }

    /**
     * Runs on its own thread because it queries the package manager and device id before starting
     * the patch service.
     */
    private void checkPatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Falls back to "1" when UserUtils is null or has no address city; e.g. an empty
                // city id yields "1", otherwise the stored id is used.
                String cityId = UserUtils.getInstance() == null ? "1" : TextUtils.isEmpty(UserUtils.getInstance().getAddressCityId()) ? "1" : UserUtils.getInstance().getAddressCityId();
                String locCityId = "1";
                if (UserUtils.getInstance() != null) {
                    if (TextUtils.isEmpty(UserUtils.getInstance().getLocCityId())) {
                    } else {
                        locCityId = UserUtils.getInstance().getLocCityId();
                    }
                }

                // Stays empty if the package lookup fails, and that empty value is then passed as
                // the app version.
                String versionName = "";
                try {
                    versionName = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 1).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Every setter must run before init(), which starts the patch manager with these
                // values.
                TinkerManager.getInstance()
                        .setContext(getApplication())
                        .setAppId("YOUR_PATCH_APP_ID")
                        .setAppVersion(versionName)
                        .setChannelId("1")
                        .setCityId(cityId)
                        .setImei(MyHelp.getDeviceId(getApplication()))
                        .init();
            }
        }).start();
    }
}
