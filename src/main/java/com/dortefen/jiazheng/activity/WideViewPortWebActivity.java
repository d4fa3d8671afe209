/*
 * Hosts a WideViewPortFragment as the whole content of a web screen and forwards back presses,
 * resumes, permission results and activity results to it. creat runs initData and then gives the
 * fragment the inherited bundle. It places the fragment into fragmentcontent under the tag
 * "price".
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.fragment.WideViewPortFragment;

public class WideViewPortWebActivity extends NewBaseWebActivity {
    WideViewPortFragment baseWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Until creat runs, baseWebFragment is null, and resume, permission results and activity
     * results are not forwarded.
     */
    @Override
    public void creat() {
        setContentView(R.layout.activity_bwfragment);
        initData();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        baseWebFragment = new WideViewPortFragment();
        baseWebFragment.setArguments(bundle);
        transaction.replace(R.id.fragmentcontent, baseWebFragment, "price");
        // commitAllowingStateLoss lets the commit happen even after state is saved, though the
        // change is lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        baseWebFragment.back();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (baseWebFragment != null) {
            baseWebFragment.resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fragment sees the permission result before the superclass does.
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
