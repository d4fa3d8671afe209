/*
 * Hosts a ThirdWebFragment in the activity_bwfragment layout and routes the activity's events to
 * it. creat builds and attaches the fragment. Menu lists, resume, back presses, permission results
 * and activity results all go to that one instance, which handles them itself.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.fragment.ThirdWebFragment;

import java.util.ArrayList;

public class ThirdWebActivity extends NewBaseWebActivity {
    ThirdWebFragment baseWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void creat() {
        setContentView(R.layout.activity_bwfragment);
        initData();
        // initData runs first, and then bundle is handed to the new fragment as its arguments.
        // replace swaps out whatever sits in fragmentcontent. commitAllowingStateLoss lets the
        // commit go through even if the activity's state was already saved.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        baseWebFragment = new ThirdWebFragment();
        baseWebFragment.setArguments(bundle);
        tran.replace(R.id.fragmentcontent, baseWebFragment, "price");
        tran.commitAllowingStateLoss();
    }

    @Override
    public void setItemList(ArrayList<NewMenuBean> arrayList) {
        baseWebFragment.setItemList(arrayList);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baseWebFragment != null) {
            baseWebFragment.resume();
        }
    }


    @Override
    public void onBackPressed() {
        // Back navigation is left entirely to the fragment; super is not called, so the activity
        // does not close here on its own.
        baseWebFragment.back();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (baseWebFragment != null) {
            baseWebFragment.onRalsarioRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseWebFragment != null) {
            baseWebFragment.onRalsarioActivityResult(requestCode, resultCode, data);
        }
    }
}
