/*
 * Shows MenuBean entries in a list adapter whose count is rounded up to an even number. An
 * odd-length list therefore gets one extra, disabled placeholder cell at index data.size(), which
 * suits a two-column grid. Row views are recycled through a ViewHolder kept in the view's tag.
 * Each bind sets the icon and both texts again, so a reused row does not show the previous item's
 * image or text.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.MenuBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class NewSubClassAdapter extends BaseAdapter {
	private Context ctx;

	private LayoutInflater inflater;

	private List<MenuBean> data;

	public NewSubClassAdapter(Context context, List<MenuBean> data) {
		super();
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public void setData(List<MenuBean> data){
		this.data = data;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		if (data != null){
			// Example: 5 beans give 6 cells, 4 beans give 4, and a null list gives 0.
			return data.size() % 2 == 0 ? data.size() : data.size()+1;
		}
		return 0;
	}

	@Override
	public MenuBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_sub_class, parent, false);
			holder = new ViewHolder();
			holder.menuImg = (SimpleDraweeView) convertView.findViewById(R.id.img_class);
			holder.menuName = (JZTextView) convertView.findViewById(R.id.tv_class_name);
			holder.menuInfo = (JZTextView) convertView.findViewById(R.id.tv_class_info);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.menuImg.setAspectRatio(1.0f);
		// This branch is reached only when the count was rounded up, since otherwise positions
		// stop before data.size().
		if (position == data.size()){
			holder.menuImg.setImageURI(Uri.parse("res:/2130837689"));
			holder.menuName.setText("敬请期待");
			holder.menuInfo.setText("更多服务上线");
		}else {
			MenuBean item = data.get(position);
			// Without an icon URL, a bundled icon is chosen from the jump type and from whether
			// the state equals 1.
			if (TextUtils.isEmpty(item.getIcon())) {
				holder.menuImg.setImageURI(Uri.parse("res:/" + MyHelp.getIconByType(item.getJumpType(), item.getState()==1)));
			} else{
				holder.menuImg.setImageURI(Uri.parse(item.getIcon()));
			}
			holder.menuName.setText(item.getName());
			holder.menuInfo.setText(item.getInfo());
			holder.menuInfo.setSingleLine();
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabling the placeholder stops it from being clicked or selected. This check reads
		// data.size(), so it depends on data being non-null.
		return position!=data.size();
	}

	static class ViewHolder {
		SimpleDraweeView menuImg;
		TextView menuName;
		TextView menuInfo;
	}
}
