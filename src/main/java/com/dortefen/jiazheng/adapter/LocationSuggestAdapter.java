/*
 * Shows map search results as place rows on the location picker. setData swaps in a whole new list
 * and refreshes the view. getView fills the shared item_location_place row with each PoiInfo's
 * name and address.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dortefen.jiazheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places that match what is typed on the location picker: each one's name over its address.
 */
public class LocationSuggestAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Never null: it starts empty and setData turns null into an empty list, so getCount needs no
	 * check.
	 */
	private List<PoiInfo> places = new ArrayList<PoiInfo>();

	public LocationSuggestAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * null empties the list.
	 */
	public void setData(List<PoiInfo> places) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show at the
		// next refresh.
		this.places = places == null ? new ArrayList<PoiInfo>() : places;
		notifyDataSetChanged();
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
		PoiInfo place = places.get(position);
		((TextView) convertView.findViewById(R.id.tv_place_name)).setText(place.name);
		((TextView) convertView.findViewById(R.id.tv_place_address)).setText(place.address);
		// The shared row layout has a chosen-place mark. Suggestions hide it with GONE, so it
		// takes no space.
		convertView.findViewById(R.id.iv_place_selected).setVisibility(View.GONE);
		return convertView;
	}
}
