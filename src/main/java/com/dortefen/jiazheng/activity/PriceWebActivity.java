/*
 * Shows a price list web page by putting a PriceWebFragment into the activity's layout and sending
 * back presses to that fragment.
 */
package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.fragment.PriceWebFragment;

/**
 * 价格表webActivity
 */
public class PriceWebActivity extends NewBaseWebActivity {

    PriceWebFragment baseWebFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void creat() {
        setContentView(R.layout.activity_bwfragment);
        initData();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        baseWebFragment = new PriceWebFragment();
        // The inherited bundle is passed as the fragment's arguments.
        baseWebFragment .setArguments(bundle);
        ft.replace(R.id.fragmentcontent,baseWebFragment,"price");
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved.
        ft.commitAllowingStateLoss();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the page is left is up to the fragment's
        // back().
        baseWebFragment .back();
    }
}
