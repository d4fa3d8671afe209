/*
 * Plays an entry animation on the dialog's content view when shown and an exit animation before
 * dismissal, with the exiting flag keeping a second exit from starting while one runs. The
 * listener decides whether a back press is consumed and hears when entry finishes, even when no
 * animation runs.
 */
package com.dortefen.jiazheng.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 功能:带进出动画的对话框。show 时内容播放进入动画，播完告诉监听；startExitAnimation 播放退出动画，
 * 播完关闭。返回键先问监听，监听不拦截时退出。
 */
public class TransitionDialog extends Dialog {

	public interface TransitionDialogListener {
		/** @return true where the back press is handled */
		boolean interceptBackPressed();

		void onShowAnimationEnd();
	}

	private Animation animationIn;
	private Animation animationOut;
	private TransitionDialogListener listener;
	private boolean exiting;

	public TransitionDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setAnimations(Animation in, Animation out) {
		animationIn = in;
		animationOut = out;
	}

	public void setTransitionDialogListener(TransitionDialogListener listener) {
		this.listener = listener;
	}

	private View getContent() {
		ViewGroup frame = (ViewGroup) findViewById(android.R.id.content);
		// The content frame's first child is the view set through setContentView; before that
		// there is none.
		return frame == null ? null : frame.getChildAt(0);
	}

	@Override
	public void show() {
		exiting = false;
		// super.show comes first so the content view exists to animate.
		super.show();
		View content = getContent();
		if (animationIn != null && content != null) {
			animationIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (listener != null) {
						listener.onShowAnimationEnd();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			content.startAnimation(animationIn);
		} else if (listener != null) {
			listener.onShowAnimationEnd();
		}
	}

	/** Plays the exit animation, then dismisses; a second call while it plays does nothing. */
	public void startExitAnimation() {
		if (!isShowing() || exiting) {
			return;
		}
		View content = getContent();
		// Without an exit animation or content the dialog closes at once.
		if (animationOut == null || content == null) {
			dismiss();
			return;
		}
		exiting = true;
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				exiting = false;
				// The dialog may have been dismissed some other way while the animation played.
				if (isShowing()) {
					dismiss();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		content.startAnimation(animationOut);
	}

	@Override
	public void onBackPressed() {
		if (listener != null && listener.interceptBackPressed()) {
			return;
		}
		startExitAnimation();
	}
}
