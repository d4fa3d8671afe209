/*
 * Settings screen offering about-us, local cache clearing and logout. findViews loads the city's
 * tips bean, wires the three click targets, hides logout when no phone is stored, and shows the IM
 * cache size. Cache clearing runs on a thread pool and reports back through MyHandler, which holds
 * the activity weakly and resets the size label to 0KB. After confirmation, logout sends a server
 * request and clears the push binding, IM, cookies, cached friend lists and user data. It then
 * posts change events and returns to the main tabs.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;

import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.SuggestBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.manager.ExitAccountEvent;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.manager.WebManager;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.WebCacheUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import lib.wuba.im.managers.JZIMManager;

public class SettingActivity extends BaseActivity implements LoginListener {
	private JZButton btnLoginOut;
	private RelativeLayout layoutAboutUs;
	private RelativeLayout layoutDelete;
	private JZTextView tvRight;
	private MyHandler myHandler;
	private SuggestBean suggestBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_setting);
		findViews();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("设置");
	}

	private void findViews() {
		// The tips JSON is read from the local database for the user's current address city and
		// parsed into suggestBean.
		String s = RalsaRioApplicationBs.getInstance().getDatabaseUtil()
				.getCityColumn(UserUtils.getInstance().getAddressCityId(), "dynamic_tips");
		Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls()
				.create();
		suggestBean = gson.fromJson(s, SuggestBean.class);
		DialogUtil.getInstance().setContext(this);
		layoutAboutUs = (RelativeLayout) findViewById(R.id.layout_about_us);
		layoutDelete = (RelativeLayout) findViewById(R.id.layout_delete);
		tvRight = (JZTextView) findViewById(R.id.tv_right);
		btnLoginOut = (JZButton) findViewById(R.id.btn_login_out);

		/** 监听 **/
		layoutAboutUs.setOnClickListener(this);
		layoutDelete.setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);

		// An empty stored phone is treated as not logged in, so the logout button is hidden.
		if (TextUtils.isEmpty(UserUtils.getInstance().getUserPhone())) {
			btnLoginOut.setVisibility(View.GONE);
		} else {
			btnLoginOut.setVisibility(View.VISIBLE);
		}

		String cacheSize = JZIMManager.getInstance().getCacheSize() + "";
		// The size is divided by 1024 and shown with one decimal: 2560 becomes 2.5 and is
		// displayed as "2.5KB".
		float cacheCount = Float.valueOf(cacheSize).floatValue() / 1024.0F;
		tvRight.setText(String.format("%.1fKB", new Object[] { Float.valueOf(cacheCount) }));

		// A Handler built without a looper binds to the looper of the thread that creates it. So
		// handleMessage runs there, not in the pool task.
		myHandler = new MyHandler(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if ((view.getId() == R.id.layout_about_us)) {
			startActivity(new Intent(this, AboutMeActivity.class));
			APPYOUMENG.trackEvent(this, "more_about");
		} else if ((view.getId() == R.id.layout_delete)) {
			DialogUtil.getInstance().setContext(this);
			// setCancelable(false) keeps the confirm dialog up until one of its two buttons is
			// pressed.
			DialogUtil.getInstance().showCustomDialog("温馨提示", "您确定要清除本地缓存数据?（含页面访问、聊天等相关数据", 0, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogUtil.getInstance().dismissDialogs();
					SettingActivity.this.clearCache();
				}
			}, "取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogUtil.getInstance().dismissDialogs();
				}
			}).setCancelable(false);
			
		}else if ((view.getId() == R.id.btn_login_out)) {
			DialogUtil.getInstance().setContext(this);
			DialogUtil.getInstance().showCustomDialog("是否退出当前账号？","", 0, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogUtil.getInstance().dismissDialogs();
					// Unbinding reads the user id before UserUtils.logout runs further down.
					// loginOut also sends its request before the cookies are removed.
					PushMessageReceiver.unbindPush(SettingActivity.this,UserUtils.getInstance().getUserId());
					loginOut();
					RalsaRioApplicationBs.getInstance().logoutIm();
					RalsaRioApplicationBs.debugMode = true;
					// 清除微信&通讯录缓存
					PreferenceUtil.putString(SettingActivity.this, "friend_TxlList", "");
					PreferenceUtil.putString(SettingActivity.this, "friend_wxList", "");
					// 清除cookies
					try {
						// CookieSyncManager is initialised before CookieManager is used. A failure
						// here is only logged, so the rest of the logout still runs.
						CookieSyncManager.createInstance(SettingActivity.this);
						CookieManager.getInstance().removeAllCookie();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					UserUtils.getInstance().logout();
					// Three events are posted: an ExitAccountEvent and two string events for
					// subscribers to login changes.
					EventBus.getDefault().post(new ExitAccountEvent());
					EventBus.getDefault().post("loginChange");
					EventBus.getDefault().post("webLoginChange");
					OnlineCustomerServiceChatManager.getInstance().logout();
					// Returns to the main screen at the tab index held in FragmentTabPager,
					// clearing the activities above it.
					PageJumpClass.getInstance().jumpToMain(SettingActivity.this, FragmentTabPager.mNowShowIndex,Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					finish();
				}
			}, "取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogUtil.getInstance().dismissDialogs();
				}
			});
		}
	}

	/**
	 * 清除H5/消息 所有缓存
	 */
	private void clearCache() {
		// Marking happens first, on the calling thread, before the background deletion starts.
		WebCacheUtils.markNeedClearCache(this);
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
			
			@Override
			public void run() {
				JZIMManager.getInstance().clearCache();
				//清理在线客服的缓存
				OnlineCustomerServiceChatManager.getInstance().clearCache();
				//消灭原生H5缓存
				String cacheDir = getFilesDir()+ WebManager.h5CacheDir;
				WebManager.clearDirectory(cacheDir);
				// Sent only after all three caches are cleared, so the toast follows completion.
				// The message's what value is not inspected.
				myHandler.sendEmptyMessage(0);
			}
		});
	}
	
	static class MyHandler extends Handler {
		private final WeakReference<SettingActivity> activityRef;
		public MyHandler(SettingActivity activity){
			activityRef = new WeakReference<SettingActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SettingActivity activity = activityRef.get();
			// A cleared reference means the activity is gone, and the message is dropped without
			// touching the views.
			if(activity != null){
				MyHelp.showToastWithIcon(activity,R.drawable.toastsuccess, "清除缓存成功");
				activity.tvRight.setText("0KB");
			}
		}
	}

	@Override
	public void loginSuccess() {
	}

	@Override
	public void loginFail() {
	}

	/*
	 * 退出登录
	 */
	private void loginOut() {
		// With no token, no request is sent. The reply goes to SettingActivity$6, whose body does
		// nothing with it.
		if(CookieUtil.getInstance().hasToken()){
		 NetworkProxy.getInstance().requestGet(this, new java.util.HashMap<String, String>(),
		"http://user.homeservice.example/user/logout", null,
		 new SettingActivity$6(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}
}
