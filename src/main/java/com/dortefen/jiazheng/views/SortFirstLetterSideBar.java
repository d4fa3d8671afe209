/*
 * Fixes a SideBar's letters at construction to A through Z followed by #, 27 slices top to bottom;
 * a later setA_Z call can still replace them.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引条（见 SideBar），字母为 A 到 Z 和 #。
 */
public class SortFirstLetterSideBar extends SideBar {

    public SortFirstLetterSideBar(Context context) {
        this(context, null);
    }

    public SortFirstLetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLetters("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
    }
}
