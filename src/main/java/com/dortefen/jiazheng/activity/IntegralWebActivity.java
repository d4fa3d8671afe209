/*
 * Hosts an IntegralWebFragment and builds its arguments from the launching intent. initData
 * prefers the jump parameters from JumpManager and builds a WebBundleBean from them; otherwise it
 * reuses a WebBundleBean passed as the "webkey" extra. The native parameters and the order are
 * attached as well. onCreate must run initData before the fragment is created, because the bundle
 * becomes the fragment's arguments. Resume and back events are forwarded to the fragment.
 */
package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.fragment.IntegralWebFragment;
import com.dortefen.jiazheng.manager.JumpManager;

import java.util.HashMap;

public class IntegralWebActivity extends RalsarioFragmentActivity {

    IntegralWebFragment baseWebFragment;

    Bundle bundle;

    public HashMap<String, Object> nativeDataIntent;


    public void initData() {
        nativeDataIntent = JumpManager.getInstance().getNativeJumpParams(this);
        OrderBean orderBean = (OrderBean) getIntent().getSerializableExtra("order");
        // Jump parameters, when present and non-empty, take priority over the "webkey" extra.
        intentParam = JumpManager.getInstance().getJumpParams(this);

        bundle = new Bundle();
        WebBundleBean webBundleBean = (WebBundleBean) getIntent().getSerializableExtra("webkey");
        if (intentParam != null && intentParam.size() > 0) {
            // type defaults to 0 when absent. parseInt throws NumberFormatException for
            // non-numeric text.
            type = Integer.parseInt(intentParam.get("type") == null ? "0" : intentParam.get("type").toString());
            // Missing values become "". Only url and style are trimmed.
            String url = intentParam.get("url") == null ? "" : intentParam.get("url").toString().trim();
            String title = intentParam.get("title") == null ? "" : intentParam.get("title").toString();
            String style = intentParam.get("style") == null ? "" : intentParam.get("style").toString().trim();
            String key = intentParam.get("key") == null ? "" : intentParam.get("key").toString();
            String phone = intentParam.get("phone") == null ? "" : intentParam.get("phone").toString();
            webBundleBean = new WebBundleBean(title, url);
            webBundleBean.setStyle(style);
            webBundleBean.setType(type);
            webBundleBean.setPhone(phone);
            webBundleBean.setKey(key);
            bundle.putSerializable("webkey", webBundleBean);
        } else if (webBundleBean != null) {
            bundle.putSerializable("webkey", webBundleBean);
        }
        // The native parameters are attached whichever source supplied the bean. With neither
        // source, the bundle has no "webkey" entry.
        if (webBundleBean != null) {
            webBundleBean.setNativeDataIntent(nativeDataIntent);
        }
        // The order is stored even when the intent has none, in which case it is null.
        bundle.putSerializable(OrderBean.OrderBeanTag, orderBean);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_bwfragment);
        initData();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        baseWebFragment = new IntegralWebFragment();

        baseWebFragment.setArguments(bundle);
        ft.replace(R.id.fragmentcontent, baseWebFragment, "price");
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baseWebFragment != null) {
            baseWebFragment.resume();
        }
    }


    public HashMap<String, Object> intentParam;


    @Override
    public void onBackPressed() {
        // Back is left entirely to the fragment. super is not called, so this activity never
        // finishes itself here.
        baseWebFragment.back();
    }

}
