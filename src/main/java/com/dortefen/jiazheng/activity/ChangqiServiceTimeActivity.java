/*
 * Lets the user build a weekly service schedule for one worker, identified by `sid`: one or more
 * weekday time slots plus a start date. The chosen result is either returned to the caller or
 * handed on to HourlyOrderCreateActivity. Loading is a chain of calls: worker info, then the
 * worker's weekly timetable (drawn in the scheduling grid), then the per-weekday slot options,
 * which fill `cycleTimeQuantum`. `resultBean` holds the chosen slots and start date. `guolvData`
 * records which weekdays are already taken so the slot dialog hides them. The rows in
 * `choosedTimeDuanLayout` mirror the bean. When the layout holds a single row with empty text,
 * that row is a placeholder that opens the slot dialog.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.CycleTimeBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.BaseDateTimeDialog;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.SchedulingTimeView;
import com.dortefen.jiazheng.views.utils.WorkerInfoViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChangqiServiceTimeActivity extends BaseActivity {

	private String TAG = "ChangqiServiceTimeActivity";
	private Context mContext = this;
	/**
	 * Read from the intent and passed to WorkerInfoViewUtils and to the log call.
	 */
	private int type = 0;
	/**
	 * Replaced in getIntentData by the intent extra, which defaults to 0 when absent.
	 */
	private Long sid = 12345l;
	/**
	 * Weekday numbers as strings. A chosen slot whose weekday number is listed here replaces the
	 * existing row of that weekday and is shown with the conflict tag.
	 */
	private String[] conflict;

	private LinearLayout choosedTimeDuanLayout;
	private TextView ayi_changqi_paibian_title;
	private SchedulingTimeView worker_sheduling;
	private RequestLoadingWeb requestLoading;
	private TextView cycle_no_booking; // 空班
	private WorkerInfoViewUtils workerInfoViewUtils;
	private Button changqi_add_time_text; // 添加新时间段
	private Button startTimeText;// 服务开始时间
	private RelativeLayout chongqi_choose_start_layout;
	private Button shedulingSureButton;// 确认时间按钮
	/**
	 * One entry per weekday the server offers, in Monday-to-Sunday order. Each entry is
	 * "label;start,end;start,end;...". Indices into this list are what `guolvData` stores.
	 */
	ArrayList<String> cycleTimeQuantum;
	private ImageView changqi_is_show_scheduling; // 展开
	private RotateAnimation mRotateAnim; // 旋转动画

	private LinearLayout changqi_time_choose_tip_layout;//周期时间提示控建
	private View line1;

	/**
	 * Indices into `cycleTimeQuantum` of weekdays that already have a chosen slot. These weekdays
	 * are left out of the slot dialog's options.
	 */
	HashSet<Integer> guolvData;
	/**
	 * Holds the start date from the incoming bean only while rows are being restored on first
	 * load. While it is non-empty, addCycleTimeDuan does not clear the start date. It is emptied
	 * once restoration is done.
	 */
	private String choosedStartTime="";

	/**
	 * First and last hour, inclusive, shown in the scheduling grid. 8 to 19 gives 12 hour columns.
	 */
	private int[] timeSpace = new int[2];

	/**
	 * Created on the first slot-dialog open and reused afterwards, with only its option list
	 * replaced.
	 */
	BaseDateTimeDialog dialog = null;

	/**
	 * Periodic-order flag from the intent. It decides whether the confirm button returns a result
	 * or opens HourlyOrderCreateActivity.
	 */
	public boolean isPer = false;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_changqi_service_time);
		getIntentData();
		initView();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("选择服务时间");
	}

	/**
	 * Receives the chosen slots and start date. It may arrive from the intent to restore an
	 * earlier choice; initView creates an empty one otherwise.
	 */
	CycleTimeBean resultBean;

	/**
	 * Must run before initView, which depends on `resultBean`, `sid` and `conflict` being set.
	 */
	private void getIntentData() {
		type = getIntent().getIntExtra("type", 0);
		sid = getIntent().getLongExtra("sid", 0);
		resultBean = (CycleTimeBean) getIntent().getSerializableExtra(
				"timebean");
		isPer = getIntent().getBooleanExtra("periodicOrder", false);
		if (resultBean != null && resultBean.isChoosedStartTime()) {
			choosedStartTime = resultBean.getStartTime();
		}
		conflict = getIntent().getStringArrayExtra("conflict");

	}

	private void initView() {

		cycleTimeQuantum = new ArrayList<String>();
		guolvData = new HashSet<Integer>();
		if (resultBean == null) {
			resultBean = new CycleTimeBean();
		}

		// These bounds set both the column count and the substring range used in
		// getSchedulingTimeFormServer.
		timeSpace[0] = 8;
		timeSpace[1] = 19;

		workerInfoViewUtils = new WorkerInfoViewUtils(this, type);
		choosedTimeDuanLayout = (LinearLayout) findViewById(R.id.choosed_cycle_time_duan_layout);
		changqi_add_time_text = (Button) findViewById(R.id.changqi_add_time_text);
		line1 = findViewById(R.id.changqi_time_line1);
		startTimeText = (Button) findViewById(R.id.changqi_choose_start_button);
		chongqi_choose_start_layout = (RelativeLayout) findViewById(R.id.chongqi_choose_start_layout);
		shedulingSureButton = (Button) findViewById(R.id.changqi_scheduling_sure_button);
		ayi_changqi_paibian_title = (TextView) findViewById(R.id.ayi_changqi_paibian_title);
		worker_sheduling = (SchedulingTimeView) findViewById(R.id.changqi_ayi_scheduling);
		changqi_time_choose_tip_layout = (LinearLayout) findViewById(R.id.changqi_time_choose_tip_layout);
		worker_sheduling.setTextSize(12f);
		requestLoading = new RequestLoadingWeb(getWindow());
		cycle_no_booking = (TextView) findViewById(R.id.cycle_no_booking);
		changqi_is_show_scheduling = (ImageView) findViewById(R.id.changqi_is_show_scheduling);

		startTimeText.setOnClickListener(this);
		shedulingSureButton.setOnClickListener(this);
		changqi_add_time_text.setOnClickListener(this);
		changqi_is_show_scheduling.setOnClickListener(this);
		ayi_changqi_paibian_title.setOnClickListener(this);

		// 重新请求
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 状态 2 表示加载出错
				if (requestLoading.getStatus() == 2) {
					// The retry repeats the same chain as the first load. The confirm button stays
					// hidden until getCycleTimeQuantum finds at least one weekday.
					requestLoading.statuesToInLoading();
					shedulingSureButton.setVisibility(View.GONE);
					workerInfoViewUtils.getWorkerInfoFromServer(sid,
							new CommanTask.ResultCallBack() {

								@Override
								public void ComTaskResult(CommonBean commonBean) {
									if (commonBean != null
											&& commonBean.getCode() == 0) {
										getTimeFromService();
									} else {
										requestLoading.statuesToError();
									}
								}
							});
				}
			}
		});

		// Starts the load chain. getTimeFromService runs only after worker info succeeds, and
		// getCycleTimeQuantum runs only after the timetable succeeds.
		requestLoading.statuesToInLoading();
		shedulingSureButton.setVisibility(View.GONE);
		workerInfoViewUtils.getWorkerInfoFromServer(sid, new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean commonBean) {
				if (commonBean != null && commonBean.getCode() == 0) {
					getTimeFromService();
				} else {
					requestLoading.statuesToError();
				}
			}
		});

	}

	/**
	 * Only this last request in the chain moves the loading view to normal. Any non-zero or null
	 * response switches it to the error state, which offers a retry.
	 */
	public void getCycleTimeQuantum() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("sid", sid);

		CommanNewTask commonTask = new CommanNewTask(this, paramMap,
				"api/guest/batchorder/getCycleServiceTimes",
				new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean commonBean) {

						if (commonBean != null && commonBean.getCode() == 0) {
							requestLoading.statuesToNormal();
							try {
								cycleTimeQuantum.clear();
								try {
									JSONTokener jsonParser = commonBean
											.getData();

									JSONObject jsonObject = (JSONObject) jsonParser
											.nextValue();

									// Indexed by key minus 1, so keys "1" to "7" land in
									// Monday-to-Sunday order whatever order the JSON keys come in.
									String[] timeStringArray = new String[7];
									Iterator<?> weekIterator = jsonObject
											.keys();

									while (weekIterator.hasNext()) {
										String weekNumber = weekIterator.next()
												.toString();

										if (TextUtils
												.isDigitsOnly(weekNumber)) {
											int weekNumberInt = Integer
													.valueOf(weekNumber);
											// Converts the server key to the numbering used by
											// getWeekString. Key "3" gives (3+1)%7=4, which is
											// 每周三, stored at index 2. Key "7" gives 8%7=1, which
											// is 每周日.
											int weekRealNumberInt = (weekNumberInt + 1) % 7;
											if (weekRealNumberInt == 0) {
												weekRealNumberInt = 7;
											}
											String weekString = getWeekString(weekRealNumberInt);

											// Each end time under a start time yields its own
											// pair. A start S with ends [E1, E2] appends
											// "S,E1;S,E2;".
											String times = "";

											JSONObject timeJson = jsonObject
													.getJSONObject(weekNumber);
											Iterator<?> timeIterator = timeJson
													.keys();
											while (timeIterator.hasNext()) {
												String startTime = timeIterator
														.next().toString();
												JSONArray endTimeArray = timeJson
														.getJSONArray(startTime);

												if (endTimeArray != null
														&& endTimeArray.length() > 0) {

													for (int j = 0; j < endTimeArray
															.length(); j++) {
														String endTime = endTimeArray
																.getString(j);
														times = times
																+ startTime
																+ ","
																+ endTime + ";";
													}
												}
											}

											timeStringArray[weekNumberInt - 1] = weekString
													+ ";" + times;

										}

									}

									// Skips weekdays the server did not return, so the list is
									// compact. A weekday's index here can differ from its key
									// minus 1.
									for (int i = 0; i < timeStringArray.length; i++) {
										if (!TextUtils
												.isEmpty(timeStringArray[i])) {
											cycleTimeQuantum
													.add(timeStringArray[i]);
										}
									}

									if (cycleTimeQuantum != null
											&& cycleTimeQuantum.size() > 0) {
										changqi_time_choose_tip_layout
												.setVisibility(View.VISIBLE);
										shedulingSureButton
												.setVisibility(View.VISIBLE);
										cycle_no_booking
												.setVisibility(View.GONE);

										// The rows are rebuilt from the incoming bean only on
										// first load (no rows yet) and only when that bean already
										// carries a start date. Otherwise, on first load, only the
										// empty placeholder row is added.
										boolean isInitStartTime = false;
										if (!TextUtils
												.isEmpty(choosedStartTime)) {
											isInitStartTime = true;
										}
										boolean isInitTimeDuan = false;
										if (choosedTimeDuanLayout
												.getChildCount() < 1) {
											isInitTimeDuan = true;
										}

										if (resultBean.getTimeDuanCount() > 0
												&& isInitTimeDuan && isInitStartTime) {
											// 已经选择了时间段,初始化的时候添加时间段
											addCycleTimeDuan("", false);
											// Each stored slot goes through dealAddCycleTimeDuan
											// with isAddResult false because the bean already
											// holds it. The first one fills the placeholder and
											// later ones append rows. Because `choosedStartTime`
											// is still set, these additions leave the start date
											// untouched.
											for (int i = 0; i < resultBean
													.getTimeDuanCount(); i++) {
												String dateTime = resultBean
														.getTimeDuan(i);
												dealAddCycleTimeDuan(dateTime,
														false);
											}

											// Shows the restored date, then clears the field so
											// that later slot changes reset the start date again.
											if (!TextUtils
													.isEmpty(choosedStartTime)) {
												startTimeText
														.setText(choosedStartTime);
												choosedStartTime="";
											}

											// Slots that clash with `conflict` are dropped from
											// the bean and their weekday is made selectable again.
											// The start date is cleared because the slot set has
											// changed.
											String[] clashTimeDuanArray = resultBean
													.getClashTimeDuan(conflict);
											if (clashTimeDuanArray != null
													&& clashTimeDuanArray.length > 0) {
												for (int i = 0; i < clashTimeDuanArray.length; i++) {
													String week = clashTimeDuanArray[i]
															.substring(0, 3);
													int index = -1;
													for (int j = 0; j < cycleTimeQuantum
															.size(); j++) {
														if (cycleTimeQuantum
																.get(j)
																.startsWith(week)) {
															index = j;
															break;
														}
													}

													// Matches on the 3-character weekday label, the same
													// prefix dealGuolvData uses.
													if (index >= 0
															&& guolvData
																	.contains(index)) {
														guolvData
																.remove(index);
													}
													resultBean
															.removeTimeDuan(clashTimeDuanArray[i]);
												}
												startTimeText
														.setText("");
												resultBean.setStartTime("");
											}
										} else if(isInitTimeDuan){
											addCycleTimeDuan("", false);
										}
									} else {
										changqi_time_choose_tip_layout
												.setVisibility(View.GONE);
										shedulingSureButton
												.setVisibility(View.GONE);
										cycle_no_booking
												.setVisibility(View.VISIBLE);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							requestLoading.statuesToError();
						}
					}

				});
		commonTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changqi_scheduling_sure_button: {
			// Confirmation needs at least one slot and a chosen start date; each missing item gets
			// its own toast.
			if (resultBean.getTimeDuanCount() == 0) {
				MyHelp.showToast(this, "请先添加周期服务时间段");
				break;
			}
			if (!resultBean.isChoosedStartTime()) {
				MyHelp.showToast(this, "请选择服务开始日期");
				break;
			}

			String[] timeDuan = new String[resultBean.getTimeDuanCount()];
			for (int i = 0; i < resultBean.getTimeDuanCount(); i++) {
				timeDuan[i] = resultBean.getTimeDuan(i);
			}
			resultBean.getStartTime();

			Intent iten = new Intent();
			Bundle bundle = new Bundle();
			// The sid is read again from the intent rather than taken from the field, and the
			// address extra is forwarded unchanged.
			bundle.putLong("sid", getIntent().getLongExtra("sid", 0));
			bundle.putSerializable("periodicTimeBean", resultBean);
			bundle.putBoolean("periodicOrder", isPer);
			// 放入一个地址数据
			bundle.putSerializable("addressBean",
					getIntent().getSerializableExtra("addressBean"));

			iten.putExtras(bundle);
			// A result goes back to the caller for non-periodic orders or when the caller asked
			// for the bean back. Otherwise the next screen is started with the same extras. This
			// activity finishes in both cases.
			if (!isPer || getIntent().getBooleanExtra("periodicGetTimeBean", false)) {
				setResult(RESULT_OK, iten);
			} else {
				iten.setClass(mContext, HourlyOrderCreateActivity.class);
				startActivity(iten);
			}

			finish();
		}
			break;

		case R.id.ayi_changqi_paibian_title:
		case R.id.changqi_is_show_scheduling: {
			// Both the title and the arrow toggle the timetable. The arrow rotates to match the
			// new visibility.
			if (worker_sheduling.getVisibility() == View.VISIBLE) {
				setAnimation(false);
				worker_sheduling.setVisibility(View.GONE);
			} else {
				setAnimation(true);
				worker_sheduling.setVisibility(View.VISIBLE);
			}

		}
			break;
		case R.id.choosed_cycle_time_duan_layout:
		case R.id.changqi_add_time_text: {
			// Offers only weekdays not yet chosen, so each weekday can hold at most one row.
			ArrayList<String> realData = new ArrayList<String>();
			for (int i = 0; i < cycleTimeQuantum.size(); i++) {
				if (!guolvData.contains(i)) {
					realData.add(cycleTimeQuantum.get(i));
				}
			}

			if (dialog == null) {
				dialog = new BaseDateTimeDialog(this, realData
						.toArray(new String[realData.size()]), "请选择服务时间段",
						3, null);
			} else {
				dialog.setMFillingTime(realData.toArray(new String[realData
						.size()]));
			}

			dialog.init(null);
			dialog.setOnDateTimeChanged(new BaseDateTimeDialog.DateTimeChange() {

				@Override
				public void onDateTimeChange(String dateTime) {
					// Takes the single character at index 2 of the picked string, the weekday
					// character after the two-character 每周 prefix, and converts it with
					// getWeekNum.
					String weekStr = dateTime.substring(2, 3);

					int weekNum = resultBean.getWeekNum(weekStr);

					// When the picked weekday is in `conflict`, the existing row whose text starts
					// with the same 3-character label is deleted first. This frees its weekday and
					// start date before the new slot is added.
					if (conflict != null && conflict.length > 0
							&& Arrays.asList(conflict).contains(weekNum + "")
							&& choosedTimeDuanLayout.getChildCount() > 0) {
						for (int i = 0; i < choosedTimeDuanLayout
								.getChildCount(); i++) {
							View view = choosedTimeDuanLayout.getChildAt(i);
							TextView textView = (TextView) view
									.findViewById(R.id.item_cycle_time_duan_text);
							if (!TextUtils.isEmpty(textView.getText())
									&& textView.getText().length() >= 3
									&& dateTime.startsWith(textView.getText()
											.subSequence(0, 3).toString())) {
										deleteCycleTimeDuan(view);
								break;
							}
						}
					}

					dealAddCycleTimeDuan(dateTime, true);
				}
			});

		}
			break;
		case R.id.changqi_choose_start_button: {
			// Uses return instead of break, so super.onClick is skipped when no slot exists yet.
			if (resultBean.getTimeDuanCount() <= 0) {
				MyHelp.showToast(this, "请先添加周期服务时间段");
				return;
			}

			String choosedDuan = resultBean.getChoosedWeek();
			getStartTimeFromService(choosedDuan);
		}
			break;
		default:
			break;
		}

		super.onClick(v);
	}

	/**
	 * Cancels any running rotation so the new one starts from a fixed angle. Showing turns the
	 * arrow from 0 to -180 degrees around its centre, and hiding turns it back.
	 */
	private void setAnimation(boolean show) {
		// 先停止旋转动画
		if (mRotateAnim != null && mRotateAnim.hasStarted()) {
			mRotateAnim.cancel();
		}

		if (show) {
			mRotateAnim = new RotateAnimation(0.0f, -180.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			mRotateAnim = new RotateAnimation(-180.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}
		// With a 10 ms duration the turn is nearly instant. setFillAfter keeps the arrow at its
		// final angle instead of snapping back.
		mRotateAnim.setDuration(10);
		mRotateAnim.setFillAfter(true);
		changqi_is_show_scheduling.startAnimation(mRotateAnim);
	}

	/**
	 * Needs at least one row in the layout, since it reads the first child. If that row is the
	 * empty placeholder, it is filled in place; otherwise a new row is appended through
	 * addCycleTimeDuan. isAddResult is false when the slot is already in `resultBean`, as during
	 * restoration.
	 */
	private void dealAddCycleTimeDuan(String dateTime, boolean isAddResult) {
		View view = choosedTimeDuanLayout.getChildAt(0);

		TextView textView = (TextView) view
				.findViewById(R.id.item_cycle_time_duan_text);
		TextView chongtuTextView = (TextView) view
				.findViewById(R.id.item_cycle_time_duan_text_chongtu);
		ImageView timeDuanImage = (ImageView) view
				.findViewById(R.id.item_cycle_time_duan_image);
		ImageView rightImage = (ImageView) view
				.findViewById(R.id.item_cycle_time_duan_right_image);
		ImageView deleteImage = (ImageView) view
				.findViewById(R.id.item_cycle_time_duan_delete_image);

		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.item_cycle_time_duan);

		// Once a real slot exists, tapping the layout no longer opens the dialog; the add button
		// takes over.
		choosedTimeDuanLayout.setEnabled(false);
		choosedTimeDuanLayout.setOnClickListener(null);
		choosedTimeDuanLayout.setBackgroundResource(R.color.white);

		// An empty first row only occurs as the sole row: the initial placeholder, or the last row
		// after deletion. So filling it leaves the layout with one row.
		if (TextUtils.isEmpty(textView.getText())) {
			if (isAddResult) {
				resultBean.addTimeDuan(dateTime);
			}
			// Marks the weekday as used before the row shows it, which also updates the add
			// button's visibility.
			dealGuolvData(dateTime.substring(0, 3), true);

			textView.setText(dateTime);
			rightImage.setVisibility(View.GONE);
			timeDuanImage.setVisibility(View.VISIBLE);
			deleteImage.setVisibility(View.VISIBLE);

			deleteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteCycleTimeDuan(view);

				}
			});

			conflictTip(textView, chongtuTextView, dateTime);
		} else {
			addCycleTimeDuan(dateTime, isAddResult);
		}
	}

	/**
	 * Without conflicts it resets the styling of the passed views. With conflicts it styles the
	 * last row of the layout instead, which in both callers is the row just filled or added.
	 */
	private void conflictTip(TextView textView, TextView chongtuTextView,
			String dateTime) {
		if (conflict == null || conflict.length == 0) {
			textView.setTextColor(getResources().getColor(
					R.color.public_title_color));
			chongtuTextView.setVisibility(View.GONE);
		} else {
			// The last row gets the highlight colour and a visible conflict tag when `dateTime`
			// appears in the bean's clash list, and normal styling otherwise.
			int index = choosedTimeDuanLayout.getChildCount() - 1;
			View lastView = choosedTimeDuanLayout.getChildAt(index);
			TextView lastTextView = (TextView) lastView
					.findViewById(R.id.item_cycle_time_duan_text);
			TextView lastChongtuTextView = (TextView) lastView
					.findViewById(R.id.item_cycle_time_duan_text_chongtu);

			if (index >= 0) {
				if (resultBean.getClashTimeList().contains(dateTime)) {
					lastTextView.setTextColor(getResources().getColor(
							R.color.coupon_explain_text));
					lastChongtuTextView.setVisibility(View.VISIBLE);
				} else {
					lastTextView.setTextColor(getResources().getColor(
							R.color.public_title_color));
					lastChongtuTextView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Inflates one slot row. An empty `dateTime` makes a placeholder row with an arrow and no
	 * delete icon. A non-empty one makes a filled row that records its weekday in `guolvData`, and
	 * also adds the slot to the bean when isAddResult is true.
	 */
	private void addCycleTimeDuan(String dateTime, boolean isAddResult) {
		View view = getLayoutInflater().inflate(R.layout.item_cycle_time_duan,
				null);

		TextView textView = (TextView) view
				.findViewById(R.id.item_cycle_time_duan_text);
		TextView chongtuTextView = (TextView) view
				.findViewById(R.id.item_cycle_time_duan_text_chongtu);

		ImageView timeDuanImage = (ImageView) view
				.findViewById(R.id.item_cycle_time_duan_image);
		ImageView rightImage = (ImageView) view
				.findViewById(R.id.item_cycle_time_duan_right_image);
		ImageView deleteImage = (ImageView) view
				.findViewById(R.id.item_cycle_time_duan_delete_image);

		// Any slot change resets the chosen start date, except during restoration, when
		// `choosedStartTime` is non-empty.
		textView.setText(dateTime);
		// 时间段变动了后去掉服务开始时间
		if (TextUtils.isEmpty(choosedStartTime)) {
			startTimeText.setText("");
			resultBean.setStartTime("");
		}
		if (TextUtils.isEmpty(dateTime)) {
			// A placeholder is never added next to an existing single row. Called with "" while
			// one row exists, the method returns without adding anything.
			if (choosedTimeDuanLayout.getChildCount() == 1) {
				return;
			}
			timeDuanImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
			deleteImage.setVisibility(View.GONE);
		} else {
			if (isAddResult) {
				resultBean.addTimeDuan(dateTime);
			}

			dealGuolvData(dateTime.substring(0, 3), true);

			// INVISIBLE rather than GONE keeps the icon's space, so text in later rows lines up
			// with the first row, whose icon is visible.
			timeDuanImage.setVisibility(View.INVISIBLE);
			rightImage.setVisibility(View.GONE);
			deleteImage.setVisibility(View.VISIBLE);

			deleteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteCycleTimeDuan(view);
				}
			});

		}

		choosedTimeDuanLayout.addView(view);

		// Only a single row makes the whole layout clickable with a selector background, opening
		// the slot dialog like the add button. With two or more rows it is plain white and not
		// clickable.
		if (choosedTimeDuanLayout.getChildCount() == 1) {
			choosedTimeDuanLayout.getChildAt(0);
			choosedTimeDuanLayout.setEnabled(true);
			choosedTimeDuanLayout.setOnClickListener(this);
			choosedTimeDuanLayout
					.setBackgroundResource(R.drawable.jz_quicktext_select);
		} else {
			choosedTimeDuanLayout.setEnabled(false);
			choosedTimeDuanLayout.setOnClickListener(null);
			choosedTimeDuanLayout.setBackgroundResource(R.color.white);
		}

		if (!TextUtils.isEmpty(dateTime) && dateTime.length() >= 3) {
			conflictTip(textView, chongtuTextView, dateTime);
		}

	}

	/**
	 * Deleting any slot clears the start date and frees the slot's weekday for the dialog. The
	 * last remaining row is not removed but reset into the placeholder.
	 */
	private void deleteCycleTimeDuan(View view) {
		TextView textView = (TextView) view
				.findViewById(R.id.item_cycle_time_duan_text);
		// The 3-character weekday label is used to find both the bean entry and the
		// `cycleTimeQuantum` index.
		String dateTime = textView.getText().toString().substring(0, 3);
		startTimeText.setText("");
		resultBean.setStartTime("");
		// removeTimeDuan is called with the label only, and only when startContains finds an entry
		// with that prefix.
		if (resultBean.startContains(dateTime) >= 0) {
			resultBean.removeTimeDuan(dateTime);
		}

		dealGuolvData(dateTime, false);

		// 当时间端在最后一个的时候特殊处理
		if (choosedTimeDuanLayout.getChildCount() == 1) {
			ImageView rightImage = (ImageView) view
					.findViewById(R.id.item_cycle_time_duan_right_image);
			ImageView deleteImage = (ImageView) view
					.findViewById(R.id.item_cycle_time_duan_delete_image);
			TextView chongtuTextView = (TextView) view
					.findViewById(R.id.item_cycle_time_duan_text_chongtu);

			textView.setText("");
			textView.setTextColor(getResources().getColor(
					R.color.public_title_color));
			chongtuTextView.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
			deleteImage.setVisibility(View.GONE);

			choosedTimeDuanLayout.setEnabled(true);
			choosedTimeDuanLayout.setOnClickListener(this);
			choosedTimeDuanLayout
					.setBackgroundResource(R.drawable.jz_quicktext_select);

		} else {
			// With more rows, the view is simply detached. The first row then gets its icon shown
			// below, since later rows keep theirs INVISIBLE.
			choosedTimeDuanLayout.removeView(view);
		}

		// 把第一个时间端的图片显示出来
		View firstView = choosedTimeDuanLayout.getChildAt(0);
		// After a removal a different row may now be first, so its icon is made visible.
		ImageView timeDuanImage = (ImageView) firstView
				.findViewById(R.id.item_cycle_time_duan_image);
		timeDuanImage.setVisibility(View.VISIBLE);

	}

	/**
	 * Finds the first `cycleTimeQuantum` entry starting with the label. If there is none, nothing
	 * changes, including the add button. Removal of an absent index is a no-op.
	 */
	private void dealGuolvData(String week, boolean isAdd) {
		int index = -1;

		for (int i = 0; i < cycleTimeQuantum.size(); i++) {
			if (cycleTimeQuantum.get(i).startsWith(week)) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			if (isAdd) {
				guolvData.add(index);
			} else {
				if (guolvData.contains(index)) {
					guolvData.remove(index);
				}
			}

			// When every offered weekday is taken, the add button and its divider are hidden.
			// Otherwise they appear only once the bean has at least one slot; before that, the
			// placeholder row itself opens the dialog.
			if (guolvData.size() >= cycleTimeQuantum.size()) {
				changqi_add_time_text.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			} else {
				if (resultBean.getTimeDuanCount() > 0) {
					changqi_add_time_text.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
				} else {
					changqi_add_time_text.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows a loading dialog and disables the start button until the callback re-enables it. The
	 * request is sent only for a non-empty weekday string from getChoosedWeek.
	 */
	private void getStartTimeFromService(String weekString) {
		DialogUtil.getInstance().setContext(ChangqiServiceTimeActivity.this);
		DialogUtil.getInstance().showLoadingWithMessage("正在查询可选的开始时间...");
		startTimeText.setEnabled(false);

		if (!TextUtils.isEmpty(weekString)) {
			Map<Object, Object> paramMap = new HashMap<Object, Object>();
			paramMap.put("serviceFrequency", weekString);

			CommanNewTask commonTask = new CommanNewTask(this, paramMap,
					"api/guest/batchorder/getBeginServiceTime",
					new CommanTask.ResultCallBack() {

						@Override
						public void ComTaskResult(CommonBean commonBean) {
							startTimeText.setEnabled(true);
							DialogUtil.getInstance()
									.dismissLoading();
							if (commonBean != null
									&& commonBean.getCode() == 0) {
								try {
									JSONTokener jsonParser = commonBean
											.getData();

									// 此时是数组节点
									JSONArray data = (JSONArray) jsonParser
											.nextValue();

									// Each array element becomes one selectable start date in the
									// dialog.
									String[] fillingData = new String[data
											.length()];
									for (int i = 0; i < data.length(); i++) {
										fillingData[i] = data.getString(i);
									}

									BaseDateTimeDialog startTimeDialog = new BaseDateTimeDialog(
											ChangqiServiceTimeActivity.this,
											fillingData, "请选择服务开始日期",
											"周期订单至少需提前7天预约");
									startTimeDialog.init(null);
									startTimeDialog
											.setOnDateTimeChanged(new BaseDateTimeDialog.DateTimeChange() {

												@Override
												public void onDateTimeChange(
														String dateTime) {
													// The button shows the date followed by a fixed
													// suffix. The bean stores the bare date, which is
													// what the confirm check and the result rely on.
													startTimeText
															.setText(dateTime
																	+ " 开始服务");
													resultBean
															.setStartTime(dateTime);

												}
											});

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {

								MyHelp.showToast(
										ChangqiServiceTimeActivity.this,
										"获取失败,请稍后重试...");
							}
						}
					});
			commonTask.execute();
		}

	}

	/**
	 * 从服务器获取人员排期表
	 */
	private void getTimeFromService() {

		// On success the response array holds one string per day. It is converted to grid rows and
		// drawn starting at hour 8 with a value of 7, then getCycleTimeQuantum is chained. A
		// failed response shows the retry state, while a parsing exception is only printed.
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("sid", sid);
		CommanNewTask commonTask = new CommanNewTask(this, paramMap,
				"api/guest/batchorder/getUserWeekBatchTimeplan",
				new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean commonBean) {
						if (commonBean != null && commonBean.getCode() == 0) {

							try {
								JSONTokener jsonParser = commonBean.getData();

								// 此时是数组节点
								JSONArray data = (JSONArray) jsonParser
										.nextValue();

								String[] server = new String[data.length()];
								for (int i = 0; i < data.length(); i++) {
									server[i] = data.getString(i);
								}

								String[][] localData = getSchedulingTimeFormServer(server);
								worker_sheduling.setData(localData,
										timeSpace[0], 7);

								getCycleTimeQuantum();

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {

							requestLoading.statuesToError();
						}

					}

				});
		commonTask.execute();
	}

	/**
	 * Uses 1 for Sunday through 7 for Saturday. Any other number gives null.
	 */
	public static String getWeekString(int num) {
		return num == 2 ? "每周一" : num == 3 ? "每周二" : num == 4 ? "每周三"
				: num == 5 ? "每周四" : num == 6 ? "每周五" : num == 7 ? "每周六"
						: num == 1 ? "每周日" : null;
	}

	/**
	 * Builds one row per server string with 13 cells: a weekday title followed by hours 8 to 19.
	 * Row i is titled with getWeekString((i+2)%7, with 0 turned into 7), so row 0 is 每周一 and row 6
	 * is 每周日.
	 */
	private String[][] getSchedulingTimeFormServer(String[] data) {
		String[][] result = new String[data.length][timeSpace[1]
				- timeSpace[0] + 2];
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		for (int i = 0; i < result.length; i++) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			String[] line = new String[timeSpace[1] - timeSpace[0] + 2];
			try {
				// Each day string uses two characters per hour from hour 0. Characters 16 to 39
				// cover hours 8 to 19. A string shorter than 40 characters throws here; its row is
				// stored with every cell null.
				String serverData = data[i].substring(timeSpace[0] * 2,
						(timeSpace[1] + 1) * 2);
				for (int j = 0; j < line.length; j++) {
					String title = "";
					if (j == 0) {
						int weekNum = (i + 2) % 7;
						if (weekNum == 0) {
							weekNum = 7;
						}
						title = getWeekString(weekNum);
					} else {
						String subData = serverData.substring((j - 1) * 2,
								j * 2);
						// Each two-character hour code becomes a single-digit cell value: "11"
						// gives "0", "10" gives "1", "01" gives "2" and "00" gives "3". Any other
						// code leaves the cell empty.
						if (subData.equals("11")) {
							title = "0";
						} else if (subData.equals("10")) {
							title = "1";
						} else if (subData.equals("01")) {
							title = "2";
						} else if (subData.equals("00")) {
							title = "3";
						}
					}
					line[j] = title;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result[i] = line;
		}
		return result;
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, type);
	}

}
