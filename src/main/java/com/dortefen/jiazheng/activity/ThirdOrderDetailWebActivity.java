/*
 * Hosts a WebOrderDetailFragment in the activity's fragment container and passes the inherited
 * bundle to it as arguments. Back presses, permission results and activity results are all
 * forwarded to that fragment.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.fragment.WebOrderDetailFragment;

public class ThirdOrderDetailWebActivity extends NewBaseWebActivity {
    
	WebOrderDetailFragment baseWebFragment;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void creat() {
        setContentView(R.layout.activity_bwfragment);
        // initData runs before the inherited bundle is handed to the fragment as its arguments.
        initData();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        baseWebFragment = new WebOrderDetailFragment();
        baseWebFragment.setArguments(bundle);
        transaction.replace(R.id.fragmentcontent, baseWebFragment,
        		"price");

        // commitAllowingStateLoss lets the transaction run even after instance state has been
        // saved, at the cost of it possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }
    
    @Override
    public void onBackPressed() {
    	// super is not called, so whether the screen closes is left entirely to the fragment's
    	// back handling.
    	baseWebFragment.back();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The fragment exists only after creat has run, hence the null check.
        if (baseWebFragment != null) {
            baseWebFragment.onRalsarioRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseWebFragment != null) {
            // The result goes only to the fragment; super.onActivityResult is not called.
            baseWebFragment.onRalsarioActivityResult(requestCode, resultCode, data);
        }
    }

}
