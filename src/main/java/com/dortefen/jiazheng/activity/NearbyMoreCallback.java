package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.model.Worker;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.List;

/**
 * A further page of nearby cleaners: added under the list, which may load more while pages are
 * full; a failure keeps the list and lets the user pull again.
 */
class NearbyMoreCallback implements OnSuccessListener {
	private final NearAuntActivity activity;

	NearbyMoreCallback(NearAuntActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		activity.finishRefresh();
		List<Worker> workers = NearbyFirstCallback.readWorkers(bean);
		if (workers == null) {
			activity.listView.setPullLoadEnable(true);
			MyHelp.showToast(activity, bean == null ? "网络异常，请稍后再试" : bean.getCodeMsg());
			return;
		}
		activity.adapter.addAll(workers);
		activity.adapter.notifyDataSetChanged();
		activity.listView.setPullLoadEnable(workers.size() >= 10);
		if (workers.isEmpty()) {
			MyHelp.showToast(activity, "没有更多了");
		}
	}
}
