package com.dortefen.wheel.widget;

/**
 * Hears when a WuBaNumberPicker's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue);
}
