/*
 * Sends text, image and web-page shares to WeChat, either to a chat session or to the timeline.
 * Each instance creates an API handle and registers the app id from ShareLib. Every share method
 * first runs check, which stores the requested scene in a static flag and tests that WeChat is
 * installed and supports the API. It then builds a WXMediaMessage and wraps it in a
 * SendMessageToWX.Req with a timestamped transaction id. The static helpers build a fresh instance
 * for each call, and the web-page helper loads the panel icon asynchronously before sending.
 */
package com.ralsario.sharelib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.ralsario.sharelib.R;
import com.ralsario.sharelib.ShareLib;
import com.ralsario.sharelib.bean.PanelBean;
import com.ralsario.sharelib.bean.PanelDataBean;
import com.ralsario.sharelib.bean.ShareItem;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareToWx
{
    /**
     * Thumbnail width in pixels for image shares; shareImage scales the height from the source
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 500;
    /**
     * Scene of the most recent share attempt; static, so it is shared by every instance.
     */
    private static boolean isWXSceneTimeline = false;

    /**
     * 微信分享
     */
    private IWXAPI mWxApi;

    public ShareToWx(Context context)
    {
        // The same app id creates the handle and registers it, and registration repeats on every
        // construction, including the short-lived instances built by isSupported and the static
        // helpers.
        mWxApi = WXAPIFactory.createWXAPI(context, ShareLib.getWXAppId(context), true);
        mWxApi.registerApp(ShareLib.getWXAppId(context));
    }

    public boolean isInstalled()
    {
        return mWxApi.isWXAppInstalled();
    }

    public boolean isWXAppSupportAPI()
    {
        return mWxApi.isWXAppSupportAPI();
    }

    public static boolean isWXSceneTimeline()
    {
        return isWXSceneTimeline;
    }

    public static boolean isSupported(Context context)
    {
        ShareToWx toWx = new ShareToWx(context);
        return toWx.isInstalled() && toWx.isWXAppSupportAPI();
    }

    private boolean check(boolean isSceneTimeline)
    {
        // Set before the support test, so a failed check still changes the value that
        // isWXSceneTimeline reports.
        isWXSceneTimeline = isSceneTimeline;
        if (mWxApi.isWXAppSupportAPI())
        {
            return mWxApi.isWXAppInstalled();
        }
        return false;
    }

    public void shareText(String text, boolean isSceneTimeline)
    {
        if (check(isSceneTimeline))
        {
            WXTextObject textObject = new WXTextObject(text);
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = textObject;
            message.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = message;
            // true selects the timeline scene, false a one-to-one chat session.
            req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            mWxApi.sendReq(req);
        }
    }

    public void shareImage(Bitmap bitmap, boolean isSceneTimeline)
    {
        if (check(isSceneTimeline))
        {
            WXImageObject ImageObject = new WXImageObject(bitmap);
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = ImageObject;

            // The bitmap needs a nonzero width, or the integer division below throws
            // ArithmeticException.
            int x = bitmap.getWidth();
            int y = bitmap.getHeight();
            // Integer division keeps the aspect ratio: a 1000x800 bitmap gives 500*800/1000 = 400,
            // so the thumbnail is 500x400.
            int height = THUMB_SIZE * y / x;
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, height);
            // Only the separate thumbnail bitmap is recycled here, and it is sent as a low-quality
            // JPEG.
            message.thumbData = Utils.bmpToJpegByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = message;
            req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            mWxApi.sendReq(req);
        }
    }

    public void shareWebPage(String linkUrl, String title, String content, Bitmap bitmap, boolean isSceneTimeline)
    {
        if (check(isSceneTimeline))
        {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = linkUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);

            if (!TextUtils.isEmpty(title))
            {
                message.title = title;
            }

            if (!TextUtils.isEmpty(content))
            {
                message.description = content;
            }

            // The given bitmap is encoded as PNG and then recycled, so the caller must not reuse
            // it after this share.
            message.thumbData = Utils.bmpToByteArray(bitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            mWxApi.sendReq(req);
        }
    }

    private String buildTransaction(String type)
    {
        // Appends the current millisecond count to the type; a null or empty type yields the
        // digits alone.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void shareImage2WeChat(final Activity activity, final Bitmap bitmap, final boolean isWXSceneTimeline)
    {
        // Does nothing when either argument is null.
        if (activity != null && bitmap != null)
        {
            ShareToWx toWx = new ShareToWx(activity);
            toWx.shareImage(bitmap, isWXSceneTimeline);
        }
    }

    public static void shareWebPage2WeChat(final Activity activity, final ShareItem shareItem, final boolean isWXSceneTimeline)
    {
        // If the share item, its panel or its panel data is missing, the call ends without
        // sharing.
        if (activity != null && shareItem != null)
        {
            PanelBean panelBean = shareItem.getPanelBean();
            if (panelBean != null)
            {
                PanelDataBean panelData = panelBean.getPanelData();
                if (panelData != null)
                {
                    String iconUrl = panelData.getIconUrl();

                    new ImageLoadTask(new ImageLoadTask.LoadCallBack()
                    {
                        @Override
                        public void onLoadComplete(Bitmap bitmap)
                        {
                            // These fields are read when loading finishes, so a link rewritten by
                            // addShareLogKey in the meantime is the one that gets sent.
                            String linkUrl = panelData.getLinkUrl();
                            String title = panelData.getTitle();
                            String content = panelData.getContent();

                            // Uses the bundled default icon when loading yields no bitmap.
                            Bitmap thumbBmp = (bitmap != null) ? bitmap : BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_share_default);

                            ShareToWx toWx = new ShareToWx(activity);
                            toWx.shareWebPage(linkUrl, title, content, thumbBmp, isWXSceneTimeline);
                        }
                    }).execute(iconUrl);
                }
            }
        }
    }
}
