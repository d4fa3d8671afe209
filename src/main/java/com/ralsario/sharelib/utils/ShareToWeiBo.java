/*
 * Wraps the Weibo share SDK for one Activity: each instance gets its weiboAPI from WeiboShareSDK
 * using the app key from ShareLib, and the static helpers build a fresh instance for each share.
 * shareText, shareImage and shareWebPage all pass check() first, then build either a multi-object
 * or a single-object message depending on the value weiboAPI.c() returns, and send it with a
 * timestamp. shareWebPage2WeiBo loads the panel icon with ImageLoadTask first and shares the page
 * only once loading finishes.
 */
package com.ralsario.sharelib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralsario.sharelib.R;
import com.ralsario.sharelib.ShareLib;
import com.ralsario.sharelib.bean.PanelBean;
import com.ralsario.sharelib.bean.PanelDataBean;
import com.ralsario.sharelib.bean.ShareItem;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class ShareToWeiBo {
	private Activity mActivity;
	private IWeiboShareAPI weiboAPI;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public ShareToWeiBo(Activity activity) {
		this.mActivity = activity;
		weiboAPI = WeiboShareSDK.a(activity, ShareLib.getWbAppKey(activity));
		weiboAPI.d();
	}

	/**
	 * 判断微博客户端是否可用
	 * 
	 * @return true:可用，false：不可用
	 */
	public boolean isInstalled() {
		return weiboAPI.a();
	}

	/**
	 * 判断微博客户端是否支持API
	 */
	public boolean isWeiboAppSupportAPI() {
		return weiboAPI.b();
	}

	/**
	 * 判断是否支持微博分享
	 * 
	 * @param activity
	 */
	public static boolean isSupported(Activity activity) {
		// Builds a throwaway instance just to run the same two checks that check() uses.
		ShareToWeiBo toWeiBo = new ShareToWeiBo(activity);
		return toWeiBo.isInstalled() && toWeiBo.isWeiboAppSupportAPI();
	}

	private void sendSingleMessage(WeiboMessage weiboMessage) {
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// Each request carries the send time in milliseconds as a string, together with the
		// message.
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		weiboAPI.a(mActivity, request);
	}

	private void sendMultiMessage(WeiboMultiMessage weiboMessage) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		weiboAPI.a(mActivity, request);
	}

	/**
	 * 检查微博分享是否可用
	 */
	private boolean check() {
		ShareLib.getCallBack();
		// Passes only when both calls return true, the same pair behind isWeiboAppSupportAPI and
		// isInstalled; if either fails, the share method returns without sending anything and
		// without a callback.
		if (!weiboAPI.b()) {
			return false;
		}
		if (!weiboAPI.a()) {
			return false;
		}
		return true;
	}

	/**
	 * 生成文字对象
	 * 
	 * @param text
	 */
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.g = text;
		return textObject;
	}

	/**
	 * 生成图片对象
	 * 
	 * @param bitmap
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.b(bitmap);
		return imageObject;
	}

	/**
	 * 生成网页对象
	 * 
	 * @param url
	 * @param title
	 * @param describe
	 * @param bitmap
	 */
	private WebpageObject getWebPageObj(String url, String title, String describe, Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.c = Utility.a();
		mediaObject.d = title;
		// A null or empty describe falls back to title, which then fills both text fields; for
		// example, title "A" with describe "" sets both to "A".
		if (!TextUtils.isEmpty(describe)) {
			mediaObject.e = describe;
			mediaObject.g = describe;
		} else {
			mediaObject.e = title;
			mediaObject.g = title;
		}
		// With no bitmap, the bundled icon_share_default drawable is decoded instead, so the page
		// object always gets an image.
		if (bitmap != null)
			mediaObject.a(bitmap);
		else {
			Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(),
					R.drawable.icon_share_default);
			mediaObject.a(bm);
		}
		mediaObject.a = url;
		return mediaObject;
	}

	/**
	 * 微博分享文字
	 * 
	 * @param text
	 */
	public void shareText(String text) {
		if (!check())
			return;
		int supportApiLevel = weiboAPI.c();
		// The value 10352 or above builds a WeiboMultiMessage, while 10351 or below builds a
		// WeiboMessage.
		if (supportApiLevel > 10351) {
			WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
			TextObject textObject = getTextObj(text);
			weiboMultiMessage.a = textObject;
			sendMultiMessage(weiboMultiMessage);
		} else {
			WeiboMessage weiboMessage = new WeiboMessage();
			TextObject textObject = getTextObj(text);
			weiboMessage.a = textObject;
			sendSingleMessage(weiboMessage);
		}
	}

	/**
	 * 微博分享图片
	 * 
	 * @param bitmap
	 */
	public void shareImage(Bitmap bitmap) {
		if (!check())
			return;
		int supportApiLevel = weiboAPI.c();
		if (supportApiLevel > 10351) {
			WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
			ImageObject imageObject = getImageObj(bitmap);
			weiboMultiMessage.b = imageObject;
			sendMultiMessage(weiboMultiMessage);
		} else {
			WeiboMessage weiboMessage = new WeiboMessage();
			ImageObject imageObject = getImageObj(bitmap);
			weiboMessage.a = imageObject;
			sendSingleMessage(weiboMessage);
		}
	}

	/**
	 * 微博分享页面
	 * 
	 * @param url
	 * @param title
	 * @param describe
	 * @param bitmap
	 */
	public void shareWebPage(String url, String title, String describe, Bitmap bitmap) {
		if (!check())
			return;
		int supportApiLevel = weiboAPI.c();
		// Only this multi-message branch can carry the image alongside the page object.
		if (supportApiLevel > 10351) {
			WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
			// A null bitmap skips the image object here, though getWebPageObj still gives the page
			// the default image.
			if (bitmap != null) {
				ImageObject imageObject = getImageObj(bitmap);
				weiboMultiMessage.b = imageObject;
			}
			WebpageObject mediaObject = getWebPageObj(url, title, describe, bitmap);
			weiboMultiMessage.c = mediaObject;
			sendMultiMessage(weiboMultiMessage);
		} else {
			// The single-message path sends only the page object, so the bitmap survives only
			// inside it.
			WeiboMessage weiboMessage = new WeiboMessage();
			WebpageObject mediaObject = getWebPageObj(url, title, describe, bitmap);
			weiboMessage.a = mediaObject;
			sendSingleMessage(weiboMessage);
		}
	}

	/**
	 * Returns without sharing when either argument is null.
	 */
	public static void shareImage2WeiBo(Activity activity, Bitmap shareBitmap) {
		if (activity == null || shareBitmap == null)
			return;
		ShareToWeiBo toWeiBo = new ShareToWeiBo(activity);
		toWeiBo.shareImage(shareBitmap);
	}

	public static void shareWebPage2WeiBo(final Activity activity, final ShareItem shareItem) {
		if (activity == null || shareItem == null)
			return;
		// A missing panel bean or panel data ends the call silently, before any image load starts.
		PanelBean panelBean = shareItem.getPanelBean();
		if (panelBean == null)
			return;
		final PanelDataBean panelData = panelBean.getPanelData();
		if (panelData == null)
			return;
		String iconUrl = panelData.getIconUrl();
		ImageLoadTask task = new ImageLoadTask(new ImageLoadTask.LoadCallBack() {

			@Override
			public void onLoadComplete(Bitmap bitmap) {
				String linkUrl = panelData.getLinkUrl();
				String title = panelData.getTitle();
				String content = panelData.getContent();
				ShareToWeiBo toWeiBo = new ShareToWeiBo(activity);
				toWeiBo.shareWebPage(linkUrl, title, content, bitmap);
			}
		});
		// The icon URL is the task's only parameter, and nothing is shared until the task
		// completes.
		task.execute(iconUrl);
	}
}
