/*
 * Shares a ShareInfoBean to QQ through the Tencent SDK for a host activity. The constructor stores
 * the host and bean and builds the Tencent instance from the application context, and prepare()
 * may swap the bean later. share() first requires an installed QQ package with versionCode 30 or
 * more, then sends a Bundle of the QQ title, target URL, summary and optional image URL along with
 * a listener. When the bean asks to finish, a successful hand-off or an exception only sets
 * ShareMainActivity.shouldFinish, leaving the close to the host's next onResume, while the
 * listener's error callback and the unsupported-QQ path finish the host directly. Activity results
 * are passed on to the Tencent instance.
 */
package com.dortefen.jiazheng.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dortefen.android.lib.commons.LOGGER;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.utils.MyHelp;

/**
 * Class ShareToQQ QQ分享
 *
 */
public class ShareToQQ extends ShareBase {

    /**
     * 分享信息
     */
    private ShareInfoBean shareInfo;

    /**
     * 宿主Activity
     */
    private Activity activity;

    /**
     * QQ分享接口
     */
    private Tencent tencent;

    /**
     * 分享图片的bit
     */
    private Bitmap shareImage;

    /**
     * 初始化分享QQ需要参数对象
     *
     * @param activity 依赖的Activity
     * @param shareInfo 分享分享信息
     */
    public ShareToQQ(Activity activity, ShareInfoBean shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;

        // Built once per sharer with the application context rather than the host activity.
        tencent = Tencent.a("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
    }

    @Override
    public void prepare(ShareInfoBean bean) {
        // Replaces the constructor's bean; share() reads whichever bean was set last.
        shareInfo = bean;
    }

    @Override
    public void share() {
        try {
            // Any QQ below versionCode 30, or none installed, gets a toast instead of a share.
            if (isQqSupported(activity, "com.tencent.mobileqq")) {
                Bundle params = new Bundle();
                params.putString("title", shareInfo.getTitleqq());
                params.putString("targetUrl",
                        shareInfo.getTargetUrlqq());
                params.putString("summary",
                        shareInfo.getContentqq());
                // The imageUrl key is left out entirely when the URL is empty, instead of being
                // sent as an empty string.
                if (!StringUtils.isEmpty(shareInfo.getPicUrlqq())) {
                    params.putString("imageUrl",
                            shareInfo.getPicUrlqq());
                }
                params.putInt("req_type", 1);
                params.putInt("cflag", 0);
                params.putString("appName",
                        "shareapp.apk");
                tencent.a(activity, params,
                        new IUiListener() {

                            @Override
                            public void a() {
                            }

                            @Override
                            public void a(Object obj) {
                                Message msg = new Message();
                                Bundle date = new Bundle();
                                date.putString("uid", shareInfo.getShareuid());
                                date.putString("shareto", "2");
                                msg.setData(date);
                            }

                            @Override
                            public void a(UiError uiError) {
                                // On an error reported through the listener, the host is closed at
                                // once if the bean asks for it.
                                if (shareInfo.getIsFinishActivity()) {
                                    activity.finish();
                                }
                            }
                        });
                // Closing is deferred so the host stays alive while QQ is in front and finishes on
                // the next onResume, when the user returns.
                if (shareInfo.getIsFinishActivity()) {
                    ShareMainActivity.shouldFinish = true;
                }
            } else {
                MyHelp.showToast(activity, "当前QQ版本过低！");
                if (shareInfo.getIsFinishActivity()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            // Any exception while building or sending is also handled by deferring the close to
            // onResume.
            if (shareInfo.getIsFinishActivity()) {
                ShareMainActivity.shouldFinish = true;
            }
        }

    }

    /**
     * 功能：判断QQ是否安装
     *
     * @param context 上下文
     * @param packagename 包名
     * @return QQ是否可用
     */
    private boolean isQqSupported(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is missing; the catch logs it and leaves
            // packageInfo null, which returns false.
            packageInfo = activity.getPackageManager().getPackageInfo(
                    packagename, 128);
        } catch (Exception e) {
            LOGGER.i("ShareDialog", "QQpackageinfo NameNotFoundException: " + e.getMessage());
        }
        if (packageInfo == null) {
            return false;
        } else {
            // Example: versionCode 29 returns false, 30 returns true.
            if (packageInfo.versionCode >= 30) {
                return true;
            }
            return false;
        }
    }

    /**
     * 功能：处理Activity结果
     *
     * @param requestCode 依赖Activity请求值
     * @param resultCode  依赖Activity结果值
     * @param data        依赖Activity数据
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        // Every result is passed on whatever its request code, leaving the matching to the Tencent
        // instance.
        tencent.a(requestCode, resultCode, data);
    }

    /**
     * 功能：处理产生的bitmap
     *
     * @param bitmap 新的位图对象
     */
    @Override
    public void handleBitmap(Bitmap bitmap) {
        // Stores the bitmap for this sharer; share() builds its request from the bean alone.
        shareImage = bitmap;
    }

}
