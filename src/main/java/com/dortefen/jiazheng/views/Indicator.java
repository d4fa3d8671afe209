/*
 * Tab strip for a ViewPager. It builds one tab per page from the adapter's titles, draws a colored
 * bar under the current tab that slides with the pager, and draws a thin grey underline across the
 * full width. setViewPager builds the tabs and installs the page listener. onMeasure adds room
 * below the tabs for the bar and records the tab width the bar uses. scroll and selectedTab keep
 * the bar and the selected tab in step with the pager.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;

public class Indicator extends LinearLayout {

	private Paint mPaint;
	private int mWidth;// 每一个小格子的width
	private int mHeight;// 每一个小格子的height
	private int mTop;// 指示器的top
	private int mLeft;

	private ViewPager pager;
	private Paint underLinePaint;
	private int underLineHeight;
	private int width;// 总坐标容器的width
	private int childCount;
	/**
	 * -1 means no tab is selected yet, so selectedTab has nothing to deselect.
	 */
	private int lastPosition = -1;

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#e6454a"));
		mPaint.setAntiAlias(true);

		underLinePaint = new Paint();
		underLinePaint.setColor(Color.parseColor("#e8ebf0"));
		underLinePaint.setAntiAlias(true);

		// The bar is 2 dp tall; the underline height is a raw pixel count.
		mHeight = MyHelp.dip2px(context, 2);
		underLineHeight = 1;
	}

	/**
	 * 设置关联的ViewPager
	 * 
	 * @param pager
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;

		// The pager must already have its adapter when this is called.
		childCount = pager.getAdapter().getCount();
		// 如果addView了，那么就首先删除原先的按钮
		if (getChildCount() > 0) {
			this.removeAllViews();
			// Reset together with the views so selectedTab does not try to deselect a removed
			// child.
			lastPosition = -1;
		}

		for (int i = 0; i < childCount; i++) {
			String title = pager.getAdapter().getPageTitle(i).toString();
			addTab(i, title);
		}
		// 默认设置为第一页
		pager.setOnPageChangeListener(listener);
		selectedTab(0);

	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectedTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			scroll(position, positionOffset);
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

	};

	/**
	 * 向容器里面添加一个item
	 * 
	 * @param title
	 */
	private void addTab(final int position, String title) {
		View v = inflate(getContext(), R.layout.page_title, null);
		TextView u = (TextView) v.findViewById(R.id.top);
		// Each title must hold two comma-separated parts, for the top and bottom lines; a title
		// without a comma throws ArrayIndexOutOfBoundsException.
		u.setText(title.split(",")[0]);
		u = (TextView) v.findViewById(R.id.bottom);
		u.setText(title.split(",")[1]);

		// Zero width with weight 1 gives every tab an equal share of the strip's width.
		LayoutParams p = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		p.gravity = Gravity.CENTER;
		v.setLayoutParams(p);
		
	

		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});

		addView(v);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 得到布局的高度
		mTop = getMeasuredHeight();
		// 得到布局的宽度
		width = getMeasuredWidth();

		// Guards against dividing by zero before a pager is attached.
		if (childCount > 0) {
			mWidth = width / childCount;
		}

		// mHeight extra pixels below the tabs hold the bar, which starts at mTop.
		int height = mTop + mHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The underline starts underLineHeight + 2 pixels below mTop and ends at the bar's bottom.
		// Example: with mHeight 6 it spans mTop+3 to mTop+6, while the bar spans mTop to mTop+6.
		canvas.drawRect(0, mTop + underLineHeight + 2, width, mTop + mHeight,
				underLinePaint);
		canvas.drawRect(mLeft, mTop, mLeft + mWidth, mTop + mHeight, mPaint);
		super.onDraw(canvas);
	}

	public void scroll(int position, float positionOffset) {
		// Example: with 4 tabs across 400 px, mWidth is 100, and position 1 with offset 0.5 puts
		// the bar's left edge at 150.
		mLeft = (int) ((position + positionOffset) * mWidth);
		invalidate();
	}

	/**
	 * 改变选中的page item
	 * 
	 * @param position
	 */
	private void selectedTab(int position) {
		if (position != lastPosition) {
			getChildAt(position).setSelected(true);
		}
		if (lastPosition != -1) {
			getChildAt(lastPosition).setSelected(false);
		}
		lastPosition = position;
	}

}
