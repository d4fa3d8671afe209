/*
 * Shares a ShareInfoBean's Sina fields to Weibo through IWeiboShareAPI. The constructor makes the
 * host activity the response handler when it implements IWeiboHandler.Response, then passes the
 * host's intent to the API; handleIntent does the same for later intents. share() writes the share
 * uid and channel code to preferences and, by comparing weiboApi.c() with minWeiboVersion, sends
 * either a multi-message with an optional image plus a webpage or a single webpage message.
 * handleResponse posts a ShareSuccessEvent and reports a city share when the response code is 0. A
 * bitmap from handleBitmap is attached to whichever message is sent.
 */
package com.dortefen.jiazheng.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class ShareToSina 新浪分享
 *
 */
public class ShareToSina extends ShareBase {

    /**
     * 支持多消息分享的最低微博版本
     */
    private static int minWeiboVersion = 10351;

    /**
     * 宿主Activity
     */
    private Activity activity;

    /**
     * 分享信息
     */
    private ShareInfoBean shareInfo;

    /**
     * 新浪sdkapi接口
     */
    private IWeiboShareAPI weiboApi = null;

    /**
     * 分享位图
     */
    private Bitmap shareImage;

    /**
     * 宿主Activity是否处理新浪分享回调
     */
    private boolean handlesResponse;

    /**
     * 宿主Activity新浪回调接口
     */
    private IWeiboHandler.Response responseHandler;

    /**
     * ShareToSina构造方法
     *
     * @param activity 宿主Activity
     */
    public ShareToSina(Activity activity) {
        this.activity = activity;
        // The host becomes the handler for both the constructor's intent and later handleIntent
        // calls; otherwise null is passed as the handler.
        if (activity instanceof IWeiboHandler.Response) {
            responseHandler = (IWeiboHandler.Response) activity;
            handlesResponse = true;
        }

        weiboApi = WeiboShareSDK.a(this.activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.d();
        if (handlesResponse) {
            // Passing the host's current intent here lets a response carried by the intent that
            // launched the host reach the handler.
            weiboApi.a(this.activity.getIntent(), responseHandler);
        } else {
            weiboApi.a(this.activity.getIntent(), null);
        }
    }

    @Override
    public void prepare(ShareInfoBean bean) {
        // Sets the bean that share() and handleResponse() read.
        shareInfo = bean;
    }

    @Override
    public void handleResponse(Object obj, ShareInfoBean bean) {
        // obj must be a BaseResponse, otherwise the cast throws ClassCastException.
        BaseResponse resp = (BaseResponse) obj;
        // Only the value 0 posts the event and reports; every other value is ignored.
        switch (resp.b) {
            case 0:
                ShareSuccessEvent event = new ShareSuccessEvent();
                event.setType(1);
                EventBus.getDefault().post(event);
                // Reads the json of the bean set by prepare(), so prepare() must have run before a
                // response arrives.
                if (shareInfo.getJson() != null) {
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(
                                shareInfo.getJson());
                        // activityid and cityid default to empty strings when absent, but
                        // direction is required: a missing key throws a JSONException that is
                        // caught below, while a non-numeric value throws NumberFormatException,
                        // which this catch does not handle.
                        String activityid = "";
                        if (jsonObject.has("activityid")) {
                            activityid = jsonObject.getString("activityid");
                        }
                        String cityid = "";
                        if (jsonObject.has("cityid")) {
                            cityid = jsonObject.getString("cityid");
                        }
                        // Example: {"direction":"2"} reports direction 2 with empty activity and
                        // city ids.
                        reportCityShare(activity, Integer.valueOf(jsonObject.getString("direction"))
                                        .intValue(), activityid, cityid);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        if (weiboApi != null) {
            if (handlesResponse) {
                weiboApi.a(intent, responseHandler);
            } else {
                weiboApi.a(intent, null);
            }
        }
    }

    /**
     * 功能：新版发送：分享多消息新浪消息
     */
    private void shareMultiMessage() {
        weiboApi.d();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (shareImage != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.b(shareImage);
            // The image object is set only when a bitmap was supplied; the webpage below still
            // goes out without one.
            weiboMessage.b = imageObject;
        }

        WebpageObject webpageObject = new WebpageObject();
        webpageObject.a = shareInfo.getTargetUrlsina();
        webpageObject.c = Utility.a();
        // The same Sina content string fills three fields of the webpage object.
        webpageObject.g = shareInfo.getContentsina();
        webpageObject.e = shareInfo.getContentsina();
        webpageObject.d = shareInfo.getContentsina();
        if (shareImage != null) {
            webpageObject.a(shareImage);
        }
        weiboMessage.c = webpageObject;
        SendMultiMessageToWeiboRequest multi_request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction string.
        multi_request.a = String.valueOf(System.currentTimeMillis());
        multi_request.b = weiboMessage;
        try {

            boolean flag = weiboApi.a(activity,
                    multi_request);

            // When the send returns false, the host closes if asked, and the toast uses the main
            // tab page instance as its context, not the possibly finished host.
            if (!flag) {

                if (shareInfo.getIsFinishActivity()) {
                    activity.finish();
                }
                MyHelp.showShortToast(
                        FragmentTabPager.mainInstatnce,
                        "您的微博版本太低，请您升级至最新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：旧版发送：分享单一新浪消息
     */
    private void shareSingleMessage() {
        // Same webpage fields as shareMultiMessage, but wrapped in a WeiboMessage with no separate
        // image object.
        WeiboMessage weiboMessage = new WeiboMessage();

        WebpageObject mediaObject = new WebpageObject();

        mediaObject.a = shareInfo.getTargetUrlsina();
        mediaObject.c = Utility.a();
        mediaObject.g = shareInfo.getContentsina();
        mediaObject.e = shareInfo.getContentsina();
        mediaObject.d = shareInfo.getContentsina();
        if (shareImage != null) {
            mediaObject.a(shareImage);
        }
        weiboMessage.a = mediaObject;

        SendMessageToWeiboRequest weiboRequest = new SendMessageToWeiboRequest();
        weiboRequest.a = String
                .valueOf(System
                        .currentTimeMillis());
        weiboRequest.b = weiboMessage;

        try {
            boolean flag = weiboApi.a(activity, weiboRequest);

            if (!flag) {

                if (shareInfo.getIsFinishActivity()) {
                    activity.finish();
                }
                MyHelp.showShortToast(
                        FragmentTabPager.mainInstatnce,
                        "您的微博版本太低，请您升级至最新版本");
            }
        } catch (Exception e) {
        }

        // Unlike the multi-message path, the bitmap is recycled after sending, so a later share
        // needs a new handleBitmap call to carry an image.
        if (shareImage != null) {
            shareImage.recycle();
            shareImage = null;
        }

    }

    @Override
    public void share() {
        try {
            weiboApi.d();
            if (weiboApi.b()) {
                int supportApi = weiboApi.c();
                // These preferences are written before either send path runs, so they are stored
                // even if the send later fails.
                PreferenceUtil.putString(activity, "sharesinauid", shareInfo.getShareuid());
                PreferenceUtil.putString(activity, "sharesinashareto", "1");
                // Example: a value of 10351 takes the multi-message path and 10350 the
                // single-message path.
                if (supportApi >= minWeiboVersion) {
                    shareMultiMessage();
                } else {
                    shareSingleMessage();
                }
            } else {
                MyHelp.showShortToast(activity, "当前微博版本过低!");
                if (shareInfo.getIsFinishActivity()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            // An exception closes the host immediately here, where ShareToQQ defers to onResume.
            if (shareInfo.getIsFinishActivity()) {
                activity.finish();
            }
        }
    }

    @Override
    public void handleBitmap(Bitmap bitmap) {
        // The bitmap stays held until shareSingleMessage recycles it or a new one replaces it.
        shareImage = bitmap;
    }

}
