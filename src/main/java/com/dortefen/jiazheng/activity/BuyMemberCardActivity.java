/*
 * Opens the member card purchase page in an embedded web fragment. onCreate builds the page URL
 * from the user's phone and city id and wraps it in a WebBundleBean flagged for card buying. It
 * then passes the bean to BaseWebFragment under the "webkey" argument and adds the fragment to
 * fragment_container.
 */
package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.fragment.BaseWebFragment;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

public class BuyMemberCardActivity extends RalsarioFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_membercard);

        String cityId = UserUtils.getInstance().getAddressCityId();
        String phone = UserUtils.getInstance().getUserPhone();
        // Null values become empty strings, so the query never contains the text "null": phone 555
        // with no city gives ?phone=555&cityId=.
        if (phone == null) {
            phone = "";
        }
        if (cityId == null) {
            cityId = "";
        }
        // Both values are appended to the query as they are, without URL encoding.
        String url = MyHelp.resolveUrl(BuyMemberCardActivity.this, "disCardType") + "?phone="
                + phone
                + "&cityId=" + cityId;

        BaseWebFragment fragment = new BaseWebFragment();
        WebBundleBean bundle = new WebBundleBean("", url);
        bundle.setIsCradbuy(true);
        Bundle bd = new Bundle();
        bd.putSerializable("webkey", bundle);
        fragment.setArguments(bd);
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction ft = mgr.beginTransaction();
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
