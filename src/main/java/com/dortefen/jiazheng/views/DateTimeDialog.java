/*
 * Builds and shows a bottom-anchored dialog with a day wheel and an hour wheel. The hours it
 * offers depend on the work type passed to the constructor and on the current clock time. init
 * first calls updateDateControl, which decides whether the day list starts today or later. It
 * fills the parallel display and pull lists through setTodayTime or setTomorrowTime.
 * updateHourControl then fills the first day's hours, reading the isTomorrow flag that the date
 * step set. Turning the day wheel swaps in another hour list and records in isScroll which array
 * pair is live. Confirming joins the pulled day and hour strings and hands them to the callback.
 */
package com.dortefen.jiazheng.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.wheel.widget.ArrayWheelAdapter;
import com.dortefen.wheel.widget.OnWheelChangedListener;
import com.dortefen.wheel.widget.WuBaNumberPicker;

import java.util.ArrayList;
import java.util.Calendar;

public class DateTimeDialog {
	private Context mContext;
	/**
	 * Labels shown on the day wheel; mDatePull holds the matching np_format_year value at the same
	 * index, and the OK handler reads it by the wheel position.
	 */
	private ArrayList<String> mDateDisplayValues = new ArrayList<String>();
	/**
	 * Hours for the first day in the list, shown with np_hour; mHourPull holds the same hours in
	 * np_hour_zero format for the result string.
	 */
	private String[] mHourDisplayValues;
	/**
	 * Hours for every later day, filled by getDHourVales when the day wheel moves past index 0;
	 * mDHourPull is the matching result format.
	 */
	private String[] mDHourDisplayValues;
	private String[] mHourPull;
	private String[] mDHourPull;
	private ArrayList<String> mDatePull = new ArrayList<String>();
	private DateTimeChange dateTimeChange;
	private Dialog dialog;
	private int month;
	/**
	 * Set by updateDateControl and read by updateHourControl, so the date step must run before the
	 * hour step.
	 */
	private boolean isTomorrow = false;
	public static final int NIL_STARTTIME = 10;
	public static final int NIL_STOPTIME = 23;
	public static final int KQJH_STARTTIME = 10;// 空气净化开工时间
	public static final int KQJH_STOPTIME = 20;// 空气净化收工时间
	public static final int WK_STARTTIME = 8;
	public static final int WK_STOPTIME = 19;
	/**
	 * Used as a start hour, so worktype 1 gets the shortened list 12..18 (WK_STOPTIME minus 12
	 * gives 7 entries).
	 */
	public static final int WK_1720_ENDINDEX = 12;
	/**
	 * When true, worktype 1 opens the first day's hour wheel at index 2 instead of 0.
	 */
	private boolean boolWkTimeLine = false;
	/**
	 * Tells the OK handler to read mDHourPull (a later day) rather than mHourPull (the first day).
	 */
	private boolean isScroll = false;
	private int worktype = 0;
	private String winter = "11/12/1/2/3";
	private String summer = "4/5/6/7/8/9/10";

	public DateTimeDialog(Context _context, int _worktype) {
		mContext = _context;
		worktype = _worktype;
	}

	public interface DateTimeChange {
		public void onDateTimeChange(String _dateTime);
	}

	/**
	 * The context must be an Activity, because the window width is read through an Activity cast.
	 * setOnDateTimeChanged must be called before the user confirms, since OK calls the callback
	 * directly.
	 */
	public void init(Calendar _calendar) {
		if (_calendar == null)
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		else
			month = _calendar.get(Calendar.MONTH) + 1;

		// 动态更新日期集合
		updateDateControl();

		// 动态更新时间集合
		updateHourControl();

		dialog = new Dialog(mContext, R.style.MyDialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popmenu, null);
		final WuBaNumberPicker wv_month = (WuBaNumberPicker) view
				.findViewById(R.id.wvMonth);
		final WuBaNumberPicker wv_hour = (WuBaNumberPicker) view
				.findViewById(R.id.wvHour);

		wv_month.setAdapter(new ArrayWheelAdapter<String>(mDateDisplayValues
				.toArray(new String[mDateDisplayValues.size()]),
				mDateDisplayValues.size()));

		wv_month.TEXT_SIZE = MyHelp.dip2px(mContext, 20.0F);
		wv_month.setCurrentItem(0);
		wv_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WuBaNumberPicker wheel, int oldValue,
								  int newValue) {
				// Index 0 is the first offered day and reuses the hour arrays built in init; any
				// later index rebuilds the later-day arrays and switches isScroll.
				if (worktype == 0 && newValue == 0) {
					isScroll = false;
					wv_hour.setAdapter(new ArrayWheelAdapter<String>(
							mHourDisplayValues, mHourDisplayValues.length));
					wv_hour.setCurrentItem(0);
				} else if (worktype == 0 && newValue > 0) {
					isScroll = true;
					// Gives 16 hours from 8, i.e. 8..23, with index 2 (hour 10) preselected.
					getDHourVales(WK_STARTTIME, 16);
					wv_hour.setAdapter(new ArrayWheelAdapter<String>(
							mDHourDisplayValues, mDHourDisplayValues.length));
					wv_hour.setCurrentItem(2);
				} else if (worktype == 1 && newValue == 0) {
					isScroll = false;
					wv_hour.setAdapter(new ArrayWheelAdapter<String>(
							mHourDisplayValues, mHourDisplayValues.length));
					if (worktype == 1 && isTomorrow && boolWkTimeLine) {
						wv_hour.setCurrentItem(2);
					} else {
						wv_hour.setCurrentItem(0);
					}
				} else if (worktype == 1 && newValue > 0) {
					isScroll = true;
					// Worktype 1 later days run 8..18 (19 minus 8 gives 11 entries), also
					// preselecting hour 10.
					getDHourVales(WK_STARTTIME, WK_STOPTIME - WK_STARTTIME);
					wv_hour.setAdapter(new ArrayWheelAdapter<String>(
							mDHourDisplayValues, mDHourDisplayValues.length));
					wv_hour.setCurrentItem(2);
				} else if (worktype == 2 && newValue >= 0) {// 空气净化-每天的时间都一样
					isScroll = false;
					getHourVales(KQJH_STARTTIME, 11);
					wv_hour.setAdapter(new ArrayWheelAdapter<String>(
							mHourDisplayValues, mHourDisplayValues.length));
					wv_hour.setCurrentItem(0);
				}
			}
		});
		wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourDisplayValues,
				mHourDisplayValues.length));

		wv_hour.TEXT_SIZE = MyHelp.dip2px(mContext, 20.0F);
		if (worktype == 1 && isTomorrow && boolWkTimeLine) {
			wv_hour.setCurrentItem(2);
		} else {
			wv_hour.setCurrentItem(0);
		}
		wv_hour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WuBaNumberPicker wheel, int oldValue,
								  int newValue) {
			}
		});

		Button btn_sure = (Button) view.findViewById(R.id.btnOK);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String dateTime = "";
				// Both branches index the pull arrays by wheel position, so each pull array must
				// stay the same length as the adapter it mirrors.
				if (isScroll) {
					dateTime = mDatePull.get(wv_month.getCurrentItem()) + " "
							+ mDHourPull[wv_hour.getCurrentItem()];
				} else {
					dateTime = mDatePull.get(wv_month.getCurrentItem()) + " "
							+ mHourPull[wv_hour.getCurrentItem()];
				}
				dateTimeChange.onDateTimeChange(dateTime);
				dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btnCancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.popuStyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		Activity mActivity = (Activity) mContext;
		// Stretches the dialog to the full display width; with Gravity.BOTTOM it sits as a bottom
		// sheet.
		wl.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		window.setGravity(Gravity.BOTTOM);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Fills consecutive hours from _startTime, _intervalTime of them; for example (10, 11) gives
	 * 10 through 20.
	 */
	private void getHourVales(int _startTime, int _intervalTime) {
		mHourDisplayValues = new String[_intervalTime];
		mHourPull = new String[_intervalTime];
		int time = _startTime;
		for (int i = 0; i < _intervalTime; i++) {
			mHourDisplayValues[i] = String.format(mContext.getResources()
					.getString(R.string.np_hour), time);
			mHourPull[i] = String.format(mContext.getResources().getString(
					R.string.np_hour_zero), time);
			time++;
		}
	}

	private void getDHourVales(int _startTime, int _intervalTime) {
		mDHourDisplayValues = new String[_intervalTime];
		mDHourPull = new String[_intervalTime];
		int time = _startTime;
		for (int i = 0; i < _intervalTime; i++) {
			mDHourDisplayValues[i] = String.format(mContext.getResources()
					.getString(R.string.np_hour), time);
			mDHourPull[i] = String.format(mContext.getResources().getString(
					R.string.np_hour_zero), time);
			time++;
		}
	}

	/**
	 * Picks the first day's hour range. When the list starts tomorrow, it uses fixed ranges chosen
	 * by the current hour. When it starts today, it uses setWorkTime to offset from now, except
	 * for the early-morning and air-purification cases.
	 */
	private void updateHourControl() {
		Calendar cal = Calendar.getInstance();

		if (isTomorrow) {
			// Worktype 1 between 17:00 and 19:59 gets the full 8..18 for tomorrow.
			if (worktype == 1 && cal.get(Calendar.HOUR_OF_DAY) >= 17
					&& cal.get(Calendar.HOUR_OF_DAY) < 20) {
				getHourVales(WK_STARTTIME, WK_STOPTIME - WK_STARTTIME);
			} else if (worktype == 1 && cal.get(Calendar.HOUR_OF_DAY) >= 20
					&& cal.get(Calendar.HOUR_OF_DAY) <= 23) {
				// Exactly 20:00 still counts as the earlier window, so it gets the full list and
				// marks boolWkTimeLine; any later time gets only 12..18.
				if (cal.get(Calendar.HOUR_OF_DAY) == 20
						&& cal.get(Calendar.MINUTE) == 0) {
					boolWkTimeLine = true;
					getHourVales(WK_STARTTIME, WK_STOPTIME - WK_STARTTIME);
				} else {
					getHourVales(WK_1720_ENDINDEX,
							WK_STOPTIME - WK_1720_ENDINDEX);
				}
			} else if (worktype == 0
					&& cal.get(Calendar.HOUR_OF_DAY) >= NIL_STOPTIME - 3
					&& cal.get(Calendar.HOUR_OF_DAY) <= NIL_STOPTIME) {
				getHourVales(NIL_STARTTIME, 14);
			} else if (worktype == 2) {
				getHourVales(KQJH_STARTTIME, 11);
			} else if (worktype == 1) {
				getHourVales(WK_STARTTIME, WK_STOPTIME - WK_STARTTIME);
			} else {
				getHourVales(NIL_STARTTIME, 14);
			}
		} else {
			if (cal.get(Calendar.HOUR_OF_DAY) >= 0
					&& cal.get(Calendar.HOUR_OF_DAY) <= (WK_STARTTIME)) {
				if (worktype == 1) {
					// Only 8:01 to 8:59 falls through to the now-plus-five rule; earlier morning
					// hours get the fixed 12..18.
					if (cal.get(Calendar.HOUR_OF_DAY) == 8
							&& cal.get(Calendar.MINUTE) > 0) {
						setWorkTime(cal, 5);
					} else {
						getHourVales(WK_1720_ENDINDEX, WK_STOPTIME
								- WK_1720_ENDINDEX);
					}
				} else if (worktype == 2) {
					getHourVales(KQJH_STARTTIME, 11);
				} else {
					getHourVales(NIL_STARTTIME, 14);
				}

			} else if (worktype == 1 && cal.get(Calendar.HOUR_OF_DAY) >= (WK_STARTTIME)
					&& cal.get(Calendar.HOUR_OF_DAY) <= WK_STOPTIME - 3
					&& cal.get(Calendar.MINUTE) > 0) {
				setWorkTime(cal, 5);
			} else if (worktype == 1) {
				setWorkTime(cal, 4);
			} else if (worktype == 2) {
				getHourVales(KQJH_STARTTIME, 11);
			} else {
				setWorkTime(cal, 2);
			}
		}
	}

	/**
	 * Advances cal by passday hours and lists each hour from there to the work type's end. For
	 * example, worktype 1 at 10:30 plus 5 gives 15, size 19 minus 15 is 4, so 15..18. Worktype 0
	 * at 14:10 plus 2 gives 16, so 16..23 (size 8). A start past the limit leaves size 0 and empty
	 * arrays.
	 */
	private void setWorkTime(Calendar cal, int passday) {

		cal.add(Calendar.HOUR_OF_DAY, passday);
		int startHour = cal.get(Calendar.HOUR_OF_DAY);
		int size = 0;
		if (worktype == 1) {
			if (startHour < 18) {
				size = WK_STOPTIME - startHour;
			} else if (startHour == 18) {
				size = 1;
			}
		} else {
			if (startHour < NIL_STOPTIME) {
				size = 24 - startHour;
			}
		}

		mHourDisplayValues = new String[size];
		mHourPull = new String[size];
		int upHour;
		for (int i = 0; i < size; i++) {
			upHour = cal.get(Calendar.HOUR_OF_DAY);
			// Reading the hour before stepping makes the first entry startHour itself.
			cal.add(Calendar.HOUR_OF_DAY, 1);
			mHourDisplayValues[i] = String.format(mContext.getResources()
					.getString(R.string.np_hour), upHour);
			mHourPull[i] = String.format(mContext.getResources().getString(
					R.string.np_hour_zero), upHour);
		}
	}

	/**
	 * Called only for worktype 1, with (14, 20). It sorts the current time into windows to decide
	 * whether the day list starts today or tomorrow. Because only hour and minute are read, the
	 * shift to yesterday does not change the test. For example, 15:30 falls in (14, 20), so the
	 * list starts tomorrow with boolWkTimeLine set.
	 */
	private void isTomorrow(int mixTime, int maxTime) {
		Calendar cal = Calendar.getInstance();
		// Step back one day because setTodayTime and setTomorrowTime add days before formatting
		// each entry.
		cal.add(Calendar.DAY_OF_YEAR, -1);

		int upHour = cal.get(Calendar.HOUR_OF_DAY);
		int upMin = cal.get(Calendar.MINUTE);
		if (upHour > mixTime && upHour < maxTime) {
			boolWkTimeLine = true;
			isTomorrow = true;
			setTomorrowTime(cal);
		} else if (upHour == mixTime && upMin == 0) {
			isTomorrow = false;
			setTodayTime(cal);
		} else if (upHour >= maxTime && upHour <= 23) {
			boolWkTimeLine = false;
			isTomorrow = true;
			setTomorrowTime(cal);
		} else if (upHour >= 0 && upHour <= 8) {
			isTomorrow = false;
			setTodayTime(cal);
		} else if (upHour >= 8 && upHour <= mixTime && upMin == 0) {
			isTomorrow = false;
			setTodayTime(cal);
		} else if (upHour == mixTime && upMin > 0) {
			boolWkTimeLine = true;
			isTomorrow = true;
			setTomorrowTime(cal);
		} else if (upHour >= 8 && upHour < mixTime && upMin > 0) {
			isTomorrow = false;
			setTodayTime(cal);
		} else {
			isTomorrow = true;
			setTomorrowTime(cal);
		}
	}

	private void updateDateControl() {
		if (worktype == 1) {
			isTomorrow(WK_STOPTIME - 5, 20);
		} else {
			Calendar cal = Calendar.getInstance();
			// Step back one day to match the add-first loops in setTodayTime and setTomorrowTime.
			cal.add(Calendar.DAY_OF_YEAR, -1);
			if (worktype == 0) {
				int upHour = cal.get(Calendar.HOUR_OF_DAY);
				if (upHour >= 20 && upHour <= 23) {
					isTomorrow = true;
					setTomorrowTime(cal);
				} else {
					isTomorrow = false;
					setTodayTime(cal);
				}
			} else if (worktype == 2) {
				int upHour = cal.get(Calendar.HOUR_OF_DAY);
				int upMin = cal.get(Calendar.MINUTE);
				// Air purification accepts today only up to exactly 16:00.
				if ((upHour >= 0 && upHour < 16)
						|| (upHour == 16 && upMin == 0)) {
					setTodayTime(cal);
					isTomorrow = false;
				} else {
					// The extra day plus setTomorrowTime's two days makes the first entry the day
					// after tomorrow, labelled with a plain date.
					cal.add(Calendar.DAY_OF_YEAR, 1);
					setTomorrowTime(cal);
					isTomorrow = true;
				}
			}
		}
	}

	/**
	 * The first entry is cal plus 2 days (tomorrow when cal is yesterday) and each further entry
	 * adds one day. Worktype 1 stops after 7 entries; other work types get 15.
	 */
	private void setTomorrowTime(Calendar cal) {
		for (int i = 0; i < 15; i++) {
			if (i == 0) {
				cal.add(Calendar.DAY_OF_YEAR, 2);
				String dateShow = mContext.getResources().getString(
						R.string.np_tomorrow);
				if (worktype == 2) {
					dateShow = mContext.getResources().getString(
							R.string.np_format_date);
				}
				mDateDisplayValues.add(i, (String) DateFormat.format(dateShow,
						cal));
			} else {
				cal.add(Calendar.DAY_OF_YEAR, 1);
				mDateDisplayValues.add(i, (String) DateFormat.format(mContext
						.getResources().getString(R.string.np_format_date), cal));
			}
			mDatePull.add(i, (String) DateFormat.format(mContext.getResources()
					.getString(R.string.np_format_year), cal));

			if (worktype == 1 && i >= 6)
				break;
		}
	}

	/**
	 * Each pass advances one day before formatting, so from yesterday the first entry is today and
	 * the second is tomorrow. Worktype 1 stops after 7 entries.
	 */
	private void setTodayTime(Calendar cal) {

		for (int i = 0; i < 15; i++) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			if (i == 0) {
				String dateShow = mContext.getResources().getString(
						R.string.np_today);
				if (worktype == 2) {
					// Air purification skips today, so its first entry is tomorrow and every
					// following entry is a plain date.
					cal.add(Calendar.DAY_OF_YEAR, 1);
					dateShow = mContext.getResources().getString(
							R.string.np_tomorrow);
				}
				mDateDisplayValues.add(i, (String) DateFormat.format(dateShow,
						cal));
			} else if (i == 1) {
				if (worktype == 2) {
					mDateDisplayValues.add(i, (String) DateFormat.format(
							mContext.getResources().getString(
									R.string.np_format_date), cal));
				} else {
					mDateDisplayValues.add(i, (String) DateFormat.format(
							mContext.getResources().getString(
									R.string.np_tomorrow), cal));
				}
			} else {
				mDateDisplayValues.add(i, (String) DateFormat.format(
						mContext.getResources()
								.getString(R.string.np_format_date), cal));
			}
			mDatePull.add(i, (String) DateFormat.format(mContext.getResources()
					.getString(R.string.np_format_year), cal));

			if (worktype == 1 && i >= 6)
				break;
		}
	}

	/**
	 * Must be called before the user presses OK; the confirm handler uses this callback without a
	 * null check.
	 */
	public void setOnDateTimeChanged(DateTimeChange _dateTimeChange) {
		dateTimeChange = _dateTimeChange;
	}
}
