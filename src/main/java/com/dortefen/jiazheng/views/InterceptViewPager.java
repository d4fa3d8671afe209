/*
 * ViewPager that decides on each move whether its parent may intercept the touch stream. Mostly
 * horizontal drags beyond the touch slop keep the gesture for the pager; other moves let the
 * parent take it.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 解决viewpager与父控件的嵌套滑动冲突
 */
public class InterceptViewPager extends ViewPager {

	private int mTouchSlop; // 滑动时的最小距离
	private float downX, downy; // 按下时的坐标
	
	public InterceptViewPager(Context context) {
		super(context);
		initView(context);
	}

	public InterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		ViewConfiguration vc = ViewConfiguration.get(context);
		// The scaled slop is the pixel distance a move must exceed to count as a drag.
		mTouchSlop = vc.getScaledTouchSlop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// getAction is not masked, so secondary-pointer actions match neither case.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: //按下时
			downX = ev.getX(); //获取按下时x轴坐标
			downy = ev.getY(); //获取按下时y轴坐标
			break;
			
		case MotionEvent.ACTION_MOVE://移动时
			// Distances are measured from the down point, not from the previous move. Example:
			// with slop 16, a down at (100,100) and a move to (130,110) give dx 30 > dy 10 and dx
			// > 16, so the parent is told not to intercept.
			float distanceX = ev.getX() - downX; //x轴移动的距离
			float distanceY = ev.getY() - downy; //y轴移动的距离
			//如果X轴的移动距离大于Y轴的移动距离且大于mTouchSlop，说明viewpager手动左右滑动
			if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > mTouchSlop) {
				getParent().requestDisallowInterceptTouchEvent(true); //请求不拦截事件，交给自己（InterceptViewPager）处理
			} else {
				 //请求拦截事件，数据被上层父控件拦截处理
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.onTouchEvent(ev); //交给ViewPager处理
	}
}
