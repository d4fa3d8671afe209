/*
 * Draws a sticky letter header over the top of a city RecyclerView that uses a
 * LinearLayoutManager. On each draw it takes the first visible adapter position and maps it to the
 * city list with an offset of two, so positions 0 and 1 draw nothing. It paints a 30dp bar in a
 * light background colour, then the city's alphabet column text in 13sp. If that city has no
 * letter, it walks back to the nearest earlier city that has one.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.manager.TextCoverManager;

import java.util.List;

public class TitleItemDecoration extends RecyclerView.ItemDecoration {

	private List<CityBean> cities;
	private Paint mPaint;
	private int mTitleHeight;
	private static int COLOR_TITLE_BG = Color.parseColor("#f2f4f7");
	private static int COLOR_TITLE_FONT = Color.parseColor("#848c99");
	private static int mTitleFontSize;
	private Rect mBounds;
	private LayoutInflater mInflater;
	private TextView alphabetColumn;

	public TitleItemDecoration(Context context, List<CityBean> data) {
		cities = data;
		mPaint = new Paint();
		mBounds = new Rect();
		// 30dp is converted to pixels; at a density of 3 this gives 90 px.
		mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
		// 13sp is converted with the font scale; at a scale of 3 this gives 39 px.
		mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics());
		mPaint.setTextSize(mTitleFontSize);
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(TextCoverManager.getInstance(context).getTypeface());
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

		// The cast requires a LinearLayoutManager. An empty list gives NO_POSITION (-1), which
		// falls into the first branch.
		int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
		if (position < 2) {
			// No draw call follows in this branch, so nothing is drawn while the first two
			// positions are at the top.
			mPaint.setColor(Color.TRANSPARENT);
		} else {

			// The adapter position is shifted down by two to index the city list; a first visible
			// position of 5 reads city 3.
			String text = cities.get(position - 2).getAlphabetColumn();
			int top = parent.getPaddingTop();
			View childAt = parent.getChildAt(0);
			// The bar spans from the top padding down mTitleHeight pixels, staying at the top no
			// matter how far the list has scrolled.
			int bottom = top + mTitleHeight;
			// This is looked up in the first attached child each frame and is null if that child
			// has no such view.
			alphabetColumn = (TextView) childAt.findViewById(R.id.alphabetcolumn);

			mPaint.setColor(COLOR_TITLE_BG);
			int left = parent.getPaddingLeft();
			int right = parent.getRight() - parent.getPaddingRight();
			canvas.drawRect(left, top, right, bottom, mPaint);
			mPaint.setColor(COLOR_TITLE_FONT);
			if (null == text) {

				// The walk goes backwards from the current city. If city 3 has no letter and city
				// 2 has "B", the header shows "B".
				for (int initialIndex = position - 2; initialIndex >= 0; initialIndex--) {
					if (null != cities.get(initialIndex).getAlphabetColumn()) {
						text = cities.get(initialIndex).getAlphabetColumn();
						break;
					}
				}
			}
			// The text height centres the baseline. With a 90 px bar and 30 px text, the baseline
			// is bottom - (45 - 15), which is 60 px below the top.
			mPaint.getTextBounds(text, 0, text.length(), mBounds);
			if (null == alphabetColumn) {
				canvas.drawText(text, childAt.getPaddingLeft(), bottom - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
			} else {
				// When the child has a letter view, its left padding is added so the header lines
				// up with the letters in the rows.
				canvas.drawText(text, childAt.getPaddingLeft() + alphabetColumn.getPaddingLeft(), bottom - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
			}
		}
	}
}
