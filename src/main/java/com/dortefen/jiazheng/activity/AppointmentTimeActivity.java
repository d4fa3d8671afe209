/*
 * Lets the user pick a service date, start time and optionally a duration, then hands the choice
 * on. Start-up reads the intent extras, builds the date/time chooser and its TimeTitleAdapter, and
 * fires the first request. When sid is -1 it first asks for a nearby worker, and on success asks
 * for system-wide available times. Otherwise it asks one worker's availability. Date or duration
 * changes re-run these requests. hour, cleanType, resultStr and the shared DataStruct carry state
 * between the callbacks. Confirming either returns the time to the caller or opens an order
 * screen.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.TimeTitleAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.BaseDateTimeDialog;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.TimeHorizontalScrollView;
import com.dortefen.jiazheng.views.utils.ChooseAvailableTimeViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 预约时间界面
 */
public class AppointmentTimeActivity extends BaseActivity implements
		TimeHorizontalScrollView.OnItemChangeListener {
	/**
	 * Used only by creatLog to tag the log entry.
	 */
	private String TAG = "AppointmentTimeActivity";
	protected ChooseAvailableTimeViewUtils chooseAvalibaleTimeViewUtils;
	protected RequestLoadingWeb allRequestLoading;
	protected Button time_sure_button;
	protected AddressBean mAddress; // 地址，首页写好了，因此直接过来，不再单独设置地址
	protected int type;
	private int flag = 0;
	private boolean isBack = false;
	protected ChooseAvailableTimeViewUtils.DataStruct mDataStruct;
	protected TimeTitleAdapter timeAdapter;
	protected String resultStr;
	/**
	 * Sent as the "jinpai" request and result value; changePutonCleaner resets it to 1.
	 */
	private int cleanType = 1; // 1代表普通保洁，2代表金牌
	/**
	 * If extras exist but lack "hour", getFloat makes this 0, not -1; getNearShifu then sends a
	 * duration of 2.
	 */
	protected float hour = -1;
	private boolean isTimeChooserShow;
	protected Bundle bundle;
	protected String cityId = "";
	/** 美甲师id */
	protected String manicureId = "";
	protected boolean isXiejia = false;
	protected float xiejiaHaoshi = -1;
	/**
	 * -1 selects the system-time and nearby-worker path; any other value is a chosen worker whose
	 * own availability is queried.
	 */
	protected long sid = -1;
	private int code = 0;

	private String jinpaiprice;

	@Override
	protected void initContentView() {
		// Order matters: extras must be read before initView, whose adapter takes type, hour, flag
		// and cleanType. Views must exist before initNetRequest touches the loading view and
		// chooser.
		setContentView(R.layout.activity_appointment_time);
		DialogUtil.getInstance().setContext(this);
		initIntentDate();
		initView();
		initNetRequest();
	}

	protected void initIntentDate() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type", 0);
			// Absent key yields 0 here, not the field's initial 1.
			cleanType = bundle.getInt("jinpai");
			hour = bundle.getFloat("hour");
			flag = bundle.getInt("flag");
			mAddress = (AddressBean) bundle
					.getSerializable("addressBean");
			isTimeChooserShow = bundle.getBoolean(
					"isTimeChooserShow", true);
			cityId = bundle.getString("cityid");
			manicureId = bundle.getString("meijiaid");
			isXiejia = bundle.getBoolean("isXiejia");
			// These four are read from the intent directly, each with its own default, rather than
			// from the bundle.
			xiejiaHaoshi = getIntent().getFloatExtra(
					"xiejiahaoshi", -1);
			jinpaiprice = getIntent().getStringExtra("jinpaiprice");
			sid = getIntent().getLongExtra("sid", -1);
			code = getIntent().getIntExtra("code", 0);
		}
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("选择服务时间");
	}

	@Override
	public void onBackPressed() {
		// Set before leaving so a late nearby-worker reply with flag 0 does not pop the no-worker
		// dialog.
		isBack = true;
		super.onBackPressed();
	}

	protected void initView() {
		time_sure_button = (Button) findViewById(R.id.time_sure_button);
		// 布置工具类
		if (findViewById(R.id.all_loading_view) != null) {
			allRequestLoading = new RequestLoadingWeb(getWindow(),
					R.id.all_loading_view, null, null);
		}
		try {
			chooseAvalibaleTimeViewUtils = new ChooseAvailableTimeViewUtils(
					this);
			mDataStruct = chooseAvalibaleTimeViewUtils.getDataStruct();
			// The adapter is built with the values just read from the intent; later changes to
			// hour or cleanType reach it only through the explicit setters used below.
			timeAdapter = new TimeTitleAdapter(this, type, hour, isXiejia,
					flag, cleanType, jinpaiprice);
			chooseAvalibaleTimeViewUtils.setTimeGridAdapter(timeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		chooseAvalibaleTimeViewUtils.setCanChooseTimeLong(isTimeChooserShow,
				hour);
		// 布置日期，显示今天跟明天
		boolean isShowTom;
		isShowTom = true;
		chooseAvalibaleTimeViewUtils.initDateChooseLayout(isShowTom, hour);
		// 平时使用的普通保洁，点击事件
		chooseAvalibaleTimeViewUtils.setListener(R.id.choose_putong_button,
				this);
		// With the duration chooser hidden, its layout gets no listener, so tapping it does
		// nothing.
		if (isTimeChooserShow) {
			chooseAvalibaleTimeViewUtils.setListener(R.id.time_choose_layout,
					this);
		} else {
			chooseAvalibaleTimeViewUtils.setListener(R.id.time_choose_layout,
					null);
		}
		chooseAvalibaleTimeViewUtils.setOnItemChangeListener(this);

		if (allRequestLoading != null) {
			allRequestLoading.setLoadBg(getResources().getColor(
					R.color.banjia_bg));
			allRequestLoading.setAgainListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 加载出错时重新请求
					if (allRequestLoading.getStatus() == 2) {
						initNetRequest();
					}
				}
			});
		}

		if (time_sure_button != null)
			time_sure_button.setOnClickListener(this);
	}

	protected void initNetRequest() {
		if (sid == -1) {
			// 普通家政员网络请求
			getNearShifu();
		} else {
			// 选择家政员网络请求，日期，时间选择
			getTimeFromService(false);
		}
	}

	@Override
	public void onItemChange() {
		// 选择日期改变之后 检验显示
		resultStr = "";
		if (sid == -1) {
			getTimeFromService(true);
		} else {
			// For a chosen worker, an empty hourPull means no per-day hours are cached yet, so
			// they are fetched. Otherwise the hours for the selected day, keyed by element 3 of
			// the selected item, are shown without a request.
			if (mDataStruct.hourPull.size() <= 0) {
				getTimeFromService(false);
			} else {
				String[] choose = chooseAvalibaleTimeViewUtils
						.getSelectedItem();
				ArrayList<String> hours = mDataStruct.hourPull
						.get(choose[3]);
				time_sure_button.setVisibility(View.VISIBLE);
				// The button is shown either way but is enabled only when the day has at least one
				// hour.
				if (hours != null && hours.size() > 0) {
					time_sure_button.setEnabled(true);
				} else {
					time_sure_button.setEnabled(false);
				}
				timeAdapter.setTimeTitles(choose[2], hours);
				// Resets timeTitles to this day's hours so canXiejia checks against them.
				mDataStruct.resetTimeTitles(hours);
			}
		}
	}

	/**
	 * A 19:00 start always passes. Any other start passes only when the end time computed by
	 * adding xiejiaHaoshi hours, with seconds dropped, is itself one of the listed timeTitles.
	 */
	protected boolean canXiejia() {
		boolean result = true;
		boolean canXiejia = true;
		// indexPos is the adapter's currently selected slot.
		String choosedStartTime = timeAdapter.getItem(timeAdapter.indexPos)
				.toString();
		if (!"19:00".equals(choosedStartTime)) {
			// 不是19点，就要做判断
			String endTime = MyHelp.addTime(choosedStartTime + ":00",
					xiejiaHaoshi);
			endTime = MyHelp.DelDateSeconds(endTime);
			if (!mDataStruct.timeTitles.contains(endTime)) {
				canXiejia = false;
			} else {
				canXiejia = true;
			}
			if (!canXiejia) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.time_sure_button:
			Intent intent = new Intent();
			dealChoosedTime(intent);
			// Only a non-empty time closes the screen; otherwise dealChoosedTime has shown a toast
			// and the user stays.
			if (!TextUtils.isEmpty(resultStr)) {
				finish();
			}
			break;
		case R.id.time_choose_layout:
			// Durations run from 2 to 6 hours in half-hour steps.
			String[] fillingData = { "2小时", "2.5小时", "3小时", "3.5小时", "4小时",
					"4.5小时", "5小时", "5.5小时", "6小时" };
			BaseDateTimeDialog dateTimeDialog = new BaseDateTimeDialog(this,
					fillingData, null, null);
			dateTimeDialog.init(null);
			dateTimeDialog
					.setOnDateTimeChanged(new BaseDateTimeDialog.DateTimeChange() {
						@Override
						public void onDateTimeChange(String value) {
							// Drops the two-character unit suffix, so "2.5小时" parses to 2.5.
							hour = Float.valueOf(value.substring(0,
									value.length() - 2));
							chooseAvalibaleTimeViewUtils.setCanChooseTimeLong(
									isTimeChooserShow, hour);
							// Whole hours print without a decimal, e.g. 3.0 shows as "3小时" rather
							// than "3.0小时".
							if (hour - (int) hour == 0) {
								chooseAvalibaleTimeViewUtils
										.setTimeChooseButtonText("服务时长:"
												+ (int) hour + "小时");
								chooseAvalibaleTimeViewUtils
										.setTimeTip("我们将按您选择的服务时长（"
												+ (int) hour
												+ "小时）安排保洁师时间，为保障您之后顾客的"
												+ "利益，服务超出" + (int) hour
												+ "小时将无法继续，敬请理解");
							} else {
								chooseAvalibaleTimeViewUtils
										.setTimeChooseButtonText("服务时长:" + hour
												+ "小时");
								chooseAvalibaleTimeViewUtils
										.setTimeTip("我们将按您选择的服务时长（" + hour
												+ "小时）安排保洁师时间，为保障您之后顾客的"
												+ "利益，服务超出" + hour + "小时将无法继续，敬请理解");
							}

							// The new duration changes availability, so the same path that was
							// used at start-up is queried again.
							if (sid == -1) {
								getTimeFromService(true);
							} else {
								getTimeFromService(false);
							}
						}
					});
			break;
		case R.id.choose_putong_button:
			changePutonCleaner();
			break;
		}
	}

	protected void dealChoosedTime(Intent intent) {
		// The adapter holds the selected time string; it is empty until a slot is picked.
		resultStr = timeAdapter.resultStr;
		if (TextUtils.isEmpty(resultStr)) {
			MyHelp.showToast(this, "请选择服务时间~");
		} else {
			intent.putExtra("time", resultStr);
			intent.putExtra("hour", hour);
			// 保洁需要判断是否是金牌保洁
			intent.putExtra("jinpai", cleanType);
			// The canXiejia check runs only for types 26 and 34.
			if (type == 26 || type == 34) {
				intent.putExtra("canXiejia", canXiejia());
			}
			// Without a worker the time goes back to the caller via setResult. With a worker, an
			// order screen is started directly and onClick then finishes this one.
			if (sid == -1) {
				intent.putExtra("flag", flag);
				setResult(RESULT_OK, intent);
			} else {
				intent.putExtra("sid", sid);

				if (type == 1) {
					intent.setClass(this, HourlyOrderCreateActivity.class);
					// The detailed address is added only when a gate number exists, and other
					// address fields are added unconditionally.
					if (!TextUtils.isEmpty(mAddress.getGateNo())) {
						intent.putExtra("address", mAddress.getAddressDetail());
					}
					intent.putExtra("location", mAddress.getGps());
					intent.putExtra("city", mAddress.getCity());
					intent.putExtra("district", mAddress.getArea());
					intent.putExtra("xiaoqu", mAddress.getAddress());
					intent.putExtra("doorid", mAddress.getGateNo());
					// The caller's code is forwarded when non-zero; otherwise 7778 is sent.
					if (code != 0) {
						intent.putExtra("code", code);
					} else {
						intent.putExtra("code", 7778);
					}
				} else if (type == 26 || type == 34 || type == 28
						|| type == 29) {
					intent.setClass(this, ManicureOrderActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("RESULT", 7774);
					// For these types the incoming code is not forwarded: any non-zero value
					// becomes 7777 and zero becomes 7775.
					if (code != 0) {
						intent.putExtra("code", 7777);
					} else {
						intent.putExtra("code", 7775);
					}
				}
				// If the order screen is already in the back stack, everything above it is cleared
				// and that instance receives this intent instead of a new one being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * 根据地址查询附近的家政员
	 */
	protected void getNearShifu() {
		allRequestLoading.statuesToInLoading();
		// The date sent is the current moment, not the chosen day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<Object, Object> map = new HashMap<Object, Object>();
		String city = mAddress.getCity();
		// cityid is sent only when the address city is set, is not the text "null", and does not
		// contain the user's current city.
		if (!TextUtils.isEmpty(city) && !"null".equals(city)
				&& !city.toString().contains(UserUtils.getInstance().getCurrentCity())) {
			map.put("cityid",
					MyHelp.switchingCityId(this, city.toString()));
		}
		String gps = mAddress.getGps();
		// gps is read as "lng,lat": element 0 is longitude and element 1 is latitude.
		map.put("lat", gps.split(",")[1]);
		map.put("lng", gps.split(",")[0]);
		map.put("date", df.format(new Date()));
		// A zero duration is sent as 2.
		map.put("duration", hour == 0 ? 2 : hour);
		map.put("address", mAddress.getAddressDetail());
		map.put("type", type);
		if (!TextUtils.isEmpty(manicureId)) {
			map.put("meijiaid", manicureId);
		}
		map.put("jinpai", cleanType);
		if (type == 26 || type == 34) {
			map.put("xiejia", isXiejia ? 1 : 0);
		}
		CommanNewTask getNearShifuTask = new CommanNewTask(this, map,
				"api/guest/oneworkernearby", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean result) {
						dealNearWorkerReuslt(result);
					}
				});
		getNearShifuTask.execute();
	}

	/*** 附近家政员查询结果处理 */
	protected void dealNearWorkerReuslt(CommonBean result) {
		// 等于0时为查询正常
		if (result != null && result.getCode() == 0) {
			String resultResult = result.getsHttpResult();
			JSONTokener dapinMapDatajsonParser = new JSONTokener(resultResult);
			try {
				// "data" is fetched as a string and tokenised again, which yields its JSON object
				// whether the server nests an object or a JSON text.
				JSONObject personObject = (JSONObject) dapinMapDatajsonParser
						.nextValue();
				JSONTokener dapinMapDataPjsonParser = new JSONTokener(
						personObject.getString("data"));
				JSONObject eval = (JSONObject) dapinMapDataPjsonParser
						.nextValue();
				// flag 0 ends the screen via the no-worker dialog (skipped after back), flag 3
				// offers a return with jinpai=1, and any other value continues to time lookup.
				int flags = eval.getInt("flag");
				if (flags == 0) {
					if (!isBack) {
						showNOShifuDialog(this, result);
					}
				} else if (flags == 3) {
					showJinpaiNOWorkerDialog(this, result);
				} else {
					allRequestLoading.statuesToNormal();
					// 找到附近的家政员才去查询可用时间
					if (hour > 0 || type == 19 || type == 38) {
						getTimeFromService(true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				allRequestLoading.statuesToError();
			}
		} else {
			allRequestLoading.statuesToError();
		}
	}

	/**
	 * _isSystem为true时获取系统可用时间，否则根据sid获取家政员可用时间
	 */
	protected void getTimeFromService(boolean _isSystem) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// type is omitted when it is 0 or negative.
		if (type > 0)
			map.put("type", type);
		map.put("duration", hour);
		if (!TextUtils.isEmpty(manicureId)) {
			map.put("meijiaid", manicureId);
		}
		if (!TextUtils.isEmpty(mAddress.getCity()) && !"null".equals(mAddress.getCity())) {
			map.put("cityid",
					MyHelp.switchingCityId(this, mAddress.getCity().toString()));
		}
		if (type == 26 || type == 34) {
			map.put("xiejia", isXiejia ? 1 : 0);
		}
		if (_isSystem) {
			map.put("address", mAddress.getAddress());
			map.put("jinpai", cleanType);
			// 设置获取系统可用时间接口
			String[] item = chooseAvalibaleTimeViewUtils
					.getSelectedItem();
			if (item != null) {
				// The system request goes out only when the selected item has exactly three
				// elements; otherwise nothing is sent and the view is left unchanged.
				if (item.length == 3) {
					map.put("date", item[2]);
					String gps = mAddress.getGps();
					if (!TextUtils.isEmpty(gps.split(",")[0])) {
						map.put("lng", gps.split(",")[0]);
					}
					if (!TextUtils.isEmpty(gps.split(",")[1])) {
						map.put("lat", gps.split(",")[1]);
					}
					// A fresh random value is stored under "order_servicetime", then read back and
					// sent as "random".
					PreferenceUtil.putString(this, "order_servicetime", ""
							+ Math.random());
					map.put("random",
							PreferenceUtil.getString2(this, "order_servicetime"));
					chooseAvalibaleTimeViewUtils.requestSystemAvailableTime(
							"api/guest/servicetime", map,
							new ChooseAvailableTimeViewUtils.NetCallBack() {
								@Override
								public void erroRun() {
								}

								@Override
								public void preRun() {
									// The button is hidden while loading; systemTimeResult decides
									// whether to show it again.
									time_sure_button.setVisibility(View.GONE);
								}

								@Override
								public void succRun(String result) {
									systemTimeResult(result);
								}
							});
				}
			}
		} else {
			map.put("sid", sid);
			// 设置获取单个时间接口
			if (hour > 0) {
				chooseAvalibaleTimeViewUtils.requestOneAvailableTime(map,
						new ChooseAvailableTimeViewUtils.NetCallBack() {
							@Override
							public void erroRun() {
								if (time_sure_button != null) {
									time_sure_button.setVisibility(View.GONE);
								}
							}

							@Override
							public void preRun() {
								time_sure_button.setVisibility(View.GONE);
							}

							@Override
							public void succRun(String flag) {
								// "0" hides the button and "1" shows it; any other reply leaves it
								// as it was.
								if ("0".equals(flag)) {
									if (time_sure_button != null) {
										time_sure_button
												.setVisibility(View.GONE);
									}
								} else if ("1".equals(flag)) {
									if (time_sure_button != null) {
										time_sure_button
												.setVisibility(View.VISIBLE);
									}
								}
							}
						});
			}
		}
	}

	/**
	 * flag is the reply string from the system-time request. Type 1 ordinary cleaning always shows
	 * the grid. Type 1 gold cleaning maps flag 0 to bookable, 1 to the no-time layout, and 2 to
	 * visible but not confirmable. The manicure types 26, 34, 28 and 29 show the grid. Other types
	 * change nothing.
	 */
	protected void systemTimeResult(String flag) {
		String[] choose = chooseAvalibaleTimeViewUtils
				.getSelectedItem();
		if (type == 1 && cleanType != 2) {
			// 普通保洁 钟点工
			chooseAvalibaleTimeViewUtils.setTimeNoBookingVisible(View.GONE);
			chooseAvalibaleTimeViewUtils.setTimeGridVisible(View.VISIBLE);
			timeAdapter.setTimeTitles(choose[2], mDataStruct.timeTitles,
					mDataStruct.haveTimeInJinPai, hour);
			time_sure_button.setVisibility(View.VISIBLE);
			if (mDataStruct.timeTitles.size() > 0) {
				time_sure_button.setEnabled(true);
			} else {
				time_sure_button.setEnabled(false);
			}
		} else if (type == 1 && cleanType == 2
				&& "0".equals(flag)) {
			// 金牌时间点可预约
			chooseAvalibaleTimeViewUtils.setTimeNoBookingVisible(View.GONE);
			chooseAvalibaleTimeViewUtils.setTimeGridVisible(View.VISIBLE);
			time_sure_button.setVisibility(View.VISIBLE);
			time_sure_button.setEnabled(true);
			timeAdapter.setTimeTitles(choose[2], mDataStruct.timeTitles,
					mDataStruct.haveTimeInJinPai, hour);
		} else if (type == 1 && cleanType == 2
				&& "1".equals(flag)) {
			// 金牌时间点不可预约
			chooseAvalibaleTimeViewUtils.setTimeGridVisible(View.GONE);
			chooseAvalibaleTimeViewUtils.setTimeNoBookingVisible(View.GONE);
			chooseAvalibaleTimeViewUtils.setJinpaiNoTime_layoutVisible(View.VISIBLE);
			time_sure_button.setVisibility(View.GONE);
		} else if (type == 1 && cleanType == 2
				&& "2".equals(flag)) {
			// 金牌时间点显示但不可确认
			chooseAvalibaleTimeViewUtils.setTimeNoBookingVisible(View.GONE);
			chooseAvalibaleTimeViewUtils.setTimeGridVisible(View.VISIBLE);
			time_sure_button.setVisibility(View.VISIBLE);
			time_sure_button.setEnabled(false);
			timeAdapter.setTimeTitles(choose[2], mDataStruct.timeTitles,
					mDataStruct.haveTimeInJinPai, hour);
		} else if ((type == 26 || type == 34 || type == 28 || type == 29)
				&& mDataStruct.timeTitles.size() > 0) {
			chooseAvalibaleTimeViewUtils.setTimeNoBookingVisible(View.GONE);
			chooseAvalibaleTimeViewUtils.setTimeGridVisible(View.VISIBLE);
			time_sure_button.setVisibility(View.VISIBLE);
			time_sure_button.setEnabled(true);
			timeAdapter.setTimeTitles(choose[2], mDataStruct.timeTitles);
		} else if ((type == 26 || type == 34 || type == 28 || type == 29)
				&& mDataStruct.timeTitles.size() <= 0) {
			chooseAvalibaleTimeViewUtils.setTimeNoBookingVisible(View.GONE);
			chooseAvalibaleTimeViewUtils.setTimeGridVisible(View.VISIBLE);
			time_sure_button.setVisibility(View.VISIBLE);
			timeAdapter.setTimeTitles(choose[2], mDataStruct.timeTitles);
			if (mDataStruct.timeTitles.size() > 0) {
				time_sure_button.setEnabled(true);
			} else {
				time_sure_button.setEnabled(false);
			}
		}
	}

	public void changePutonCleaner() {
		// Switching to ordinary cleaning updates the adapter, hides the gold no-time layout and
		// repeats the nearby-worker search.
		cleanType = 1;
		if (timeAdapter != null)
			timeAdapter.setClearnType(cleanType);
		chooseAvalibaleTimeViewUtils.setJinpaiNoTime_layoutVisible(View.GONE);
		getNearShifu();
	}

	public void showNOShifuDialog(Context context, CommonBean result) {
		DialogUtil.getInstance().showNoOpenDialog(context, result, click);
	}

	/**
	 * Used by the no-worker dialog: closing it also closes this screen without a result.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogUtil.getInstance().dismissDialogs();
			finish();
		}
	};
	/**
	 * Used by the gold no-worker dialog: it returns jinpai=1 so the caller can fall back to
	 * ordinary cleaning.
	 */
	View.OnClickListener jinpaiClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogUtil.getInstance().dismissDialogs();
			Intent backIntent = new Intent();
			backIntent.putExtra("jinpai", 1);
			setResult(RESULT_OK, backIntent);
			finish();
		}
	};

	@Override
	protected void creatLog() {
		// The log entry is written with the service type.
		RalsarioLog.writeLogFor22(this, TAG, type);
	}

	public void showJinpaiNOWorkerDialog(Context context, CommonBean result) {
		DialogUtil.getInstance().showNoOpenDialog(context, result, jinpaiClick);
	}
}
