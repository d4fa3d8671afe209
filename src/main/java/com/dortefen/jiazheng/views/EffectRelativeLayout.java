/*
 * Darkens the whole layout and its children while touched. The children are drawn into an
 * offscreen layer whose paint carries a translucent black color filter, which touch events switch
 * on and off.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EffectRelativeLayout extends RelativeLayout {
	private Paint mPaint;

	public EffectRelativeLayout(Context context) {
		super(context);
	}

	public EffectRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw into a layer that is composited with mPaint on restore, so the filter
		// covers every child. Before the first touch mPaint is null, and the layer is drawn
		// without a filter.
		canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			PorterDuffColorFilter filter = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
			mPaint.setColorFilter(filter); // 只绘制shape的颜色
			invalidate();
			super.onTouchEvent(event);
			// Returning true on down claims the gesture, so up and cancel arrive here to clear the
			// filter even when the layout is not clickable.
			return true;
		case MotionEvent.ACTION_UP:
			mPaint.setColorFilter(null);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			mPaint.setColorFilter(null);
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}
}
