/*
 * Runs the share flow in one of two modes, chosen by whether ShareLib.getCallBack() is null. With
 * no callback it reads the serialized share info and a target channel from the launch intent and
 * parses them into a ShareInfoBean. It then opens the ShareDialog picker or shares straight to the
 * target, and forwards new intents, activity results and Weibo responses to that dialog until
 * onDestroy releases it. With a callback set it only hands its intent to the Weibo API with itself
 * as handler, routes responses to ShareLib.handleWeiBoCallBack, and finishes at once. The static
 * shouldFinish flag is how sharers such as ShareToQQ ask this activity to close on its next
 * onResume.
 */
package com.dortefen.jiazheng.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsario.sharelib.ShareLib;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.parses.ShareParser;
import com.dortefen.jiazheng.utils.MyHelp;

public class ShareMainActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Static, so it is shared by every instance; a sharer sets it after handing off and onResume
     * clears it when it finishes the activity.
     */
    public static boolean shouldFinish = false;
    /**
     * Extra key that start() writes and parseAndShare() reads, so the two must stay equal.
     */
    public static String shareInfoKey = "shareInfor";
    public static String shareToKey = "";
    private ShareInfoBean shareInfo;
    private ShareDialog shareDialog;
    /**
     * Counts onResume calls in parse mode; the first follows onCreate, so a second one means the
     * user has come back to this screen.
     */
    private int resumeCount;
    private IWeiboShareAPI weiboApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (ShareLib.getCallBack() == null) {
            parseAndShare();
        } else {

            weiboApi = WeiboShareSDK.a(this, "YOUR_WEIBO_APP_KEY");
            weiboApi.d();
            // Hands the launch intent and this activity, as the IWeiboHandler.Response, to the
            // Weibo API; finishing right after means this mode never shows UI.
            weiboApi.a(this.getIntent(), this);
            this.finish();
        }
    }

    private void parseAndShare() {
        // Clears a stale true flag from an earlier share, which would otherwise close this
        // activity on its first onResume.
        shouldFinish = false;
        resumeCount = 0;
        String shareInfoStr = getIntent().getStringExtra(shareInfoKey);
        String shareToStr = getIntent().getStringExtra(shareToKey);
        if (StringUtils.isEmpty(shareInfoStr)) {
            finish();
        } else {
            ShareParser shareParser = new ShareParser();
            try {
                shareInfo = shareParser.parseShareInfo(shareInfoStr);
                // Marks the bean so that every sharer closes this host when it is done or fails.
                shareInfo.setIsFinishActivity(true);
                shareInfo.setShareto(shareToStr);
            } catch (Exception e) {

            }

            // A parse exception is swallowed above and leaves shareInfo null, so bad input ends
            // here with a toast and finish.
            if (shareInfo == null) {
                MyHelp.showShortToast(getApplicationContext(), "分享失败，分享的信息有误");
                finish();
            } else {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(ShareMainActivity.this);
                }

                // Routing example: shareto "" opens the picker, shareto "ALL" finishes without
                // sharing, and any other value goes straight to showShare.
                if (StringUtils.isEmpty(shareInfo.getShareto())) {
                    showShareDialog();
                } else if (!StringUtils.isEmpty(shareInfo.getShareto()) && !"ALL".equals(shareInfo.getShareto())) {
                    shareDialog.showShare(shareInfo);
                } else {
                    finish();
                }
            }
        }
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        // Guards against opening the picker a second time while it is already visible.
        if (!shareDialog.isDialogShowing()) {
            shareDialog.showDialog(shareInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ShareLib.getCallBack() == null) {
            resumeCount++;
            // Example: onCreate then onResume gives a count of 1 and the activity stays; returning
            // from the target app gives 2 and finishes even if shouldFinish was never set.
            if (shouldFinish || resumeCount > 1) {
                shouldFinish = false;
                finish();
            }
        }
    }

    @Override
    public void a(BaseResponse baseResponse) {
        if (ShareLib.getCallBack() == null) {
            // The dialog is null until parseAndShare creates it, so an early response is dropped.
            if (shareDialog != null) {
                shareDialog.onShareResponse(baseResponse, shareInfo);
            }
        } else {
            ShareLib.handleWeiBoCallBack(this, baseResponse);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (ShareLib.getCallBack() == null) {
            if (shareDialog != null) {
                shareDialog.onShareIntent(intent);
            }
        } else {
            // Replaces the stored intent so later getIntent() calls see the newest one.
            setIntent(intent);
            if (weiboApi != null) {
                weiboApi.a(intent, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In callback mode no dialog exists, so results are ignored.
        if (shareDialog != null) {
            shareDialog.onShareActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.release();
        }
    }

    /**
     * param must be the string ShareParser can read; an empty shareTo opens the picker.
     */
    public static void start(Context context, String param, String shareTo) {
        Intent intent = new Intent(context, ShareMainActivity.class);
        intent.putExtra(shareInfoKey, param);
        intent.putExtra(shareToKey, shareTo);
        context.startActivity(intent);
    }

}
