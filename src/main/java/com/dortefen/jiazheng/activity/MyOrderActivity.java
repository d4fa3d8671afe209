/*
 * Hosts OrderFragment in a single container. onCreate reads the jump parameters first, so the
 * fragment's arguments carry a type tab value that defaults to 1. On a fresh start the fragment is
 * added under the tag base; after recreation the existing fragment is looked up by that tag rather
 * than added a second time. startOrderListActivity opens this screen with clear-top and single-top
 * flags.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.PageJumpClass;

import java.util.HashMap;

/**
 * Activity for orders
 */
public class MyOrderActivity extends RalsarioFragmentActivity {
	OrderFragment orderFragment;
	Bundle bundle;
	public HashMap<String, Object> intentParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bwfragment);
		
		initData();
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			orderFragment = new OrderFragment();
			orderFragment.setArguments(bundle);
			transaction.add(R.id.fragmentcontent, orderFragment, "base");
			// commitAllowingStateLoss lets the add go ahead even if state has already been saved.
			transaction.commitAllowingStateLoss();
		} else {
			orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("base");
		}

	}

	private void initData() {
		intentParam = JumpManager.getInstance().getJumpParams(this);
		if (intentParam != null) {
			// A missing type gives tab 1; if there are no jump parameters at all, bundle stays
			// null and the fragment gets null arguments.
			String tab = intentParam.get("type") == null ? "1" : intentParam.get("type").toString();
			bundle = new Bundle();
			bundle.putString("type", tab);

		}
	}

	public static void startOrderListActivity(final Context mContext) {
		Intent intent = new Intent(mContext, MyOrderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The jump runs before super.onBackPressed finishes this activity.
		PageJumpClass.getInstance().jumpToOrderListFrom(this);
		super.onBackPressed();
	}
}
