/*
 * Hosts a web page in a WebManager bound to the basewebfragment layout and configured from the
 * fragment arguments; its back callback finishes the hosting activity. The root view and manager
 * are built once and reused across onCreateView calls, and onDestroy releases the manager.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.manager.WebManager;

public class PriceWebFragment extends RalsarioFragment {
    protected Context mContext;
    protected View mRootView;
    public WebManager webManager;
    public static final int PRICE_CODE = 321;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and init is run only on the first call; later calls reuse the
        // cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
            mContext = getActivity();
            init();
        }
        // A reused view may still be attached to its old parent. Android throws when a view that
        // already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void init() {
        webManager = new WebManager(getActivity());
        webManager.setRootView(mRootView);

        webManager.setCityClickListener(new WebManager.onCityClickListener() {

        });

        webManager.setBackCallback(new WebManager.backCallBack() {

            @Override
            public void onBack() {
                getActivity().finish();
            }
        });
        Bundle bundle = getArguments();
        // Callbacks are registered before init(bundle) hands the arguments to the manager.
        webManager.init(bundle);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webManager != null) {
            webManager.onDestroy();
        }
        webManager = null;
    }

    public void back() {
        // webManager exists only from the first onCreateView until onDestroy clears it.
        webManager.handleBack();
    }
}
