/*
 * Darkens an image button while it is pressed. A translucent black SRC_ATOP filter is applied to
 * its drawable on down and cleared on up or cancel; disabled buttons skip the effect.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class EffectImageButton extends ImageButton {

	public EffectImageButton(Context context) {
		super(context);
	}

	public EffectImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled()) {
			return super.onTouchEvent(event);
		} else {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: // 按下
				// SRC_ATOP tints only the drawable's non-transparent pixels, keeping its shape.
				getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE: // 移动
				break;
			case MotionEvent.ACTION_UP: // 抬起
				getDrawable().clearColorFilter();
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:  //取消
				getDrawable().clearColorFilter();
				invalidate();
				break;
			}
			// Every event still reaches ImageButton, so clicks and pressed state work as usual.
			return super.onTouchEvent(event);
		}
		
	}
}
