/*
 * Static helpers shared by the app's screens. They cover user feedback (custom toasts, call and
 * message dialogs, animations, the keyboard), opening web pages and app links through
 * PageJumpClass and JumpManager, and building request headers with MD5 signatures over request
 * parameters. They also query device and app state and map service type ids to bundled icons and
 * colours. Shared static state is three lookup tables filled once in the static block, a device id
 * cached after the first getDeviceId call, and one click timestamp. Many public methods only
 * forward to another one, so a behaviour change belongs in the target. Several wrappers swallow
 * exceptions and so fail silently.
 */
package com.dortefen.jiazheng.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.ralsario.lib.common.util.CommonUrlUtils;
import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.activity.WebActivity;
import com.dortefen.jiazheng.activity.ShareWebActivity;
import com.dortefen.jiazheng.activity.ContactsActivity;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.AttractBean;
import com.dortefen.jiazheng.bean.MenuItem;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.listener.AttractDataListener;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.views.RoundImageNetView;
import com.dortefen.jiazheng.views.RoundImageView;
import com.dortefen.ralsario.utils.MD5;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Calendar;
import java.text.SimpleDateFormat;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.dortefen.photolib.util.ImageLoader;

public class MyHelp {
    /**
     * Device id cached for the life of the process. It stays empty until getDeviceId first runs;
     * after that, getDeviceId returns it without touching telephony or preferences.
     */
    private static  String deviceId;
    /**
     * Category id to home-menu icon, read through getCachedValue and getMainIcon.
     * SparseIntArray.get gives 0 for an id that is not listed.
     */
    private static final SparseIntArray cache = new SparseIntArray();
    /** service type -> its icon, usable and greyed */
    private static final SparseIntArray enableIcons = new SparseIntArray();
    /**
     * Filled in the same loop as enableIcons, so both tables hold exactly the same type ids.
     */
    private static final SparseIntArray disableIcons = new SparseIntArray();

    static {
        // category id -> the bundled icon of the home menu
        cache.put(101, R.drawable.class_house_keeping);
        cache.put(102, R.drawable.class_beauty);
        cache.put(103, R.drawable.class_assistant);
        cache.put(1, R.drawable.class_daily_clean);
        cache.put(19, R.drawable.class_deep_clean);
        cache.put(105, R.drawable.class_home_maintain);
        cache.put(104, R.drawable.class_move);
        cache.put(27, R.drawable.class_freight);
        cache.put(26, R.drawable.class_nail);
        cache.put(28, R.drawable.class_eyelash);
        cache.put(29, R.drawable.class_nail_clean);
        cache.put(30, R.drawable.class_yuesao);
        cache.put(17, R.drawable.class_cook);
        cache.put(31, R.drawable.class_meidaojia);
        cache.put(32, R.drawable.class_diandao);
        cache.put(107, R.drawable.class_car);
        cache.put(34, R.drawable.class_foot);
        cache.put(37, R.drawable.class_car);
        cache.put(33, R.drawable.class_peilian);
        cache.put(38, R.drawable.class_glass);

        // Each row is {type id, usable icon, greyed icon}. Some rows share a greyed icon: 12
        // reuses home_maintain_disable and 16 reuses move_disable. An id can also be in cache with
        // a different picture; for example, 1 is class_daily_clean there and daily_clean here.
        int[][] icons = {
                {1, R.drawable.daily_clean, R.drawable.daily_clean_disable},
                {19, R.drawable.deep_clean, R.drawable.deep_clean_disable},
                {9, R.drawable.dust, R.drawable.dust_disable},
                {8, R.drawable.floor, R.drawable.floor_disable},
                {17, R.drawable.home_cook, R.drawable.home_cook_disable},
                {105, R.drawable.home_maintain, R.drawable.home_maintain_disable},
                {104, R.drawable.move, R.drawable.move_disable},
                {18, R.drawable.reclaim_clean, R.drawable.reclaim_clean_disable},
                {12, R.drawable.sofa, R.drawable.home_maintain_disable},
                {15, R.drawable.idrink, R.drawable.idrink_disable},
                {20, R.drawable.xiaomian, R.drawable.xiaominagry},
                {2, R.drawable.jinbei, R.drawable.jinbei_disable},
                {16, R.drawable.truck, R.drawable.move_disable},
                {27, R.drawable.freight, R.drawable.freight_disable},
                {26, R.drawable.manicure_sub, R.drawable.manicure_sub_unusable},
                {28, R.drawable.eyelashes_sub, R.drawable.eyelashes_sub_unusable},
                {29, R.drawable.manicure_xiuhu_sub, R.drawable.manicure_xiuhu_sub_unusable},
                {30, R.drawable.yuesao, R.drawable.yuesao_disable},
                {31, R.drawable.liren, R.drawable.liren_disable},
                {32, R.drawable.diandao, R.drawable.diandao_disable},
                {34, R.drawable.foot, R.drawable.foot_disable},
                {33, R.drawable.peilian, R.drawable.peilian_disable},
                {38, R.drawable.glass_clean, R.drawable.glass_clean_disable}};
        // A repeated type id would let the later row overwrite the earlier one; every id in the
        // table is distinct.
        for (int[] icon : icons) {
            enableIcons.put(icon[0], icon[1]);
            disableIcons.put(icon[0], icon[2]);
        }
    }

    /**
     * One timestamp for the whole app, so a click anywhere starts the same 1000 ms window for
     * every caller. It starts at 0, so the first check always passes.
     */
    static long lastClickTime;

    /**
     * Only an allowed click moves the timestamp. Taps at 0, 600 and 1100 ms give true, false,
     * true: at 1100 ms the gap is measured from 0, not from the rejected tap at 600.
     */
    public static boolean isClickAllowed(){
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000){
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    /**
     * 构造公共参数
     */
    public static String appendCommonParams(String url) {
        // Null or empty input (as StringUtils.isEmptyNull judges) gives "" rather than a URL.
        if (StringUtils.isEmptyNull(url)) {
            return "";
        }
        if (url.contains("#")) {
            String firstStr = url.substring(0, url.indexOf('#'));
            String endStr = url.substring(url.indexOf('#'));
            // All values are read from UserUtils at call time. The random r makes every call
            // return a different string. cityId and cityid carry the same value, and so do phone
            // and mobile.
            String firstUrl = UrlUtils.addParams(firstStr, "r=" + Math.random(), "cityId=" + UserUtils.getInstance().getAddressCityId(), "cityid=" + UserUtils.getInstance().getAddressCityId(), "uid=" + UserUtils.getInstance().getUserId(), "phone=" + UserUtils.getInstance().getUserPhone(), "mobile=" + UserUtils.getInstance().getUserPhone(), "lat=" + UserUtils.getInstance().getGdLat(), "lng=" + UserUtils.getInstance().getLon(), "ver=" + UserUtils.getInstance().getAppVersion(), "cityname=" + UserUtils.getInstance().getCityCode(), "from=android");
            // hmsr goes through appendParam on its own, after the other parameters.
            String tmpFirstUrl = UrlUtils.appendParam(firstUrl, "hmsr=DJandroid");
            return tmpFirstUrl + endStr;
        } else {
            // Same parameter list as the fragment branch; a change to one list has to be made in
            // the other.
            String firstUrl = UrlUtils.addParams(url, "r=" + Math.random(), "cityId=" + UserUtils.getInstance().getAddressCityId(), "cityid=" + UserUtils.getInstance().getAddressCityId(), "uid=" + UserUtils.getInstance().getUserId(), "phone=" + UserUtils.getInstance().getUserPhone(), "mobile=" + UserUtils.getInstance().getUserPhone(), "lat=" + UserUtils.getInstance().getGdLat(), "lng=" + UserUtils.getInstance().getLon(), "ver=" + UserUtils.getInstance().getAppVersion(), "cityname=" + UserUtils.getInstance().getCityCode(), "from=android");
            String tmpFristUlr = UrlUtils.appendParam(firstUrl, "hmsr=DJandroid");
            return tmpFristUlr;
        }

    }


    static public Boolean isValidPhone(String value) {
        // Length is checked on the trimmed value but the leading '1' on the raw one, so "
        // 13800000000" gives false. Null input throws.
        return value.trim().length() == 11 && value.startsWith("1");
    }

    static public Boolean isWorkingHours() {
        // 判断是否为工作时间
        try {
            Date da = new Date();
            // Local device time: true for hours 8 to 19, i.e. 08:00 to 19:59, and false from
            // 20:00. This matches the hours in showOffDutyDialog.
            if ((da.getHours() > 7 && da.getHours() < 20))
                return true;
            else
                return false;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * The order of sources is: the cached id, then the telephony id if READ_PHONE_STATE is held,
     * then an id stored in preferences, then a new random one that is saved. The result is also
     * stored in APPConfig.userName, which both header builders send as "imei", so those headers
     * carry the id only after this has run once.
     */
    public static String getDeviceId(Context context) {
        String imei = "";
        if (!StringUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without the permission this only asks for it (request code 1) and goes on with an
            // empty id, so this call uses the fallbacks. The cast needs an Activity; any other
            // Context throws, and the catch below takes it the same way.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 申请读取用户信息权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE},
                                    1);
            } else {
                imei = tm.getDeviceId();
            }
        } catch (Exception e){
        }

        // "0" counts as no id, just like an empty one.
        if (StringUtils.isEmpty(imei) || "0".equals(imei)) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "daojiaimei", Context.MODE_PRIVATE);
            // The preferences file and the key are both named "daojiaimei".
            imei = prefs.getString("daojiaimei", "");
            if (TextUtils.isEmpty(imei) || "null".equals(imei)
                    || "0".equals(imei)) {
                String uuid = UUID.randomUUID().toString();
                // A UUID without its dashes: 32 hex characters.
                imei = uuid.replaceAll("\\-", "");
                try {
                    prefs = context.getSharedPreferences("daojiaimei",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("daojiaimei", imei);
                    // apply() writes in the background; the value is in memory at once, so a read
                    // right after it already sees it.
                    prefsEditor.apply();
                } catch (Exception e) {
                }
            }
        }
        // Cached even when it came from the fallback, so granting the permission later in the same
        // process does not switch to the telephony id.
        deviceId = imei;
        APPConfig.userName = deviceId;
        return imei;
    }

    /**
     * 短Toast
     */
    public static void showToast(Context context, String msg) {
        // An icon resource of 0 means the toast shows text only.
        showToastWithIcon(context, 0, msg);
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showcustomAlert(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showcustomAlert(Context context, int iconRes, String msg) {
        showToastWithIcon(context, iconRes, msg);
    }

    /**
     * 带图标的Toast，文字较短时图标带缩放动画显示
     */
    public static void showToastWithIcon(Context context, int iconRes, String msg) {
        try {
            View toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            LinearLayout contentLayout = (LinearLayout) toastView.findViewById(R.id.layout_content);
            final ImageView iconView = (ImageView) toastView.findViewById(R.id.img);
            // The icon is shown only for a positive resource and a message under 7 characters. A
            // null message throws here; the outer catch only prints it, and no toast appears.
            if (iconRes > 0 && msg.length() < 7) {
                iconView.setImageResource(iconRes);
                // INVISIBLE, not GONE, keeps the icon's space in the layout during the 100 ms
                // delay, so the text does not shift when the listener reveals the icon at the
                // animation's start.
                iconView.setVisibility(View.INVISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 1f, 1.1f, 1f, 1.1f, 1f),
                        ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 1f, 1.1f, 1f, 1.1f, 1f));
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iconView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.setStartDelay(100);
                animatorSet.start();
            } else {
                iconView.setVisibility(View.GONE);
            }
            TextView msgView = (TextView) toastView.findViewById(R.id.txt_msg);
            ViewGroup.LayoutParams layoutParams = msgView.getLayoutParams();
            // Widths are raw pixels, not dp. The cut at 6 characters matches the icon rule above:
            // a 7-character message gets 460 px and no icon.
            if (msg.length() > 6) {
                layoutParams.width = 460;
                msgView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = 300;
                msgView.setLayoutParams(layoutParams);
            }
            msgView.setText(msg);
            // A Toast built from a custom view, shown centred, instead of Toast.makeText.
            Toast toast = new Toast(context);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            // Any failure while building or showing the toast is only printed.
            e.printStackTrace();
        }
    }

    public static void openUrl(Context context, String url) {
        openUrlQuietly(context, url);
    }

    public static void openPageWithParams(Context context, String url, String title,
                                             String userAgent) {
        openPageIfNotEmpty(context, url, title, userAgent);
    }
    /**
     * 短Toast
     */
    public static void showShortToast(Context context, String msg) {
        // Uses the system toast layout, unlike showToast.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打电话弹窗
     */
    public static void showCallDialog(final Context context, String tips,
                                      final String phone) {
        try {
            // DialogUtil is a singleton. It gets this context first and earlier dialogs are
            // closed, so only one of these dialogs is open at a time.
            DialogUtil dl = DialogUtil.getInstance();
            dl.setContext(context);
            dl.dismissDialogs();

            // For the number in R.string.phone the caller's tips are ignored and a fixed service
            // text is shown; any other number shows "您正在联系" plus the tips. callCustomerService
            // passes "" tips with that number.
            if (phone.equals(context.getString(R.string.phone))) {
                tips = "您正在联系示例平台客服";
            } else {
                tips = "您正在联系" + tips;
            }

            DialogUtil.getInstance().showTwoButtonDialog(tips, "呼叫",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The permission is checked at click time. When it is missing, the
                            // dialog stays open and no call is made; the user has to tap again
                            // after granting it.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // 没有权限，则申请权限
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE},
                                            1);
                            } else { // 有通话权限
                                DialogUtil.getInstance().dismissDialogs();
                                // ACTION_CALL dials straight away instead of only opening the
                                // dialer.
                                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                context.startActivity(intentPhone);
                            }
                        }
                    }, "取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                        }
                    });
        } catch (Exception e) {
            // If building the dialog fails, whatever is open is closed.
            DialogUtil.getInstance().dismissDialogs();
        }
    }

    /**
     * 打电话弹窗
     */
    public static void showCallDialogAndDismiss(final Context context, String tips,
                                                final String phone) {
        try {
            DialogUtil dl = DialogUtil.getInstance();
            dl.setContext(context);
            dl.dismissDialogs();

            // Unlike showCallDialog, the tips are shown exactly as given.
            DialogUtil.getInstance().showTwoButtonDialog(tips, "呼叫",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the permission check, so it is gone even
                            // when only the permission request follows.
                            DialogUtil.getInstance().dismissDialogs();
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // 没有权限，则申请权限
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE},
                                            1);
                            } else { // 有通话权限
                                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                context.startActivity(intentPhone);

                            }
                        }
                    }, "取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                        }
                    });
        } catch (Exception e) {
            DialogUtil.getInstance().dismissDialogs();
        }
    }

    /**
     * 跳转Html页面
     */
    public static void jumpToPage(Context context, String title, String url) {
        try {
            // Exceptions are swallowed, so a failed jump does nothing visible.
            PageJumpClass.getInstance().showWebWithTitle(context, title, url);
        } catch (Exception e) {
        }
    }

    /**
     * 根据Url打开页面
     */
    /**
     * Opens a link of an app scheme that a web page asks for (its "58://" messages) as the app's
     * jump links open: the screen that JumpManager finds for it.
     */
    public static void handleSchemeUrl(Context context, String url) {
        if (!StringUtils.isEmpty(url)) {
            JumpManager.getInstance().openUrl(context, url);
        }
    }

    public static void openUrlQuietly(Context context, String url) {
        try {
            if (!StringUtils.isEmpty(url)) {
                // Opens the page with an empty title; an empty URL is ignored.
                PageJumpClass.getInstance().showWebWithTitle(context, "", url);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据Url打开页面
     */
    public static void openPageIfNotEmpty(Context context, String url, String title,
                                             String userAgent) {
        try {
            if (!StringUtils.isEmpty(url)) {
                // The title, URL and user agent are passed on with -1 as the style argument of
                // showWebWithStyle.
                PageJumpClass.getInstance().showWebWithStyle(context, title, url,
                        -1, userAgent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 从文件解bitmap
     */
    public static Bitmap decodeBitmapFile(String urlPath) {
        Bitmap image = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(urlPath);
            // decodeStream gives null for data it cannot decode, so the caller gets null both for
            // a missing file and for an unreadable one.
            image = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
        } finally {
            // The stream is closed in finally whether decoding worked or not; a failure to close
            // is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return image;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        try {
            // Display width in pixels; 0 if the activity or its window is not available.
            return activity.getWindowManager().getDefaultDisplay().getWidth();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value: at density 3, 91 px gives 30.33
        // + 0.5 and becomes 30, and 92 px gives 31.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dpToPxSafe(context, dpValue);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPxSafe(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // At density 2.75, 16 dp gives 44 + 0.5, which is cut to 44. Any failure, such as a
            // null context, gives 0.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 设置页面切换动画
     */
    public static void overrideTransition(final Activity activity, final int enterAnim,
                                             final int exitAnim) {
        // Takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    // 签名
    public static String signParams(BasicNameValuePair[] params, String suffix) {
        // Builds the signature in five steps: names are padded to 5 characters with backticks,
        // sorted by the MD5 of the padded name, joined as name=value with '&', followed directly
        // by the suffix, and the whole string is hashed with MD5. It gives null for an empty
        // array.
        String sign = null;
        // For a repeated name the map keeps the last value, while the name still goes into the key
        // list once per occurrence, so that pair appears twice with the last value.
        Map<String, String> map = new HashMap<String, String>();
        for (BasicNameValuePair item : params) {
            map.put(item.getName(), item.getValue());
        }
        List<String> keys = new ArrayList<String>();
        if (params != null && params.length != 0) {
            for (BasicNameValuePair item : params) {

                String nv = item.getName();
                // Padding is part of the format because it changes the MD5 and so the order. "id"
                // is sorted as "id```", while "token" already has 5 characters and stays as it is.
                while (nv.length() < 5) {
                    nv += "`";
                }
                keys.add(nv);
            }

            Comparator<? super String> c = new Comparator<String>() {
                @Override
                public int compare(String arg0, String arg1) {
                    String s0 = MD5.encode(arg0);
                    String s1 = MD5.encode(arg1);
                    return s0.compareTo(s1);
                }
            };
            // The order comes from the hex MD5 strings, so it does not follow the alphabetical
            // order of the names.
            Collections.sort(keys, c);

            StringBuffer strBuffer = new StringBuffer();
            for (String key : keys) {
                // The backticks are removed again, so the map lookup and the signed text use the
                // bare name.
                String k = key.replaceAll("`", "");
                // Only the first pair goes in without a leading '&'.
                if (strBuffer.toString().equals("")) {
                    strBuffer.append(k).append("=").append(map.get(k));
                } else {
                    strBuffer.append("&").append(k).append("=")
                            .append(map.get(k));
                }
            }
            // The suffix follows the last value with no separator: "a=1&b=2" plus the suffix is
            // what gets hashed.
            strBuffer.append(suffix);
            sign = MD5.encode(strBuffer.toString());

        }

        return sign;
    }

    // 拼接参数
    public static String joinMapParams(HashMap<String, String> map) {
        // Each pair is followed by '&', so the result ends in '&'; an empty map gives "". The
        // order is the HashMap's iteration order and the values are not URL-encoded.
        String temp = "";
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            temp += key + "=" + val + "&";
        }
        return temp;
    }

    // 签名
    public static String signMapParams(HashMap<String, String> map, String suffix) {
        // Same padding, MD5 ordering and suffix rules as signParams, over a map. A null or empty
        // map gives null, and a null value is joined as "null".
        String sign = null;
        List<String> keys = new ArrayList<String>();
        if (map != null && map.size() != 0) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                while (key.length() < 5) {
                    key += "`";
                }
                keys.add(key);
            }

            Comparator<? super String> c = new Comparator<String>() {
                @Override
                public int compare(String arg0, String arg1) {
                    String s0 = MD5.encode(arg0);
                    String s1 = MD5.encode(arg1);
                    return s0.compareTo(s1);
                }
            };
            Collections.sort(keys, c);

            StringBuffer strBuffer = new StringBuffer();
            for (String key : keys) {
                // replace on a literal backtick gives the same result as replaceAll in signParams.
                String k = key.replace("`", "");
                if (strBuffer.toString().equals("")) {
                    strBuffer.append(k).append("=").append(map.get(k));
                } else {
                    strBuffer.append("&").append(k).append("=")
                            .append(map.get(k));
                }
            }
            strBuffer.append(suffix);
            sign = MD5.encode(strBuffer.toString());

        }
        return sign;
    }

    public static String signObjectMapParams(Map<Object, Object> map,
                                             String suffix) {
        // Same algorithm again. Keys are padded from their toString(), and values are looked up by
        // that string form.
        String sign = null;
        List<String> keys = new ArrayList<String>();
        if (map != null && map.size() != 0) {
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                String key = entry.getKey().toString();
                while (key.length() < 5) {
                    key += "`";
                }
                keys.add(key);
            }

            Comparator<? super String> c = new Comparator<String>() {
                @Override
                public int compare(String arg0, String arg1) {
                    String s0 = MD5.encode(arg0);
                    String s1 = MD5.encode(arg1);
                    return s0.compareTo(s1);
                }
            };
            Collections.sort(keys, c);

            StringBuffer strBuffer = new StringBuffer();
            for (String key : keys) {
                String k = key.replace("`", "");
                if (strBuffer.toString().equals("")) {
                    strBuffer.append(k).append("=").append(map.get(k));
                } else {
                    strBuffer.append("&").append(k).append("=")
                            .append(map.get(k));
                }
            }
            strBuffer.append(suffix);
            sign = MD5.encode(strBuffer.toString());

        }
        return sign;
    }

    public static void showOffDutyDialog(final Context context) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().dismissDialogs();
        // The hours in this text match the window that isWorkingHours accepts.
        DialogUtil.getInstance().showMessageDialog(" 客服下班啦", "我们的工作时间为每天8:00-20:00，如需电话预约或咨询可在该时间段联系我们~", "知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
            }
        });
    }

    public static Map<String, String> buildRequestHeaders(HashMap<String, String> params) {
        // Headers for signed requests. "c" is the MD5 signature of the request parameters
        // (signMapParams with a fixed suffix) and "i" is "1". The signature covers the parameters
        // only, not these headers. For a null or empty map "c" is null.
        Map<String, String> headers = new HashMap<String, String>();
        // User-Agent here is "jiazheng/Android/…" with a capital A, while buildDefaultHeaders
        // writes "jiazheng/android/…".
        headers.put(HTTP.USER_AGENT, "jiazheng/Android/" + UserUtils.getInstance().getAppVersion());
        headers.put("version", UserUtils.getInstance().getAppVersion());
        // Empty or unset until getDeviceId has run.
        headers.put("imei", APPConfig.userName);
        headers.put("uid", UserUtils.getInstance().getUserId());
        headers.put("uidmi", UserUtils.getInstance().getUidMi());
        headers.put("mobile", UserUtils.getInstance().getUserPhone());
        headers.put("token", UserUtils.getInstance().getToken());
        headers.put("channelid", APPConfig.env);
        headers.put("caller", "djandroid");
        // "-1" stays only if reading the Build field throws.
        String mobileVersion = "-1";
        try {
            mobileVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        String mobileBoard = "-1";
        try {
            mobileBoard = Build.MODEL;
        } catch (Exception e) {
        }

        headers.put("Cookie", CookieUtil.getInstance().buildCookieHeader());
        headers.put("mobile_version", mobileVersion);
        headers.put("mobile_board", mobileBoard);
        headers.put("i", "1");
        // The map is signed with the salt shown here, so changing the suffix changes every
        // signature sent.
        headers.put("c", MyHelp.signMapParams(params, "YOUR_SIGN_SALT"));
        return headers;
    }

    public static Map<String, String> getRequestHeaders() {
        return buildDefaultHeaders();
    }

    public static Map<String, String> buildDefaultHeaders() {
        // Headers without a signature, kept in a CookieHashMap. Accept-Encoding asks for gzip or
        // deflate.
        Map<String, String> headers = new CookieHashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        headers.put("version", UserUtils.getInstance().getAppVersion());
        headers.put("caller", "djandroid");
        headers.put("User-Agent", "jiazheng/android/" + UserUtils.getInstance().getAppVersion());
        headers.put("imei", APPConfig.userName);
        // A failure in this block is only printed; headers put before it stay, so the map can be
        // partly filled.
        try {

            headers.put("uid", UserUtils.getInstance().getUserId());
            headers.put("mobile", UserUtils.getInstance().getUserPhone());
            headers.put("channelid", APPConfig.env);
            String mobileVersion = "-1";
            try {
                mobileVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {

            }
            String mobileBoard = "-1";
            try {
                mobileBoard = Build.MODEL;
            } catch (Exception e) {

            }

            headers.put("mobile_version", mobileVersion);
            headers.put("mobile_board", mobileBoard);
            // The "modle" header carries the user's phone, the same value as "mobile".
            headers.put("modle", UserUtils.getInstance().getUserPhone());
            headers.put("uidmi", UserUtils.getInstance().getUidMi());
            headers.put("token", UserUtils.getInstance().getToken());
            headers.put("Cookie", CookieUtil.getInstance().buildCookieHeader());


        } catch (Exception e) {
            e.printStackTrace();
        }


        return headers;
    }


    public static String generateDeviceId() {


        // A 9-character string: "35" plus one digit for each of seven Build fields, each being
        // that field's length mod 10. A BOARD of 7 characters gives 7; one of 12 gives 2. The same
        // device always yields the same string.
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        String serial = null;

        try {

            // SERIAL is read by reflection; a missing field, or a null value on which toString()
            // fails, goes to the catch.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            // The int hash codes are widened to the two longs of the UUID, and the dashes are
            // removed to give 32 hex characters.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString().replaceAll("\\-", "") ;

        } catch (Exception exception) {

            // 读取失败时使用固定值
            serial = "serial";

        }


        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString().replaceAll("\\-", "");

    }

    public static void applyLoadingPlaceholder(RoundImageNetView iv) {
        // Fixed pictures for loading and failure, whatever the service.
        iv.setDefaultImageResId(R.drawable.workhourloading);
        iv.setErrorImageResId(R.drawable.workhourerror);
    }

    /**
     * The placeholder of a worker's network picture while it loads or when it fails, by the
     * service (source) and the worker's sex, as loadWorkerImage picks it.
     */
    public static void setInitNetImage(int source, RoundImageNetView iv, int sex) {
        int placeholder;
        // These service groups match the ones in loadWorkerImage; a change to one switch needs the
        // same change in the other. A sex of 1 selects the male picture, and any other value the
        // female one.
        switch (source) {
            case 1:
            case 19:
            case 38:
                placeholder = R.drawable.workhourerror;
                break;
            case 2:
                placeholder = R.drawable.banjiaerror;
                break;
            case 26:
            case 28:
            case 29:
                placeholder = sex == 1 ? R.drawable.man_meijia : R.drawable.weman_meijia;
                break;
            default:
                placeholder = R.drawable.weixiuerror;
                break;
        }
        iv.setDefaultImageResId(placeholder);
        iv.setErrorImageResId(placeholder);
    }

    public static void loadWorkerImage(final Context context, int source, final RoundImageView iv, int sex, String url) {
        // The placeholder is set at once, so the view never shows an earlier worker's picture
        // while the new one loads.
        switch (source) {
            case 1:
            case 19:
            case 38:
                iv.setImageResource(R.drawable.workhourerror);
                break;
            case 2:
                iv.setImageResource(R.drawable.banjiaerror);
                break;
            case 26:
            case 28:
            case 29:
                if (sex == 1) {
                    iv.setImageResource(R.drawable.man_meijia);
                } else {
                    iv.setImageResource(R.drawable.weman_meijia);
                }
                break;
            default:
                iv.setImageResource(R.drawable.weixiuerror);
                break;


        }
        // An empty URL, or one containing "none.gif", keeps the placeholder; otherwise ImageLoader
        // loads the picture into the view.
        if (!StringUtils.isEmptyNull(url) && url.indexOf("none.gif") < 0) {
            ImageLoader.getInstance().displayUrl(url, iv);
        }
    }


    public static boolean isJsonFieldEmpty(final JSONObject obj, final String key) {

        try {
            // True for a missing key, JSON null, the string "null" in any case, or a value that is
            // blank after trimming. getString turns numbers into text, so 0 is not empty. A null
            // object throws and also gives true.
            if (!obj.has(key)
                    || obj.isNull(key)
                    || "null".equals(obj.getString(key).toLowerCase(
                    Locale.getDefault()))
                    || StringUtils.isEmpty(obj.getString(key).trim())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return false;

    }

    /**
     * Whether the app has a task of its own (an activity started and not finished), in front or
     * behind others.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated since API 21; on newer systems it returns only the
        // caller's own tasks, so there the check mainly shows whether the app has any task.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (rti.baseActivity != null && rti.baseActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
//        获取ActivityManager
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
//        获得当前运行的task
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
        // The first entry is the most recent task, and its top activity's package is compared with
        // this app's.
        ActivityManager.RunningTaskInfo rti = taskList.get(0);
        return rti.topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString());

    }

    @SuppressWarnings("deprecation")
    // 屏幕是否点亮
    public static boolean isScreenOn2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isScreenOn is deprecated in favour of isInteractive and tells whether the device is
        // interactive.
        return pm.isScreenOn();

    }


    public static void cancelTasks(AsyncTask... asyncTasks) {
        for (AsyncTask task : asyncTasks) {
            // Null tasks and finished ones are skipped; the rest are cancelled with true passed to
            // cancel.
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    public static int getCachedValue(int value) {
        // 0 for an id without an icon.
        return cache.get(value);
    }


    public static void setupToolBox(final Context context, final ToolBox toolBox, int pageIndex, int toolboxViewType) {
        // The menu is shown for the page first, then this listener replaces any earlier one.
        toolBox.showMenuForPage(pageIndex, toolboxViewType);
        toolBox.setMenuClickListener(new ToolBox.MenuClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                // Every click is logged before dispatch, including redirect types that match no
                // case and do nothing.
                RalsarioLog.logAction(context, context.getClass().getSimpleName(), "toolbox", 0);
                switch (menuItem.getRedirectType()) {
                    case 1:
                        openUrl(context, menuItem.getUrl());
                        break;
                    case 2:
                        Intent intent = new Intent(context, FragmentTabPager.class);
                        // With CLEAR_TOP and SINGLE_TOP, an existing FragmentTabPager in the task
                        // is brought forward: the activities above it finish and it gets the
                        // intent in onNewIntent instead of being created again.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        break;
                    case 3:
                        if (TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
                            HashMap<String, Object> logParam = new HashMap<String, Object>();
                            logParam.put("from_message", "from_message");
                            // The login callbacks are empty, so after logging in the user is not
                            // taken on to the contacts screen.
                            NewLoginPhoneActivity.startLogin(context, logParam, new LoginListener() {
                                @Override
                                public void loginSuccess() {

                                }

                                @Override
                                public void loginFail() {

                                }
                            });
                        } else {
                            Intent intentContact = new Intent();
                            intentContact.setClass(context, ContactsActivity.class);
                            context.startActivity(intentContact);
                        }

                        break;
                }
            }
        });
    }

    public static void showToolBox(final Context context, final ToolBox toolBox, String view_source, String znsr) {
        // Same as bindAttractToolBox with the contact entry kept.
        bindAttractToolBox(context, toolBox, view_source, znsr, false);
    }


    public static void bindAttractToolBox(final Context context, final ToolBox toolBox, final String view_source, final String znsr, final boolean hideContact) {
        // Works as a toggle: a showing menu is closed; otherwise the click is reported and the
        // data is loaded, with the menu shown once the data arrives.
        if (toolBox.isMenuShowing()) {
            toolBox.dismissMenu();
        } else {
            RalsarioLog.reportWidgetEvent("DJZSButtonClick");
            loadAttractData(context, view_source, new AttractDataListener() {
                @Override
                public void onAttractDataLoaded(List<MenuItem> list) {
                    // If loading fails, the listener gets null and that null is passed on to
                    // showMerchantMenu.
                    toolBox.showMerchantMenu(list, view_source, hideContact);
                }
            });
        }
        // The listener is set on every call, in both the open and the close case, and replaces the
        // previous one.
        toolBox.setMenuClickListener(new ToolBox.MenuClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                // An item with prelogin "1" needs a logged-in user. The URL then opens only after
                // a successful login, and the click report below is sent only for the branch
                // without a login.
                if (menuItem != null && "1".equals(menuItem.getPrelogin()) && !UserUtils.getInstance().isLoggedIn()) {
                    NewLoginPhoneActivity.startLogin(context, new LoginListener() {
                        @Override
                        public void loginSuccess() {

                            if (CommonStringUtils.isEmptyNull(znsr)) {
                                openUrl(context, menuItem.getUrl());

                            } else {
                                // A non-empty znsr is appended to the item's URL as "znsr=…".
                                openUrl(context,
                                        CommonUrlUtils.addParam(menuItem.getUrl(),
                                                "znsr=" + znsr));

                            }
                        }

                        @Override
                        public void loginFail() {

                        }
                    });

                } else if (menuItem != null) {
                    if (CommonStringUtils.isEmptyNull(znsr)) {
                        openUrl(context, menuItem.getUrl());

                    } else {
                         openUrl(context,
                                CommonUrlUtils.addParam(menuItem.getUrl(),
                                        "znsr=" + znsr));

                    }

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("zsstyletype", view_source);
                    params.put("typename", menuItem.getTitle());
                    RalsarioLog.reportWidgetEventWithParams("DJZSButtonClick",params);
                }


            }
        });


    }

    public static void loadAttractData(final Context context, final String view_source, final AttractDataListener listener) {

        // If there is no database helper, nothing happens and the listener is never called.
        if (RalsaRioApplicationBs.getInstance().getDatabaseUtil() != null) {

            // Takes the current city's configuration list, emits its entries one by one, keeps
            // those whose type equals view_source, and maps each one to its menu items, delivered
            // on the main thread. The thread the query itself runs on is set by
            // getAttractInvestmentConfig.
            RalsaRioApplicationBs.getInstance().getDatabaseUtil().getAttractInvestmentConfig(UserUtils.getInstance().getAddressCityId()).flatMap(new Function<List<AttractBean>, Observable<AttractBean>>() {
                @Override
                public Observable<AttractBean> apply(
                        List<AttractBean> list) throws Exception {
                    return Observable.fromIterable(list);
                }
            }).filter(new Predicate<AttractBean>() {
                @Override
                public boolean test(AttractBean attractBean) throws Exception {

                    // A null view_source throws here, which ends the stream through onError.
                    return view_source.equals(attractBean.getType());
                }
            }).map(new Function<AttractBean, List<MenuItem>>() {
                        @Override
                        public List<MenuItem> apply(
                                AttractBean attractBean) throws Exception {
                            return attractBean.getData();
                        }
                    })
                    .observeOn( AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<MenuItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(
                                List<MenuItem> menuItems) {

                            // Called once for each matching entry, so several matches call the
                            // listener several times; null or empty item lists are skipped.
                            if (menuItems != null && menuItems.size() > 0 && listener != null) {
                                listener.onAttractDataLoaded(menuItems);

                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                // Errors reach the listener as null, so callers must accept null.
                                listener.onAttractDataLoaded(null);

                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }

    }


    public static void setupToolBoxByType(final Context context, String category, final ToolBox toolBox, int foldingThreshold) {
        // A toggle like bindAttractToolBox, but the menu content comes from showMenuForParam with
        // the category and the folding threshold.
        if (toolBox.isMenuShowing()) {
            toolBox.dismissMenu();
        } else {
            toolBox.showMenuForParam(category, foldingThreshold);
        }

        toolBox.setMenuClickListener(new ToolBox.MenuClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                RalsarioLog.logAction(context, context.getClass().getSimpleName(), "toolbox", 0);
                // Same dispatch as in setupToolBox: 1 opens the URL, 2 brings the tab pager
                // forward, 3 opens contacts or asks to log in; both copies need to change
                // together.
                switch (menuItem.getRedirectType()) {
                    case 1:
                        openUrl(context, menuItem.getUrl());
                        break;
                    case 2:
                        Intent intent = new Intent(context, FragmentTabPager.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        break;
                    case 3:
                        if (TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
                            HashMap<String, Object> logParam = new HashMap<String, Object>();
                            logParam.put("from_message", "from_message");
                            NewLoginPhoneActivity.startLogin(context, logParam, new LoginListener() {
                                @Override
                                public void loginSuccess() {

                                }

                                @Override
                                public void loginFail() {

                                }
                            });
                        } else {
                            Intent intentContact = new Intent();
                            intentContact.setClass(context, ContactsActivity.class);
                            context.startActivity(intentContact);
                        }

                        break;
                }
            }
        });
    }

    public static int parseColorOrDefault(String color) {
        int c = 0;
        try {
            // Empty input gives the default #292D33, and a missing '#' is added, so "ff8a3d"
            // becomes "#ff8a3d". Something unparsable such as "red", which becomes "#red", throws
            // and falls back to the default.
            if (StringUtils.isEmptyNull(color)) {
                color = "#292D33";
            } else {
                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
            }
            c = Color.parseColor(color);
        } catch (Exception ex) {
            c = Color.parseColor("#292D33");
        }
        return c;
    }


    public static void openPageByKey(Context context, String title, String pagename) {

        // Nothing opens when the page name resolves to an empty or null URL.
        if (!StringUtils.isEmptyNull(resolveUrl(context, pagename))) {
            PageJumpClass.getInstance().showWebWithTitle(context, title, resolveUrl(context, pagename));
        }

    }

    public static String resolveUrl(Context context, String pagename) {
        String pageUrl = "";
        // Any name starting with "http", https included, is already a URL and is used as given.
        if (pagename.startsWith("http")) {
            pageUrl = pagename;

        } else {
            // Other names are keys into the current city's map of dynamic URLs. An empty or null
            // map gives "", and a key the map does not hold gives null.
            if (RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()) != null && RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).size() > 0) {
                pageUrl = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get(pagename);

            }
        }
        return pageUrl;
    }

    public static void startRotateAnimation(View view) {
        RotateAnimation rotateAnimation =
                new RotateAnimation(
                        0f,
                        360f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The rotation repeats forever with a linear interpolator, one turn per second; it runs
        // until view.clearAnimation() or another animation replaces it.
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);

    }


    public static boolean isKeyboardActive(Context mContext) {
        InputMethodManager in_methodmgr = (InputMethodManager) mContext
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // isActive() is true when a view is currently active in the input method, which is not the
        // same as the keyboard being visible.
        return in_methodmgr.isActive();
    }

    public static void hideKeyboard(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened; the EditText must be attached for its
        // window token to be set.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public static boolean isFirstLaunch(Context context) {
        boolean islaunched = false;
        // The key includes the version string, so this is true once per installed version: the
        // first call with key "com_dortefen_jiazheng" plus the version writes "1", and later calls
        // give false.
        if (StringUtils.isEmptyNull(PreferenceUtil.getString2(context,
                "com_dortefen_jiazheng"
                        + DeviceInfoUtils
                        .getVersionString(context)))) {
            islaunched = true;
            PreferenceUtil.putString(
                    context,
                    "com_dortefen_jiazheng"
                            + DeviceInfoUtils
                            .getVersionString(context), "1");

        }
        return islaunched;
    }

    /**
     * Whether the phone is a Xiaomi 2 (models "MI 2", "MI 2S", "MI 2A"), whose manicure pages take
     * their own parameter.
     */
    public static boolean isXiaomi2() {
        String model = Build.MODEL == null ? "" : Build.MODEL.trim().toUpperCase(Locale.US);
        // Trimmed and upper-cased first, so " mi 2s" matches. Any model that starts with "MI 2"
        // counts.
        return model.startsWith("MI 2");
    }

    public static String getOsVersion() {
        String mobileVersion = "-1";
        try {
            // Same "-1" default as in the header builders.
            mobileVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return mobileVersion;
    }

    public static String getPhoneModel() {
        String mobileBoard = "-1";
        try {
            // Same "-1" default as in the header builders.
            mobileBoard = Build.MODEL;
        } catch (Exception e) {
        }
        return mobileBoard;
    }

    /**
     * The id of a city of the city list by its name, else the current city's id.
     */
    public static String switchingCityId(Context context, String cityName) {
        String cityId = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getCityIdByName(cityName);
        // A name that is not in the city list (empty by StringUtils.isEmptyNull) falls back to the
        // current city id.
        return StringUtils.isEmptyNull(cityId) ? UserUtils.getInstance().getCurrentCityID() : cityId;
    }

    /**
     * The day of the week of a "yyyy-MM-dd HH:mm:ss" time, as 周一 to 周日; "" when it doesn't read.
     */
    public static String calculateWeek(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so index 0 of the array is 周日. Default
            // parsing is lenient, so out-of-range fields roll over instead of failing; text that
            // does not match the pattern, or null, gives "".
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.trim()));
            return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A "HH:mm:ss" time so many hours later (0.5 is half an hour); the time as given when it doesn't
     * read.
     */
    public static String addTime(String time, float hours) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            Date date = format.parse(time);
            // Hours are rounded to whole minutes: 1.5 gives 90 minutes and 0.01 gives 1. Only the
            // time of day is formatted, so "23:30:00" plus 1 gives "00:30:00".
            return format.format(new Date(date.getTime() + Math.round(hours * 60) * 60000L));
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * A time without its seconds: "08:30:00" gives "08:30".
     */
    public static String DelDateSeconds(String time) {
        // The text must end in h:mm:ss or hh:mm:ss. "9:05:30" gives "9:05", a date-time ending in
        // a time also loses its seconds, and "08:30" comes back unchanged.
        if (time != null && time.matches(".*\\d{1,2}:\\d{2}:\\d{2}$")) {
            return time.substring(0, time.length() - 3);
        }
        return time;
    }

    /**
     * Asks to call the customer service line.
     */
    public static void callCustomerService(Context context) {
        // The empty tips are replaced by showCallDialog's fixed service text, because the number
        // is R.string.phone.
        showCallDialog(context, "", context.getString(R.string.phone));
    }

    /**
     * Tells that the user has no coupon for this service.
     */
    public static void showNoCouponDialog(Context context) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().dismissDialogs();
        // Same single-dialog pattern as showOffDutyDialog, with an empty message.
        DialogUtil.getInstance().showMessageDialog("暂无可用的代金券", "", "我知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
            }
        });
    }

    /**
     * Opens a web page with the common parameters, handing the page the given extras (the callers'
     * "isShare" and "member" are ShareWebActivity's).
     */
    public static void showWebActivityWithData(Context context, String url, Bundle data) {
        Intent intent = new Intent(context, ShareWebActivity.class);
        // The URL gets the common parameters and goes in under "webkey" with an empty title. The
        // extras are added after it, so a "webkey" in data would replace this one.
        intent.putExtra("webkey", new WebBundleBean("", appendCommonParams(url)));
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    public static void ShowAlertMsg(Context context, String msg) {
        // Same custom toast as showToast.
        showToast(context, msg);
    }

    public static void toastMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static Map<String, String> getHeader() {
        // Same headers as buildDefaultHeaders, without a signature.
        return buildDefaultHeaders();
    }

    public static int dip2px(Context context, float dpValue) {
        // Same rounding and 0-on-failure rule as dpToPxSafe.
        return dpToPxSafe(context, dpValue);
    }

    public static void showWebActivity(Context context, String url) {
        // No title; an empty URL is ignored and errors are swallowed.
        openUrlQuietly(context, url);
    }

    public static void showWebActivity(Context context, String title, String url) {
        jumpToPage(context, title, url);
    }

    public static void opennewurl(Context context, String title, String url) {
        jumpToPage(context, title, url);
    }

    /** Opens the city's page of that key (its dynamic URLs), under the title. */
    public static void showWebPage(Context context, String title, String pagename) {
        openPageByKey(context, title, pagename);
    }

    public static boolean isInServiceTime() {
        // Same 08:00 to 19:59 window as isWorkingHours.
        return isWorkingHours();
    }

    public static boolean checkPhone(String phone) {
        // Null input throws, as in isValidPhone.
        return isValidPhone(phone);
    }

    /** The bundled icon of a home menu entry by its category or logic id; 0 when none. */
    public static int getMainIcon(int id) {
        // Ids such as 101 or 107 are in cache but not in the service icon tables, so only this
        // lookup finds them.
        return getCachedValue(id);
    }

    /** The bundled icon of a service type, usable or greyed; 0 when none. */
    public static int getIconByType(int type, boolean enabled) {
        // A type missing from the table, such as 101, gives 0 in both states.
        return enabled ? enableIcons.get(type) : disableIcons.get(type);
    }

    /** The small icon of a last-used service by its type. */
    public static int getImageByType(int type) {
        return getIconByType(type, true);
    }

    /** The colour ("#rrggbb") of a service type's group: home services, beauty or the others; "" when unknown. */
    public static String getColorByType(int type) {
        // Orange for home services, red for beauty, blue for the rest. 37 and 107, which share the
        // car icon in cache, are both blue.
        switch (type) {
            case 1: case 2: case 8: case 9: case 12: case 15: case 16: case 17: case 18:
            case 19: case 20: case 27: case 38: case 101: case 104: case 105:
                return "#ff8a3d";
            case 26: case 28: case 29: case 31: case 32: case 34: case 102:
                return "#e6454a";
            case 30: case 33: case 37: case 103: case 107:
                return "#4a90e2";
            default:
                return "";
        }
    }
}
