/*
 * Shows promotional image dialogs ("layers") for app tabs, driven by activity entries stored as
 * JSON in preferences under "activities". showActivitiesForPage parses each entry, filters it by
 * page, image and completion state, sets a maximum show count and calls showActivityLayer. That
 * method maps the tab key to a fragment name, builds the jump URL and loads the image
 * asynchronously. When the image arrives it shows the dialog only if the visible tab matches.
 * Per-activity show counts and last-shown times live in preferences keyed by androidClass and the
 * activity ID. Once the count reaches the maximum, a dismissal stores the ID under androidClass,
 * and isAlertShown then skips that activity.
 */
package com.dortefen.jiazheng.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralsario.sharelib.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.bean.OperationActivityBean;
import com.dortefen.jiazheng.fragment.BaseWebFragment;
import com.dortefen.jiazheng.fragment.HomeFragment;
import com.dortefen.jiazheng.fragment.MyMemberCardFragment;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.newmy.NewMyFragment;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class OperationActivities {

	/**
	 * Holds the entry last parsed by the loop in showActivitiesForPage; each element overwrites
	 * it, and getCurrentActivity returns it.
	 */
	private static OperationActivityBean currentActivity;
	private static String LOG_TAG = "OperationActivities";
	private static FragmentManager fragmentManager;
	/**
	 * 活动配置对应的页面
	 */
	private static String currentPage=null;
	/**
	 * Set inside the image callback and never reset, so it keeps an earlier value when the context
	 * is not FragmentTabPager or no tab fragment is found.
	 */
	private static String visibleFragment=null;
	/**
	 * Set by showActivitiesForPage before each showActivityLayer call; it is at least 1, because a
	 * configured count of 0 becomes 1.
	 */
	private static int maxShowCount;
	/**
	 * Shared statics written inside the image callback; lastShowedTime is only read within the
	 * same interval check.
	 */
	private static long currentTime,lastShowedTime;
	/**
	 * Rebuilt on every showActivityLayer call.
	 */
	private static String jumpUrl;
	
	
	public static OperationActivityBean getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * The alertRepeat argument is an interval in minutes, with "0" meaning no interval. maxCount
	 * is the show count at which a dismissal marks the activity done.
	 */
	@SuppressWarnings({ "deprecation" })
	public static void showActivityLayer(final Context context,final String androidFullClassName,String url, String jurl, final String currentActivityID, final String androidClass,
			final int maxCount,final String alertRepeat) {
		// Maps the tab key to the name compared later with the visible fragment; an unmatched key
		// leaves currentPage as set by an earlier call, or null.
		switch (androidFullClassName) {
		case "FragmentTabPager_0":
			currentPage="HomeFragment";
			break;
		case "FragmentTabPager_1":
			currentPage="discoverFragment";
			break;
		case "FragmentTabPager_2":
			currentPage="MyMemberCardFragment";
			break;
		case "FragmentTabPager_3":
			currentPage="OrderFragment";
			break;
		case "FragmentTabPager_4":
			currentPage="UserFragment";
			break;
		}
		// An empty jurl leaves no jump link. For http(s) URLs the znsr
		// parameter is added and the activity ID is appended at the end. With ID 12 the URL ends
		// "znsr=home_layer_12" if addParam appends last.
		jumpUrl=null;
		if(!StringUtils.isEmptyNull(jurl)){
			jumpUrl=jurl;
			if(jurl.startsWith("http://")||jurl.startsWith("https://")){
			jumpUrl = Utils.addParam(jurl, "znsr=home_layer_");
			jumpUrl = jumpUrl + currentActivityID;
			}
		}
		// A final copy lets each dialog's listeners keep the URL built for this call, even if a
		// later call overwrites the static jumpUrl.
		final String layerJumpUrl=jumpUrl;
		DialogUtil.getInstance().setContext(context);
		// The image is cached in memory and on disk, so repeat shows of the same layer avoid
		// refetching it.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Loading is asynchronous and only onLoadingComplete acts, so a failed or cancelled load
		// shows no dialog and changes no counters.
		ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				//加载广告前先关闭弹窗
				DialogUtil.getInstance().setContext(context);
				DialogUtil.getInstance().dismissDialogs();
				//显示广告
				try {
					//判断fragment是否在当前页面
					if (context.getClass().toString().contains("FragmentTabPager")) {
						// Fragments are looked up by their tab tags on the main FragmentTabPager
						// instance.
						fragmentManager = FragmentTabPager.mainInstatnce.getSupportFragmentManager();
						HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("首页");
						BaseWebFragment discoverFragment = (BaseWebFragment) fragmentManager.findFragmentByTag("发现");
						BaseWebFragment memberFragment = (BaseWebFragment) fragmentManager.findFragmentByTag("会员卡");
						MyMemberCardFragment myMemberCardFragment = (MyMemberCardFragment) fragmentManager.findFragmentByTag("我的会员");
						OrderFragment orderFragment = (OrderFragment) fragmentManager.findFragmentByTag("订单");
						NewMyFragment newMyFragment= (NewMyFragment) fragmentManager.findFragmentByTag("我的");
						// The checks run in order and each non-hidden fragment overwrites the
						// name, so the last visible one in this list wins.
						if(homeFragment!=null&&!homeFragment.isHidden()){
							visibleFragment=homeFragment.getClass().getSimpleName();
						}
						if(discoverFragment!=null&&!discoverFragment.isHidden()){
							visibleFragment="discoverFragment";
						}
						if(memberFragment!=null&&!memberFragment.isHidden()){
							visibleFragment="memberFragment";
						}
						if(myMemberCardFragment!=null&&!myMemberCardFragment.isHidden()){
							visibleFragment=myMemberCardFragment.getClass().getSimpleName();
						}
						if(orderFragment!=null&&!orderFragment.isHidden()){
							visibleFragment=orderFragment.getClass().getSimpleName();
						}
						if(newMyFragment!=null&&!newMyFragment.isHidden()){
							visibleFragment=newMyFragment.getClass().getSimpleName();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The two member-card names count as the same page, and other pages need an exact
				// match. For example, visible "memberFragment" with currentPage
				// "MyMemberCardFragment" shows the layer.
				boolean showLayer=false;
				if(visibleFragment!=null){
				if(visibleFragment.equals("memberFragment")||visibleFragment.equals("MyMemberCardFragment")){
					if("memberFragment".equals(currentPage)||"MyMemberCardFragment".equals(currentPage)){
						showLayer=true;
					}
				}else if(visibleFragment.equals(currentPage)){
					showLayer=true;
					}
				}
				if (showLayer) {
				// A non-zero alertRepeat enforces a gap between shows. For example, "30" requires
				// 30*1000*60 = 1,800,000 ms since the stored last-shown time.
				if(!alertRepeat.equals("0")){
					try {
						currentTime=System.currentTimeMillis();
						// A stored last-shown time of 0 is treated as never shown and takes the
						// first-show branch.
						if(PreferenceUtil.getLong2(context, androidClass+"_lastShowedTime_"+currentActivityID)!=0){
							lastShowedTime=PreferenceUtil.getLong2(context, androidClass+"_lastShowedTime_"+currentActivityID);
							if((currentTime-lastShowedTime)>=(Integer.parseInt(alertRepeat))*1000L*60&&bitmap != null){
								// Increments the stored show count and records the time before the
								// dialog appears; a non-numeric count throws and lands in the
								// catch below.
								PreferenceUtil.putString(context, androidClass+"_showedTimes_"+currentActivityID, Integer.toString(Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))+1));
								PreferenceUtil.putLong(context, androidClass+"_lastShowedTime_"+currentActivityID, currentTime);
								RalsarioLog.logAction(context, LOG_TAG, "home_layer_appear", 0);
								// The first listener dismisses, opens the jump URL if there is one
								// and logs a click; the second only dismisses. Both mark the
								// activity done when the count has reached maxCount.
								DialogUtil.getInstance().showBitmapDialog(bitmap, new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											DialogUtil.getInstance().setContext(context);
											DialogUtil.getInstance().dismissDialogs();
											if(!StringUtils.isEmptyNull(layerJumpUrl)){
												MyHelp.openUrlQuietly(context, layerJumpUrl);
											}
											// With maxCount 3, the third showing leaves the count
											// at "3", so this dismissal writes the activity ID
											// under androidClass, where isAlertShown will find it.
											if(!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))&&Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))==maxCount){
												PreferenceUtil.putString(context, androidClass, currentActivityID);
											}
											RalsarioLog.logAction(context, LOG_TAG, "layer_click", 0);
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											DialogUtil.getInstance().setContext(context);
											DialogUtil.getInstance().dismissDialogs();
											if(!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))&&Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))==maxCount){
												PreferenceUtil.putString(context, androidClass, currentActivityID);
											}
										}
									});
							}
						}else{
							//第一次展示
						PreferenceUtil.putString(context, androidClass+"_showedTimes_"+currentActivityID, Integer.toString(1));
						// currentTime was set at the top of this try block, so the first show
						// records the current time.
						PreferenceUtil.putLong(context, androidClass+"_lastShowedTime_"+currentActivityID, currentTime);
						RalsarioLog.logAction(context, LOG_TAG, "home_layer_appear", 0);
						// The count and the appear log are written before this check, so they
						// change even when the bitmap is null.
						if (bitmap != null) {
							DialogUtil.getInstance().showBitmapDialog(bitmap, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									DialogUtil.getInstance().setContext(context);
									DialogUtil.getInstance().dismissDialogs();
									if(!StringUtils.isEmptyNull(layerJumpUrl)){
										MyHelp.openUrlQuietly(context, layerJumpUrl);
									}
									if(!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))&&Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))==maxCount){
										PreferenceUtil.putString(context, androidClass, currentActivityID);
									}
									RalsarioLog.logAction(context, LOG_TAG, "layer_click", 0);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									DialogUtil.getInstance().setContext(context);
									DialogUtil.getInstance().dismissDialogs();
									if(!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))&&Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))==maxCount){
										PreferenceUtil.putString(context, androidClass, currentActivityID);
									}
								}
							});
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
						}
				}else{
					// The count is incremented only when a stored value exists;
					// showActivitiesForPage seeds "0" first, so it normally does.
					if(!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))){
						//没有间隔时间显示要求
						PreferenceUtil.putString(context, androidClass+"_showedTimes_"+currentActivityID, Integer.toString(Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))+1));
					}
					if (bitmap != null) {
						RalsarioLog.logAction(context, LOG_TAG, "home_layer_appear", 0);
						DialogUtil.getInstance().showBitmapDialog(bitmap, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									DialogUtil.getInstance().setContext(context);
									DialogUtil.getInstance().dismissDialogs();
									if(!StringUtils.isEmptyNull(layerJumpUrl)){
										MyHelp.openUrlQuietly(context, layerJumpUrl);
									}
									if(!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))&&Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))==maxCount){
										PreferenceUtil.putString(context, androidClass, currentActivityID);
									}
									RalsarioLog.logAction(context, LOG_TAG, "layer_click", 0);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									DialogUtil.getInstance().setContext(context);
									DialogUtil.getInstance().dismissDialogs();
									if(!StringUtils.isEmptyNull(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))&&Integer.parseInt(PreferenceUtil.getString2(context, androidClass+"_showedTimes_"+currentActivityID))==maxCount){
										PreferenceUtil.putString(context, androidClass, currentActivityID);
									}
								}
							});
					}
				}
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});	
	}
	
	/**
	 * Returns true only when the value stored under key equals the given ID; any exception from
	 * the comparison is printed and treated as not shown.
	 */
	public static boolean isAlertShown(Context context,final String currentActivityID,final String key) {
		String alertID=PreferenceUtil.getString2(context, key);
		try {
			if(alertID.equals(currentActivityID)){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The page key passed in is matched against each entry's androidClass, so the same string
	 * reaches showActivityLayer as both the tab key and the preference key prefix.
	 */
	public static void showActivitiesForPage(final Context context, final String androidClass) {
		Gson json = new Gson();
		try {
			// Reads the array saved by ActivitiesSuccessCallback; only JSONException is caught
			// here, so a missing or non-JSON value shows nothing.
			JSONArray sjson = new JSONArray(PreferenceUtil.getString2(context, "activities"));
			for (int i = 0; i < sjson.length(); i++) {
				currentActivity = json.fromJson(sjson.getJSONObject(i).toString(), OperationActivityBean.class);
				// Entries without an image URL are skipped.
				if (currentActivity != null&&!StringUtils.isEmptyNull(currentActivity.getAlertMod().getImg())) {
					if(androidClass.equals(getCurrentActivity().getAndroidClass())){
						// The activity already reached its maximum and was dismissed, so nothing
						// is shown.
						if(isAlertShown(context, currentActivity.getAlertID(), androidClass)){
							//已经显示过
						}else{
							// A configured count of "0" means one showing, and "3" means three.
							if(Integer.parseInt(currentActivity.getAlertRule().getShowCount())==0){
							maxShowCount=1;
							}else{
								maxShowCount=Integer.parseInt(currentActivity.getAlertRule().getShowCount());
							}
							// Seeds the count with "0" on the first encounter, so the comparison
							// below and the increment in the callback can parse it.
							if(StringUtils.isEmptyNull(PreferenceUtil.getString2(context,getCurrentActivity().getAndroidClass()
									+"_showedTimes_"+getCurrentActivity().getAlertID()))){
								//第一次展现，没有存showedtimes
								PreferenceUtil.putString(context, getCurrentActivity().getAndroidClass()+"_showedTimes_"+getCurrentActivity().getAlertID(), "0");
							}
							// The activity is shown only while the stored count is below the
							// maximum. For example, with a maximum of 3, a count of "2" shows and
							// "3" is skipped. Every matching entry starts its own image load.
							if(Integer.parseInt(PreferenceUtil.getString2(context,getCurrentActivity().getAndroidClass()
									+"_showedTimes_"+getCurrentActivity().getAlertID()))<maxShowCount){
						showActivityLayer(context, androidClass,getCurrentActivity().getAlertMod().getImg(), getCurrentActivity()
						.getAlertJump().getAndroidUrl(), getCurrentActivity().getAlertID(), getCurrentActivity().getAndroidClass(),maxShowCount,getCurrentActivity().getAlertRule().getRepeat());
							}else{	
							//展示次数已达到
						}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
