/*
 * Animates a view open or shut by rewriting its layout height on each frame of a 200 ms Animation
 * and requesting a new layout. expand measures the target height first and starts from 0, while
 * collapse starts from the current measured height. Both end with the height set to WRAP_CONTENT,
 * so later changes to the content size the view normally.
 */
package com.dortefen.jiazheng.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 列表条目明细的展开与收起动画：高度在 0 与内容高度之间渐变
 */
public class AnimationHelper {

	private static final int DURATION = 200;

	/**
	 * Shows the view and grows it from 0 to the height its content measures at its width.
	 */
	public static void expand(final View view) {
		// The parent's width lets the content wrap at its real width. When there is no parent
		// view, or it has not been laid out and reports 0, the width is measured unspecified
		// instead.
		int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
		view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		// The height is set to 0 before the view becomes visible, so the first frame does not show
		// it at full size.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the height goes back to WRAP_CONTENT rather than staying
				// pinned to the measured number.
				view.getLayoutParams().height = interpolatedTime == 1
						? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}

	/**
	 * Shrinks the view to 0 and then hides it, leaving its height as the content's again.
	 */
	public static void collapse(final View view) {
		final int initialHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
					view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					// Uses the height from the last layout: for 300 px at interpolatedTime 0.5,
					// the height is 300 - 150 = 150.
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
				}
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
