/*
 * Base fragment that ties statistics and network requests to the subclass's simple class name. It
 * tags requests with that name on create and cancels queued ones with that tag on destroy. It
 * reports resume and pause to LogCollector under the same name and logs clicks on views that carry
 * a tag.
 */
package com.dortefen.jiazheng.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;

/**
 * @description:在Fragment中实现统计
 */
public class RalsarioFragment extends Fragment implements View.OnClickListener {
	/**
	 * Sent along with every click log; it stays -1 unless a subclass changes it.
	 */
	public int type = -1;

	@Override
	public void onClick(View v) {
		writeLog(v, type);
	}

	public void writeLog(View view, int type) {
		// Views without a tag are not logged; the tag's text names the action.
		if (view.getTag() != null) {
			// 页面行为日志记录上报
			RalsarioLog.logAction(getActivity(), getClass().getSimpleName(),
					view.getTag().toString(), type);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != RalsaRioApplicationBs.requestQueue) {
			RalsaRioApplicationBs.requestQueue.cancelAll(getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkProxy.getInstance().setTag(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		LogCollector.onResume(getActivity(), getClass().getSimpleName(), null);
		// DialogUtil is pointed at the activity of the fragment most recently resumed.
		DialogUtil.getInstance().setContext(getActivity());
	}

	@Override
	public void onPause() {
		LogCollector.onPause(getActivity(), getClass().getSimpleName(), null);
		super.onPause();
	}
}
