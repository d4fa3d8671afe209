/*
 * Builds a two-pane category menu: a left ListView of top-level categories and a right
 * ExpandableListView whose groups stay expanded. Tapping a left item selects the right group with
 * the same index. When the right list stops scrolling, the group at its first visible row becomes
 * the selected left item. The left and right lists must therefore hold the same groups in the same
 * order; both are supplied through the two setters.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.ClassifyMenuLeftAdapter;
import com.dortefen.jiazheng.adapter.ClassifyMenuRightAdapter;
import com.dortefen.jiazheng.bean.ClassifyDataBaseBean;
import com.dortefen.jiazheng.bean.ClassifyDataBean;
import com.dortefen.jiazheng.log.RalsarioLog;

import java.util.List;

public class ClassifyMenuView extends LinearLayout implements

AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private ListView leftListView; //左边的ListView
	private ExpandableListView rightExpandableListView; //右边的ListView
	private Context mContext; 
	private List<ClassifyDataBaseBean> dataListLeft; //左边数据
	private List<ClassifyDataBaseBean> dataListRight; //右边数据
	
	private ClassifyMenuLeftAdapter leftAdapter;
	private ClassifyMenuRightAdapter rightAdapter;
	
	/**
	 * Checked in the child-click handler; when it is null, child clicks trigger no callback from
	 * this view.
	 */
	private RightOnChildClickListerner rightOnChildClickListerner;
	
	public ClassifyMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ClassifyMenuView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflating with this view as root attaches the layout's children to this LinearLayout, so
		// findViewById below finds them.
		LayoutInflater.from(mContext).inflate(R.layout.clsssify_menu_view, this);
		rightExpandableListView = (ExpandableListView) findViewById(R.id.rightExpandableListView);
		leftListView = (ListView) findViewById(R.id.leftListView);
		leftAdapter = new ClassifyMenuLeftAdapter(mContext);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(this);

		rightAdapter = new ClassifyMenuRightAdapter(mContext);
		rightExpandableListView.setAdapter(rightAdapter);
		rightExpandableListView.setOnScrollListener(this);

		// A null indicator removes the expand/collapse arrow; together with the group click
		// handler below, groups cannot be collapsed by tapping.
		rightExpandableListView.setGroupIndicator(null);
		rightExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the default expand/collapse toggle never
				// runs.
				return true;
			}
		});
        
		// At this point the adapter may have no groups yet; setDataListRight repeats the expansion
		// once data arrives.
		expandGroup();
        rightExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					final int groupPosition, final int childPosition, long id) { 
				// Indexes dataListRight directly, so it must already be set and must match what
				// rightAdapter shows.
				final ClassifyDataBean classify_DataBean_Child = dataListRight.get(groupPosition).getData().get(childPosition);
				if(rightOnChildClickListerner != null){
				    rightOnChildClickListerner.getRightData(classify_DataBean_Child,groupPosition, childPosition);
				}
				
				// Returning false leaves the click unhandled, so default child-click handling
				// still runs.
				return false;
			}
        	
        });
	}
	
	private void expandGroup() {
		// Every group is expanded because group clicks are consumed and the list offers no other
		// way to open them.
		int groupCount = rightExpandableListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			rightExpandableListView.expandGroup(i);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// dataListLeft must be set before any click, since position indexes it directly.
		RalsarioLog.writeLogAction(mContext, "AllCategoryActivity", "allCategoryLeft", 0, dataListLeft.get(position).getName());
		leftAdapter.setSelectItem(position);
		leftAdapter.notifyDataSetChanged();
		leftListView.setSelection(position);
		// The left position is used as a right group index, which relies on both lists sharing
		// order.
		rightExpandableListView.setSelectedGroup(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Only the idle state is handled, so the left selection updates once scrolling stops, not
		// on every scroll frame.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int position = view.getFirstVisiblePosition();
			ExpandableListView localExpandableListView = (ExpandableListView) view;
			// The flat row is converted to a packed position, and the group is then taken from it.
			// Example: if group 0 has 3 children, rows 0–3 belong to group 0, row 4 is group 1's
			// header and row 5 is its first child, so row 5 gives group 1.
			long pos = localExpandableListView.getExpandableListPosition(position);
			int groupposition = ExpandableListView.getPackedPositionGroup(pos);
			leftAdapter.setSelectItem(groupposition);
			leftAdapter.notifyDataSetChanged();
			leftListView.setSelection(groupposition);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * 得到左边数据并设置   刷新适配器
	 * @param dataListLeft
	 */
    public void setDataListLeft(List<ClassifyDataBaseBean> dataListLeft) {
    	this.dataListLeft = dataListLeft;
    	leftAdapter.setDataList(dataListLeft);
    	leftAdapter.notifyDataSetChanged();
	}

    /**
     * 得到右边数据data  并设置 刷新适配器
     * @param dataListRight
     */
	public void setDataListRight(List<ClassifyDataBaseBean> dataListRight) {
		this.dataListRight = dataListRight;
		rightAdapter.setDataList(dataListRight);
		rightAdapter.notifyDataSetChanged();
		// Groups in the new data start collapsed, so they are expanded again here.
		expandGroup();
	}
	
	/**
	 * set右边孩子的所点击的监听
	 * @param rightOnChildClickListerner
	 */
	public void setRightOnChildClickListerner(RightOnChildClickListerner rightOnChildClickListerner) {
		// The listener is stored on the adapter, which reports child clicks to it.
		this.rightAdapter.setItemClickListener(rightOnChildClickListerner);//adapter到这个View层级只是数据得到了传递 具体执行我们调用了RightOnChildClickListerner的getRightData方法
	}

	/**
	 * 右边孩子点击的回调
	 */
	public interface RightOnChildClickListerner{
		void getRightData(ClassifyDataBean data,int groupposition,int childposition);
	}
	
}
