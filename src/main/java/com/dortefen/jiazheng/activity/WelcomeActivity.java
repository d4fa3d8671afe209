/*
 * Splash screen that prepares app state, plays an animation, checks storage permission and app
 * updates, then routes to the next screen and finishes itself. onCreate runs getInitData: update
 * config, a background start-page fetch, device values, push setup and the user-info service.
 * Then, depending on whether MyHelp reports a first launch, it checks permission first or plays
 * the animation first; both paths end in checkUpdate. The update callbacks lead to
 * StartMainActivity. It uses the intent, the saved city id and the startPageBean filled by
 * StartPageResponseListener to choose the city list, a PageJumpClass jump, StartPageActivity or
 * FragmentTabPager.
 */
package com.dortefen.jiazheng.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.updatelib.RemindTextBuilder;
import com.ralsario.updatelib.UpdateConfig;
import com.ralsario.updatelib.Updater;
import com.ralsario.updatelib.bean.DownloadConfig;
import com.ralsario.updatelib.bean.RequestParam;
import com.ralsario.updatelib.bean.UpdateType;
import com.ralsario.updatelib.callback.CheckUpdateCB;
import com.ralsario.updatelib.callback.DownloadCB;
import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.StartPageBean;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListActivity;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;
import com.dortefen.jiazheng.service.StartPageDownLoadService;
import com.dortefen.jiazheng.service.UserInfoService;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity{
    private static final String TAG = "WelcomeActivity";

    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int REQUEST_WRITE_STORAGE = 2;

    /**
     * These four fields are filled by getParamsFromBaidu from a deep-link URI. Together they
     * decide in hasRequestToSecondActivity whether routing goes through PageJumpClass.
     */
    private String cityIdFromBaidu = "";

    private String cityNameFromBaidu = "";

    private boolean isOpenAppFromBaidu = false;

    private boolean isSkilpToSecondActivity = false;

    private ImageView welcomegif;

    /**
     * Package-visible so StartPageResponseListener can set it from the network callback. If the
     * fetch has failed or not yet returned when StartMainActivity runs, it is still null and
     * routing goes to FragmentTabPager.
     */
    StartPageBean startPageBean = null;

    /**
     * Frames subtracted from the animation length in doAnimation's delay. It is 36 normally and is
     * lowered to 25 on first launch, which makes the wait 11 × 40 = 440 ms longer.
     */
    private int animationbuffer = 36;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // logEnabled holds the first-launch flag here. doAnimation and onRequestPermissionsResult
        // read it again to choose their next step, so it is set before the branch below.
        APPConfig.logEnabled = MyHelp.isFirstLaunch(this);
        getInitData();

        // First launch checks permission first and plays the animation only after a permission
        // dialog. Later launches play the animation first and check permission when its delay
        // ends.
        if (APPConfig.logEnabled) {
            animationbuffer = 25;
            checkPermission();

        } else {
            doAnimation();
        }



    }

    /**
     * 初始化相关参数
     */
    private void getInitData() {

        //配置更新
        configUpdate();
        //获取开屏页信息
        getStartPageData();
        //获取APP_DeviceID,设置应用程序宽高
        APPConfig.userName = MyHelp.getDeviceId(this);
        //设置屏幕宽度
        APPConfig.mode = DeviceInfoUtils.getScreenWidth(this);
        //设置屏幕高度
        APPConfig.sourceType = DeviceInfoUtils.getScreenHeight(this);
        // 小米推送配置
        MiPushClient.setAlias(this, APPConfig.userName, null);
        PushMessageReceiver.bindPush(this);
        // A failure to start UserInfoService is printed and ignored, so the splash flow still
        // continues.
        try {
            startService(new Intent(this, UserInfoService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If storage permission is missing, it only requests it and returns, and the flow resumes in
     * onRequestPermissionsResult. If already granted, it goes straight to checkUpdate, so a first
     * launch with the permission plays no animation.
     */
    private void checkPermission() {

        boolean hasPermission = (ContextCompat.checkSelfPermission(WelcomeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            //没有访问磁盘的权限，进行申请
            ActivityCompat.requestPermissions(WelcomeActivity.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
            return;
        } else {
            checkUpdate();//有权限，直接检查更新
        }

    }

    /**
     * Plays the start_up_anim frame animation and schedules the next step after (frames −
     * animationbuffer) × 40 ms. For example, with 50 frames the delay is (50 − 36) × 40 = 560 ms
     * on later launches and (50 − 25) × 40 = 1000 ms on first launch; Handler treats a negative
     * delay as zero.
     */
    private void doAnimation() {
        welcomegif = (ImageView) findViewById(R.id.welcomegif);
        welcomegif.setBackgroundResource(R.drawable.start_up_anim);
        final AnimationDrawable frameAnimation = (AnimationDrawable) welcomegif.getBackground();
        frameAnimation.start();
        // The Handler is created on the main thread, so the delayed callback runs there as well.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A first launch reaches this point only after the permission dialog, so it goes
                // to checkUpdate; later launches still need checkPermission.
                if (APPConfig.logEnabled) {
                    checkUpdate();
                } else {
                    checkPermission();
                }

            }

        }, (frameAnimation.getNumberOfFrames() - animationbuffer) * 40);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:{
                // Granted and denied lead to the same next step, so the update check runs with or
                // without storage permission. On first launch the animation plays and then calls
                // checkUpdate; later launches call checkUpdate directly.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (APPConfig.logEnabled) {
                        doAnimation();
                    } else {
                        checkUpdate();
                    }
                } else {
                    if (APPConfig.logEnabled) {
                        doAnimation();
                    } else {
                        checkUpdate();
                    }
                }
            }
        }
    }


    /**
     * 更新配置
     */
    private void configUpdate() {
        // Only stores settings in the shared UpdateConfig, with default headers, the current
        // version and the stored city id. The request itself is sent when checkUpdate calls
        // Updater.
        RequestParam param = new RequestParam();
        param.setHeaderParam(MyHelp.buildDefaultHeaders());
        param.setRqParam("curver", DeviceInfoUtils.getVersionString(getApplicationContext()));
        param.setRqParam("cityid", UserUtils.getInstance().getAddressCityId());

        // Button labels for the optional-update dialog (cancel and confirm) and the forced-update
        // dialog.
        RemindTextBuilder remindTextBuilder = new RemindTextBuilder();
        remindTextBuilder.setChooseUpdateCancelBtn("以后再说");
        remindTextBuilder.setChooseUpdateSureBtn("现在升级");
        remindTextBuilder.setForceUpdateSurelBtn("升级");
        UpdateConfig.getConfig()
                .setCurrentVersion(DeviceInfoUtils.getVersionString(getApplicationContext()))
                .setUrl(APPConfig.URLS.getVersionCheckUrl())
                .setParam(param)
                .setJsonParse(new UpdateParse())
                .setRemindTextBuilder(remindTextBuilder);
    }

    /**
     * Turns the version-check JSON into a DownloadConfig. If code is not 0, nothing is set; if
     * type is 0, update is set false. Type 1 is an optional update and any other nonzero type a
     * forced one, and both need url, title and content. A JSONException is printed, and the config
     * built up to that point is returned.
     */
    private static class UpdateParse implements com.ralsario.updatelib.bean.UpdateParse {

        @Override
        public DownloadConfig parse(String responseJson) {
            DownloadConfig config1 = new DownloadConfig();
            try {
                JSONObject jsonObject = new JSONObject(responseJson);

                JSONObject data = jsonObject.getJSONObject("data");
                String url =null;
                String title = null;
                String content = null;
                int code = jsonObject.getInt("code");
                String codeMsg = jsonObject.optString("codeMsg");
                String version =null;
                // type is read before code is tested, so a response without data.type throws even
                // when code is nonzero.
                int type = data.getInt("type");
                if(code == 0){
                    if(type == 0){
                        config1.setUpdate(false);
                    }else{
                        config1.setUpdate(true);
                        if(type == 1){
                            config1.setUpdateType(UpdateType.CHOOSE);
                        }else {
                            config1.setUpdateType(UpdateType.FORCE);
                        }
                        url = data.getString("url");
                        title = data.getString("title");
                        content = data.getString("content");
                        // newVer may be absent, while url, title and content make getString throw
                        // when missing.
                        version = data.optString("newVer");
                        config1.setCode(code);
                        config1.setCodeMsg(codeMsg);
                        config1.setDownloadUrl(url);
                        config1.setUpdateContent(content);
                        config1.setVersion(version);
                        config1.setFileVerify("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return config1;
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {

        // Relies on the UpdateConfig set earlier by configUpdate. No update, a check error, a user
        // cancel and a download error all go to StartMainActivity. onHasUpdate and
        // onDownloadFinished do nothing here, so an available update does not route from this
        // class.
        Updater.getUpdater().checkUpdate(WelcomeActivity.this, true, new CheckUpdateCB() {
            @Override
            public void onHasUpdate(DownloadConfig config) {

            }

            @Override
            public void onNoUpdate() {
                StartMainActivity();
            }

            @Override
            public void onCheckError(int code, String errorMsg) {
                StartMainActivity();
            }

            @Override
            public void onUserCancel() {
                StartMainActivity();
            }
        }, new DownloadCB() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onUpdateProgress(double progress) {

            }

            @Override
            public void onDownloadError() {
                StartMainActivity();
            }

            @Override
            public void onDownloadFinished() {

            }
        });

    }



    /**
     * Picks the next screen. Every path finishes this activity, including when an exception is
     * thrown.
     */
    private void StartMainActivity() {
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data;

            // A VIEW intent whose URI has isFromBaidu=true stores its city and flags and
            // continues. Any other VIEW intent opens its URI through MyHelp.openUrl when present
            // and ends without starting another screen.
            if (Intent.ACTION_VIEW.equals(action)) {
                data = intent.getData();
                if (data != null && data.getQueryParameter("isFromBaidu") != null
                        && data.getQueryParameter("isFromBaidu").equals("true")) {
                    getParamsFromBaidu(data);
                } else {
                    if (data != null) {
                        MyHelp.openUrl(this, data.toString());
                    }
                    finish();
                    return;
                }

            }

            Intent intent1 = new Intent();
            // With no saved city id, the user is sent to the city list with first=true. The check
            // runs after getParamsFromBaidu, so a city id from the deep link counts.
            if (StringUtils.isEmpty(UserUtils.getInstance().getAddressCityId())) {
                intent1.setClass(this, NewCityListActivity.class);
                intent1.putExtra("first", true);
            } else {
                boolean isResponceToSecondActivity = hasRequestToSecondActivity();
                // A qualifying deep link hands routing to toResponceSecondActivity and finishes
                // without the startActivity below.
                if (isResponceToSecondActivity) {

                    toResponceSecondActivity(intent1);
                    this.finish();
                    return;
                } else {
                    //设置开屏页面的加载
                    String startPagePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/startpage.png";
                    File f = new File(startPagePath);
                    // With no bean or no image url, the user goes to FragmentTabPager. A url that
                    // differs from the saved one starts a download and also goes to
                    // FragmentTabPager. A matching url with the file present opens
                    // StartPageActivity with the bean. A matching url with the file missing
                    // downloads again and goes to FragmentTabPager.
                    if (startPageBean != null) {
                        if (startPageBean.getImgurl() != null) {
                            String startPageImgUrl = SharedPreferenceUtil.getInstance().getPreferences(WelcomeActivity.this).getString("startPageImgUrl", "");
                            if (!startPageBean.getImgurl().equals(startPageImgUrl)) {
                                //下载图片
                                Intent intent2 = new Intent();
                                intent2.setClass(this, StartPageDownLoadService.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("imgUrl", startPageBean.getImgurl());
                                intent2.putExtras(bundle2);
                                startService(intent2);

                                intent1.setClass(this, FragmentTabPager.class);
                                // CLEAR_TOP with SINGLE_TOP reuses a FragmentTabPager already in
                                // the task instead of stacking a new one.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            } else {
                                if (f.exists()) {
                                    intent1.setClass(this, StartPageActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The bean travels under the key "startPageBean", and
                                    // putSerializable needs StartPageBean to be Serializable.
                                    bundle.putSerializable("startPageBean", startPageBean);
                                    intent1.putExtras(bundle);
                                } else {
                                    //下载图片
                                    Intent intent2 = new Intent();
                                    intent2.setClass(this, StartPageDownLoadService.class);
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("imgUrl", startPageBean.getImgurl());
                                    intent2.putExtras(bundle2);
                                    startService(intent2);

                                    intent1.setClass(this, FragmentTabPager.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                }

                            }
                        } else {
                            intent1.setClass(this, FragmentTabPager.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                    } else {
                        intent1.setClass(this, FragmentTabPager.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }

                }

            }

            startActivity(intent1);
            this.finish();
        } catch (Exception e) {
            // If the exception comes before startActivity, the splash closes without opening a
            // next screen.
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * getQueryParameter returns null for an absent parameter, so a missing cityId or cityName is
     * passed to UserUtils as null. A missing isFromBaidu makes equals throw before anything is
     * saved, and the catch resets all four fields.
     */
    public void getParamsFromBaidu(Uri data) {
        try {
            cityIdFromBaidu = data.getQueryParameter("cityId");
            cityNameFromBaidu = data.getQueryParameter("cityName");
            isOpenAppFromBaidu = data.getQueryParameter("isFromBaidu").equals("true");
            // Only the exact text "true" enables the skip; null or any other value gives false
            // without throwing.
            isSkilpToSecondActivity = "true".equals(data.getQueryParameter("isSkilpToSecondActivity"));
            //保存百度传过来的城市id和名字
            UserUtils.getInstance().setAddressCityId(cityIdFromBaidu);
            UserUtils.getInstance().setAddressCityName(cityNameFromBaidu);
        } catch (Exception e) {
            e.printStackTrace();
            cityIdFromBaidu = "";
            cityNameFromBaidu = "";
            isOpenAppFromBaidu = false;
            isSkilpToSecondActivity = false;
        }
    }

    /**
     * Starts the fetch early in onCreate, so the animation, permission and update check give the
     * reply time to arrive before StartMainActivity reads startPageBean. Nothing waits for it.
     */
    private void getStartPageData() {
        StartPageFetchThread startPageFetchThread = new StartPageFetchThread(this);
        startPageFetchThread.start();
    }

    private boolean hasRequestToSecondActivity() {
        boolean isResponceToSecondActivity = false;
        try {
            // The result is true only when the deep link supplied a non-empty city id and name and
            // set both isFromBaidu and isSkilpToSecondActivity to true. Otherwise, or on an
            // exception, it is false.
            if (!StringUtils.isEmptyNull(cityIdFromBaidu)
                    && !StringUtils.isEmptyNull(cityNameFromBaidu)
                    && isSkilpToSecondActivity == true
                    && isOpenAppFromBaidu == true
                    && !StringUtils.isEmptyNull("secondActivityName")
                    && !StringUtils.isEmptyNull("secondActivityPid")
                    && !StringUtils.isEmptyNull("secondActivityType")) {

                isResponceToSecondActivity = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isResponceToSecondActivity;
    }

    private void toResponceSecondActivity(Intent intent) {
        try {
            // If the jump throws, it is tried once more; a second failure propagates to
            // StartMainActivity's catch, which finishes the activity.
            PageJumpClass.getInstance().jumpToMainDefault(this);
        } catch (Exception e) {
            e.printStackTrace();
            PageJumpClass.getInstance().jumpToMainDefault(this);
        }
    }

    /**
     * Left empty, so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels queued requests tagged "WelcomeActivity", this class's simple name, then clears
        // NetworkProxy's context.
        if (null != RalsaRioApplicationBs.requestQueue) {
            RalsaRioApplicationBs.requestQueue.cancelByTag(this.getClass().getSimpleName());

        }
        //网络请求取消
        if (NetworkProxy.getInstance() != null) {
            System.out.println("network destory");
            NetworkProxy.getInstance().clearContext();
        }
    }

    @Override
    protected void onResume() {
        // Reports this screen's class name to LogCollector on resume and on pause.
        LogCollector.onResume(this, getClass().getName(), null);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogCollector.onPause(this, getClass().getName(), null);
        super.onPause();
    }
}
