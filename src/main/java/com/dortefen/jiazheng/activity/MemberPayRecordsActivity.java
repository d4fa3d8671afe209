/*
 * Screen that lists the member's consumption records in a pull-to-refresh XListView, loaded in
 * pages of 10. onResume rebuilds the adapter and the list and, unless a request is already in
 * flight, starts the list's refresh. onRefresh asks for page 1, and onLoadMore works out the next
 * page from the adapter count. loadData sends the user id, page and page size and hands the
 * response to MemberPayRecordsActivity$2. That listener fills the package-private list, adapter,
 * tvTitle, noRecordView and requestLoading fields and calls stopLoadMore.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.MemberConsumeRecordAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.ConsumeBean;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员消费记录
 * 
 */
public class MemberPayRecordsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private String TAG = "MemberPayRecordsActivity";
	RequestLoadingWeb requestLoading;// 加载数据页面
	XListView listRecord;
	List<ConsumeBean> list;
	MemberConsumeRecordAdapter adapter;
	TextView tvTitle;
	private Button refreshBtn;// 刷新按钮
	View noRecordView;// 无数据提示布局

	private CommanNewTask task;
	/**
	 * Set by onRefresh and onLoadMore and cleared by stopLoadMore; while it is set, onResume does
	 * not start another refresh.
	 */
	private boolean refreshing = false;

	private boolean isFirst = true; // 记录第一次加载数据


	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_member_pay_records);
		initView();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("消费记录");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume discards the records loaded earlier and binds a fresh, empty adapter.
		adapter = new MemberConsumeRecordAdapter(MemberPayRecordsActivity.this,
				R.layout.pay_records_item);

		listRecord.setAdapter(adapter);
		list = new ArrayList<ConsumeBean>();
		if (!refreshing) {
			startRefresh();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (task != null) {
			task.cancel(true);
		}
	}

	private void initView() {
		
		requestLoading = new RequestLoadingWeb(getWindow());
		
		listRecord = (XListView) findViewById(R.id.list_records);
		noRecordView = findViewById(R.id.noorder_view);
		tvTitle =(TextView) findViewById(R.id.txt_record);
		listRecord.setXListViewListener(this);

		// 添加订单按钮
		refreshBtn = (Button) noRecordView.findViewById(R.id.btn_towork);
		((TextView) noRecordView.findViewById(R.id.txt_tip))
				.setText("您还没有消费记录哦~赶紧预约服务吧~");
		refreshBtn.setOnClickListener(this);

		// 重试
		requestLoading.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads only when the loading view reports state 2.
				if (requestLoading.getState() == 2) {
					startRefresh();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		// Load-more stays off during a refresh; the response handler turns it back on depending on
		// how many rows page 1 returned.
		listRecord.setPullLoadEnable(false);
		loadData(1, 10);
	}

	@Override
	public void onLoadMore() {
		refreshing = true;
		// The page is derived from the rows already shown, for example 20 rows gives 2, no
		// remainder, then plus 1, so page 3.
		int page = adapter.getCount() / 10;
		if (adapter.getCount() % 10 > 0){
			page++;
		}
		page++;
		loadData(page, 10);

	}

	/* 开始刷新 */
	public void startRefresh() {
		try {
			requestLoading.showLoading();

			if (listRecord != null) {
				listRecord.startRefresh();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the response listener on success, on failure and on exception, so the refreshing
	 * flag and both the header and footer animations always end.
	 */
	final void stopLoadMore() {
		refreshing = false;
		if (listRecord != null) {
			listRecord.stopRefresh();
			listRecord.stopLoadMore();
			listRecord.setRefreshTime("刚刚");
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The empty-view button returns to the main screen with clear-top and single-top flags.
		if (v.getId() == R.id.btn_towork) {

			PageJumpClass.getInstance().jumpToMainWithFlag(this,
					Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			return;
		}

	}

	/**
	 * The page is captured in the listener so that the response knows whether to replace or append
	 * rows.
	 */
	private void loadData(final int page, int pageSize) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("uid", UserUtils.getInstance().getUserId());
		map.put("p", page);
		map.put("pagesize", pageSize);


		NetworkProxy.getInstance().getWithParamMap(
				MemberPayRecordsActivity.this,
				APPConfig.URLS.getConsumeListUrl(), map, null,
				new MemberPayRecordsActivity$2(this, page));
	}
	
}
