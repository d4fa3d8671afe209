/*
 * Shows a three-page introductory ViewPager, and the start button on the last page routes the user
 * onward. onCreate builds the pages, records the current app version as seen in shared
 * preferences, and clears the stored user id and phone when uidMi or token is empty. The start
 * button opens FragmentTabPager when a city id is stored, and otherwise NewCityListActivity with
 * first=true; either way this activity finishes. MyPagerAdapter serves the fixed page views,
 * MyPageChangeListener restyles the indicator images, and MobclickAgent is told of resume and
 * pause.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListActivity;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends Activity {

	private ViewGroup	indicatorGroup	= null;
	private ImageView[]	indicators		= null;
	private List<View>	listViews;
	private ViewPager	viewPager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		initViews();
		// Uses the app version string as the key with the value true; apply writes in the
		// background.
		SharedPreferences.Editor sp = SharedPreferenceUtil.getInstance().getPreferences(LeadActivity.this).edit();
		sp.putBoolean(UserUtils.getInstance().getAppVersion(), true);
		sp.apply();

		// Either value missing counts as logged out, so the id and phone are cleared; the token
		// and uidMi themselves are left as stored.
		if (StringUtils.isEmptyNull(UserUtils.getInstance().getUidMi()) || StringUtils.isEmptyNull(UserUtils.getInstance().getToken())) {
			UserUtils.getInstance().setUserId(null);
			UserUtils.getInstance().setUserPhone(null);
		}
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);
		// The indicator row is hidden, so the indicator images added below start out not shown.
		indicatorGroup.setVisibility(View.GONE);

		View view1, view2, view3;
		listViews = new ArrayList<View>();

		LayoutInflater li = getLayoutInflater();
		view1 = li.inflate(R.layout.layout_lead_1, null);
		view2 = li.inflate(R.layout.layout_lead_2, null);
		view3 = li.inflate(R.layout.layout_lead_3, null);
		Button startbtn = (Button) view3.findViewById(R.id.startbtn);
		startbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored city id means setup is done, so the tab screen opens; otherwise the
				// city list opens with first=true.
				if (!StringUtils.isEmpty(UserUtils.getInstance().getAddressCityId())) {
					Intent intent = new Intent();
					// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the
					// task and drops the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(LeadActivity.this, FragmentTabPager.class);
					LeadActivity.this.startActivity(intent);
					LeadActivity.this.finish();
				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putBoolean("first", true);
					intent.putExtras(bundle);
					intent.setClass(LeadActivity.this, NewCityListActivity.class);
					LeadActivity.this.startActivity(intent);
					LeadActivity.this.finish();
				}
			}
		});

		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		indicators = new ImageView[4];
		// Each indicator gets 4-pixel side margins, and only index 0 starts with the focused
		// drawable.
		for (int i = 0; i < indicators.length; i++) {
			ImageView imageView = new ImageView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 0, 4, 0);
			imageView.setLayoutParams(params);
			indicators[i] = imageView;

			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.jz_page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.jz_page_indicator);
			}

			indicatorGroup.addView(indicators[i]);
		}
		viewPager.setAdapter(new MyPagerAdapter(listViews));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The same list as listViews; pager positions index straight into it.
		 */
		public List<View>	mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The selected index gets the focused drawable and every other index the plain one;
			// when the selected position equals the last indicator index, all indicators are
			// hidden, otherwise all are shown.
			for (int i = 0; i < indicators.length; i++) {
				if (position == i) {
					indicators[position].setBackgroundResource(R.drawable.jz_page_indicator_focused);
				} else {
					indicators[i].setBackgroundResource(R.drawable.jz_page_indicator);
				}
				if (position == indicators.length - 1) {
					indicators[i].setVisibility(View.INVISIBLE);
				} else {
					indicators[i].setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent sees this screen's session start and end.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
