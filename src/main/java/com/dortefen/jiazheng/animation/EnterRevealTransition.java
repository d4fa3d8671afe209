/*
 * Stores each view's width and height at both ends of the transition. For the view passed to the
 * constructor, and no other, it builds a circular reveal that grows from radius 0 to the view's
 * diagonal.
 */
package com.dortefen.jiazheng.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Reveals the page in a circle that grows from the middle of its top edge until it covers it.
 */
@TargetApi(21)
public class EnterRevealTransition extends Transition {
	private static final String PROPNAME_SIZE = "jiazheng:reveal:size";
	private final View animView;

	public EnterRevealTransition(View animView) {
		this.animView = animView;
	}

	private void captureSize(TransitionValues transitionValues) {
		transitionValues.values.put(PROPNAME_SIZE, new int[] {transitionValues.view.getWidth(),
				transitionValues.view.getHeight()});
	}

	@Override
	public void captureStartValues(TransitionValues transitionValues) {
		captureSize(transitionValues);
	}

	@Override
	public void captureEndValues(TransitionValues transitionValues) {
		captureSize(transitionValues);
	}

	@Override
	public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
		// Other views in the scene, and a view missing from the end scene, get no animator.
		if (endValues == null || endValues.view != animView) {
			return null;
		}
		int[] size = (int[]) endValues.values.get(PROPNAME_SIZE);
		// The diagonal is at least the distance from the top-middle centre to either bottom
		// corner, so the circle ends up covering the view; a 400x300 view gives radius 500 around
		// (200, 0).
		float radius = (float) Math.hypot(size[0], size[1]);
		return ViewAnimationUtils.createCircularReveal(animView, size[0] / 2, 0, 0, radius);
	}
}
