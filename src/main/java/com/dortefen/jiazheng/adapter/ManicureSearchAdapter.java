/*
 * Shows search history strings in a list, newest first. The constructor and setHistory copy the
 * given CopyOnWriteArrayList into a private ArrayList. getView reads that copy backwards and
 * reuses recycled rows through a ViewHolder kept in the view's tag.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索历史列表适配器
 */
public class ManicureSearchAdapter extends android.widget.BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> history = new ArrayList<String>();

	/**
	 * The entries are copied, so later changes to the passed list are not seen until setHistory is
	 * called with it.
	 */
	public ManicureSearchAdapter(Context context, CopyOnWriteArrayList<String> list) {
		this.context = context;
		history.addAll(list);
		inflater = LayoutInflater.from(this.context);
	}

	public void setHistory(CopyOnWriteArrayList<String> history) {
		this.history.clear();
		this.history.addAll(history);
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_manicure_search, null);
			viewHolder.historyView = (JZTextView) convertView.findViewById(R.id.history);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 倒序显示,最后加入的记录排在最前
		viewHolder.historyView.setText(history.get(history.size() - position - 1));

		return convertView;
	}

	private static class ViewHolder {
		JZTextView historyView;
	}
}
