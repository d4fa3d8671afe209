/*
 * Lists half-hour booking start times for one service type, showing each slot's end time, whether
 * it can be booked, which one is selected, and a "jinpai" marker. The constructor trims the fixed
 * 8:00–19:00 list by type. `setTimeTitles` supplies the date, the bookable times, optional jinpai
 * times and the duration, and resets the selection to the first bookable slot. `getView` styles
 * every row, and while drawing the selected row it writes `resultStr`, the chosen range callers
 * read. The jinpai dialog's confirm button returns the choice to the hosting `Activity` through
 * `setResult` and finishes it.
 */
package com.dortefen.jiazheng.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.ArrayList;

public class TimeTitleAdapter extends BaseAdapter {

	private Context context;

	private int type;
	private float hour;
	/**
	 * Holds 23 half-hour slots from 8:00 to 19:00.
	 */
	private String[] allTimes = { "8:00", "8:30", "9:00", "9:30", "10:00",
			"10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
			"14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00",
			"17:30", "18:00", "18:30", "19:00", };
	/**
	 * Set only for types 1, 19 and 38 (21 slots, 8:00–18:00) and for types 26, 28, 29 and 34 (19
	 * slots, 10:00–19:00); any other type leaves it null and `getCount` fails.
	 */
	private String[] clipTimes;
	/**
	 * Holds the times that can be booked; a slot absent from it is drawn as unavailable, and a
	 * null list marks every slot unavailable.
	 */
	private ArrayList<String> timeTitles;
	private ArrayList<String> haveTimeInJinPai;
	private int flag = 0;

	// 预约的是摊位的第二个还是第一个
	private int cleanType = 1;

	/**
	 * Replaces whatever follows the colon in the dialog's price text.
	 */
	private String jinpaiprice;

	/**
	 * While empty, `getView` leaves rows unfilled; its last eight characters are dropped when the
	 * result string is built, so it needs at least eight.
	 */
	private String date = "";
	/**
	 * Adds half an hour to the displayed end time and is returned as `canXiejia` for types 26 and
	 * 34.
	 */
	private boolean isXiejia;

	public TimeTitleAdapter(Context _context, int _type, float _hour,
			boolean _isXiejia) {
		// Delegates with `flag` 0, `cleanType` 0 and no jinpai price.
		this(_context, _type, _hour, _isXiejia, 0, 0, null);
	}

	public TimeTitleAdapter(Context _context, int _type, float _hour,
			boolean _isXiejia, int _flag, int _cleanType, String _jinpaiprice) {
		super();
		context = _context;
		type = _type;
		hour = _hour;
		isXiejia = _isXiejia;
		flag = _flag;
		cleanType = _cleanType;
		jinpaiprice = _jinpaiprice;
		if (type == 1 || type == 19
				|| type == 38) {
			// 去掉最后两个时间点
			clipTimes = new String[allTimes.length - 2];
			System.arraycopy(allTimes, 0, clipTimes, 0, clipTimes.length);
		} else if (type == 26 || type == 28
				|| type == 29
				|| type == 34) {
			// 去掉最前面四个时间点
			clipTimes = new String[allTimes.length - 4];
			System.arraycopy(allTimes, 4, clipTimes, 0, clipTimes.length);
		}
		// The field initializer of -1 runs before this body, so a new adapter starts with the
		// first slot selected.
		indexPos = 0;
	}

	public void setHour(float _hour) {
		hour = _hour;
	}

	public float getHour() {
		return hour;
	}

	@Override
	public int getCount() {
		return clipTimes.length;
	}

	@Override
	public Object getItem(int arg0) {
		return this.clipTimes[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 设置预约时间段
	 *
	 * @param _date
	 * @param _timeTitles
	 */
	public void setTimeTitles(String _date, ArrayList<String> _timeTitles) {
		setTimeTitles(_date, _timeTitles, hour);
	}

	/**
	 * 设置预约时间段以及预约时长
	 *
	 * @param _date
	 * @param _timeTitles
	 */
	public void setTimeTitles(String _date, ArrayList<String> _timeTitles,
			float _hour) {
		setTimeTitles(_date, _timeTitles, null, _hour);
	}

	/**
	 * 设置预约时间段、金牌时间段以及预约时长
	 *
	 * @param _date
	 * @param _timeTitles
	 */
	public void setTimeTitles(String _date, ArrayList<String> _timeTitles,
			ArrayList<String> _haveTimeInJinPai, float _hour) {
		// An empty date returns early without storing anything or refreshing; a non-null list
		// selects the first bookable slot.
		if (!TextUtils.isEmpty(_date) && _timeTitles != null) {
			date = _date;
			timeTitles = _timeTitles;
			// 默认选中第一个可预约的时间
			indexPos = 0;
			// With `clipTimes` starting at 8:00 and bookable times ["9:00","9:30"], `indexPos`
			// becomes 2; if nothing matches it stays 0.
			for (int i = 0; i < clipTimes.length; i++) {
				if (timeTitles.contains(clipTimes[i])) {
					indexPos = i;
					break;
				}
			}
		} else if (!TextUtils.isEmpty(_date) && _timeTitles == null) {
			date = _date;
			timeTitles = null;
			// A date without a bookable list clears the selection, so no row is drawn as selected.
			indexPos = -1;
		} else if (TextUtils.isEmpty(_date)) {
			return;
		}
		if (_haveTimeInJinPai != null) {
			haveTimeInJinPai = _haveTimeInJinPai;
		} else {
			haveTimeInJinPai = null;
		}
		hour = _hour;
		// Invalidates rather than merely notifying, so every row, including the selected one and
		// `resultStr`, is rebuilt.
		notifyDataSetInvalidated();
	}

	/**
	 * 设置摊位类型
	 *
	 * @param _clearnType
	 */
	public void setClearnType(int _clearnType) {
		// Does not refresh; the new type takes effect at the next `getView`.
		cleanType = _clearnType;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final int pos = arg0;
		final ViewHolder1 holder;
		if (arg1 == null) {
			holder = new ViewHolder1();
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.item_booking_time, null);
			holder.book_time1 = (TextView) arg1.findViewById(R.id.booking_time1);
			holder.book_time2 = (TextView) arg1.findViewById(R.id.booking_time2);
			holder.booking_time_to_image = (TextView) arg1
					.findViewById(R.id.booking_time_to_image);
			holder.server_time_state = (ImageView) arg1
					.findViewById(R.id.server_time_state);
			// JinPai
			holder.server_time_have_jinpai = (ImageView) arg1.findViewById(R.id.server_time_have_jinpai);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder1) arg1.getTag();
		}
		if (!TextUtils.isEmpty(date)) {
			// These types hide the end time and its separator, though the end time is still
			// computed for `resultStr`.
			if (this.type == 26
					|| this.type == 29
					|| this.type == 28
					|| this.type == 19
					|| this.type == 38
					|| this.type == 34) {
				holder.book_time2.setVisibility(View.GONE);
				holder.booking_time_to_image.setVisibility(View.GONE);
			} else {
				holder.book_time2.setVisibility(View.VISIBLE);
				holder.booking_time_to_image.setVisibility(View.VISIBLE);
			}
			holder.book_time1.setText(clipTimes[arg0]);

			// Shadows the field so the extra half hour affects only the display: a 2-hour duration
			// with `isXiejia` gives 2.5. The start time with seconds appended goes through
			// `MyHelp.addTime` and then `MyHelp.DelDateSeconds`.
			float hour = this.hour;
			if (isXiejia) {
				hour = hour + 0.5f;
			}
			String str = MyHelp.addTime(clipTimes[arg0] + ":00", hour);
			str = MyHelp.DelDateSeconds(str);
			holder.book_time2.setText(str);
			// true 表示该时间点不可预约
			boolean isEnable;
			// The name is inverted: true means the slot is absent from the bookable list and so
			// cannot be booked.
			if (timeTitles != null) {
				isEnable = !timeTitles.contains(clipTimes[arg0]);
			} else {
				isEnable = true;
			}

			boolean isHaveJinPai = false;
			if(haveTimeInJinPai != null) {
				isHaveJinPai = haveTimeInJinPai.contains(clipTimes[arg0]);
			}

			((ViewHolder1) arg1.getTag()).server_time_have_jinpai.setVisibility(View.GONE);

			// Only a bookable slot at `indexPos` is drawn selected, and drawing it is what sets
			// `resultStr`, so the value depends on that row having been rendered.
			if (!isEnable && indexPos == arg0) {
				index = arg1;
				arg1.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.jz_booking_time_press));
				((ViewHolder1) arg1.getTag()).book_time1.setTextColor(context
						.getResources().getColor(R.color.car_order_text));
				((ViewHolder1) arg1.getTag()).book_time2.setTextColor(context
						.getResources().getColor(R.color.car_order_text));
				((ViewHolder1) arg1.getTag()).booking_time_to_image.setTextColor(context
						.getResources().getColor(R.color.car_order_text));
				((ViewHolder1) arg1.getTag()).server_time_state
						.setImageResource(R.drawable.server_time_selected);
				((ViewHolder1) arg1.getTag()).server_time_state
						.setVisibility(View.VISIBLE);

				String time = holder.book_time1.getText().toString();
				// Builds the result from the date minus its last eight characters, followed by
				// start "-" end.
				resultStr = date.substring(0, date.length() - 8) + time + "-"
						+ str;

			} else if (!isEnable && indexPos != arg0) {
				arg1.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.jz_booking_time));
				((ViewHolder1) arg1.getTag()).book_time1.setTextColor(context
						.getResources().getColor(R.color.text_phone_message));
				((ViewHolder1) arg1.getTag()).book_time2.setTextColor(context
						.getResources().getColor(R.color.service_color));
				((ViewHolder1) arg1.getTag()).booking_time_to_image
						.setTextColor(context.getResources().getColor(
								R.color.service_color));
				((ViewHolder1) arg1.getTag()).server_time_state
						.setVisibility(View.GONE);
			} else if (isEnable) {
				// Unavailable slots get the "over" icon, but a jinpai time with `cleanType` other
				// than 2 is restyled like a bookable row with the jinpai marker shown.
				arg1.setBackgroundResource(R.drawable.jz_booking_time_uneable);
				((ViewHolder1) arg1.getTag()).book_time1.setTextColor(context
						.getResources().getColor(
								R.color.booking_time_uneable_text));
				((ViewHolder1) arg1.getTag()).book_time2.setTextColor(context
						.getResources().getColor(
								R.color.booking_time_uneable_text));
				((ViewHolder1) arg1.getTag()).booking_time_to_image
						.setTextColor(context.getResources().getColor(
								R.color.booking_time_uneable_text));
				((ViewHolder1) arg1.getTag()).server_time_state
				.setImageResource(R.drawable.server_time_over);
				((ViewHolder1) arg1.getTag()).server_time_state
						.setVisibility(View.VISIBLE);
				if(isHaveJinPai || cleanType == 2) {
					if(cleanType == 2) {
						((ViewHolder1) arg1.getTag()).server_time_have_jinpai.setVisibility(View.GONE);
					} else {
						((ViewHolder1) arg1.getTag()).server_time_have_jinpai.setVisibility(View.VISIBLE);
						arg1.setBackgroundDrawable(context.getResources().getDrawable(
								R.drawable.jz_booking_time));
						((ViewHolder1) arg1.getTag()).book_time1.setTextColor(context
								.getResources().getColor(R.color.text_phone_message));
						((ViewHolder1) arg1.getTag()).book_time2.setTextColor(context
								.getResources().getColor(R.color.service_color));
						((ViewHolder1) arg1.getTag()).booking_time_to_image
								.setTextColor(context.getResources().getColor(
										R.color.service_color));
						((ViewHolder1) arg1.getTag()).server_time_state
								.setVisibility(View.GONE);
					}
				} else {
					((ViewHolder1) arg1.getTag()).server_time_have_jinpai.setVisibility(View.GONE);
				}
			}
			// Unavailable rows take no clicks unless they carry the jinpai marker and `cleanType`
			// is not 2.
			if(isEnable && (!isHaveJinPai || cleanType == 2)) {
				// 不可预约且没有金牌可选，不响应点击
				arg1.setOnClickListener(null);
			} else {
				// 金牌时段弹出提示框，否则选中该时段
				arg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The marker is visible only on unavailable jinpai rows, so those open the
						// dialog instead of changing the selection.
						if (((ViewHolder1) v.getTag()).server_time_have_jinpai
								.getVisibility() == View.VISIBLE
								&& cleanType != 2) {
							String hour = ((ViewHolder1) v.getTag()).book_time1
									.getText().toString();
							String str = ((ViewHolder1) v.getTag()).book_time2
									.getText().toString();
							String choosedTime = date.substring(0, date.length() - 8)
									+ hour + "-" + str;
							showJinpaiDialog(choosedTime);
						} else {
							// Moving `indexPos` and refreshing redraws the rows, which rewrites
							// `resultStr` for the new slot.
							if (pos != indexPos) {
								index = v;
								indexPos = pos;
								notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
		return arg1;
	}

	/**
	 * Public selection index; -1 means nothing is selected.
	 */
	public int indexPos = -1;
	private View index = null;
	public String resultStr = "";

	public class ViewHolder1 {
		public TextView book_time1, book_time2, booking_time_to_image;
		public ImageView server_time_state;
		public ImageView server_time_have_jinpai;
	}

	/**
	 * Shows a non-cancelable-by-outside-touch dialog whose confirm button ends the activity with
	 * the jinpai time; the cancel button only dismisses it.
	 */
	public void showJinpaiDialog(final String timeResult) {
		final Dialog mDialog = new Dialog(context, R.style.MyDialog);
		mDialog.setCanceledOnTouchOutside(false);
		RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_jinpai_tip, null);
		Button bookJinpai = (Button) rootView
				.findViewById(R.id.jinpai_dialog_sure_button);
		TextView price = (TextView) rootView
				.findViewById(R.id.jinpai_dialog_price_tip);
		if (!TextUtils.isEmpty(jinpaiprice)) {
			String text = price.getText().toString();
			// The layout's text must contain a colon: "Price:" with `jinpaiprice` "80" becomes
			// "Price:80".
			text = text.substring(0, text.indexOf(":")) + ":" + jinpaiprice;
			price.setText(text);
		}
		bookJinpai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("time", timeResult);
				// Sends the field's duration, without the half hour `isXiejia` adds to the
				// display.
				intent.putExtra("hour", hour);
				intent.putExtra("flag", flag);
				intent.putExtra("jinpai", 2);
				if (type == 26 || type == 34) {
					intent.putExtra("canXiejia", isXiejia);
				}
				((Activity) context).setResult(Activity.RESULT_OK, intent);
				((Activity) context).finish();
			}
		});
		Button nextTimeSay = (Button) rootView
				.findViewById(R.id.jinpai_dialog_cancel_button);
		nextTimeSay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(rootView);
		mDialog.show();
	}
}
