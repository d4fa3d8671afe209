/*
 * Turns a growing list of Worker records into cleaner rows for a list view. The constructor and
 * addAll both append into the adapter's own list, and getCount and getItem read that list by
 * position. getView inflates item_near_aunt only when no recycled row is given, keeps the row's
 * child views in a ViewHolder stored as the row's tag, and then sets every field again from the
 * Worker at that position.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.model.Worker;
import com.dortefen.jiazheng.views.JZRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近保洁师列表: one row per cleaner near the address, with her picture, name, age, hometown,
 * distance, services done, stars, and whether the asked time is free for her.
 */
public class AuntListAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Rows live in this adapter's own list; elements of the lists passed in are copied in, so
	 * later changes to those lists do not reach the rows until they go through addAll.
	 */
	private final List<Worker> workers = new ArrayList<Worker>();

	public AuntListAdapter(Context context, List<Worker> workers) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list leaves the adapter empty instead of failing, because addAll skips null.
		addAll(workers);
	}

	/**
	 * Adds a further page under the rows; the caller notifies the list.
	 */
	public void addAll(List<Worker> more) {
		if (more != null) {
			workers.addAll(more);
		}
	}

	@Override
	public int getCount() {
		return workers.size();
	}

	@Override
	public Worker getItem(int position) {
		// Throws for a position outside 0 to getCount() - 1.
		return workers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, a new one is inflated and its views are found once; a recycled row
		// brings its holder back through the tag, which saves the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_near_aunt, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_aunt_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_aunt_name);
			holder.age = (TextView) convertView.findViewById(R.id.tv_aunt_age);
			holder.hometown = (TextView) convertView.findViewById(R.id.tv_aunt_hometown);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_aunt_distance);
			holder.service = (TextView) convertView.findViewById(R.id.tv_aunt_service);
			holder.star = (JZRatingBar) convertView.findViewById(R.id.rb_aunt_star);
			holder.status = (TextView) convertView.findViewById(R.id.tv_aunt_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the last cleaner it
		// held.
		Worker worker = getItem(position);
		holder.name.setText(worker.getName());
		holder.age.setText("年龄：" + worker.getAge() + "岁");
		holder.hometown.setText("籍贯：" + worker.getHometown());
		holder.distance.setText("距离：" + worker.getDistance());
		holder.service.setText("服务：" + worker.getServiceCount() + "次");
		// A cleaner with no stars yet shows four, as on her detail page.
		holder.star.configure(context, 2, worker.getStar() == 0 ? 4 : worker.getStar());
		// Only book status 1 counts as free. Any other value, such as 0, shows 已约满 and disables
		// the label.
		boolean free = worker.getBookStatus() == 1;
		holder.status.setText(free ? "可预约" : "已约满");
		holder.status.setEnabled(free);
		// The placeholder is set first, so a recycled row never shows the previous cleaner's
		// picture while the new one loads or when this cleaner has no URL.
		holder.avatar.setImageResource(R.drawable.workhourloading);
		if (!TextUtils.isEmpty(worker.getAvatarUrl())) {
			ImageLoader.getInstance().displayImage(worker.getAvatarUrl(), holder.avatar);
		}
		return convertView;
	}

	/**
	 * Child views of one row, found once in getView and reused for as long as the row is recycled.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView age;
		TextView hometown;
		TextView distance;
		TextView service;
		JZRatingBar star;
		TextView status;
	}
}
