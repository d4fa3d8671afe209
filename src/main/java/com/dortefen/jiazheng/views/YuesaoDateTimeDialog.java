/*
 * Supplies the labels for a three-wheel year, month and day picker built on BaseDateTimeDialog.
 * The year wheel offers this year and next. The month wheel offers the remaining months of this
 * year, or all twelve for next year. The day wheel offers the days of the chosen month, starting
 * from today in the current month. Each override builds labels only when its list argument is
 * null. makeResultForThree strips the one-character suffix from each chosen label and passes
 * year-month-day to the callback.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;

import com.dortefen.wheel.widget.WuBaNumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YuesaoDateTimeDialog extends BaseDateTimeDialog {
	private final String[] allMonth = { "1月", "2月", "3月", "4月", "5月", "6月",
			"7月", "8月", "9月", "10月", "11月", "12月" };
	private final String[] days = { "1号", "2号", "3号", "4号", "5号", "6号", "7号",
			"8号", "9号", "10号", "11号", "12号", "13号", "14号", "15号", "16号",
			"17号", "18号", "19号", "20号", "21号", "22号", "23号", "24号", "25号",
			"26号", "27号", "28号", "29号", "30号", "31号" };
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Zero-based month taken when the dialog is constructed; it trims both the month and day
	 * lists.
	 */
	private int curreMonth = calendar.get(Calendar.MONTH);

	public YuesaoDateTimeDialog(Context _context, String _titleDialog) {
		super(_context, null, _titleDialog, 3, null);
		isshowZhi = false;
	}

	@Override
	protected Object[] dealThreeTimeComponeData(String[] _result) {
		if (_result == null) {
			int year = calendar.get(Calendar.YEAR);
			ArrayList<String> onelist = new ArrayList<String>();
			onelist.add(year + "年");
			onelist.add((year + 1) + "年");
			return new Object[] { onelist, null };
		}
		return null;
	}

	@Override
	protected String[] findstartTimesByWeek(int _index, List _allListTime) {
		String[] alltime = null;
		if (_allListTime == null) {
			if (_index == 0) {
				// Index 0 is this year, so past months are dropped; for example, with curreMonth 9
				// (October) the list is 10月, 11月, 12月.
				alltime = new String[12 - curreMonth];
				for (int i = curreMonth; i < allMonth.length; i++) {
					alltime[i - curreMonth] = allMonth[i];
				}
			} else {
				alltime = allMonth;
			}
		}
		return alltime;
	}

	@Override
	protected String[] findEndTimesByStartTime(int _sindex, List _alldayTime,
			String _startTime) {
		if (_alldayTime == null) {
			// Drops the trailing 月 and converts to a zero-based month, so 2月 becomes 1 and selects
			// the February case.
			int currentMonth = Integer.valueOf(_startTime.substring(0, _startTime
					.length() - 1)) - 1;

			// 当前月份只显示今天及以后的日期
			int startIndex = 0;
			// Only the current month of this year hides earlier days; startIndex is today's day
			// minus 1, so the list begins at today.
			if (currentMonth == curreMonth && _sindex == 0) {
				startIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
			}

			ArrayList<String> returnArray = new ArrayList<String>();
			switch (currentMonth) {
			case 1:
				int year = calendar.get(Calendar.YEAR);
				year += _sindex;
				int maxDate = 0;
				// Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400. It
				// is applied to the chosen year, this year plus _sindex.
				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
					maxDate = 29;
				} else {
					maxDate = 28;
				}
				for (int i = startIndex; i < maxDate; i++) {
					returnArray.add(days[i]);
				}
				return returnArray.toArray(new String[returnArray.size()]);
			case 0:
			case 2:
			case 4:
			case 6:
			case 7:
			case 9:
			case 11:
				for (int i = startIndex; i < 31; i++) {
					returnArray.add(days[i]);
				}
				return returnArray.toArray(new String[returnArray.size()]);
			case 3:
			case 5:
			case 8:
			case 10:
				for (int i = startIndex; i < 30; i++) {
					returnArray.add(days[i]);
				}
				return returnArray.toArray(new String[returnArray.size()]);
			default:
				break;
			}
		}

		return null;
	}

	@Override
	protected void makeResultForThree(WuBaNumberPicker _one,
			WuBaNumberPicker _two, WuBaNumberPicker _three) {
		// data rows 0, 1 and 2 hold the labels of the three wheels; stripping the last character
		// turns 3月 and 8号 into 3 and 8, with no zero padding.
		String year = data[0][_one.getCurrentItem()];
		year = year.substring(0, year.length() - 1);
		String month = data[1][_two.getCurrentItem()];
		month = month.substring(0, month.length() - 1);
		String day = data[2][_three.getCurrentItem()];
		day = day.substring(0, day.length() - 1);
		String dateTime = year + "-" + month + "-" + day;
		dateTimeChange.onDateTimeChange(dateTime);
		dialog.dismiss();
	}
}
