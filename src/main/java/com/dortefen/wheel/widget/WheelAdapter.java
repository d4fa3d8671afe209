package com.dortefen.wheel.widget;

/**
 * The items that a WuBaNumberPicker shows.
 */
public interface WheelAdapter {
	/** Number of items. */
	int getItemsCount();

	/** Text of the item at index, or null where there is none. */
	String getItem(int index);
}
