/*
 * Hosts a web page in a WebManager in reload mode, bound to the basewebfragment layout and
 * configured from the fragment arguments. The view and manager are created once, and the cached
 * view is detached from any old parent before reuse. The public methods forward menu items, back,
 * resume, permission results and activity results to the manager. The last two are ignored when
 * webManager is null; the others need it created by onCreateView and not yet cleared by onDestroy.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.listener.WebListener;
import com.dortefen.jiazheng.manager.WebManager;

import java.util.ArrayList;

public class ThirdWebFragment extends RalsarioFragment implements WebListener {
    protected Context mContext;
    protected View mRootView;
    public WebManager webManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and init happen only once; later calls return the cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
            mContext = getActivity();
            init();
        }
        // A cached view still attached to an old parent must be detached before it is returned, or
        // adding it again throws.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void init() {
        webManager = new WebManager(getActivity());
        webManager.setRootView(mRootView);
        // Reload mode is set before init(bundle) reads the arguments.
        webManager.setReloadMode(true);
        Bundle bundle = getArguments();
        webManager.init(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webManager != null) {
            webManager.onDestroy();
            webManager = null;
        }
    }

    public void setItemList(ArrayList<NewMenuBean> itemList) {
        webManager.setMenuList(itemList);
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
