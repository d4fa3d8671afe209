/*
 * Posts chat-message notifications for a ContactBean and rounds avatar bitmaps for them. Contacts
 * with appcode -100 get a fixed title and icon, with text parsed from the avatar field. Other
 * contacts get their name and Base64-decoded last message, plus an avatar fetched through
 * ImageLoader and clipped by toCircleBitmap. Posting is skipped while the static ImActivityisTopId
 * flags of the chat activities say so. Every path posts under notification id 2, so each new
 * message replaces the one before.
 */
package com.dortefen.jiazheng.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.ralsario.lib.common.util.AliyunCdnImageCrop;
import com.ralsario.onlineservice.activity.OnlineServiceChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.UserUtils;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.utils.Base64;

import org.json.JSONObject;

public class ImNotificationHelper {

	/**
	 * 在通知栏上显示通知
	 */
	public static void showNotification(final Context context, final ContactBean contact) throws Exception {
		// One builder is filled step by step; the loader listener below also captures it, then
		// finishes and posts it when the avatar load ends.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		if (contact.getAppcode() == -100) {
			// Content is built only when neither flag matches. Otherwise nothing is posted.
			if (OnlineServiceChatActivity.ImActivityisTopId || ChatActivity.ImActivityisTopId == -1) {
				return;
				
			}else{
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentTitle("Acme客服");
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.newkfavater));
			
				// In this branch the avatar field carries the message body, and its content
				// decides the text shown.
				String sign = contact.getAvatar();
				Bundle bundle = new Bundle();
				bundle.putString("uid", UserUtils.getInstance().getUserId());
				bundle.putString("phone", UserUtils.getInstance().getUserPhone());
				bundle.putInt("appcode", 1);
				bundle.putBoolean("vip", UserUtils.getInstance().isMember());
				Intent it1 = new Intent(context, OnlineServiceChatActivity.class);
				it1.putExtras(bundle);
				// With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same
				// PendingIntent and replaces its extras with the latest ones.
				PendingIntent pt1 = PendingIntent.getActivity(context, 0, it1, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pt1);
				if(sign.contains("txt")){
					// The field holds bare key-value pairs, so braces are added to make a JSON
					// object: "txt":"hi" becomes {"txt":"hi"} and the text shown is hi. A missing
					// key or bad JSON throws out of this method.
					JSONObject object = new JSONObject("{"+sign+"}");
					if(object.getString("txt") == null || StringUtils.isEmpty(object.getString("txt"))){
						// An empty txt value shows the evaluation placeholder instead.
						builder.setContentText("[评价消息]");
					}else{
						builder.setContentText(object.getString("txt"));
					}
				}else if(sign.contains("image")){
					builder.setContentText("[图片消息]");
				}else{
					builder.setContentText("");
				}
			}
			// KITKAT_WATCH is API 20, so maximum priority is set only on API 21 and up.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				builder.setPriority(Notification.PRIORITY_MAX);
			}
			builder.setAutoCancel(true);
			// The pattern is a wait time then an on time in milliseconds, so this vibrates for 300
			// ms at once.
			builder.setVibrate(new long[] { 0, 300, 0, 0 });
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Every notification this class posts shares id 2, so a newer one replaces an older
			// one.
			mNotificationManager.notify(2, builder.build());
			return;
		}

		// Nothing is posted when ImActivityisTopId equals this contact's uid or is -1.
		if (ChatActivity.ImActivityisTopId == contact.getUid() || ChatActivity.ImActivityisTopId == -1) {
		
		}else{
			builder.setSmallIcon(R.drawable.ic_launcher);
			if (contact.getUname() == null) {
				builder.setContentTitle("联系人");
			} else {
				builder.setContentTitle(contact.getUname());
			}
			try {
				// A null last message returns without posting anything.
				if (contact.getLastContent() == null) {
					return;
				}
				// Any failure to decode the Base64 body falls through to the image placeholder
				// text.
				builder.setContentText(new String(Base64.decode(contact.getLastContent())));
			} catch (Exception e) {
				builder.setContentText("[图片消息]");
			}
			// Without an avatar the notification is posted at once with the default picture.
			// Otherwise posting waits for the image load, and a cancelled load posts nothing.
			if (StringUtils.isEmpty(contact.getAvatar())) {
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_def_avatar_3x));
				Intent it1 = new Intent(context, ChatActivity.class);
				it1.putExtra("ContactBean", contact);
				PendingIntent pt1 = PendingIntent.getActivity(context, 0, it1, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pt1);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					builder.setPriority(Notification.PRIORITY_MAX);
				}
				builder.setAutoCancel(true);
				builder.setVibrate(new long[] { 0, 300, 0, 0 });
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(2, builder.build());
			} else {
				String url = AliyunCdnImageCrop.getCrop(contact.getAvatar(), 150);
				ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
						builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_def_avatar_3x));
						Intent it1 = new Intent(context, ChatActivity.class);
						it1.putExtra("ContactBean", contact);
						PendingIntent pt1 = PendingIntent.getActivity(context, 0, it1, PendingIntent.FLAG_UPDATE_CURRENT);
						builder.setContentIntent(pt1);
						// In both loader callbacks, priority is raised above SDK 20, as in the
						// immediate path.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
							builder.setPriority(Notification.PRIORITY_MAX);
						}
						builder.setAutoCancel(true);
						builder.setVibrate(new long[] { 0, 300, 0, 0 });
						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						mNotificationManager.notify(2, builder.build());
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
						// A null bitmap on success still falls back to the default avatar.
						if (bitmap != null) {
							builder.setLargeIcon(toCircleBitmap(bitmap));
						} else {
							builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_def_avatar_3x));
						}
						Intent it1 = new Intent(context, ChatActivity.class);
						it1.putExtra("ContactBean", contact);
						PendingIntent pt1 = PendingIntent.getActivity(context, 0, it1, PendingIntent.FLAG_UPDATE_CURRENT);
						builder.setContentIntent(pt1);
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
							builder.setPriority(Notification.PRIORITY_MAX);
						}
						builder.setAutoCancel(true);
						builder.setVibrate(new long[] { 0, 300, 0, 0 });
						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						mNotificationManager.notify(2, builder.build());
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			}
		}
	}

	/**
	 * 将图片裁剪为圆角图片
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		// Draws an opaque rounded rectangle the size of the bitmap, then paints the bitmap with
		// SRC_IN so only pixels inside that shape keep their color. The corner radius is fixed at
		// 90 pixels, so a 180x180 bitmap comes out as a full circle, while a 200x200 one keeps
		// 20-pixel straight edges between its corners.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		final float roundPx = 90;

		paint.setAntiAlias(true);
		// Clears the ARGB_8888 output to zero alpha so everything outside the shape stays
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the opaque alpha of this color matters, since SRC_IN replaces the gray with the
		// bitmap's pixels.
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

}
