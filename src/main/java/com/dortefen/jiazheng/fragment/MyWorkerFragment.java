/*
 * Lists the user's own workers by reusing the list, paging and loading screens of
 * NearWorkerFragment. Page loads are routed to getMyWorkerList, and parseMyWorkerNetResult appends
 * each page. The first page creates an adapter that ranks workers by service area support and the
 * valid flag, and the size of each page decides whether pull-to-load stays enabled.
 */
package com.dortefen.jiazheng.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AyiListAdapter;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyWorkerFragment extends NearWorkerFragment implements View.OnClickListener {

	private String youmeng = null;

	public MyWorkerFragment() {

	}

	/**
	 * When the platform recreates the fragment it uses the no-argument constructor, so youmeng is
	 * null in that case.
	 */
	public MyWorkerFragment(String youmengtype) {
		this.youmeng = youmengtype;
	}

	@Override
	protected void initview() {
		mFrameLoading = new RequestLoadingWeb(
				mRootView.findViewById(R.id.loading_view));
		super.initview();
	}

	@Override
	protected void getDriveList(int page) {
		// Routes every page request to the my-workers list instead of the parent's list request.
		getMyWorkerList(page);
	}

	@Override
	protected void parseMyWorkerNetResult(ArrayList<WorkerBean> wor) {
		// For an empty page with items already shown, a toast appears and pull-to-load stops; with
		// nothing shown, the loading view is only switched to success.
		if (wor.size() == 0) {
			// 没有更多了
			if (listAdapter != null && listAdapter.getCount() > 0) {
				MyHelp.showToast(mContext, "没有更多了");
				ayiList.setPullLoadEnable(false);
			} else {
				mFrameLoading.statuesToSuccess();
			}

		} else {
			// A page of fewer than 10 workers is treated as the last page, so 7 results disable
			// pull-to-load and 10 keep it enabled.
			if (wor.size() < 10) {
				ayiList.setPullLoadEnable(false);
			} else {
				ayiList.setPullLoadEnable(true);
			}
			if (listAdapter == null) {
				listAdapter = new AyiListAdapter(mContext, type, ayiList);
				// 根据是否支持和是否忙碌，对列表进行排序
				listAdapter.resetClassIndex(3, new AyiListAdapter.ClassIndex() {
					@Override
					public int condition(WorkerBean workerBean) {
						if (workerBean.getIssupportarea() != 0) {
							if (workerBean.getValid() != 1) {
								return 0;
							} else {
								return -1; // 忙碌
							}
						} else {
							return 1;// 不支持
						}
					}
				});

				listAdapter.addjson(wor);
				ayiList.setAdapter(listAdapter);
			} else {
				listAdapter.addjson(wor);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

}
