/*
 * Backs a list of service sub-categories in which each row shows an icon, a name with an optional
 * red tag, a price and a short description. `setData` swaps in the beans and refreshes the list.
 * `getView` picks the icon from one of two `SparseIntArray` tables keyed by the bean's type: the
 * enabled table when state is 1, the disabled one otherwise. `isEnabled` applies the same state
 * test, so only rows with state 1 are clickable. Rows are widened to the host `SubClassActivity`'s
 * `screenWidth` plus a 15dp margin, so the context must be that activity.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.SubClassActivity;
import com.dortefen.jiazheng.bean.ChildMenuBean;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.List;

public class SubClassAdapter extends BaseAdapter{
	

	private int resId;//布局文件ID
	private LayoutInflater inflater;
	/**
	 * Stays null until `setData` is called, and `getCount` reports 0 while it is null.
	 */
	private List<ChildMenuBean> mList;
	/**enableMap:  key--服务类别的ID，value--可用状态图片的ID */
    private SparseIntArray enableMap = new SparseIntArray();
    /**disableMap:  key--服务类别的ID，value--不可用状态图片的ID */
    private SparseIntArray disableMap = new SparseIntArray();
	private Context mContext;
	/**
	 * Holds 15dp converted to pixels once in the constructor, then added to every row's width.
	 */
	private int margin;
	
	public SubClassAdapter(Context context, int resId){
		super();
		mContext = context;
		this.resId = resId;
		inflater = LayoutInflater.from(context);
		initMap();
		margin = MyHelp.dip2px(mContext, 15.0F);
	}
	
	
	/**
	 * Fills both icon tables by type ID; a type missing from a table makes `SparseIntArray.get`
	 * return 0, which gives the row no image.
	 */
	private void initMap() {
		enableMap.put(1, R.drawable.daily_clean);
        enableMap.put(19, R.drawable.deep_clean);
        enableMap.put(9, R.drawable.dust);
        enableMap.put(8, R.drawable.floor);
        enableMap.put(17, R.drawable.home_cook);
        enableMap.put(105, R.drawable.home_maintain);
        enableMap.put(104, R.drawable.move);
        enableMap.put(18, R.drawable.reclaim_clean);
        enableMap.put(12, R.drawable.sofa);
        enableMap.put(15, R.drawable.idrink);
		enableMap.put(20, R.drawable.xiaomian);
		enableMap.put(2, R.drawable.jinbei);
		enableMap.put(16, R.drawable.truck);
		enableMap.put(27, R.drawable.freight);
		//美甲美睫
		enableMap.put(28, R.drawable.eyelashes_sub);
		enableMap.put(29, R.drawable.manicure_xiuhu_sub);
		enableMap.put(26, R.drawable.manicure_sub);
		
		enableMap.put(30, R.drawable.yuesao);
		enableMap.put(31, R.drawable.liren);
		enableMap.put(32, R.drawable.diandao);
		enableMap.put(34, R.drawable.foot);
		enableMap.put(33, R.drawable.peilian);
		enableMap.put(38, R.drawable.glass_clean);
        
		disableMap.put(1, R.drawable.daily_clean_disable);
        disableMap.put(19, R.drawable.deep_clean_disable);
        disableMap.put(9, R.drawable.dust_disable);
        disableMap.put(8, R.drawable.floor_disable);
        disableMap.put(17, R.drawable.home_cook_disable);
        disableMap.put(105, R.drawable.home_maintain_disable);
        disableMap.put(104, R.drawable.move_disable);
        disableMap.put(18, R.drawable.reclaim_clean_disable);
        disableMap.put(12, R.drawable.home_maintain_disable);//同家电维修
        disableMap.put(15, R.drawable.idrink_disable);
        disableMap.put(20, R.drawable.xiaominagry);
        disableMap.put(2, R.drawable.jinbei_disable);
        // Type 16's disabled icon is shared with type 104, just as type 12's is shared with type
        // 105.
        disableMap.put(16, R.drawable.move_disable);
        disableMap.put(27, R.drawable.freight_disable);
        disableMap.put(26, R.drawable.manicure_sub_unusable);
        disableMap.put(28, R.drawable.eyelashes_sub_unusable);
        disableMap.put(29, R.drawable.manicure_xiuhu_sub_unusable);
        disableMap.put(31, R.drawable.liren_disable);
        disableMap.put(32, R.drawable.diandao_disable);
        disableMap.put(30, R.drawable.yuesao_disable);
        disableMap.put(34, R.drawable.foot_disable);
        disableMap.put(33, R.drawable.peilian_disable);
        disableMap.put(38, R.drawable.glass_clean_disable);
	}
	/**
	 * 给adapter设置list数据源
	 * @param list
	 */
	public void setData(List<ChildMenuBean> list){
		// Keeps the caller's list reference rather than a copy, then redraws the rows.
		mList = list;
		notifyDataSetChanged();
		
		
		
		
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Inflating against the parent without attaching produces layout params, so
			// `getLayoutParams` below is non-null and its width can be overridden.
			convertView = inflater.inflate(resId, parent, false);
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			layoutParams.width = ((SubClassActivity)mContext).screenWidth + margin;
			convertView.setLayoutParams(layoutParams);
			holder = new ViewHolder();
			holder.menuImg = (ImageView) convertView.findViewById(R.id.img_class);
			holder.menuName = (TextView) convertView.findViewById(R.id.txt_class_name);
			holder.menuInfo = (TextView) convertView.findViewById(R.id.txt_class_info);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.tvRed = (TextView) convertView.findViewById(R.id.tv_chartered);
			// Caches the holder on the row so recycled rows skip the `findViewById` calls.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ChildMenuBean bean = mList.get(position);
		// State 1 selects the enabled table, any other state the disabled one; for example, type 8
		// shows `floor` at state 1 and `floor_disable` otherwise.
		holder.menuImg.setImageResource(bean.getState() == 1 ? 
				enableMap.get(bean.getType()) : disableMap.get(bean.getType()));
		// A name such as "Clean,New" puts "Clean" in the name view and "New" in the red tag; there
		// must be text after the first comma, and any parts beyond the second are ignored.
		if (bean.getName().indexOf(",") != -1) {
			holder.tvRed.setVisibility(View.VISIBLE);
			holder.menuName.setText(bean.getName().split(",")[0]);
			holder.tvRed.setText(bean.getName().split(",")[1]);
		} else {
			holder.tvRed.setVisibility(View.GONE);
			holder.menuName.setText(bean.getName());
		}
		// For state 1 the price must contain a comma: "50,/h" shows a bold red "50" followed by
		// "/h". Every other state shows the red placeholder text whatever the price is.
		holder.price
				.setText(bean.getState() == 1 ? Html
						.fromHtml("<b><font color='#e6454a'>"
								+ bean.getPrice().split(",")[0] + "</font></b>"
								+ bean.getPrice().split(",")[1]) : Html
						.fromHtml("<font color='#e6454a'>敬请期待</font>"));
		holder.menuInfo.setText(bean.getInfo());
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Matches the icon choice, so rows drawn with the disabled icon never take clicks; `mList`
		// must be set before this is called.
		return mList.get(position).getState() == 1;
	}
	
	/**
	 * Holds the five child views looked up once per inflated row; `tvRed` is the red tag filled
	 * from the part of the name after the comma.
	 */
	static class ViewHolder{
		ImageView menuImg; //服务类别图片
		TextView menuName; //服务类别名称
		TextView menuInfo; //服务类别简单说明文字
		TextView price; //服务类别价格
		TextView tvRed;
	}

	
	
	

}
