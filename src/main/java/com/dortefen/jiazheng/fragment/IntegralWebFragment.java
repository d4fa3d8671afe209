/*
 * Shows a web page in a fragment through a WebManager and routes "ralsario" links out of the page.
 * openDuibaUrl links open their embedded address in a wide-viewport web page; other such links go
 * to JumpManager. The view is inflated and the manager initialised from the fragment arguments
 * only once. Later onCreateView calls reuse that view after detaching it from its old parent.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.manager.WebManager;

// 积分web 页面
public class IntegralWebFragment extends RalsarioFragment {
    protected View mRootView;
    protected Context mContext;
    public WebManager		  webManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init runs only on this first inflation, so the URL listener and arguments are applied
        // once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
            mContext = getActivity();
            init();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void init() {
        webManager =new WebManager(getActivity());
        webManager.setRootView(mRootView);
        // The listener is set before init(data) hands the arguments to the manager.
        webManager.setDealUrlListener(new WebManager.DealShouldOverrideUrl() {
            @Override
            public void onUrlOverride(String url) {
                // This prefix is tested first because it also starts with "ralsario". Everything
                // after the first "url=" is passed on as-is.
                if (url.startsWith("ralsario://openDuibaUrl?")) {
                    String STARTWEB = "url=";
                    int webindex = url.indexOf(STARTWEB);
                    if (webindex >= 0)
                        PageJumpClass.getInstance().showWideViewPortWeb(getActivity(), "", url.substring(
                                webindex + STARTWEB.length(), url.length()));
                } else if (url.startsWith("ralsario")) {
                    // Other "ralsario" links go to JumpManager. URLs with any other scheme are not
                    // handled here.
                    JumpManager.getInstance().openUrl(getActivity(), url);
                }
            }
        });
        Bundle data = getArguments();
        webManager.init(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled so the manager is not used after destruction.
        if (webManager!=null){
            webManager.onDestroy();
            webManager =null;
        }
    }

    public void resume() {
        // Unlike onDestroy, resume and back do not check for null, so they may only be called
        // between onCreateView and onDestroy.
        webManager.onResume();
    }

    public void back() {
        webManager.handleBack();
    }
}
