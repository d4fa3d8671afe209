/*
 * Text view whose every constructor applies the shared typeface from the TextCoverManager
 * singleton, keeping the default font when the manager returns null; each constructor asks the
 * manager twice, once to test and once to apply.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortefen.jiazheng.manager.TextCoverManager;

public class JZTextView extends TextView {
	public JZTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (TextCoverManager.getInstance(context).getTypeface() != null) {
			setTypeface(TextCoverManager.getInstance(context).getTypeface());
		}
	}
	public JZTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (TextCoverManager.getInstance(context).getTypeface() != null) {
			setTypeface(TextCoverManager.getInstance(context).getTypeface());
		}
	}
	public JZTextView(Context context) {
		super(context);
		if (TextCoverManager.getInstance(context).getTypeface() != null) {
			setTypeface(TextCoverManager.getInstance(context).getTypeface());
		}
	}
}
