/*
 * Lists order types as rows, each with a name, a check mark and a bottom divider. A ViewHolder is
 * kept in each row's tag, so recycled rows skip the view lookups. The selection is stored in the
 * beans themselves: selectType marks the bean with the matching id, clears the rest and notifies,
 * and getView then repaints the check marks and name colours. The constructor keeps the caller's
 * list rather than a copy, so clearTypes empties that same list.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderTypeBean;

import java.util.ArrayList;

public class OrderTypeAdapter extends android.widget.BaseAdapter {
	
	/**
	 * These are the row's child views, looked up once at inflate time and reused while the row is
	 * recycled.
	 */
	public class ViewHolder {
		TextView nameView;
		ImageView checkView;
		View lineView;
	}

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OrderTypeBean> types;

	public OrderTypeAdapter(Context context, ArrayList<OrderTypeBean> datas) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.types = datas;
	}

	@Override
	public int getCount() {

		// The list must be non-null here, whereas getItem tolerates null.
		return types.size();

	}

	@Override
	public Object getItem(int position) {
		// A null or empty list returns null instead of indexing into it.
		return null == types || types.size() == 0 ? null : types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderTypeBean mOrderTypeBean = types.get(position);
		ViewHolder holder;
		// A new row is inflated and its holder cached in the tag. A recycled row gets its holder
		// back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_ordertypelist, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.orderTypeName);
			holder.checkView = (ImageView) convertView.findViewById(R.id.red_check);
			holder.lineView = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row hides its divider; with 3 types, only position 2 has none. The else branch
		// must reset visibility, because a recycled row may still be hidden.
		if (position == types.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(mOrderTypeBean.getOrderTypeName());
		// Both branches set both the check mark and the colour, so a recycled row never keeps the
		// previous bean's look.
		if (mOrderTypeBean.isOrderTypeState()) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.coupon_explain_text));
		} else {
			holder.checkView.setVisibility(View.GONE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.list_ordertype));
		}

		return convertView;
	}
	
	/**
	 * If no id matches, every type ends up unselected. A bean whose id is null throws a
	 * NullPointerException at equals.
	 */
	public void selectType(String orderTypeId) {
		for(OrderTypeBean typeBean : types) {
			if(typeBean.getOrderTypeId().equals(orderTypeId)) {
				typeBean.setOrderTypeState(true);
			} else {
				typeBean.setOrderTypeState(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * No notify is sent, so the adapter must be notified afterwards for the rows to disappear.
	 */
	public void clearTypes() {
		this.types.clear();
	}

}
