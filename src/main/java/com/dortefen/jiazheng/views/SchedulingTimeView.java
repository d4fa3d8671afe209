/*
 * Draws a booking schedule grid and a legend line below it. Each row has a title, then one hour
 * cell per slot, and a state code sets each cell's shape. setData supplies the rows, the first
 * hour number and how many rows to show. onMeasure sizes the view from dp-based metrics and writes
 * any spare width into the two gap fields. onDraw reads those same gap fields to place titles,
 * cells and the legend. All sizes are converted from dp to pixels once, in the constructor.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;

/**
 * 预约排期
 *
 */
public class SchedulingTimeView extends View {

	/**
	 * Cell radius in pixels once adjustPx runs, so every cell is twice this wide. It is also the
	 * text size for hour numbers and legend labels, and for measuring titles.
	 */
	private float DEAFUAL_TEXT_SIZ = 9f;// 排期格子大小

	private float DEAFUAL_WENZI_SIZE = 9f;// 文字大小

	/**
	 * This gap and the one below are overwritten by onMeasure whenever the view is wider than the
	 * gapless content, so their dp defaults hold only until then.
	 */
	private float DEAFUAL_TITLE_TIME_DISTANCE = 9f;// 标题和第一格时间的距离

	private float DEAFUAL_TIME_TIME_DISTANCE = 2.7f;// 相邻两个时间的距离

	private float DEAFUAL_TIME_TIME_HEIGHT = 4.5f;// 行间距

	private TextPaint dataPaint;

	private Paint cyclePaint;

	private Context mContext;

	private String[][] mData;

	private int startTime = 8;// 表格起始数字

	/**
	 * Rows actually drawn; setData clamps it to the data's row count.
	 */
	private int deafual_line;// 行数

	/**
	 * Includes the title column, so the number of hour cells is one less. It stays 13 until data
	 * with at least one shown row arrives.
	 */
	private int deafual_col;

	private boolean isShowAll = false;// 是否完全显示

	public SchedulingTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		deafual_line = 0;
		// Must run before the paint is set up, because the text size read next has to be the
		// converted pixel value.
		adjustPx();
		dataPaint = new TextPaint();
		dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
		dataPaint.setColor(Color.WHITE);
		dataPaint.setAntiAlias(true);
		cyclePaint = new Paint();
		cyclePaint.setAntiAlias(true);
		// 默认列数
		deafual_col = 13;
		setData(null, 0, 0);
	}

	public void setTextSize(float size) {
		// Changes only the title text size; cell metrics stay as they are and no relayout is
		// requested.
		DEAFUAL_WENZI_SIZE = MyHelp.dip2px(mContext, size);
		dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
	}

	public void setData(String[][] data, int startTime, int showLine) {

		// Change is detected by row count and array identity only, so editing the same array in
		// place or changing only startTime requests no redraw.
		boolean isChangeData = showLine != deafual_line
				|| mData != data;
		deafual_line = showLine;
		mData = data;
		if (mData != null) {
			deafual_line = Math.min(data.length,deafual_line);
			if (deafual_line > 0) {
				// Column count comes from the first row alone.
				deafual_col = mData[0].length;
			}
		}
		this.startTime = startTime;
		if (isChangeData) {
			requestLayout();
			invalidate();
		}
	}

	private void adjustPx() {
		DEAFUAL_TEXT_SIZ = MyHelp.dip2px(mContext, DEAFUAL_TEXT_SIZ);
		DEAFUAL_WENZI_SIZE = MyHelp.dip2px(mContext, DEAFUAL_WENZI_SIZE);
		DEAFUAL_TIME_TIME_DISTANCE = MyHelp.dip2px(mContext,
				DEAFUAL_TIME_TIME_DISTANCE);
		DEAFUAL_TIME_TIME_HEIGHT = MyHelp
				.dip2px(mContext, DEAFUAL_TIME_TIME_HEIGHT);
		DEAFUAL_TITLE_TIME_DISTANCE = MyHelp.dip2px(mContext,
				DEAFUAL_TITLE_TIME_DISTANCE);
	}

	private int computeDesireWidth() {
		float numWidth = (float) Math.ceil(Layout.getDesiredWidth("0",
				dataPaint));
		// Title gap, plus (col-1) cells of diameter 2×size, plus a title column four digit-widths
		// wide, plus (col-1) gaps; the next line removes one gap. For col 13 that is 12 cells and
		// 11 gaps between them.
		float result = DEAFUAL_TITLE_TIME_DISTANCE
				+ DEAFUAL_TEXT_SIZ * 2f * (deafual_col - 1) + numWidth * 4f
				+ DEAFUAL_TIME_TIME_DISTANCE * (deafual_col - 1);
		result = result - DEAFUAL_TIME_TIME_DISTANCE;
		return (int) result;
	}

	/**
	 * 不含间距时的宽度
	 */
	private int computeDesireWidthNoSpace() {
		float numWidth = (float) Math.ceil(Layout.getDesiredWidth("0",
				dataPaint));
		float result = DEAFUAL_TEXT_SIZ * 2f * (deafual_col - 1) + numWidth
				* 4f;
		return (int) result;
	}

	private int computeDesireHeight() {
		// 格子直径为DEAFUAL_TEXT_SIZ*2，行间距为DEAFUAL_TIME_TIME_HEIGHT
		// 底部提示的高度为DEAFUAL_TEXT_SIZ*3/2
		float result = (DEAFUAL_TEXT_SIZ * 2f + DEAFUAL_TIME_TIME_HEIGHT)
				* deafual_line + DEAFUAL_TEXT_SIZ * 3f / 2f;
		return (int) result;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no rows to show, the default View measuring applies.
		if (null == mData || deafual_line <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int desireWidth = computeDesireWidthNoSpace();
		if (widthSize > desireWidth) {
			int tempSpace = widthSize - desireWidth;
			// Spare width is split into units: the title gap takes 1 and each of the col-2 gaps
			// between cells takes 0.4. For col 13, beisu = 1 + 11×0.4 = 5.4, so 540 spare px give
			// a 100 px title gap and 40 px cell gaps (100 + 11×40 = 540).
			float beisu = 1f + (deafual_col - 2) * 0.4f;
			DEAFUAL_TITLE_TIME_DISTANCE = tempSpace / beisu;
			DEAFUAL_TIME_TIME_DISTANCE = 0.4f * DEAFUAL_TITLE_TIME_DISTANCE;
		}

		// Height follows an exact spec, uses the grid height when unconstrained, and is capped by
		// the grid height otherwise. The width is always the spec's size.
		if (heightMode == MeasureSpec.EXACTLY) {
			heightSize = heightSize;
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = computeDesireHeight();
		} else {
			heightSize = Math.min(heightSize, computeDesireHeight());
		}
		setMeasuredDimension(widthSize, heightSize);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null == mData || deafual_line <= 0)
			return;
		//最左边起点 右侧为起点+文字长度+间距
		float leftX = 0;
		float topY = 0;

		// 当前控件的宽度和总宽度
		float tempComputW = getMeasuredWidth();
		// After onMeasure has spread the spare width, this roughly equals the measured width. So
		// the centring offset below matters only when no spare width was spread.
		int allWidth = computeDesireWidth();

		dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
		// The title column is measured at the cell text size, since dataPaint may currently hold
		// the title size.
		float numWidth = (float) Math.ceil(Layout.getDesiredWidth("0",
				dataPaint));
		dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);

		// 控件宽度大于总宽度时从（（tempComputW-allWidth）/2,0）开始绘制，否则从（0,0）开始
		for (int i = 0; i < deafual_line; i++) {
			if (tempComputW > allWidth)
				leftX = (tempComputW - allWidth) / 2f;
			else
				leftX = 0f;
			String[] item = mData[i];
			// A null or empty row ends drawing of all remaining rows, not just that one.
			if (null == item || item.length <= 0)
				break;

			float allTitleWidht = numWidth * 4f;
			dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
			float realTitleWidht = Layout.getDesiredWidth(item[0], dataPaint);
			dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
            dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
			float titleX = leftX;
			// A title narrower than the four-digit column is centred in it; a wider one starts at
			// the column's left edge.
			if (allTitleWidht > realTitleWidht) {
				titleX += (allTitleWidht - realTitleWidht) / 2f;
			}
			//第一个元素为标题
			canvas.drawText(item[0], titleX, topY + DEAFUAL_TEXT_SIZ * 3f / 2f,
					dataPaint);
			leftX += numWidth * 4f + DEAFUAL_TITLE_TIME_DISTANCE;
			// Cell j (counting from 1) is labelled startTime + j - 1. With startTime 8, twelve
			// cells read 8 to 19.
			int currTime = startTime - 1;
			//从第二个元素开始为各时段的状态
			for (int j = 1; j < item.length; j++) {
				currTime++;
				//0为实心圆、1和2为左右半圆、3为空心圆
				//不同类型的绘画方式不一样。
				if ("0".equals(item[j])) {
					dataPaint.setColor(Color.WHITE);
					cyclePaint.setStyle(Style.FILL);
					cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
					canvas.drawCircle(leftX + DEAFUAL_TEXT_SIZ, topY
									+ DEAFUAL_TEXT_SIZ, DEAFUAL_TEXT_SIZ,
							cyclePaint);
				} else if ("1".equals(item[j])) {
					dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
					cyclePaint.setStyle(Style.FILL);
					cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
					RectF oval5 = new RectF(leftX, topY, leftX
							+ DEAFUAL_TEXT_SIZ * 2f, topY + DEAFUAL_TEXT_SIZ
							* 2f);// 设置个新的长方形
					// Angles run clockwise from 3 o'clock, so starting at 90 (bottom) and sweeping
					// 180 fills the left half. Starting at 270 below fills the right half.
					canvas.drawArc(oval5, 90, 180, true, cyclePaint);
				} else if ("2".equals(item[j])) {
					dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
					cyclePaint.setStyle(Style.FILL);
					cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
					RectF oval5 = new RectF(leftX, topY, leftX
							+ DEAFUAL_TEXT_SIZ * 2f, topY + DEAFUAL_TEXT_SIZ
							* 2f);// 设置个新的长方形
					canvas.drawArc(oval5, 270, 180, true, cyclePaint);
				} else if ("3".equals(item[j])) {
					dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
					cyclePaint.setStyle(Style.STROKE);
					cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_stroken_bg));
					cyclePaint.setStrokeWidth(1f);
					canvas.drawCircle(leftX + DEAFUAL_TEXT_SIZ, topY
									+ DEAFUAL_TEXT_SIZ, DEAFUAL_TEXT_SIZ,
							cyclePaint);
				}
				dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
				float timeWidth = Layout.getDesiredWidth(currTime + "",
						dataPaint);
				// The hour number is centred in the cell diameter at the cell text size. The title
				// size is restored afterwards for the next row's title.
				canvas.drawText(currTime + "", leftX + (DEAFUAL_TEXT_SIZ * 2f - timeWidth)/2f, topY
						+ DEAFUAL_TEXT_SIZ* 4f/3f, dataPaint);
				dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
				leftX += DEAFUAL_TEXT_SIZ * 2f + DEAFUAL_TIME_TIME_DISTANCE;
			}
			topY += DEAFUAL_TEXT_SIZ * 2f + DEAFUAL_TIME_TIME_HEIGHT;
		}

		// 绘画最下面的tips
		dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
		// Legend width is a 1.5-size slot for the full dot, the first label, a 2-size slot for the
		// half dot and spacing, and the second label. The legend is centred on the measured width.
		float tempSizs = DEAFUAL_TEXT_SIZ * 3f / 2f
				+ Layout.getDesiredWidth("整小时被预约", dataPaint)
				+ DEAFUAL_TEXT_SIZ * 2f
				+ Layout.getDesiredWidth("半小时被预约", dataPaint);
		leftX = (getMeasuredWidth() - tempSizs) / 2f;
		cyclePaint.setStyle(Style.FILL);
		cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
		canvas.drawCircle(leftX + DEAFUAL_TEXT_SIZ / 2f, topY
						+ DEAFUAL_TEXT_SIZ / 2f, DEAFUAL_TEXT_SIZ / 2f,
				cyclePaint);
		dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
		canvas.drawText("整小时被预约", leftX + DEAFUAL_TEXT_SIZ * 3f / 2f, topY
				+ DEAFUAL_TEXT_SIZ, dataPaint);

		// Moves past the first label so the half-dot rectangle starts half a size further on,
		// matching the 2-size slot counted above.
		leftX += DEAFUAL_TEXT_SIZ
				+ Layout.getDesiredWidth("整小时被预约", dataPaint)
				+ DEAFUAL_TEXT_SIZ / 2f;

		cyclePaint.setStyle(Style.FILL);
		cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
		RectF oval5 = new RectF(leftX + DEAFUAL_TEXT_SIZ / 2f, topY, leftX
				+ DEAFUAL_TEXT_SIZ * 3f / 2f, topY + DEAFUAL_TEXT_SIZ);// 设置个新的长方形
		canvas.drawArc(oval5, 90, 180, true, cyclePaint);

		leftX += DEAFUAL_TEXT_SIZ;
		canvas.drawText("半小时被预约", leftX + DEAFUAL_TEXT_SIZ / 2f, topY
				+ DEAFUAL_TEXT_SIZ, dataPaint);
	}
}
