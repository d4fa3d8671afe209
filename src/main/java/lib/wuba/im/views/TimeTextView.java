/*
 * TextView that shows numeric millisecond text as a local date and time in the form yyyy-MM-dd
 * HH:mm, using the default locale and time zone.
 */
package lib.wuba.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TextView，将毫秒时间戳显示为 yyyy-MM-dd HH:mm
 */
public class TimeTextView extends TextView {

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null, empty and "null" text pass through unchanged.
		if (text != null && (!text.equals("")) && !(text.equals("null"))) {
			try {
				// Text that does not parse as a long throws here, and the view then shows an empty
				// string instead.
				Date nowTime = new Date(Long.valueOf(text.toString().trim()));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
				text = sdf.format(nowTime);
			} catch (Exception exp) {
				exp.printStackTrace();
				text = "";
			}

		}
		super.setText(text, type);
	}

}
