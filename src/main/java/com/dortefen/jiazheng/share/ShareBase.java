/*
 * Base for the per-platform share handlers, plus static share helpers. Subclasses implement
 * share() and override only the hooks their platform needs. create picks a subclass from a
 * platform key such as QQ or SINA. getAppEntities supplies the target catalog that ShareDialog
 * indexes by the same keys. The three report methods send a share-success request for the
 * logged-in user, each with its own OnSuccessListener class.
 */
package com.dortefen.jiazheng.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ShareBase {

	public abstract void share();

	/**
	 * The hooks do nothing by default, so a subclass overrides only the callbacks its platform
	 * delivers.
	 */
	public void handleResponse(Object resp, ShareInfoBean shareBean) {

	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void handleIntent(Intent intent) {

	}

	public void handleBitmap(Bitmap bitmap) {

	}

	public void prepare(ShareInfoBean shareBean) {

	}

	public void buildShareTag(Context context, String shareTo, ShareInfoBean shareBean) {

		String pageType = shareBean.getPagetype();

		if (!StringUtils.isEmpty(pageType)) {
			String shareTag = pageType + "," + shareTo;
		}
		else {
			String shareTag = "publish" + "," + shareTo;
		}
	}

	/**
	 * When set, SINA requests reuse this handler instead of building a new ShareToSina.
	 */
	private static ShareBase sinaInstance;

	/**
	 * Keys are matched case-sensitively, and an unknown or null key returns null, which
	 * ShareDialog.doShare answers by finishing the activity. The SINA handler gets the bean
	 * through prepare because its constructor takes none, and this also refreshes a reused
	 * instance.
	 */
	public static ShareBase create(String shareTo, Activity activity, ShareInfoBean shareBean) {
		ShareBase shareHandler = null;
		if ("QQ".equals(shareTo)) {

			shareHandler = new ShareToQQ(activity, shareBean);

		}
		if ("SINA".equals(shareTo)) {
			if (sinaInstance != null) {
				shareHandler = sinaInstance;
			}
			else {
				shareHandler = new ShareToSina(activity);
			}
			shareHandler.prepare(shareBean);
		}
		if ("FRIENDS".equals(shareTo)) {
			shareHandler = new ShareToWeiXin(activity, shareBean, true);
		}
		if ("WEIXIN".equals(shareTo)) {
			shareHandler = new ShareToWeiXin(activity, shareBean);
		}
		return shareHandler;
	}

	/**
	 * Builds new objects on each call, so installed flags set by one ShareDialog do not carry over
	 * to another. The order fixes the indexes ShareDialog maps keys to (SINA 0 through QQ 3).
	 * FRIENDS and WEIXIN share one package name, so one installed app enables both.
	 */
	public static List<AppEntity> getAppEntities() {
		List<AppEntity> list = new ArrayList<AppEntity>();
		list.add(new AppEntity("新浪微博", "新浪微博客户端", "SINA", "sinaweibo", "com.sina.weibo",
				R.drawable.install_sina, R.drawable.uninstall_sina));
		list.add(new AppEntity("朋友圈", "微信", "FRIENDS", "ring", "com.tencent.mm",
				R.drawable.install_pengyouquan, R.drawable.uninstall_pengyouquan));
		list.add(new AppEntity("微信好友", "微信", "WEIXIN", "weixin", "com.tencent.mm",
				R.drawable.install_weixin, R.drawable.uninstall_weixin));
		list.add(new AppEntity("QQ好友", "手机QQ", "QQ", "qq", "com.tencent.mobileqq",
				R.drawable.install_qq, R.drawable.uninstall_qq));
		return list;
	}

	/**
	 * Sends nothing unless a user id is stored. Any exception is caught and dropped, so a failed
	 * report never reaches the sharing flow.
	 */
	public static void reportShare(final Activity ctx, int shareType, String codeid) {
		try {
			Map map = new HashMap();
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {
				map.put("mobile", UserUtils.getInstance().getUserPhone());// 手机号
				map.put("codeid", codeid);
				map.put("uid", UserUtils.getInstance().getUserId());// 用户id
				map.put("share_type", shareType);
				map.put("activity", "SampleApp_Android_Version:" + UserUtils.getInstance().getAppVersion());

				NetworkProxy.getInstance().getWithParamMap(ctx, APPConfig.URLS.getShareSuccessUrl(), map,
						null, new ShareBase$1());
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Same guard and fields as reportShare, but sends orderid instead of codeid, to
	 * getShareSuccessRedbagUrl.
	 */
	public static void reportOrderShare(final Activity ctx, int shareType, String orderid) {
		try {
			Map map = new HashMap();
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {
				map.put("mobile", UserUtils.getInstance().getUserPhone());// 手机号
				map.put("orderid", orderid);
				map.put("uid", UserUtils.getInstance().getUserId());// 用户id
				map.put("share_type", shareType);
				map.put("activity", "SampleApp_Android_Version:" + UserUtils.getInstance().getAppVersion());

				NetworkProxy.getInstance().getWithParamMap(ctx, APPConfig.URLS.getShareSuccessRedbagUrl(), map,
						null, new ShareBase$2());
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Unlike the other reports, the activity value comes from the caller and a cityid is added;
	 * failures are printed instead of dropped silently.
	 */
	public static void reportCityShare(final Activity ctx, int shareType, String activity,
			String cityid) {
		try {
			Map<Object, Object> map = new HashMap<Object, Object>();
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {
				map.put("mobile", UserUtils.getInstance().getUserPhone());// 手机号
				map.put("uid", UserUtils.getInstance().getUserId());// 用户id
				map.put("share_type", shareType);
				map.put("activity", activity);
				map.put("cityid", cityid);
				NetworkProxy.getInstance().getWithParamMap(ctx,
						APPConfig.URLS.getActivityShareSuccessUrl(), map, null,
						new ShareBase$3());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One share target: the label and appName shown to the user, the shareTo key used by create,
	 * the package checked for installation, and one drawable for each install state. installed
	 * starts false and is filled in by ShareDialog.
	 */
	public static class AppEntity {
		public boolean installed;
		public String label;
		public String appName;
		public String shareTo;
		public String scheme;
		public String packageName;
		public int installIconRes;
		public int uninstallIconRes;

		public AppEntity(String label, String appName, String shareTo, String scheme, String packageName,
				int installIconRes, int uninstallIconRes) {
			super();
			this.label = label;
			this.appName = appName;
			this.shareTo = shareTo;
			this.scheme = scheme;
			this.packageName = packageName;
			this.installIconRes = installIconRes;
			this.uninstallIconRes = uninstallIconRes;
		}
	}

}
