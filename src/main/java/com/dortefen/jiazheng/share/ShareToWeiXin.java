/*
 * Shares a ShareInfoBean to WeChat, to a chat or to Moments depending on the shareToFriends flag.
 * The constructors store the host and bean and register the app id with IWXAPI, so share() can
 * send at once. share() picks the wx or wxfriends set of title, content and URL; an empty title
 * sends a plain text message, otherwise a webpage with an optional thumbnail from handleBitmap.
 * After sending it records the share uid, a channel code and a share tag, recycles the bitmap and
 * closes the host right away if the bean asks for it.
 */
package com.dortefen.jiazheng.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralsario.sharelib.utils.Utils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;

/**
 * Class ShareToWeiXin 微信分享
 *
 */
public class ShareToWeiXin extends ShareBase {

    /**
     * 依赖Activity
     */
    private Activity activity;

    /**
     * 微信apisdk类
     */
    private IWXAPI wxApi;

    /**
     * 分享信息
     */
    private ShareInfoBean shareInfo;

    /**
     * 分享位图
     */
    private Bitmap shareImage;

    /**
     * 是否分享到朋友圈
     */
    private boolean shareToFriends;

    /**
     * 功能：初始化设置
     *
     * @param activity  依赖的Activity
     * @param shareInfo 分享信息对象
     */
    public ShareToWeiXin(Activity activity, ShareInfoBean shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;

        // Registration happens at construction, so wxApi is ready before any share() call.
        registerApi();
    }

    @Override
    public void prepare(ShareInfoBean bean) {
        shareInfo = bean;
    }

    /**
     * 功能：初始化设置
     *
     * @param activity      依赖的Activity
     * @param shareInfo     分享信息对象
     * @param shareToFriend 是否分享到朋友圈
     */
    public ShareToWeiXin(Activity activity, ShareInfoBean shareInfo,
                         boolean shareToFriend) {
        // The two-argument constructor leaves shareToFriends false, which shares to a chat.
        this(activity, shareInfo);
        this.shareToFriends = shareToFriend;
    }

    /**
     * 功能：向微信注册
     */
    private void registerApi() {
        wxApi = WXAPIFactory.createWXAPI(activity,
                "YOUR_WEIXIN_APP_ID");
        // Registers the same id used to create the API instance.
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    // 微信分享
    @Override
    public void share() {
        // When wxApi.isWXAppSupportAPI() returns false nothing is sent or stored. The user gets a toast, and the
        // host closes if the request asked for it.
        if (!wxApi.isWXAppSupportAPI()) {
            MyHelp.showShortToast(activity, "当前微信版本过低!");
            if (shareInfo.getIsFinishActivity()) {
                activity.finish();
            }
        } else {

            String title = "";
            String content = "";
            String targeturl = "";

            // Chooses between the chat fields and the Moments fields of the bean.
            if (!shareToFriends) {
                title = shareInfo.getTitlewx();
                content = shareInfo.getContentwx();
                targeturl = shareInfo.getTargetUrlwx();
            } else {
                title = shareInfo.getTitlewxfriends();
                content = shareInfo.getContentwxfriends();
                targeturl = shareInfo.getTargetUrlwxfriends();
            }
            // Example: title "" and content "hi" send a text message "hi" with description "hi";
            // the target URL is not used in this branch.
            if (StringUtils.isEmpty(title)) {
                WXMediaMessage msg = new WXMediaMessage();
                WXTextObject textObj = new WXTextObject();
                textObj.text = content;
                msg.mediaObject = textObj;
                msg.description = content;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Both branches prefix the transaction with "webpage" via buildTransaction.
                req.transaction = buildTransaction("webpage");
                req.message = msg;

                // Without Moments, scene keeps the default value of Req.
                if (shareToFriends) {
                    // 朋友圈
                    req.scene = 1;
                }

                wxApi.sendReq(req);
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = targeturl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;

                if (shareImage != null) {
                    // The thumbnail is attached only when a bitmap was supplied.
                    msg.thumbData = Utils.bmpToByteArray(shareImage, true);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;

                if (shareToFriends) {
                    // 朋友圈
                    req.scene = 1;
                }

                wxApi.sendReq(req);
            }

            // Runs after sendReq; the catch swallows failures so the recycle and finish below
            // still happen.
            try {
                PreferenceUtil.putString(activity, "weixinuid", shareInfo.getShareuid());
                if (shareToFriends) {
                    // Moments stores code "4" and tag "ring", while a chat stores "3" and
                    // "weixin".
                    PreferenceUtil.putString(activity, "weixinshareto", "4");
                    super.buildShareTag(activity, "ring", shareInfo);
                } else {
                    PreferenceUtil.putString(activity, "weixinshareto", "3");
                    super.buildShareTag(activity, "weixin", shareInfo);
                }
            } catch (Exception e) {
            }
            // Recycled after every send, so each share needs a fresh bitmap.
            if (shareImage != null) {
                shareImage.recycle();
                shareImage = null;
            }
            // Unlike ShareToQQ, the host is closed immediately after the request is handed to
            // WeChat.
            if (shareInfo.getIsFinishActivity()) {
                activity.finish();
            }
        }
    }

    /**
     * 功能：生成事务
     *
     * @param type 类型
     * @return 微信事务对象
     */
    private String buildTransaction(final String type) {
        // Example: type "webpage" at time 1234 gives "webpage1234"; a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 功能：接受到图片
     *
     * @param bitmap 新得位图对象
     */
    @Override
    public void handleBitmap(Bitmap bitmap) {
        // Kept until share() recycles it or a new bitmap replaces it.
        shareImage = bitmap;
    }

}
