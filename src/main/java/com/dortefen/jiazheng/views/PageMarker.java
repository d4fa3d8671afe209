/*
 * Row of page-indicator dots. setCount builds one 5dp dot per page with the first one selected,
 * and setIndex moves the selected image between dots, tracking the current dot in currentIndex.
 * Resource ids of 0 fall back to the default pager_dot drawables, so custom images must be set
 * before setCount to reach the initial dots.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.DisplayUtil;

public class PageMarker extends LinearLayout {

	private ImageView[] dots;
	private int count=0,selectedRes=0,unselectedRes=0,currentIndex=0;
	private Context context;

	public PageMarker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageMarker(Context context) {
		super(context);
		init(context);
	}
	public void setSelectedRes(int seleresid){
		selectedRes = seleresid;
	}
	public void setUnSelectedRes(int unseleresid){
		unselectedRes = unseleresid;
	}
	private void init(Context context){
		setOrientation(LinearLayout.HORIZONTAL);
		this.context=context;
	}
	/**
	 * 设置总页数
	 */
	public void setCount(int count){
		this.count=count;
		// One page or fewer hides the marker and leaves the old dots array untouched.
		if(count<=1){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			currentIndex=0;
			if(getChildCount()>0){
				removeAllViews();
			}
			dots=new ImageView[count];
			for(int i=0;i<dots.length;i++){
				LinearLayout.LayoutParams params=new LayoutParams(DisplayUtil.dipToPx(context, 5), DisplayUtil.dipToPx(context, 5));
				dots[i]=new ImageView(context);
				params.topMargin=0;
				params.bottomMargin=0;
				if(i!=0){
					params.leftMargin=DisplayUtil.dipToPx(context, 5);
					dots[i].setImageResource(unselectedRes==0?R.drawable.pager_dot:unselectedRes);
				}else{
					params.leftMargin=0;
					dots[i].setImageResource(selectedRes==0?R.drawable.pager_dot_selected:selectedRes);
				}
				addView(dots[i],params);
			}
			requestLayout();
		}
	}
	public int getCount() {
		return count;
	}

	/**
	 * 指定当前页
	 */
	public void setIndex(int index) throws Exception{
		// Nothing happens for one page or none. An index at or beyond the dot count throws, and a
		// negative index fails on the array access.
		if(count<=1){
			return;
		}
		if(index>=dots.length){
			throw new Exception("index " +index+" out of marker's length");
		}
		dots[index].setImageResource(selectedRes==0?R.drawable.pager_dot_selected:selectedRes);
		// The old dot is unselected only when the index changes. From 0 to 2 on three dots, dot 2
		// turns selected and dot 0 unselected. Reselecting the current index leaves it selected.
		if(index==currentIndex){
		}else{
			dots[currentIndex].setImageResource(unselectedRes==0?R.drawable.pager_dot:unselectedRes);
		}
		currentIndex=index;
		
	}

}
