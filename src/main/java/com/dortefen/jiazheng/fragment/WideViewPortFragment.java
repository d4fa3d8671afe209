/*
 * Shows a web page in a fragment that inflates its root view only once and hands all page work to
 * a WebManager. The first onCreateView inflates the view, keeps the activity context and runs
 * init, which builds the manager on that view from the fragment arguments and turns on wide
 * viewport. Back, resume, permission and activity results are forwarded to the manager, and
 * onDestroy releases it.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.listener.WebListener;
import com.dortefen.jiazheng.manager.WebManager;

public class WideViewPortFragment extends RalsarioFragment implements WebListener {
	protected View mRootView; // 缓存Fragment view
    public WebManager webManager;
	protected Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflating and running init happen once per fragment instance, so a later view pass
    	// returns the same view tree and the same manager.
    	if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
    		mContext = getActivity();
    		init();
    	}
    	// 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void init() {
        webManager = new WebManager(getActivity());
        webManager.setRootView(mRootView);
        // The listener returns the flag it is given, so the manager's own decision on overriding a
        // URL load stays as it is.
        webManager.setOverUrlListener(new WebManager.onOverUrl() {
            @Override
            public boolean shouldOverride(boolean isOverride) {
                return isOverride;
            }

        });
        // getArguments gives null when no arguments were set, and that null goes to the manager's
        // init as it is.
        Bundle bundle = getArguments();
        webManager.init(bundle);
        webManager.enableWideViewPort();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and clearing make a second destroy do nothing, and the result callbacks
        // below skip work once the manager is gone.
        if (webManager != null) {
            webManager.onDestroy();
            webManager = null;
        }
    }

    public void back() {
        webManager.handleBack();
    }

    public void resume() {
        webManager.onResume();
    }

    public void onRalsarioRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webManager != null) {
            webManager.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onRalsarioActivityResult(int requestCode, int resultCode, Intent data) {
        if (webManager != null) {
            webManager.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
