/*
 * Lets the user pick a service duration, day and start hour for the worker given by the "sid"
 * extra. initViews reads the intent, wires the duration buttons and the two wheels, then sends two
 * requests: one for the worker's day-by-day plan and one for the times open at the chosen
 * duration. MessageHandler takes the results. A message with what 1 carries a "server" string
 * array that buildTimeTable turns into grid rows. A message with what 2 carries dates and an hour
 * map that showTimeData stores before refreshDateWheel fills the wheels. hourPull, dateValues and
 * dateList are shared by these steps and are cleared and refilled on each update.
 */
package com.dortefen.jiazheng.activity;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.net.ApiRequest;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.views.LoadingDialog;
import com.dortefen.jiazheng.views.SchedulingTimeView;
import com.dortefen.wheel.widget.ArrayWheelAdapter;
import com.dortefen.wheel.widget.WuBaNumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChooseServiceTimeActivity extends BaseActivity {

	private Button sureButton;
	private SchedulingTimeView schedulingView;
	WuBaNumberPicker monthPicker;
	WuBaNumberPicker hourPicker;
	/**
	 * Maps each raw date string, as kept in dateList, to the hour options for that day; created in
	 * initViews before any request is sent.
	 */
	HashMap<String, String[]> hourPull;
	/**
	 * Holds the raw date strings from the server until refreshDateWheel overwrites each entry in
	 * place with its display label.
	 */
	private ArrayList<String> dateValues = new ArrayList<String>();
	/**
	 * Raw date strings in the same order as the labels in dateValues, so position i in the month
	 * wheel maps to the hourPull key dateList.get(i).
	 */
	ArrayList<String> dateList = new ArrayList<String>();
	private TextView noBookingText;
	LoadingDialog workplanLoader;
	LoadingDialog availableLoader;
	/**
	 * Replaced in initViews by the "sid" extra, which is 0 when absent, before either request is
	 * built.
	 */
	Long sid = 12345L;
	String location;
	String address;
	int code = 0;
	TextView serviceTimeText;
	private LinearLayout timeChooser;
	private View schedulingView2;
	private View schedulingLine5;
	private View schedulingLine6;
	private int hour;

	MessageHandler messageHandler;

	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries the work plan and what 2 the bookable dates; other codes are ignored.
			if(msg.what == 1) {
				String[] server =  msg.getData().getStringArray("server");
				String[][] workerPlan = buildTimeTable(server);
				schedulingView.setData(workerPlan, 8, workerPlan.length);
				schedulingView.requestLayout();
				schedulingView.invalidate();
			} else if(msg.what == 2) {
				ArrayList<String> sDateValues = (ArrayList<String>) msg
						.getData().getSerializable("dateValues");
				HashMap<String, String[]> sHourPull = (HashMap<String, String[]>) msg
						.getData().getSerializable("hourPull");
				String msgStr = msg.getData().getString("msgStr");

				showTimeData(sDateValues, sHourPull, msgStr);
			}
		}
	}

	private void showTimeData(ArrayList<String> sDateValues,
			HashMap<String, String[]> sHourPull, String msgStr) {
		// All three collections are emptied first because refreshDateWheel appends to dateList, so
		// a repeated update would otherwise mix old and new dates.
		dateValues.clear();
		hourPull.clear();
		dateList.clear();
		dateValues.addAll(sDateValues);
		hourPull.putAll(sHourPull);

		// An empty hour map means nothing can be booked: the wheels and the confirm button are
		// hidden and the server's msgStr is shown instead.
		if (hourPull.size() > 0) {
			noBookingText.setVisibility(View.GONE);
			sureButton.setVisibility(View.VISIBLE);

			timeChooser.setVisibility(View.VISIBLE);
			schedulingView2.setVisibility(View.VISIBLE);
			schedulingLine5.setVisibility(View.VISIBLE);
			schedulingLine6.setVisibility(View.VISIBLE);
			refreshDateWheel();
		} else {
			noBookingText.setVisibility(View.VISIBLE);
			sureButton.setVisibility(View.INVISIBLE);
			timeChooser.setVisibility(View.INVISIBLE);
			schedulingView2.setVisibility(View.INVISIBLE);
			schedulingLine5.setVisibility(View.INVISIBLE);
			schedulingLine6.setVisibility(View.INVISIBLE);
			noBookingText.setText(msgStr);
		}
	}

	/**
	 * Each row covers one day, so row i is today plus i days; column 0 is the day label and
	 * columns 1 to 12 are slot states.
	 */
	private String[][] buildTimeTable(String [] server) {
		int row = server.length;
		int column = 13;
		String[][] workerPlan = new String[row][column];
		Calendar start = Calendar.getInstance();
		// Starting one day back lets the increment at the top of the loop put the first row on
		// today.
		start.add(Calendar.DAY_OF_YEAR, -1);
		for (int i = 0; i < workerPlan.length; i++) {
			start.add(Calendar.DAY_OF_YEAR,1);
			String[] calen = new String[13];
			// Characters 16 to 39 give 24 characters, exactly 12 pairs for columns 1 to 12. A
			// string shorter than 40 throws on the substring, the catch leaves that row's entries
			// null, and the row is still stored.
			try {
				// 每两位编码一个时段的状态
				String s = server[i].substring(16, 40);
				for (int j = 0; j < calen.length; j++) {
					String split = "";
					if (j == 0) {
						if (i == 0) {
							split = "今天";
						} else if (i == 1) {
							split = "明天";
						} else {
							// Calendar months start at 0, hence the +1; the label is month.day
							// without padding.
							split = start.get(Calendar.MONTH) + 1 + "."
									+ start.get(Calendar.DAY_OF_MONTH);
						}
					} else {
						// Column j reads pair j-1, so column 1 reads characters 0-1 and column 12
						// reads 22-23. The pair maps "11" to "0", "10" to "1", "01" to "2" and
						// "00" to "3"; any other pair leaves the empty string.
						String split0 = s.substring((j - 1) * 2, j * 2);
						if (split0.equals("11")) {
							split = "0";
						} else if (split0.equals("10")) {
							split = "1";
						} else if (split0.equals("01")) {
							split = "2";
						} else if (split0.equals("00")) {
							split = "3";
						}
					}
					calen[j] = split;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			workerPlan[i] = calen;
		}
		return workerPlan;
	}

	private void initViews() {
		// The loads at the end of this method use sid and the duration label, so the extras and
		// the label must be set before them.
		sid = getIntent().getLongExtra("sid", 0);
		code = getIntent().getIntExtra("code", 0);
		location = getIntent().getStringExtra("location");
		address = getIntent().getStringExtra("address");
		hour = getIntent().getIntExtra("hour", 0);

		messageHandler = new MessageHandler();

		noBookingText = (TextView) findViewById(R.id.scheduling_no_booking);
		schedulingView2 = findViewById(R.id.scheduling_view2);
		schedulingLine5 = findViewById(R.id.scheduling_line5);
		schedulingLine6 = findViewById(R.id.scheduling_line6);
		timeChooser = (LinearLayout) findViewById(R.id.time_chooser);
		availableLoader = new LoadingDialog(getWindow(),
				R.id.scheduling_loading_view, null, null);
		workplanLoader = new LoadingDialog(getWindow());
		workplanLoader.setListener(new WorkplanLoadingListener(this));

		serviceTimeText = (TextView) findViewById(R.id.service_time_text);
		final Button reduce = (Button) findViewById(R.id.time_reduce_image);
		final Button add = (Button) findViewById(R.id.time_add_image);

		// Durations from 2 to 6 are shown as given, with the add or reduce image swapped for its
		// disabled form at each bound; any other value falls back to a 3-hour label.
		if (hour >= 2 && hour <= 6) {
			serviceTimeText.setText(hour + "小时");
			if (hour == 6) {
				add.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.no_time_add));
			} else if (hour == 2) {
				reduce.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.no_time_reduce));
			}
		} else {
			serviceTimeText.setText("3小时");
		}

		reduce.setOnClickListener(new TimeReduceClickListener(this, add));
		add.setOnClickListener(new TimeAddClickListener(this, reduce));

		sureButton = (Button) findViewById(R.id.scheduling_sure_button);
		sureButton.setOnClickListener(new SureButtonClickListener(this));
		// Created before the requests below, since showTimeData writes into it.
		hourPull = new HashMap<String, String[]>();

		monthPicker = (WuBaNumberPicker) findViewById(R.id.scheduling_wvMonth);
		monthPicker.TEXT_SIZE = DisplayUtil.dip2px(this, 17.0F);
		hourPicker = (WuBaNumberPicker) findViewById(R.id.scheduling_wvHour);
		hourPicker.TEXT_SIZE = DisplayUtil.dip2px(this, 17.0F);
		monthPicker.addChangingListener(new MonthPickerChangeListener(this));

		schedulingView = (SchedulingTimeView) findViewById(R.id.ayi_scheduling);

		loadWorkplan();
		loadAvailableTime();
	}

	/**
	 * workplan:工作日具体表格的数据
	 */
	final void loadWorkplan() {
		workplanLoader.showLoading();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", sid);
		ApiRequest request = new ApiRequest(this, params,
				"api/guest/workplan", new WorkplanCallback(this));
		request.send();
	}

	final void loadAvailableTime() {
		// A fresh random string is written to preferences under "availabletime", and the "random"
		// parameter is read back from that key, so each request carries a new value.
		String random = Math.random() + "";
		PreferenceUtil.putString(
				ChooseServiceTimeActivity.this, "availabletime", random);
		availableLoader.showLoading();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", sid);
		// Only the first character of the label is sent: "3小时" gives "3". This holds only while
		// the duration is a single digit, as the 2 to 6 range keeps it.
		params.put("duration",
				serviceTimeText.getText().subSequence(0, 1).toString());
		params.put("random", PreferenceUtil.getString2(ChooseServiceTimeActivity.this,
				"availabletime"));
		ApiRequest request = new ApiRequest(this, params,
				"api/guest/availabletime", new AvailableTimeCallback(this));
		request.send();
	}

	public void refreshDateWheel() {
		Calendar calendar = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// Today and tomorrow are formatted with the same pattern and split on "-", so their first
		// three parts can be compared with each server date.
		String todayStr = DateFormat.format(
				getResources().getString(R.string.np_format_year), calendar)
				.toString();
		String[] todaySplited = todayStr.split("-");

		String tomorrowStr = DateFormat.format(
				getResources().getString(R.string.np_format_year), tomorrow)
				.toString();
		String[] tomorrowSplited = tomorrowStr.split("-");

		// Runs only when hourPull has at least one entry.
		if (hourPull.keySet().iterator().hasNext()) {
			// Sorted as strings before the labels are made, so the label order and the dateList
			// order match.
			Collections.sort(dateValues);
			int count = 0;

			// Each raw value goes to dateList, and the same position in dateValues becomes "今天",
			// "明天" or month and day parts, e.g. parts x-05-12 give "05月12日" with the padding kept.
			// Calling set inside the loop is allowed because the list size does not change.
			for (String vale : dateValues) {
				dateList.add(vale);
				String[] split = vale.split("-");
				if (split[0].equals(todaySplited[0])
						&& split[1].equals(todaySplited[1])
						&& split[2].equals(todaySplited[2])) {
					dateValues.set(count, "今天");
				} else if (split[0].equals(tomorrowSplited[0])
						&& split[1].equals(tomorrowSplited[1])
						&& split[2].equals(tomorrowSplited[2])) {
					dateValues.set(count, "明天");
				} else {
					dateValues.set(count, split[1] + "月" + split[2] + "日");
				}
				count++;
			}

			monthPicker
					.setAdapter(new ArrayWheelAdapter<String>(dateValues
							.toArray(new String[dateValues.size()]),
							dateValues.size()));
			// Both wheels start at the first date, and the hour wheel is filled from that date's
			// hourPull entry.
			monthPicker.setCurrentItem(0);
			String dateString = dateList.get(0);
			hourPicker.setAdapter(new ArrayWheelAdapter<String>(hourPull.get(dateString),
					hourPull.get(dateString).length));
			hourPicker.setCurrentItem(0);
		}
	}

	@Override
	protected void initContentView() {
		// initViews looks up views from this layout, so it must run after setContentView.
		setContentView(R.layout.activity_service_time);
		initViews();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("选择服务时间");
	}
}
