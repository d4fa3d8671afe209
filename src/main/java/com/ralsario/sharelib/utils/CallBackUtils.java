/*
 * Collects which share channels succeeded during one share session into a static CallBackJson and
 * reports it through the ShareLib callback. initSuccessJson must run first: it creates the record
 * with msgKey "sharesuccess" and an empty panel list, and until then addPanel2SuccessJson drops
 * everything. The success handlers read a per-channel snapshot flag from SharedPreferences,
 * written by setIsSendSnapShot when the share started, to decide whether a panel goes at top level
 * or into a nested "share_qrcode" group. WeChat and Weibo link shares report success and close the
 * dialog at once, while other results wait for handleCloseSharelib, which reports success or
 * USER_CANCEL.
 */
package com.ralsario.sharelib.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralsario.sharelib.R;
import com.ralsario.sharelib.ShareCallBack;
import com.ralsario.sharelib.ShareLib;
import com.ralsario.sharelib.bean.CallBackJson;
import com.ralsario.sharelib.bean.CbMsgDataBean;
import com.ralsario.sharelib.bean.CbPanelsBean;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * CallBack数据封装类
 */
public class CallBackUtils {
	/**
	 * Name of the private SharedPreferences file that holds the snapshot flags, one boolean per
	 * KEY_ constant.
	 */
	private static final String SHARE_INFO = "share_info";
	public static final String KEY_WEIBO = "key_weibo";
	public static final String KEY_WECHAT = "key_wechat";
	public static final String KEY_FRIENDS = "key_friends";
	/**
	 * Session result shared by every static method here; it is null until initSuccessJson runs,
	 * and each later call to initSuccessJson replaces it with a fresh empty record.
	 */
	private static CallBackJson successJson;
	public static final String NO_SUPPORT = "nosupport";
	public static final String USER_CANCEL = "usercancel";

	/**
	 * 初始化分享成功返回数据
	 */
	public static void initSuccessJson() {
		successJson = new CallBackJson();
		CbMsgDataBean msgDataBean = new CbMsgDataBean();
		// The panel list must start non-null, because addPanel2SuccessJson returns without
		// recording anything when it finds a null list.
		msgDataBean.setPanels(new ArrayList<CbPanelsBean>());
		successJson.setMsgKey("sharesuccess");
		successJson.setMsgData(msgDataBean);
	}

	/**
	 * 添加数据到成功返回数据中
	 * 
	 * @param cbPanelsBean
	 * @param isSendSnapShot
	 */
	public static void addPanel2SuccessJson(CbPanelsBean cbPanelsBean, boolean isSendSnapShot) {
		// Any missing level (no record, no msg data, no panel list) makes the call a no-op rather
		// than creating that level, so results reported before initSuccessJson are lost.
		if (successJson == null || cbPanelsBean == null)
			return;
		CbMsgDataBean msgDataBean = successJson.getMsgData();
		if (msgDataBean == null)
			return;
		List<CbPanelsBean> cbPanelsBeans = msgDataBean.getPanels();
		if (cbPanelsBeans == null)
			return;
		// Snapshot results are nested one level down: the first top-level entry keyed
		// "share_qrcode" is reused, or created and appended once. For example, a WeChat chat link
		// share followed by a Weibo image share leaves a weixin_chat entry at top level, then a
		// share_qrcode group whose own list holds a sinaweibo entry.
		if (isSendSnapShot) {
			CbPanelsBean panelsBean = null;
			for (CbPanelsBean cbPanelsBean2 : cbPanelsBeans) {
				String key = cbPanelsBean2.getPanelKey();
				if (key != null && "share_qrcode".equals(key)) {
					panelsBean = cbPanelsBean2;
					break;
				}
			}
			if (panelsBean == null) {
				panelsBean = new CbPanelsBean();
				panelsBean.setPanelKey("share_qrcode");
				panelsBean.setPanels(new ArrayList<CbPanelsBean>());
				cbPanelsBeans.add(panelsBean);
			}
			List<CbPanelsBean> beans = panelsBean.getPanels();
			// Remove-then-add keeps a single copy of a panel that CbPanelsBean.equals matches and
			// moves it to the end; whether two separately built beans match depends on that
			// equals.
			if (beans.contains(cbPanelsBean)) {
				beans.remove(cbPanelsBean);
			}
			beans.add(cbPanelsBean);
			panelsBean.setPanels(beans);
			msgDataBean.setPanels(cbPanelsBeans);
		} else {
			if (cbPanelsBeans.contains(cbPanelsBean)) {
				cbPanelsBeans.remove(cbPanelsBean);
			}
			cbPanelsBeans.add(cbPanelsBean);
			msgDataBean.setPanels(cbPanelsBeans);
		}

		successJson.setMsgData(msgDataBean);
	}

	/**
	 * 设置是否发送快照，只用于微信和微博
	 * 
	 * @param context
	 * @param shareKey
	 *            微信传KEY_WECHAT或者KEY_FRIENDS，微博传KEY_WEIBO
	 * @param isSendSnapShot
	 */
	public static void setIsSendSnapShot(Context context, String shareKey, boolean isSendSnapShot) {
		if (context == null || TextUtils.isEmpty(shareKey))
			return;
		// apply() writes to disk in the background, but the in-memory value is visible to
		// isSendSnapShot at once, so the later success handler reads the flag that was set when
		// the share began.
		context.getSharedPreferences(SHARE_INFO, Context.MODE_PRIVATE).edit()
				.putBoolean(shareKey, isSendSnapShot).apply();
	}

	/**
	 * 获取是否发送快照值
	 * 
	 * @param context
	 * @param shareKey
	 *            微信传KEY_WECHAT或者KEY_FRIENDS，微博传KEY_WEIBO
	 */
	public static boolean isSendSnapShot(Context context, String shareKey) {
		if (context == null || TextUtils.isEmpty(shareKey))
			return false;
		// Defaults to false, so a channel whose flag was never written is handled as a link share.
		return context.getSharedPreferences(SHARE_INFO, Context.MODE_PRIVATE).getBoolean(shareKey,
				false);
	}

	/**
	 * 处理微博CallBack数据
	 * 
	 * @param context
	 * @param baseResponse
	 */
	public static void handleWeiBoCallBack(Context context, BaseResponse baseResponse) {
		if (baseResponse == null)
			return;
		// Only the value 0 in this response field leads anywhere; every other value is ignored
		// without a callback, and success handling also needs a registered ShareCallBack.
		switch (baseResponse.b) {
		case 0:
			if (ShareLib.getCallBack() != null)
				handleWeiBoSuccess(context);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理微信CallBack数据
	 * 
	 * @param context
	 * @param baseResp
	 */
	public static void handleWxCallBack(Context context, BaseResp baseResp) {
		// errCode 0 is the WeChat SDK's OK code; errors and cancellations fall through silently,
		// and nothing is recorded unless a ShareCallBack is registered.
		switch (baseResp.errCode) {
		case 0:
			if (ShareLib.getCallBack() != null)
				handleWxSuccess(context);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理微博分享成功数据
	 * 
	 * @param context
	 */
	private static void handleWeiBoSuccess(Context context) {
		// The KEY_WEIBO flag, set before the share started, chooses both where the panel is stored
		// and which log key is written.
		boolean isSendSnapShot = isSendSnapShot(context, KEY_WEIBO);
		CbPanelsBean cbPanelsBean = new CbPanelsBean();
		cbPanelsBean.setPanelKey("sinaweibo");
		addPanel2SuccessJson(cbPanelsBean, isSendSnapShot);
		if (ShareLib.shareLibListener != null) {
			ShareLib.shareLibListener.showToast(context,
					context.getString(R.string.sharelib_share_to_weibo_success));
			ShareLib.shareLibListener.onWriteLog(
					context,
					context.getClass().getSimpleName(),
					(isSendSnapShot ? "share_qrcode_sinaweibo"
							: "share_link_sinaweibo"));
		}
		// Only link shares end the session here: the whole accumulated record, not just this
		// panel, goes to onSuccess, and the share dialog is closed. Image shares leave the dialog
		// open and are reported later by handleCloseSharelib.
		if (!isSendSnapShot) {
			ShareCallBack callBack = ShareLib.getCallBack();
			if (callBack != null) {
				if (successJson != null) {
					callBack.onSuccess(JSON.toJSONString(successJson));
				}
			}
			ShareLib.closeShareDialog();
		}
	}

	/**
	 * 处理微信分享成功数据
	 * 
	 * @param context
	 */
	private static void handleWxSuccess(Context context) {
		// This one flag picks the preference key, the panel key, the toast and the log key: true
		// gives KEY_FRIENDS, weixin_friends and the friends toast, and false gives KEY_WECHAT and
		// weixin_chat.
		boolean isTimeLine = ShareToWx.isWXSceneTimeline();
		boolean isSendSnapShot = isSendSnapShot(context, (isTimeLine ? KEY_FRIENDS : KEY_WECHAT));
		String panelKey = isTimeLine ? "weixin_friends" : "weixin_chat";
		CbPanelsBean cbPanelsBean = new CbPanelsBean();
		cbPanelsBean.setPanelKey(panelKey);
		addPanel2SuccessJson(cbPanelsBean, isSendSnapShot);
		if (ShareLib.shareLibListener != null) {
			String successMsg1 = context.getString(R.string.sharelib_share_to_wexin_success);
			String successMsg2 = context
					.getString(R.string.sharelib_share_to_weixin_friends_success);
			String toastMsg = isTimeLine ? successMsg2 : successMsg1;
			ShareLib.shareLibListener.showToast(context, toastMsg);
			// The log key combines the snapshot flag with the scene; for example, a snapshot flag
			// of true on the chat scene gives share_qrcode_weixin_chat.
			String key = null;
			if (isSendSnapShot) {
				key = isTimeLine ? "share_qrcode_weixin_friends"
						: "share_qrcode_weixin_chat";
			} else {
				key = isTimeLine ? "share_link_weixin_friends"
						: "share_link_weixin_chat";
			}
			ShareLib.shareLibListener.onWriteLog(context, context.getClass().getSimpleName(), key);
		}
		if (!isSendSnapShot) {
			ShareCallBack callBack = ShareLib.getCallBack();
			if (callBack != null) {
				if (successJson != null) {
					callBack.onSuccess(JSON.toJSONString(successJson));
				}
			}
			ShareLib.closeShareDialog();
		}
	}

	/**
	 * 处理复制链接成功数据
	 * 
	 * @param context
	 */
	public static void handleCopyLinkSuccess(Context context) {
		CbPanelsBean cbPanelsBean = new CbPanelsBean();
		cbPanelsBean.setPanelKey("copylink");
		// Copying a link is recorded at top level but, unlike the WeChat and Weibo link paths, it
		// neither calls onSuccess nor closes the dialog; it is reported with the rest by
		// handleCloseSharelib.
		addPanel2SuccessJson(cbPanelsBean, false);
		if (ShareLib.shareLibListener != null) {
			ShareLib.shareLibListener.showToast(context,
					context.getString(R.string.sharelib_copy_link_success));
			ShareLib.shareLibListener.onWriteLog(context, context.getClass().getSimpleName(),
					"share_link_copylink");
		}
	}

	/**
	 * 处理保存图片成功数据
	 * 
	 * @param context
	 */
	public static void handleSavePhotoSuccess(Context context) {
		CbPanelsBean cbPanelsBean = new CbPanelsBean();
		cbPanelsBean.setPanelKey("save_photo");
		// A saved picture is always recorded as a snapshot result, so it lands in the share_qrcode
		// group.
		addPanel2SuccessJson(cbPanelsBean, true);
		if (ShareLib.shareLibListener != null) {
			ShareLib.shareLibListener.showToast(context,
					context.getString(R.string.sharelib_save_photo_success));
			ShareLib.shareLibListener.onWriteLog(context, context.getClass().getSimpleName(),
					"share_qrcode_save_photo");
		}
	}

	/**
	 * 检查微信是否可用并且给出提示
	 * 
	 * @param activity
	 */
	public static boolean checkAndRemindOfWx(Activity activity) {
		if (activity == null)
			return false;
		// Both checks run even when no listener is registered. When both fail, only the
		// not-installed toast is shown, and the method returns true only when both pass.
		ShareToWx wx = new ShareToWx(activity);
		boolean isInstalled = wx.isInstalled();
		boolean isWechatAppSupportAPI = wx.isWXAppSupportAPI();
		if (ShareLib.shareLibListener != null) {
			if (!isInstalled) {
				ShareLib.shareLibListener.showToast(activity,
						activity.getString(R.string.sharelib_wx_not_installed));
			} else if (!isWechatAppSupportAPI) {
				ShareLib.shareLibListener.showToast(activity,
						activity.getString(R.string.sharelib_wx_version_too_old));
			}
		}
		return isInstalled && isWechatAppSupportAPI;
	}

	/**
	 * 检查微博是否可用并且给出提示
	 * 
	 * @param activity
	 */
	public static boolean checkAndRemindOfWeiBo(Activity activity) {
		if (activity == null)
			return false;
		ShareToWeiBo weiBo = new ShareToWeiBo(activity);
		boolean isInstalled = weiBo.isInstalled();
		boolean isWeiboAppSupportAPI = weiBo.isWeiboAppSupportAPI();
		if (ShareLib.shareLibListener != null) {
			if (!isInstalled) {
				String weiBoNotInstalled = activity
						.getString(R.string.sharelib_weibo_not_installed);
				ShareLib.shareLibListener.showToast(activity, weiBoNotInstalled);
			} else if (!isWeiboAppSupportAPI) {
				String weiBoVerTooOld = activity.getString(R.string.sharelib_weibo_version_too_old);
				ShareLib.shareLibListener.showToast(activity, weiBoVerTooOld);
			}
		}
		return isInstalled && isWeiboAppSupportAPI;
	}

	/***
	 * 处理关闭Sharelib：有分享成功数据时回调成功，否则回调用户取消
	 */
	public static void handleCloseSharelib() {
		// Without a registered callback nothing is reported. A record with at least one top-level
		// panel (a share_qrcode group counts) is success; a missing record or an empty list gives
		// onFailed(USER_CANCEL).
		ShareCallBack callBack = ShareLib.getCallBack();
		if (callBack != null) {
			boolean noNull = false;
			if (successJson != null) {
				CbMsgDataBean msgDataBean = successJson.getMsgData();
				if (msgDataBean != null) {
					List<CbPanelsBean> cbPanelsBeans = msgDataBean.getPanels();
					if (cbPanelsBeans != null && cbPanelsBeans.size() > 0) {
						noNull = true;
					}
				}
			}
			if (noNull) {
				callBack.onSuccess(JSON.toJSONString(successJson));
			} else {
				callBack.onFailed(USER_CANCEL);
			}
		}
	}
}
