/*
 * Walks a view tree depth-first and sets one typeface on every TextView in it, which also covers
 * subclasses such as Button and EditText. The typeface comes from TextCoverManager, and when it
 * gives none, nothing is changed.
 */
package com.ralsario.lib.common.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.manager.TextCoverManager;

/**
 * Gives the TextViews of a view tree the app's font (TextCoverManager); with no font loaded they
 * keep their own.
 */
public class CommonTypefaceHelper {

    public static void typeface(View view) {
        if (view == null) {
            return;
        }
        Typeface typeface = TextCoverManager.getInstance(view.getContext()).getTypeface();
        if (typeface != null) {
            apply(view, typeface);
        }
    }

    private static void apply(View view, Typeface typeface) {
        // A TextView is not a ViewGroup, so it ends the walk along this branch. Any other view
        // that is not a group is skipped.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
