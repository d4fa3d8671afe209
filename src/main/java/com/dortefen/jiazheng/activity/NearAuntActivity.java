/*
 * Lists nearby cleaners, ten per page, for the date, duration, address and type passed in the
 * intent. initContentView reads the extras, sets up the pull list and requests page 1.
 * Pull-to-refresh requests page 1 again and pull-up requests the next page. Both send the same
 * filters to "api/guest/workersnearby", with one callback for a first page and another for more.
 * finishRefresh stops both list indicators.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AuntListAdapter;
import com.dortefen.jiazheng.net.ApiRequest;
import com.dortefen.jiazheng.views.LoadingDialog;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.XListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约阿姨页面
 * 
 */
public class NearAuntActivity extends BaseActivity implements View.OnClickListener,
		XListView.LoadListener {

	Context context;
	XListView listView;
	LoadingDialog loader;
	ApiRequest request;
	AuntListAdapter adapter;
	Bundle extras;
	int type;
	String tag;
	String date;
	String address;
	int duration;
	private String latitude;
	private String longitude;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_naer_aunt);
		context = this;
		readArguments();
		initList();
		loadPage(1);
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("附近保洁师");
	}

	final void loadPage(int page) {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("page", page);
		params.put("pagesize", 10);
		params.put("cityid", UserUtils.getInstance().getCityId());

		// Coordinates are sent only when both are non-empty.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			params.put("lat", latitude);
			params.put("lng", longitude);
		}

		// ":00" is appended to the date extra before it is sent.
		params.put("date", date + ":00");
		params.put("duration", duration);
		params.put("address", address);
		params.put("type", type);
		loader.showLoading();
		request = new ApiRequest(this, params, "api/guest/workersnearby",
				new NearbyFirstCallback(this));
		request.send();
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started, and does nothing
	 * before the list exists.
	 */
	final void finishRefresh() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime("刚刚");
		}
	}

	private void initList() {
		loader = new LoadingDialog(getWindow());
		loader.setListener(new NearAuntLoadingListener(this));
		listView = (XListView) findViewById(R.id.ayi_list);
		listView.setListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AuntItemClickListener(this));
		listView.setOnScrollListener(new AuntListScrollListener(this));
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}

	@Override
	public void onLoadMore() {
		// Pull-up is switched off so that another load cannot start while this one runs.
		listView.setPullLoadEnable(false);
		listView.startLoadMore();
		// The next page follows from the items already shown: the list count divided by 10, plus
		// one when the adapter's count leaves a partial page, plus one. E.g. list count 20 and
		// adapter count 20 give 2, with no partial page, then page 3.
		int page = listView.getCount() / 10;
		if (adapter.getCount() % 10 > 0) {
			page++;
		}
		page++;

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("page", page);
		params.put("pagesize", 10);
		params.put("cityid", UserUtils.getInstance().getCityId());

		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			params.put("lat", latitude);
			params.put("lng", longitude);
		}

		params.put("date", date + ":00");
		params.put("duration", duration);
		params.put("address", address);
		params.put("type", type);
		request = new ApiRequest(this, params, "api/guest/workersnearby",
				new NearbyMoreCallback(this));
		request.send();
	}

	private void readArguments() {
		extras = getIntent().getExtras();
		type = extras.getInt("type");
		address = extras.getString("address");
		date = extras.getString("date");
		duration = extras.getInt("duration");
		latitude = extras.getString("lat");
		longitude = extras.getString("lng");
	}
}
