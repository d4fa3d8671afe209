/*
 * Builds a non-cancelable dialog with a title, an optional message and up to two buttons. The
 * Builder gathers texts and listeners, and create inflates the layout, fills or hides the views
 * and returns the dialog. The context lives in a static field. Each new Builder overwrites it, and
 * dismissing any NotifyDialog sets it to null, so create must run before another Builder is made
 * or any dialog is dismissed.
 */
package com.dortefen.jiazheng.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dortefen.jiazheng.R;

public class NotifyDialog extends Dialog {

	@Override
	public void dismiss() {
		super.dismiss();
		context = null;
	}

	public NotifyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Shared by every Builder and dialog, it holds whatever the last Builder constructed set.
	 */
	private static Context context;

	public static class Builder {

		private String message;
		private String title;
		private String positiveText;
		private String negativeText;
		private android.content.DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			NotifyDialog.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener positiveListener) {
			this.positiveText = positiveText;
			this.positiveListener = positiveListener;
			return this;
		}

		public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener negativeListener) {
			this.negativeText = negativeText;
			this.negativeListener = negativeListener;
			return this;
		}

		public NotifyDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Listeners receive this instance. A click does not dismiss it, so a listener must
			// call dismiss itself.
			final NotifyDialog dialog = new NotifyDialog(context, R.style.MyDialog);
			View layout = inflater.inflate(R.layout.dialog_notify_layout, null);
			((JZTextView) layout.findViewById(R.id.title)).setText(title);
			if (positiveText != null) {
				((JZTextView) layout.findViewById(R.id.positiveButton)).setText(positiveText);
				if (positiveListener != null) {
					layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// Without positive text the positive button is hidden. The negative button has no
				// such branch and keeps its layout state when negativeText is null.
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			if (negativeText != null) {
				((JZTextView) layout.findViewById(R.id.negativeButton)).setText(negativeText);
				if (negativeListener != null) {
					layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}

			if (message != null) {
				((JZTextView) layout.findViewById(R.id.message)).setText(message);
			}
			dialog.setContentView(layout);
			// Back presses and outside touches cannot close it.
			dialog.setCancelable(false);
			return dialog;
		}

	}

}
