package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.adapter.AuntListAdapter;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.model.Worker;
import com.dortefen.jiazheng.utils.MyHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The first page of cleaners near the address ("data" is the array of workers, 10 a page): the
 * list shows them and may load more when the page was full; none shows the app's message; a
 * failure shows the page's error state.
 */
class NearbyFirstCallback implements OnSuccessListener {
	private final NearAuntActivity activity;

	NearbyFirstCallback(NearAuntActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		activity.finishRefresh();
		List<Worker> workers = readWorkers(bean);
		if (workers == null) {
			activity.loader.showError();
			return;
		}
		activity.loader.hideLoading();
		activity.adapter = new AuntListAdapter(activity, workers);
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setPullLoadEnable(workers.size() >= 10);
		if (workers.isEmpty()) {
			MyHelp.showToast(activity, "附近暂无空闲的保洁师");
		}
	}

	/** The workers of an answer, or null when it failed. */
	static List<Worker> readWorkers(CommonBean bean) {
		if (bean == null || bean.getCode() != 0 || !(bean.getBean() instanceof String)) {
			return null;
		}
		try {
			List<Worker> workers = new Gson().fromJson((String) bean.getBean(), new TypeToken<List<Worker>>() {
			}.getType());
			return workers;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
