/*
 * Turns taps on share items into channel actions through two entry points: one for a template
 * screen that shares a screenshot carrying a QR code, and one for the share dialog that shares
 * links. Both drop repeated clicks and switch on item.getShareType(), where 1 uses the WeChat
 * friends keys, 2 the WeChat chat keys and 3 Weibo. Before sharing, they check the client through
 * CallBackUtils, write a click log key suffixed with ShareLib.logKey, and set the channel's
 * snapshot flag so that CallBackUtils files the later success correctly. Unknown types are
 * ignored.
 */
package com.ralsario.sharelib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsario.sharelib.SendSnapShotActivity;
import com.ralsario.sharelib.ShareLib;
import com.ralsario.sharelib.bean.ShareBean;
import com.ralsario.sharelib.bean.ShareItem;

/**
 * 事件处理类
 */
public class EventHelper {

	/**
	 * Any loadStatus other than 0 or 1 lets the share go ahead; in every branch, qrCodeUrl is
	 * replaced by a URL built from item and that channel's log key.
	 */
	public static void handleTemplateShareItemEvent(final Activity activity, ImageView ivQrCode,
			LinearLayout ll, String pageName, ShareItem item, String qrCodeUrl, int loadStatus) {
		if (Utils.isRepeatClick() || item == null || activity == null || ll == null)
			return;
		// loadStatus 0 and 1 always stop the share; a registered listener shows the reason.
		if (ShareLib.shareLibListener != null) {
			// 0：图片加载中，1：图片加载失败
			if (loadStatus == 0) {
				ShareLib.shareLibListener.showToast(activity, "加载中，请稍候");
				return;
			} else if (loadStatus == 1) {
				ShareLib.shareLibListener.showToast(activity, "图片加载失败");
				return;
			}
		}
		if (loadStatus == 0 || loadStatus == 1)
			return;
		switch (item.getShareType()) {
		case 1:
			if (CallBackUtils.checkAndRemindOfWx(activity)) {
				if (ShareLib.shareLibListener != null) {
					ShareLib.shareLibListener.onWriteLog(activity, pageName,
							"click_share_qrcode_weixin_friends" + ShareLib.logKey);
				}
				// The flag is written before sending because the SDK success handler in
				// CallBackUtils reads it to nest this result under share_qrcode and to hold back
				// onSuccess.
				CallBackUtils.setIsSendSnapShot(activity, CallBackUtils.KEY_FRIENDS, true);
				qrCodeUrl = Utils
						.addShareLogKey(item, "share_qrcode_weixin_friends"
								+ ShareLib.logKey);
				// Order matters: the QR code for this channel's URL is drawn into ivQrCode before
				// ll is captured, so the screenshot can carry a code that includes this channel's
				// log key.
				Utils.generateQrCode(ivQrCode, qrCodeUrl);
				Bitmap takeScreenShot = BitmapUtils.takeScreenShot(ll);
				// The boolean here is true, paired with the KEY_FRIENDS flag; case 2 passes false,
				// paired with KEY_WECHAT.
				ShareToWx.shareImage2WeChat(activity, takeScreenShot, true);
			}
			break;
		case 2:
			if (CallBackUtils.checkAndRemindOfWx(activity)) {
				if (ShareLib.shareLibListener != null) {
					ShareLib.shareLibListener.onWriteLog(activity, pageName,
							"click_share_qrcode_weixin_chat" + ShareLib.logKey);
				}
				CallBackUtils.setIsSendSnapShot(activity, CallBackUtils.KEY_WECHAT, true);
				qrCodeUrl = Utils.addShareLogKey(item, "share_qrcode_weixin_chat"
						+ ShareLib.logKey);
				Utils.generateQrCode(ivQrCode, qrCodeUrl);
				Bitmap takeScreenShot = BitmapUtils.takeScreenShot(ll);
				ShareToWx.shareImage2WeChat(activity, takeScreenShot, false);
			}
			break;
		case 3:
			if (CallBackUtils.checkAndRemindOfWeiBo(activity)) {
				if (ShareLib.shareLibListener != null) {
					ShareLib.shareLibListener.onWriteLog(activity, pageName,
							"click_share_qrcode_sinaweibo" + ShareLib.logKey);
				}
				CallBackUtils.setIsSendSnapShot(activity, CallBackUtils.KEY_WEIBO, true);
				qrCodeUrl = Utils
						.addShareLogKey(item, "share_qrcode_sinaweibo"
								+ ShareLib.logKey);
				Utils.generateQrCode(ivQrCode, qrCodeUrl);
				Bitmap takeScreenShot = BitmapUtils.takeScreenShot(ll);
				ShareToWeiBo.shareImage2WeiBo(activity, takeScreenShot);
			}
			break;
		// Saving to the gallery needs no client check and sets no flag, since
		// CallBackUtils.handleSavePhotoSuccess always files that result as a snapshot.
		case 6:
			if (ShareLib.shareLibListener != null) {
				ShareLib.shareLibListener.onWriteLog(activity, pageName,
						"click_share_qrcode_save_photo" + ShareLib.logKey);
			}
			qrCodeUrl = Utils.addShareLogKey(item, "share_qrcode_save_photo"
					+ ShareLib.logKey);
			Utils.generateQrCode(ivQrCode, qrCodeUrl);
			Bitmap takeScreenShot = BitmapUtils.takeScreenShot(ll);
			BitmapUtils.saveImageToGallery(activity, takeScreenShot);
			break;
		default:
			break;
		}
	}

	/**
	 * Link-share counterpart of the template handler; shareBean is required even though only case
	 * 4 reads it.
	 */
	public static void handleShareDialogItemEvent(Activity activity, String pageName,
			ShareItem item, ShareBean shareBean) {
		if (Utils.isRepeatClick() || item == null || activity == null || shareBean == null)
			return;
		switch (item.getShareType()) {
		case 1:
			if (CallBackUtils.checkAndRemindOfWx(activity)) {
				if (ShareLib.shareLibListener != null) {
					ShareLib.shareLibListener.onWriteLog(activity, pageName,
							"click_share_link_weixin_friends" + ShareLib.logKey);
				}
				// false marks a link share, so the matching success handler reports at once and
				// closes the share dialog.
				CallBackUtils.setIsSendSnapShot(activity, CallBackUtils.KEY_FRIENDS, false);
				Utils.addShareLogKey(item, "share_link_weixin_friends"
						+ ShareLib.logKey);
				ShareToWx.shareWebPage2WeChat(activity, item, true);
			}
			break;
		case 2:
			if (CallBackUtils.checkAndRemindOfWx(activity)) {
				if (ShareLib.shareLibListener != null) {
					ShareLib.shareLibListener.onWriteLog(activity, pageName,
							"click_share_link_weixin_chat" + ShareLib.logKey);
				}
				CallBackUtils.setIsSendSnapShot(activity, CallBackUtils.KEY_WECHAT, false);
				Utils.addShareLogKey(item, "share_link_weixin_chat"
						+ ShareLib.logKey);
				ShareToWx.shareWebPage2WeChat(activity, item, false);
			}
			break;
		case 3:
			if (CallBackUtils.checkAndRemindOfWeiBo(activity)) {
				if (ShareLib.shareLibListener != null) {
					ShareLib.shareLibListener.onWriteLog(activity, pageName,
							"click_share_link_sinaweibo" + ShareLib.logKey);
				}
				CallBackUtils.setIsSendSnapShot(activity, CallBackUtils.KEY_WEIBO, false);
				Utils.addShareLogKey(item, "share_link_sinaweibo"
						+ ShareLib.logKey);
				ShareToWeiBo.shareWebPage2WeiBo(activity, item);
			}
			break;
		case 4:
			if (ShareLib.shareLibListener != null) {
				ShareLib.shareLibListener.onWriteLog(activity, pageName,
						"click_share_link_share_qrcode" + ShareLib.logKey);
			}
			// Case 4 moves to the screenshot flow: QR data built from shareBean is passed to
			// SendSnapShotActivity under the "data" extra.
			Intent intent = new Intent(activity, SendSnapShotActivity.class);
			intent.putExtra("data", Utils.getQRCodeData(shareBean));
			activity.startActivity(intent);
			break;
		case 5:
			if (ShareLib.shareLibListener != null) {
				ShareLib.shareLibListener.onWriteLog(activity, pageName,
						"click_share_link_copylink" + ShareLib.logKey);
			}
			Utils.addShareLogKey(item, "share_link_copylink"
					+ ShareLib.logKey);
			// Copying a link sets no snapshot flag and needs no client check.
			ClipboardUtils.copyLink(activity, item);
			break;
		default:
			break;
		}
	}
}
