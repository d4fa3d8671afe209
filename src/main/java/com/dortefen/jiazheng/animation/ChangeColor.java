/*
 * Animates a view's background colour as a framework Transition. The start values record the
 * current ColorDrawable colour and the end values record the fixed target colour. createAnimator
 * interpolates between the two with ArgbEvaluator and sets the background on every frame.
 */
package com.dortefen.jiazheng.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fades the target's background colour from the colour it has to the given colour.
 */
@TargetApi(21)
public class ChangeColor extends Transition {
	/**
	 * Both capture methods store the colour under this key in TransitionValues.values.
	 */
	private static final String PROPNAME_COLOR = "jiazheng:changecolor:color";
	private final int endColor;

	public ChangeColor(int endColor) {
		this.endColor = endColor;
	}

	private static int backgroundColor(View view) {
		Drawable background = view.getBackground();
		// A background that is not a plain colour, or no background at all, counts as 0, which is
		// fully transparent, so the fade starts from transparent.
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
	}

	@Override
	public void captureStartValues(TransitionValues transitionValues) {
		transitionValues.values.put(PROPNAME_COLOR, backgroundColor(transitionValues.view));
	}

	@Override
	public void captureEndValues(TransitionValues transitionValues) {
		transitionValues.values.put(PROPNAME_COLOR, endColor);
	}

	@Override
	public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
		if (startValues == null || endValues == null) {
			return null;
		}
		final View view = endValues.view;
		int from = (Integer) startValues.values.get(PROPNAME_COLOR);
		int to = (Integer) endValues.values.get(PROPNAME_COLOR);
		// Equal colours need no animator, and returning null lets the transition skip this view.
		if (from == to) {
			return null;
		}
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setBackgroundColor((Integer) animation.getAnimatedValue());
			}
		});
		return animator;
	}
}
