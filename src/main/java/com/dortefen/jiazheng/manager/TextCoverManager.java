/*
 * Lazily created singleton that keeps the first Context it receives. loadFont builds a Typeface
 * from a fixed asset path, and getTypeface returns null until loadFont has run.
 */
package com.dortefen.jiazheng.manager;

import android.content.Context;
import android.graphics.Typeface;

public class TextCoverManager {
    private static TextCoverManager mInstance;
    private String mFontPath = "font/HYQiH2312F45.ttf";
    private boolean isHasLoad = false;
    private Typeface mTypeface;
    private Context mContext;

    /**
     * Later calls ignore their context and return the instance built with the first one.
     */
    public static TextCoverManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TextCoverManager(context);
        }
        return mInstance;
    }

    private TextCoverManager(Context context) {
        mContext = context;
    }

    public void loadFont() {
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), mFontPath);
        isHasLoad = true;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }
}
