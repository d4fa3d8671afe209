/*
 * Decides how a path is opened: either through a JSON route config or through RalsarioJump. The
 * config comes from the caller or from SharedPreferences and is parsed into RalsarioJumpBean
 * entries. Only entries whose androidClass names a scanned activity are kept, in the static
 * jumpMapConfig keyed by jumpPath. jump2Native looks a path up there, and when the app version
 * passes compareVersion it starts the configured Activity with typed extras and an optional slide
 * transition. In every other case it hands the path to the router, including when the config was
 * never loaded, so init or updataConfig must run before jump2Native for config routes to apply.
 */
package com.ralsario.lib.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ralsario.lib.jump.bean.RalsarioJumpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RalsarioJumpManager {

    /**
     * Stays null until getConfig parses a non-empty entry list. It is replaced as a whole by each
     * later non-empty list, and is left untouched when a config parses to no entries.
     */
    private static Map<String,RalsarioJumpBean> jumpMapConfig;


    /**
     * Builds the map only on first use; it may still return null when no config was passed and
     * none is stored.
     */
    public static Map<String, RalsarioJumpBean> getJumpMapConfig(Context context, String config, String... packageName) {
        //如果没有初始化过，先初始化
        if (jumpMapConfig == null) {
            getConfig(context,config,packageName);
        }
        return jumpMapConfig;
    }

    public static void init(Context context,String config,String... packageName) {
        // Scanning first fills RalsarioJumpUtils' activity cache with this package filter before
        // getConfig reads that cache.
        RalsarioJumpUtils.getActivitys(context,packageName);
        getConfig(context,config,packageName);
    }

    public static void init(Context context,String... packageName) {
       // A null config makes getConfig fall back to the config stored by an earlier call.
       init(context,null,packageName);
    }

    public static void updataConfig(Context context, String config, String... packageName) {
        // An empty config is ignored here, so neither the stored copy nor the current map changes.
        if (!TextUtils.isEmpty(config)) {
            getConfig(context,config,packageName);
        }
    }

    public static void init(Context context) {
        // Only scans activities; the route config is not loaded, so jumpMapConfig stays as it was.
        RalsarioJumpUtils.getActivitys(context,"");
    }

    public static void jump2Native(Context context, String path, JumpBack jumpBack) {
        String pathKey = "";
        try{
            pathKey = RalsarioJumpUtils.getJumpKey(path);
        }catch (Exception e){
            e.printStackTrace();
            // An unparsable path returns here without calling the router or jumpBack.
            return;
        }
       //找到了匹配，获取相应的配置
        if (jumpMapConfig!=null && !jumpMapConfig.isEmpty()){
            // Exceptions here, such as a non-numeric version, are logged and the jump falls back
            // to the router, unless the router itself threw.
            boolean routed = false;
            try {
                //从配置文件找到路径跳转
                if (jumpMapConfig.containsKey(pathKey)) {
                    RalsarioJumpBean config = jumpMapConfig.get(pathKey);
                    //这里判断是否是新版本，新版本跳转新版本的页面，
                    if (RalsarioJumpUtils.compareVersion(context, config.getAndroidVersion())) {
                        // jumpByConfig catches its own exceptions, so a failure inside it never
                        // reaches the router fallback below.
                        jumpByConfig(context, config, path);
                    } else {//非新版本页面借助路由
                        routed = true;
                        jumpByRouter(context, path, jumpBack);
                    }
                }else {
                    routed = true;
                    jumpByRouter(context, path, jumpBack);
                }
            } catch (Exception e) {
                //跳转失败打日志什么
                e.printStackTrace();
                if (!routed)
                    jumpByRouter(context, path, jumpBack);
            }
        }else {
            jumpByRouter(context, path, jumpBack);
        }

    }


    /**
     * Opens the page named by the full class name that getConfig stored in androidPageClass. A
     * class that cannot be loaded is only logged, and nothing is started.
     */
    private static void jumpByConfig(Context context, RalsarioJumpBean config, String path) {
        Intent intent = new Intent();
        try {
            intent.setClass(context, Class.forName(config.getAndroidPageClass()));
            intent = RalsarioJumpUtils.getIntent(intent,path,config);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

            // For top, left, bottom and right, a slide-in from that side is paired with the hold
            // animation. "present" and any other value keep the default transition.
            if ("top".equals(config.getAndroidAnimatesFrom())) {
                ((Activity)context).overridePendingTransition(R.anim.daojiajump_slide_in_top, R.anim.daojiajump_activity_hold);
            } else if ("left".equals(config.getAndroidAnimatesFrom())) {
                ((Activity)context).overridePendingTransition(R.anim.daojiajump_slide_in_left, R.anim.daojiajump_activity_hold);
            } else if ("present".equals(config.getAndroidAnimatesFrom())) {
                //present 使用默认动画
            } else if ("bottom".equals(config.getAndroidAnimatesFrom())) {
                ((Activity)context).overridePendingTransition(R.anim.daojiajump_slide_in_bottom, R.anim.daojiajump_activity_hold);
            } else if ("right".equals(config.getAndroidAnimatesFrom())) {
                ((Activity)context).overridePendingTransition(R.anim.daojiajump_slide_in_right, R.anim.daojiajump_activity_hold);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void jumpByRouter(Context context, String path,JumpBack jumpBack) {
        RalsarioJump.jump(context,path,jumpBack);

    }




    /**
     * When config is empty, the copy stored under daojiaiActivityConfig is used instead. If there
     * is none, the method returns and leaves the map as it is. A non-empty config is first
     * persisted with apply, so a later call with no config can rebuild the same routes.
     */
    private static void getConfig(Context context, String config, String... packageName) {
        if (TextUtils.isEmpty(config)){
            SharedPreferences preferences = context.getSharedPreferences("daojiaiActivity",
                    Activity.MODE_PRIVATE);
            //如果设置默认值空，获取本地的config配置
            if (!TextUtils.isEmpty(preferences.getString("daojiaiActivityConfig",""))) {
                config = preferences.getString("daojiaiActivityConfig","");
            }else {
                return;
            }
        }else {

            SharedPreferences preferences = context.getSharedPreferences("daojiaiActivity",
                    Activity.MODE_PRIVATE);
            try{
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("daojiaiActivityConfig",config);
                editor.apply();
            }catch (Exception e){
                return;
            }
        }


        ArrayList<RalsarioJumpBean> configArray = RalsarioJumpUtils.getJumpList(config);
        // Maps an activity's simple class name to its full name, as collected by the activity
        // scan.
        Map<String, String> activitys = RalsarioJumpUtils.getConfig(context, packageName);
        if (configArray.size() > 0) {
            // android.util.ArrayMap exists only above JELLY_BEAN_MR2 (API 19 and up), so older
            // devices get a HashMap.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                jumpMapConfig = new ArrayMap<>();
            }else {
                jumpMapConfig = new HashMap<>();
            }

            for (RalsarioJumpBean bean : configArray) {
                // Entries missing a class or a path can never be matched or opened, so they are
                // dropped.
                if (TextUtils.isEmpty(bean.getAndroidClass()) || TextUtils.isEmpty(bean.getJumpPath())) {
                    continue;
                }
                // For example, androidClass "ExchangeCardActivity" resolves to the full name of
                // that scanned activity. An entry whose class isn't among the scanned activities
                // is dropped, and a repeated jumpPath replaces the earlier entry.
                if (activitys.containsKey(bean.getAndroidClass())) {
                    bean.setAndroidPageClass(activitys.get(bean.getAndroidClass()));
                    //匹配到对应的页面
                    jumpMapConfig.put(bean.getJumpPath(), bean);
                }
            }
        }

    }

}
