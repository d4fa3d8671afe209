/*
 * Animates a shared element from where it sat to where it lands, moving it in a straight line
 * while the transition runs. Both capture methods store the view's global visible rectangle under
 * one key. createAnimator reads the two rectangles, gets a line from the start centre to the end
 * centre, and drives the view's translation along it through PropPosition with a fast-out-slow-in
 * curve.
 */
package com.dortefen.jiazheng.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.transition.PathMotion;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(21)
public class ShareElemEnterChangePosition extends Transition {

	@TargetApi(21)
	public ShareElemEnterChangePosition() {
		// A path motion made of a single straight segment, so the element travels directly between
		// the two centres with no arc.
		PathMotion pathMotion = new PathMotion() {
			@Override
			public Path getPath(float arg0, float arg1, float arg2, float arg3) {
				Path path=new Path();
				path.moveTo(arg0,arg1);
				path.lineTo(arg2,arg3);
				return path;
			}
		};
		setPathMotion(pathMotion);
	}

	@TargetApi(21)
	private void captureGlobalRect(TransitionValues transitionValues) {

		// Only the last value put under this key survives, and createAnimator casts it to Rect.
		transitionValues.values.put("custom_position:change_position:position",
				transitionValues.view.getBackground());

		Rect globalVisibleRect = new Rect();
		// The rectangle is in the root view's coordinates, so captures taken from different
		// layouts can be compared directly.
		transitionValues.view.getGlobalVisibleRect(globalVisibleRect);
		Log.d("rect", "rect:" + globalVisibleRect);
		transitionValues.values.put("custom_position:change_position:position", globalVisibleRect);
	}

	@TargetApi(21)
	@Override
	public void captureStartValues(TransitionValues transitionValues) {
		captureGlobalRect(transitionValues);
	}

	@TargetApi(21)
	@Override
	public void captureEndValues(TransitionValues transitionValues) {
		captureGlobalRect(transitionValues);
	}

	@TargetApi(21)
	@Override
	public Animator createAnimator(ViewGroup sceneRoot, final TransitionValues startValues, TransitionValues endValues) {

		if (startValues == null || endValues == null) {
			return null;
		}
		// Views without a positive id get no animator, so only elements that have an id are moved.
		if (startValues.view.getId() <= 0) {
			return null;
		}

		Rect startRect = (Rect) startValues.values.get("custom_position:change_position:position");
		Rect endRect = (Rect) endValues.values.get("custom_position:change_position:position");

		Log.d("rect", "startRect:" + startRect + ",startRect.centerX():" + startRect.centerX()
				+ ", startRect.centerY():" + startRect.centerY());

		Log.d("rect", "endRect:" + endRect + ", endRect.centerX():" + endRect.centerX()
				+ ", endRect.centerY():" + endRect.centerY());

		//移动位
		View view = endValues.view;
		// The path begins at the start centre, so a start centre of (100, 300) begins it at (100, 300).
		Path path = getPathMotion().getPath(startRect.centerX()  ,
				startRect.centerY(), endRect.centerX() , endRect.centerY() );

		int variation = startRect.centerY() - endRect.centerY() ;

		// The property gets the end centre as its reference, so each path point becomes a
		// translation relative to where the view finally sits.
		ObjectAnimator animEndScale = ObjectAnimator.ofObject(
				view, new PropPosition(PointF.class, "position",new PointF(endRect.centerX() ,
						endRect.centerY() )), null,path);

		animEndScale.setInterpolator(new FastOutSlowInInterpolator());
		return animEndScale;
	}

	static class PropPosition extends Property{

		 PointF startPoint;

		public PropPosition(Class<PointF> type, String name,PointF startPoint) {
			super(type, name);
			this.startPoint=startPoint;
		}

		/**
		 * Translation is the path point minus the end centre. With start centre (100, 300) and end
		 * centre (200, 500), the first point sets translation (-100, -200), placing the view over
		 * its old spot, and the last point sets (0, 0).
		 */
		public void setPosition(View view,PointF endPoint){
			int newStartX=Math.round(endPoint.x);
			int newStartY=Math.round(endPoint.y);
			int translationX=Math.round(startPoint.x);
			int translationY=newStartY-Math.round(startPoint.y);
			view.setTranslationX(newStartX-translationX);
			view.setTranslationY(translationY);
		}
		public PointF getPosition(View view){
			return null;
		}

		@Override
		public Object get(Object object) {
			return getPosition((View) object);
		}

		@Override
		public void set(Object object, Object value) {
			setPosition((View) object,(PointF) value);
		}
	}
}
