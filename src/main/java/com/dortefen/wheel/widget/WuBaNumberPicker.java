package com.dortefen.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item in the middle between two lines, its neighbours above
 * and below. Dragging turns it item by item; letting go settles on the item in the middle.
 */
public class WuBaNumberPicker extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** Text size of the items, in pixels. */
	public int TEXT_SIZE;

	/** Whether a drag turns the wheel; a fixed label (the date dialog's "至") turns it off. */
	public boolean isScroll = true;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	private float scrollOffset;

	public WuBaNumberPicker(Context context) {
		this(context, null);
	}

	public WuBaNumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WuBaNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Sets the items; the current item stays where the new items have it, else goes to the last. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Turns the wheel to index (kept within the items); listeners hear a change. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		int width = resolveSize(TEXT_SIZE * 6 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		textPaint.setTextSize(TEXT_SIZE);
		int half = VISIBLE_ITEMS / 2;
		for (int i = -half - 1; i <= half + 1; i++) {
			String text = adapter == null ? null : adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 1)));
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
			canvas.drawText(text, centerX, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isScroll || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollBy(event.getY() - lastY);
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollOffset = 0;
				invalidate();
				return true;
			default:
				return true;
		}
	}

	/** Moves the items by dy pixels (down is positive), stepping the current item each half item. */
	private void scrollBy(float dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollOffset += dy;
		while (scrollOffset > itemHeight / 2f && currentItem > 0) {
			currentItem--;
			scrollOffset -= itemHeight;
			notifyChangingListeners(currentItem + 1, currentItem);
		}
		while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
			currentItem++;
			scrollOffset += itemHeight;
			notifyChangingListeners(currentItem - 1, currentItem);
		}
		// No pulling past the first or last item.
		if ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0)) {
			scrollOffset = 0;
		}
		invalidate();
	}
}
