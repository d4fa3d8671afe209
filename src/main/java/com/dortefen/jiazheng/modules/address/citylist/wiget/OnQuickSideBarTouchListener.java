package com.dortefen.jiazheng.modules.address.citylist.wiget;

/**
 * Told by QuickSideBarView when the finger moves onto another letter, and when it starts or stops
 * touching the bar.
 */
public interface OnQuickSideBarTouchListener {

    /**
     * @param letter   the letter under the finger
     * @param position its index in the bar's letters
     * @param y        the finger's y in the bar, in pixels
     */
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
