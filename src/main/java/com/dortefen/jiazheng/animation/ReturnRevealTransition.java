/*
 * Mirrors EnterRevealTransition: it stores each view's size at both ends and, for the
 * constructor's view only, builds a circular reveal that shrinks from the view's diagonal down to
 * radius 0 at the top-middle point. An end listener then hides the view.
 */
package com.dortefen.jiazheng.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Hides the page in a circle that shrinks to the middle of its top edge, where EnterRevealTransition
 * grew it from; the page stays hidden at the end.
 */
@TargetApi(21)
public class ReturnRevealTransition extends Transition {
	private static final String PROPNAME_SIZE = "jiazheng:reveal:size";
	private final View animView;

	public ReturnRevealTransition(View animView) {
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
		// Start values are preferred because the view may be gone from the end scene; whichever
		// set exists serves when there is only one.
		TransitionValues values = startValues != null ? startValues : endValues;
		if (values == null || values.view != animView) {
			return null;
		}
		int[] size = (int[]) values.values.get(PROPNAME_SIZE);
		float radius = (float) Math.hypot(size[0], size[1]);
		Animator animator = ViewAnimationUtils.createCircularReveal(animView, size[0] / 2, 0, radius, 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A circular reveal stops clipping when it ends, so without this the view would
				// show again at full size.
				animView.setVisibility(View.INVISIBLE);
			}
		});
		return animator;
	}
}
