/*
 * Hosts a web page in a fragment and passes loading, back, resume, permission and activity results
 * to a WebManager. The manager is built from the fragment arguments when the view is first
 * created. A "webLoginChange" string on EventBus reloads pages marked noback. reloadPage only sets
 * a flag that onHiddenChanged acts on when the fragment is shown again.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.listener.WebListener;
import com.dortefen.jiazheng.manager.WebManager;
import com.dortefen.jiazheng.toolbox.OperationActivities;

import de.greenrobot.event.EventBus;

public class BaseWebFragment extends RalsarioFragment implements WebListener {
	private boolean	refresh	=false;
	protected View mRootView;
	private FragmentManager fragmentManager;
	protected Context mContext;
	public WebManager			webManager;
	private WebBundleBean webBundleBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and init runs only once; later calls reuse the same view and
		// manager.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
			mContext = getActivity();
			init();
		}
		// onCreateView runs again whenever the view is recreated, and EventBus rejects registering
		// the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The kept view may still sit in its previous container; it must be detached before being
		// returned, or adding it again would fail.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	public void loadUrl(String url) {
		if (webManager!=null){
			webManager.loadUrl(url);
		}
	}

	// 渲染整个WEBVIEW
	public void init() {
		webManager =new WebManager(getActivity());
		webManager.setRootView(mRootView);
		Bundle data = getArguments();
		// getArguments must be non-null; the bean is read from "webkey", and the whole bundle also
		// goes to WebManager.init.
		webBundleBean = (WebBundleBean) data.getSerializable("webkey");
		webManager.init(data);
	}

	public void resume() {
		if (webManager != null) {
			webManager.onResume();
		}
	}

	public void back() {
		if (webManager != null) {
			webManager.handleBack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
			if (webManager!=null){
				webManager.onDestroy();
				// Nulling it makes loadUrl, resume, back and the result callbacks do nothing after
				// destruction.
				webManager =null;
		}
	}

	// fragment重新显示时统计当前页面，并按需刷新WEBVIEW
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 统计当前显示的指定Fragment
			fragmentManager =getActivity().getSupportFragmentManager();
			BaseWebFragment FindFragment =(BaseWebFragment) fragmentManager.findFragmentByTag("发现");
			BaseWebFragment MemberFragment =(BaseWebFragment) fragmentManager.findFragmentByTag("会员卡");
			// The two checks are independent, so each visible tagged fragment reports its own page
			// name.
			if (FindFragment !=null && !FindFragment.isHidden()){
				OperationActivities.showActivitiesForPage(getActivity(),"FragmentTabPager_1");
			}

			if (MemberFragment !=null && !MemberFragment.isHidden()){
				OperationActivities.showActivitiesForPage(getActivity(),"FragmentTabPager_2");
			}

			// The flag is cleared even when no reload follows, for example when the bean is not
			// noback.
			if (refresh){
				refresh =false;
				if (webBundleBean !=null && webBundleBean.isNoback()){
					if (webManager!=null){
						webManager.reloadCurrentPage();
					}
				}
			}
		}
	}

 	public void reloadPage(){
        refresh =true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * EventBus calls onEvent methods by parameter type, so this receives every String posted to
	 * the default bus.
	 */
	public void onEvent(String tag) {
		// 登录状态变化后重新刷新webview
		if ("webLoginChange".equals(tag)
				&& webBundleBean!= null && webBundleBean.isNoback()) {
			if (webManager!=null){
				webManager.reloadCurrentPage();
			}
		}
	};

	// 权限申请回调
	public void onRalsarioRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		if (webManager!=null){
			webManager.handlePermissionResult(requestCode, permissions, grantResults);
		}
	}

	// 页面返回结果回调
	public void onRalsarioActivityResult(int requestCode, int resultCode, Intent data) {
		if (webManager!=null){
			webManager.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
