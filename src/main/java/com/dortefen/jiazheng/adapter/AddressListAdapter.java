/*
 * Backs a list of saved addresses, each row showing the address text and phone. In edit mode a row
 * shows a delete icon; otherwise it shows a check mark when its id matches the selected id. The
 * list may start null: getCount treats null as empty and the add methods create the list on
 * demand. addItem, clearList and setEdit refresh the view themselves, while both addData overloads
 * and both delete methods leave notifyDataSetChanged to the caller.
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

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	private List<AddressBean> mList;
	private LayoutInflater mInflater;
	private boolean isEdit = false; // 外面是否处于编辑状态
	private String selectedId;// 选中的id
	
	public AddressListAdapter(Context context, List<AddressBean> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Linear scan comparing each bean's phone with equals; returns false for a null or empty list.
	 */
	public boolean hasPhone(String phone) {
		boolean itHases = false;
		if (mList != null) {
			Iterator<AddressBean> iterator = mList.iterator();
			while (iterator.hasNext()) {
				AddressBean bean = iterator.next();
				if (bean.getPhone().equals(phone)) {
					itHases = true;
					break;
				}
			}
		}
		return itHases;
	}

	public String getSelectId() {
		return selectedId;
	}

	public void setSelectId(String selectId) {
		this.selectedId = selectId;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list on first use so the add and clear helpers never work on null.
	 */
	private List<AddressBean> getList() {
		if (mList == null) {
			mList = new ArrayList<AddressBean>();
		}
		return mList;
	}

	/**
	 * With isClear the current rows are replaced by ndata; otherwise ndata is appended.
	 */
	public void addData(List<AddressBean> ndata, boolean isClear) {
		if(mList == null){
			mList = new ArrayList<AddressBean>();
		}
		if (isClear) {
			mList.clear();
			mList.addAll(ndata);
		} else {
			mList.addAll(ndata);
		}
	}

	/**
	 * Removes by position, not by address id, and returns true when the removed element was
	 * non-null.
	 */
	public boolean delete(int id) {
		if (mList != null) {
			return mList.remove(id) != null;
		}
		return false;
	}

	/**
	 * Returns the index the bean had before removal, or -1 when it was absent or the list is null.
	 */
	public int delete(AddressBean data) {
		int result = -1;
		if (mList != null) {
			result = mList.indexOf(data);
			mList.remove(data);
		}
		return result;
	}

	public void addData(AddressBean data, int position) {
		if (mList == null) { // 防止刚开始没有数据时，add失败
			mList = new ArrayList<AddressBean>();
		}
		mList.add(position, data);
	}

	public void addItem(AddressBean item) {
		getList().add(item);
		notifyDataSetChanged();
	}

	public void addItem(int position, AddressBean item) {
		getList().add(position, item);
		notifyDataSetChanged();
	}

	public void clearList() {
		getList().clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a delete.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Each row is inflated once and its views are cached in a ViewHolder tag for reuse.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address, null);
			mViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			mViewHolder.tvMobileDetail = (TextView) convertView.findViewById(R.id.tvMobileDetail);
			mViewHolder.iv_choose = convertView.findViewById(R.id.iv_choose);
			mViewHolder.iv_del = convertView.findViewById(R.id.iv_del);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		AddressBean mAddressBean = mList.get(position);
		mViewHolder.tvAddress.setText(mAddressBean.getAddressDetail());
		mViewHolder.tvMobileDetail.setText(mAddressBean.getPhone());
		// In edit mode the delete icon replaces the check mark whatever the selection.
		if(isEdit){
			mViewHolder.iv_del.setVisibility(View.VISIBLE);
			mViewHolder.iv_choose.setVisibility(View.GONE);
		}else {
			mViewHolder.iv_del.setVisibility(View.GONE);
			String mAddressId = mAddressBean.getId();
			// Blank ids never match: an address with id "" stays unchecked even when selectedId is
			// also blank.
			boolean isSelected = !TextUtils.isEmpty(mAddressId)
					&& !TextUtils.isEmpty(selectedId)
					&& selectedId.equals(mAddressId);
			mViewHolder.iv_choose.setVisibility(isSelected ? View.VISIBLE
					: View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvAddress;
		ImageView imageView;
		TextView tvMobileDetail;
		
		View iv_choose;
		View iv_del;
	}
}
