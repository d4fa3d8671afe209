/*
 * Hosts an order-detail web page in a WebManager bound to the basewebfragment layout and
 * configured from the fragment arguments. When the manager's back callback fires, the order list
 * is opened and the hosting activity finishes. The view and manager are created once, and the
 * cached view is detached from any old parent before reuse. Permission and activity results are
 * forwarded only while webManager exists, and onDestroy releases it.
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
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.manager.WebManager;

public class WebOrderDetailFragment extends RalsarioFragment implements WebListener {
    protected Context mContext;
    protected View mRootView;
    public WebManager webManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and init run only on the first call; later calls reuse the cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
            mContext = getActivity();
            init();
        }
        // A reused view may still have its old parent, and Android won't add a view that has one,
        // so it is removed first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void init() {
        webManager = new WebManager(getActivity());
        webManager.setRootView(mRootView);

        webManager.setBackCallback(new WebManager.backCallBack() {

            @Override
            public void onBack() {
                // mContext is the activity captured in onCreateView; the order list is opened
                // before this activity finishes.
                PageJumpClass.getInstance().jumpToOrderList(mContext);
                getActivity().finish();
            }
        });
        Bundle bundle = getArguments();
        webManager.init(bundle);
    }


    public void back() {
        // webManager exists only from the first onCreateView until onDestroy clears it.
        webManager.handleBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webManager != null) {
            webManager.onDestroy();
        }
        webManager = null;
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
