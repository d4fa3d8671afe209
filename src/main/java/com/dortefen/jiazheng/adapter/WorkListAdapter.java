/*
 * Supplies list rows from a list of strings. The row count follows the list, and each row inflates
 * the work-hour layout and gets a click listener on its appointment button. Recycled rows reuse
 * the ViewHolder stored in the view's tag.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortefen.jiazheng.R;

import java.util.List;

/**
 * 工时列表适配器
 */
public class WorkListAdapter extends android.widget.BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> items;

	public WorkListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, while getItem still indexes the list directly.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_workhour_item, null);
			holder.appointmentButton = (Button) convertView.findViewById(R.id.btnAppointment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every getView call, so a recycled row has its button listener replaced each
		// time.
		holder.bindListener();

		return convertView;
	}

	static class ViewHolder {
		Button appointmentButton;

		private void bindListener() {
			appointmentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});
		}
	}
}
