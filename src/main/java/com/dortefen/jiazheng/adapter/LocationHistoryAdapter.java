package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The places near the map's pin on the location picker: each one's name over its street, and a
 * mark on the one chosen.
 */
public class LocationHistoryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<AddressBean> places;
	private int selected = -1;

	/**
	 * With selectFirst the first place, the one at the pin, starts chosen.
	 */
	public LocationHistoryAdapter(Context context, List<AddressBean> places, boolean selectFirst) {
		this.inflater = LayoutInflater.from(context);
		this.places = places == null ? new ArrayList<AddressBean>() : places;
		if (selectFirst && !this.places.isEmpty()) {
			selected = 0;
		}
	}

	/**
	 * Marks the place at position as the one chosen.
	 */
	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_location_place, parent, false);
		}
		AddressBean place = places.get(position);
		((TextView) convertView.findViewById(R.id.tv_place_name)).setText(place.getAddress());
		((TextView) convertView.findViewById(R.id.tv_place_address)).setText(place.getArea());
		ImageView mark = (ImageView) convertView.findViewById(R.id.iv_place_selected);
		mark.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
