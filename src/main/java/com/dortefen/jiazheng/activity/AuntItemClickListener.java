/*
 * Opens the tapped cleaner's detail page, copying the list page's current service choices into the
 * intent at the moment of the tap.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dortefen.jiazheng.model.Worker;

/**
 * A cleaner tapped in the nearby list opens her detail page with the asked service, address,
 * time and length.
 */
class AuntItemClickListener implements AdapterView.OnItemClickListener {
	private final NearAuntActivity activity;

	AuntItemClickListener(NearAuntActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Header or footer rows and any item that is not a Worker are ignored.
		if (!(item instanceof Worker)) {
			return;
		}
		Intent intent = new Intent(activity, AyiDetailActivity.class);
		intent.putExtra("worker", (Worker) item);
		// The values are copied when the tap happens, so later changes on the list page do not
		// reach a detail page that is already open.
		intent.putExtra("type", activity.type);
		intent.putExtra("youmeng", activity.tag);
		intent.putExtra("address", activity.address);
		intent.putExtra("time", activity.date);
		intent.putExtra("hour", activity.duration);
		activity.startActivity(intent);
	}
}
