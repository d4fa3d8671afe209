/*
 * Serves the first length items of an array as text through String.valueOf, so a null element
 * shows as "null".
 */
package com.dortefen.wheel.widget;

/**
 * Shows the first length items of an array.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;
	private final int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		// The cap keeps getItem within the array, e.g. length 10 over 7 items gives 7 items.
		this.length = Math.min(length, items.length);
	}

	@Override
	public int getItemsCount() {
		return length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < length) {
			return String.valueOf(items[index]);
		}
		// Null tells the picker there is no item here, so it draws nothing in that row.
		return null;
	}
}
