/*
 * Holds helpers shared by the router and the config manager. One group scans the app's declared
 * activities into a cache that maps simple class name to full name, held both in memory and in
 * SharedPreferences. The others split query strings, put extras of a declared type on an Intent,
 * turn a uri into a host-plus-path route key, parse the JSON route config into beans and test the
 * app version against a config version rule.
 */
package com.ralsario.lib.jump;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.ralsario.lib.jump.bean.RalsarioJumpBean;
import com.ralsario.lib.jump.bean.Mapping;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RalsarioJumpUtils {

    /**
     * Filled by getActivityByString. Once it is non-empty, getActivitys returns it whatever module
     * names are passed.
     */
    private static Map<String,String> config;

    public static Map<String, String> getConfig(Context context, String... name) {
        if (config == null) {
            config = getActivitys(context,name);
        }
        return config;
    }


    /**
     * Keeps activities whose name contains the app's package name, and otherwise those containing
     * any non-empty module name. The result is a comma-terminated list such as
     * "a.b.MainActivity,a.b.ExchangeCardActivity,". An activity that matches several module names
     * is appended once per match.
     */
    private static String getActivitysByName(Context context, String... mmoduleName) throws Exception {
        StringBuffer activityBuffer = new StringBuffer();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo activities [] = info.activities;
            for (ActivityInfo activity : activities) {
                try {
                    if (activity.name.indexOf(context.getPackageName()) != -1) {
                        activityBuffer.append(activity.name + ",");
                    } else if (mmoduleName.length > 0) {
                        for (String name : mmoduleName) {
                            if (!TextUtils.isEmpty(name) && activity.name.indexOf(name) != -1) {
                                activityBuffer.append(activity.name + ",");
                                Log.e("module_activity", activity.name + ",");
                            }
                        }
                    }
                }catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityBuffer.toString();
    }

    public static Map<String,String> getActivitys(Context context, String... module) {
        Map<String,String> activityMap;
        // Uses the cached map whenever it is non-empty.
        if (config!=null && config.size()>0) {
            activityMap = config;
        }else {
           SharedPreferences preferences = context.getSharedPreferences("daojiaiActivity",
                    Context.MODE_PRIVATE);
            // The scan runs only while nothing is stored under this key, so once a list is stored,
            // later calls reuse it rather than scanning again.
            if (TextUtils.isEmpty(preferences.getString("daojiaiActivity",""))){
                try{
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("daojiaiActivity",getActivitysByName(context,module));
                    editor.apply();
                }catch (Exception ex){

                }

            }

            // apply updates the in-memory preferences at once, so this read already sees the list
            // just written.
            activityMap = getActivityByString(preferences.getString("daojiaiActivity",""));

        }
        return activityMap;
    }


    /**
     * "com.x.ui.ExchangeCardActivity," becomes the entry ExchangeCardActivity ->
     * com.x.ui.ExchangeCardActivity, because split drops the trailing empty piece. Two activities
     * with the same simple name keep only the later one.
     */
    private static Map<String, String> getActivityByString(String activitys ) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            config = new ArrayMap<>();
        }else {
            config =  new HashMap<>();
        }
        String[] activityList = activitys.split(",");
        if (activityList.length>0) {
            for (String a : activityList) {
                config.put(a.substring(a.lastIndexOf('.')+1),a);
            }
        }
        if (config!=null) {
            Log.e("activity",config.toString());
        }
        return config;
    }


    public static String getVersionString(Context context) {
        String pkName = context.getPackageName();

        try {
            // String.valueOf turns a missing versionName into "null". compareVersion then fails to
            // parse it, and the resulting exception is caught by jump2Native.
            String versionName = String.valueOf(context.getPackageManager().getPackageInfo(pkName, 0).versionName);
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Map<String, String> getNewQueryParams(String url) {
        try {
            Map<String, String> params = new HashMap<>();
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                String[] paramList = query.split("&");
                int count = paramList.length;

                for(int i = 0; i < count; ++i) {
                    String param = paramList[i];
                    String[] pair = param.split("=", 2);
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    params.put(key, value);
                }
            }

            return params;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch should not be reached.
            throw new AssertionError(e);
        }
    }

    /**
     * paramType is a JSON object such as {"id":"int"}. A key missing from it makes getString
     * throw, and then that parameter is skipped with only a log.
     */
    public static Intent put(Intent intent, Bundle bundle, String key, String value, RalsarioJumpBean bean) {
        try {
            if (!TextUtils.isEmpty(bean.getParamType())) {
                JSONObject paramObject = new JSONObject(bean.getParamType());
                String type = paramObject.getString(key);
                intent = put(intent,bundle,key,value,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    public static Intent put(Intent intent, Bundle bundle, String key, String value, Mapping type) {
        try {
            if (type.getExtraType() != null) {
                intent = put(intent,bundle,key,value,type.getExtraType().getType(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * A value that fails to parse, such as "abc" for "int", throws before anything is added. An
     * unknown type adds nothing. Boolean.parseBoolean yields false for anything but "true", in any
     * case.
     */
    private static Intent put(Intent intent,Bundle bundle,String key,String value,String type) {
        if ("int".equals(type)) {
            bundle.putInt(key, Integer.parseInt(value));
            intent.putExtra(key, Integer.parseInt(value));
        } else if ("long".equals(type)) {
            bundle.putLong(key, Long.parseLong(value));
            intent.putExtra(key, Long.parseLong(value));
        } else if ("float".equals(type)) {
            bundle.putFloat(key, Float.parseFloat(value));
            intent.putExtra(key, Float.parseFloat(value));
        } else if ("double".equals(type)) {
            bundle.putDouble(key, Double.parseDouble(value));
            intent.putExtra(key, Double.parseDouble(value));
        } else if ("short".equals(type)) {
            bundle.putShort(key, Short.parseShort(value));
            intent.putExtra(key, Short.parseShort(value));
        } else if ("boolean".equals(type)) {
            bundle.putBoolean(key, Boolean.parseBoolean(value));
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if ("string".equals(type)) {
            bundle.putString(key, value);
            intent.putExtra(key, value);
        }
        // The shared bundle is merged on every call, so each call puts back the keys added by
        // earlier calls, with the same values.
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The query is cut off before parsing, and only host plus path form the key. A value with no
     * "//" authority has a null host, so the key starts with "null". Characters illegal in a URI
     * throw URISyntaxException to the caller.
     */
    public static String getJumpKey(String path) throws Exception{
        String[] pathPart = path.split("\\?");
        URI uri = new URI(pathPart[0]);
        String host = uri.getHost();
        String pa = uri.getPath();
        return host + pa;
    }

    /**
     * Missing fields become "" through optString, and the JSON field "androidVersions" fills
     * androidVersion. If the text is not an array the list is empty; if an element is not an
     * object, the entries before it are kept.
     */
    public static ArrayList<RalsarioJumpBean> getJumpList(String config) {
        ArrayList<RalsarioJumpBean> jumpBeens = new ArrayList<>();
        try {
        JSONArray array = new JSONArray(config);
        for (int i=0;i<array.length();i++) {
            RalsarioJumpBean jumpBean = new RalsarioJumpBean();
           jumpBean.setJumpPath(array.getJSONObject(i).optString("jumpPath"));
            jumpBean.setAndroidClass(array.getJSONObject(i).optString("androidClass"));
            jumpBean.setAndroidVersion(array.getJSONObject(i).optString("androidVersions"));
            jumpBean.setAndroidAnimatesFrom(array.getJSONObject(i).optString("androidAnimatesFrom"));
            jumpBean.setParamType(array.getJSONObject(i).optString("androidParamType"));
            jumpBeens.add(jumpBean);
        }
        }catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jumpBeens;
    }



    /**
     * Dots are removed and the digits are compared as one number: app version "2.3.1" becomes 231.
     * An empty rule returns true. With "2.3.1" only that exact version passes. With "2.0.0-3.0.0"
     * the bounds are exclusive, and 200 < 231 < 300 passes. With "2.3.1;2.4.0" any one match
     * passes. Non-numeric parts throw NumberFormatException to the caller.
     */
    public static boolean compareVersion(Context context, String configVersion) {
        boolean max = true;
        if (!TextUtils.isEmpty(configVersion)) {
            String version = getVersionString(context);
            version = version.replaceAll("\\.", "");
            Long longVersion = Long.parseLong(version);
            if (configVersion.contains(";")) {
                max = false;
                String[] versionMore = configVersion.split(";");
                for (String s : versionMore) {
                    if (s.contains("-")) {
                        String[] versionArray = s.split("-");
                        if (longVersion > Long.parseLong(versionArray[0].replaceAll("\\.", ""))
                                && longVersion < Long.parseLong(versionArray[1].replaceAll("\\.", ""))) {
                            max = true;
                            break;
                        }
                    } else if(longVersion == Long.parseLong(s.replaceAll("\\.", ""))){
                        max = true;
                        break;
                    }
                }
            }else if (configVersion.contains("-")) {
                String[] versionArray = configVersion.split("-");
                if (longVersion > Long.parseLong(versionArray[0].replaceAll("\\.", ""))
                        && longVersion < Long.parseLong(versionArray[1].replaceAll("\\.", ""))) {
                    max = true;
                }else {
                    max = false;
                }
            }else if (longVersion == Long.parseLong(configVersion.replaceAll("\\.", ""))){
                max = true;
            }else {
                max = false;
            }
        }
        return max;
    }

    public static Intent getIntent(Intent intent, String path, RalsarioJumpBean config) {
        Bundle bundle = new Bundle();
        //获取参数，不足的地方使用type填充
        for (Map.Entry<String,String> entry : RalsarioJumpUtils.getNewQueryParams(path).entrySet()) {
            intent = RalsarioJumpUtils.put(intent, bundle, entry.getKey(), entry.getValue(),config);

        }
        return intent;
    }

    public static Intent getIntent(Intent intent, String path, Mapping mapping) {
        Bundle bundle = new Bundle();
        //获取参数，不足的地方使用type填充
        for (Map.Entry<String,String> entry : RalsarioJumpUtils.getNewQueryParams(path).entrySet()) {
            intent = RalsarioJumpUtils.put(intent, bundle, entry.getKey(), entry.getValue(),mapping);

        }
        return intent;
    }
}
