/*
 * Shows the about screen: the app name and version, a share row, a service-agreement link and an
 * update-check row. initContentView fills the labels from UserUtils and the string resources, then
 * wires every click listener. The share row opens ShareLib's dialog with a URL read from the
 * database row for the user's city, and onDestroy recycles ShareLib. Update checks go through the
 * Updater singleton, whose callbacks report results as toasts. A storage-permission path can run
 * the same check once write access is granted, and two tap counters reveal environment or base-URL
 * details after repeated taps.
 */
package com.dortefen.jiazheng.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.sharelib.ShareCallBack;
import com.ralsario.sharelib.ShareLib;
import com.ralsario.sharelib.listener.ShareLibListener;
import com.ralsario.updatelib.Updater;
import com.ralsario.updatelib.bean.DownloadConfig;
import com.ralsario.updatelib.callback.CheckUpdateCB;
import com.ralsario.updatelib.callback.DownloadCB;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

public class AboutMeActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the storage request.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;

    private RelativeLayout jztshare;
    private String TAG = "AboutMeActivity";
    private Context mContext;
    private RelativeLayout layout_check;
    private TextView txt_sinaname;
    private TextView txt_weixinname;
    private TextView txt_version;
    private TextView text_service_agreement;
    private TextView txt_Nameversion;

    @Override
    protected void initContentView() {
        // Kept so the anonymous click listeners below can hand the activity to
        // MyHelp.openPageByKey.
        mContext = this;
        setContentView(R.layout.layout_aboutme);
        layout_check = (RelativeLayout) findViewById(R.id.checkupdate);
        txt_Nameversion = (TextView) findViewById(R.id.txt_name_version);
        txt_version = (TextView) findViewById(R.id.txt_version);
        txt_sinaname = (TextView) findViewById(R.id.txt_sinaname);
        txt_weixinname = (TextView) findViewById(R.id.txt_weixinname);
        text_service_agreement = (TextView) findViewById(R.id.service_agreement);
        txt_weixinname.setText("@" + getString(R.string.app_name));
        txt_sinaname.setText("@" + getString(R.string.app_name));
        // Version labels get a V prefix: an app version of 2.1 shows as V2.1, and after the app
        // name as nameV2.1.
        txt_version.setText("V" + UserUtils.getInstance().getAppVersion());
        txt_Nameversion.setText(getString(R.string.app_name) + "V" + UserUtils.getInstance().getAppVersion());
        jztshare = (RelativeLayout) findViewById(R.id.jztshare);

        DatabaseUtil databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        // If the city lookup or the string replacement throws, the stack trace is printed and the
        // share row gets no click listener, so tapping it does nothing.
        try {
            // replaceFirst treats its first argument as a regex and swaps only the first match,
            // e.g. .../data/share becomes .../panels/share.
            final String shareUrl = databaseUtil.getCityColumn(UserUtils.getInstance().getAddressCityId(), "default_share").replaceFirst("data", "panels");
            jztshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ShareLib.showShareDialog(AboutMeActivity.this, shareUrl, new ShareCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            ShareLib.closeShareDialog();
                        }

                        @Override
                        public void onFailed(String msg) {
                            Log.d("fail", msg);
                        }
                    }, new ShareLibListener() {
                        @Override
                        public void onWriteLog(Context context, String tag, String msg) {

                        }

                        @Override
                        public void showToast(Context context, String msg) {
                            // Skips the toast when the library passes no context or an empty
                            // message.
                            if (context != null && !TextUtils.isEmpty(msg))
                                MyHelp.showToast(context, msg);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each tap on the name-and-version label advances the showUrl tap counter.
        txt_Nameversion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showUrl(arg0);
            }
        });
        text_service_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openPageByKey(mContext, "服务协议", "login");
            }
        });
        layout_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkUpdate();

                // The analytics event is logged on every tap, whatever the check later reports.
                APPYOUMENG.trackEvent(AboutMeActivity.this, "checkupdate");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every destroy, whether or not the share dialog was ever
        // opened.
        ShareLib.recycle();
    }

    private void checkPermission() {

        // If write access is already granted the check runs at once; otherwise the system is asked
        // and onRequestPermissionsResult continues the flow.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            checkUpdate();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0 is read; a denial shows a toast saying updates need file
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                } else {
                    MyHelp.showShortToast(this, "拒绝文件权限会导致无法更新软件");
                }
                break;
        }
    }

    /**
     * Of the callbacks passed here, only no-update, check-error and download-error do anything,
     * and each of them just shows a toast.
     */
    private void checkUpdate() {
        Updater.getUpdater().checkUpdate(AboutMeActivity.this, false, new CheckUpdateCB() {

                      @Override
                      public void onHasUpdate(DownloadConfig config) {

                      }

                      @Override
                      public void onNoUpdate() {
                          MyHelp.showToast(AboutMeActivity.this, getString(R.string.nonewversion));
                      }

                      @Override
                      public void onCheckError(int result, String errormsg) {
                          // This error toast is built on the application context rather than on
                          // the activity.
                          MyHelp.showToast(AboutMeActivity.this
                                  .getApplication(), errormsg);
                      }

                      @Override
                      public void onUserCancel() {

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
                          MyHelp.showShortToast(AboutMeActivity.this, "下周失败");
                      }

                      @Override
                      public void onDownloadFinished() {

                      }
                  }
        );
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.about_us);
    }

    /**
     * Tap counters for channel and showUrl; they start at zero with each new activity instance.
     */
    private int num = 0;
    private int urlNum = 0;

    public void channel(View view) {
        // The first six taps only raise num to 6; the seventh and every later tap shows
        // APPConfig.env.
        if (num > 5) {
            MyHelp.showToast(this, APPConfig.env);
        } else {
            num++;
        }

    }

    public void showUrl(View view) {
        if (urlNum > 6) {
        }
        // Taps one to five raise urlNum to 5; from the sixth tap on, a toast shows both base URLs
        // with the first seven characters of each cut off.
        if (urlNum > 4) {
            MyHelp.showToast(this, "新地址"
                    + APPConfig.getBaseUrl().substring(7,
                    APPConfig.getBaseUrl().length()) + "\n旧地址"
                    + APPConfig.getJztBaseUrl().substring(7,
                    APPConfig.getJztBaseUrl().length()));
        } else {
            urlNum++;
        }
    }

}
