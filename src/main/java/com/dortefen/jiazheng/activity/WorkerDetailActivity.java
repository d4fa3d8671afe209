/*
 * Shows one worker's profile and a schedule grid of upcoming days fetched from the server, for an
 * hourly cleaner (type 1) or a nail or lash worker (types 26, 28, 29, 34). initContentView fixes
 * the order: intent extras are read first because sid, invalid, cleanType and time feed the views,
 * then the views and type-specific layout are built, and then the schedule is requested. The
 * type-specific state methods set the hour range in timeSpace before the server response is
 * formatted with it. When the worker's valid flag is 1, the schedule table and a choose button
 * lead to an order screen. Otherwise a booked notice and the inherited time picker are shown, and
 * getTimeFromService(false) runs after the schedule loads.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.SchedulingTimeView;
import com.dortefen.jiazheng.views.utils.WorkerInfoViewUtils;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONTokener;

public class WorkerDetailActivity extends AppointmentTimeActivity {
	private String TAG = "WorkerDetailActivity";

	// 阿姨详情对象
	private WorkerBean work;
	private ImageCacheLoader mImageCasheLoader;
	// 钟点工详情View
	private WorkerInfoViewUtils workerInfoViewUtils;
	protected Context mContext;
	private Intent intent;
	private LinearLayout worker_paiban_layout;
	private TextView worker_paiban_tip;
	private Button choseTime;
	private TextView hide1;
	private View hide2;
	protected int cleanType;
	private String time;
	// 排班表的起止小时
	private int[] timeSpace = new int[2];
	private SchedulingTimeView ayi_detail_sheduling;
	/**
	 * Copied from the worker's valid flag, where 1 means bookable; the default 2, kept when no
	 * worker extra arrives, takes the booked branch wherever invalid is tested.
	 */
	private int invalid = 2;
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_ayidetial);
		mContext = this;
		DialogUtil.getInstance().setContext(mContext);
		initIntentDate();
		initview();
		initNetRequest();
	}

	@Override
	protected void initIntentDate() {
		super.initIntentDate();
		work = (WorkerBean) getIntent().getSerializableExtra("worker");
		work = (WorkerBean) getIntent().getSerializableExtra("worker");
		if (work != null) {
			sid = work.getUid();
			invalid=work.getValid();
		}
		cleanType = bundle.getInt("jinpai");
		time = bundle.getString("time");
	}

	private void initview() {
		super.initView();
		initSubView();
		// Types outside both groups get no type-specific layout, and timeSpace stays {0, 0}.
		if (type == 26 || type == 28 || type == 29 || type == 34) {
			initLirenVisible();
			initLirenState();
		} else if (type == 1) {
			initXiaoshigoneVisible();
			initXiaoshigoneState();
		}
	}

	protected void initSubView() {
		allRequestLoading = new RequestLoadingWeb(getWindow(),R.id.worker_dtail_loading_view, null, null);
		choseTime = (Button) findViewById(R.id.chose_button);
		time_sure_button = (Button) findViewById(R.id.choseTimebutton);
		hide1 = (TextView) findViewById(R.id.hide1);
		hide2 = findViewById(R.id.hide2);
		workerInfoViewUtils = new WorkerInfoViewUtils(this,type);
		workerInfoViewUtils.setWorker(work);
		worker_paiban_layout = (LinearLayout) findViewById(R.id.worker_paiban_layout);
		worker_paiban_tip = (TextView) findViewById(R.id.worker_paiban_tip);
		ayi_detail_sheduling = (SchedulingTimeView) findViewById(R.id.ayi_detail_sheduling);
		ayi_detail_sheduling.setTextSize(14);
		allRequestLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 状态2为加载失败，点击重新加载
				if (allRequestLoading.getStatus() == 2) {
					getSchedulingTimeFromService();
				}
			}
		});
		choseTime.setOnClickListener(this);
		time_sure_button.setOnClickListener(this);
	}

	@Override
	protected void initNetRequest() {
		getSchedulingTimeFromService();
	}

	@Override
	protected void initTitle() {
		if (type == 1 && cleanType == 1) {
			mTitleTextView.setText("保洁师详情");
		} else if (type == 1 && cleanType == 2) {
			mTitleTextView.setText("金牌保洁师详情");
		} else if (type == 26 || type == 29 || type == 34) {
			mTitleTextView.setText("美甲师详情");
		} else if (type == 28) {
			mTitleTextView.setText("美睫师详情");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// sid and type are put on every click; the chose_button branch relies on them for the
		// order screen.
		intent = new Intent();
		intent.putExtra("sid", sid);
		intent.putExtra("type", type);
		switch (v.getId()) {
		case R.id.chose_button:
			if (type == 1) {
				intent.setClass(mContext, HourlyOrderCreateActivity.class);
			} else if (type == 26 || type == 28 || type == 29 || type == 34) {
				intent.setClass(mContext, ManicureOrderActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("sid", sid);
			intent.putExtra("code", 888976);
			intent.putExtra("pic", work.getPic());
			intent.putExtra("name", work.getName());
			startActivity(intent);
			// Finishing here means that leaving the order screen does not return to this detail
			// page.
			finish();
			break;
		case R.id.choseTimebutton:
			// A fresh Intent replaces the one built above, so dealChoosedTime gets no sid or type
			// extras from this method.
			intent = new Intent();
			dealChoosedTime(intent);
			break;
		}
	}

	/**
	 * 获取阿姨时间时格式化数据
	 * 
	 * @param arr 服务器返回的每日排班数据
	 * @return 排班表数据，每行第一列为日期
	 */
	private String[][] initSchedulingTimeFormServer(String[] arr) {
		// One date column plus one column per hour in the inclusive range: 8 to 18 gives 12
		// columns, and 10 to 19 gives 11.
		int[] is = { arr.length, timeSpace[1] - timeSpace[0] + 2 };
		String[][] strs = (String[][]) Array.newInstance(String.class, is);
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < strs.length; i++) {
			// The calendar is advanced before the label is made, so row i is today plus i+1 days,
			// which matches row 0 being labelled tomorrow.
			cal.add(Calendar.DAY_OF_YEAR, 1);
			String[] tem = new String[timeSpace[1] - timeSpace[0] + 2];
			try {
				// Each day string holds two characters per hour from midnight; for 8 to 18 this
				// takes characters 16 to 38, which is eleven hour codes.
				String tems = arr[i]
						.substring(timeSpace[0] * 2, (timeSpace[1] + 1) * 2);
				for (int j = 0; j < tem.length; j++) {
					String tem2 = "";
					if (j == 0) {
						if (i == 0) {
							tem2 = "明天";
						} else {
							int month = cal.get(Calendar.MONTH) + 1;
							int day = cal.get(Calendar.DAY_OF_MONTH);
							tem2 = month + "." + day;
						}
					} else {
						// This is the code for hour timeSpace[0]+j-1; a code other than the four
						// below leaves the cell empty.
						String tem3 = tems.substring((j - 1) * 2, j * 2);
						if (tem3.equals("11")) {
							// 不可预约
							tem2 = "0";
						} else if (tem3.equals("10")) {
							// 可预约
							tem2 = "1";
						} else if (tem3.equals("01")) {
							// 别人可预约，阿姨有可能有时间自己不能约
							tem2 = "2";
						} else if (tem3.equals("00")) {
							// 不可预约,不能约别人，因为阿姨或者该时间约了相同性别的阿姨
							tem2 = "3";
						}
					}
					tem[j] = tem2;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			strs[i] = tem;
		}
		return strs;
	}

	private void getSchedulingTimeFromService() {
		allRequestLoading.statuesToInLoading();
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("sid", sid);
		paramMap.put("type", type);
		CommanNewTask commonTask = new CommanNewTask(WorkerDetailActivity.this,
				paramMap, "api/guest/tomorrowbegin/workplan",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						// A null bean, a non-zero code or a parse failure sets the error state,
						// which is the state the retry listener in initSubView checks for.
						if (bean != null && bean.getCode() == 0) {
							// 服务器端返回结果
							try {
								JSONTokener jsonParser = bean.getData();
								JSONArray data = (JSONArray) jsonParser
										.nextValue();
								// data must be a JSON array of per-day strings, in the same order
								// as the rows are labelled.
								String [] server =new String[data.length()];
								for(int i=0;i<data.length();i++){
									server[i]=data.getString(i);
								}
								ayi_detail_sheduling.setData(
										initSchedulingTimeFormServer(server),
										timeSpace[0],7);
								allRequestLoading.statuesToNormal();
								
								// A bookable worker needs only the table; for a booked one, the
								// picker's times are fetched only after the table has loaded.
								if(invalid!=1){
									getTimeFromService(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
								allRequestLoading.statuesToError();
							}
						} else {
							allRequestLoading.statuesToError();
						}
					}
				});
		commonTask.execute();
	}

	/**
	 * 钟点工阿姨详情数据展示
	 */
	protected void initXiaoshigoneVisible() {
		workerInfoViewUtils.getWorkerInfoLayout().setVisibility(View.VISIBLE);

		// The divider shows only when the worker has fewer than five evaluations.
		if (work.getEvalutNum() < 5) {
			findViewById(R.id.worker_paiban_top_fenge).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.worker_paiban_top_fenge).setVisibility(View.GONE);
		}

		workerInfoViewUtils.getWorkerProperty3().setVisibility(View.VISIBLE);
		workerInfoViewUtils.getWorkerProperty4().setVisibility(View.GONE);

		// Cleaner type 2 shows the gold badge and the health certificate.
		if (work.getCleanerType() == 2) {
			workerInfoViewUtils.getImageJinpai().setVisibility(View.VISIBLE);
			workerInfoViewUtils.getHealthCertificate().setVisibility(
					View.VISIBLE);
		} else {
			workerInfoViewUtils.getImageJinpai().setVisibility(View.GONE);
			workerInfoViewUtils.getHealthCertificate().setVisibility(View.GONE);
		}
		
		initViaibilityStatByInvalid();
	}

	protected void initXiaoshigoneState() {
		timeSpace[0] = 8;
		timeSpace[1] = 18;
		worker_paiban_tip.setText(getResources().getString(
				R.string.BaoJieShiGuDingPaiBanBiao));
		choseTime.setText("选择保洁师");
		if(invalid!=1){
			// time is the requested slot taken from the "time" extra.
			hide1.setText("保洁师"
					+time
					+ "已被预约，建议预约其他保洁师或者选择保洁师空闲时间预约：）");
		}
	}

	/**
	 * 美睫美甲阿姨详情页面显示
	 */
	protected void initLirenVisible() {
		workerInfoViewUtils.getWorkerInfoLayout().setVisibility(View.VISIBLE);
		if (work.getEvalutNum() < 5) {
			findViewById(R.id.worker_paiban_top_fenge).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.worker_paiban_top_fenge).setVisibility(View.GONE);
		}
		
		workerInfoViewUtils.getWorkerProperty2().setVisibility(View.GONE);
		workerInfoViewUtils.getWorkerProperty3().setVisibility(View.GONE);
		workerInfoViewUtils.getWorkerProperty4().setVisibility(View.VISIBLE);
		
		initViaibilityStatByInvalid();
	}



	protected void initLirenState() {
		timeSpace[0] = 10;
		timeSpace[1] = 19;
		work.getSex();
		if (type == 29 || type == 26 || type == 34) {
			worker_paiban_tip.setText(getResources().getString(
					R.string.MeiJiaShiGuDingPaiBanBiao));
			choseTime.setText("选择美甲师");
		} else if (type == 28) {
			worker_paiban_tip.setText(getResources().getString(
					R.string.MeiJieShiGuDingPaiBanBiao));
			choseTime.setText("选择美睫师");
		}
		if(invalid!=1){
			String workerStr ="";
			if (type == 29||type == 26||type == 34) {
				workerStr="美甲师";
			} else if (type == 28) {
				workerStr="美睫师";
			}
			hide1.setText(workerStr
					+time
					+ "已被预约，建议预约其他"+workerStr+"或者选择"+workerStr+"空闲时间预约：）");
		}
	}
	

	/**
	 * When invalid is 1, the schedule table and choose button are shown; any other value shows the
	 * booked notice, the confirm button and the inherited time picker instead.
	 */
	private void initViaibilityStatByInvalid(){
		if(invalid!=1){
			hide1.setVisibility(View.VISIBLE);
			hide2.setVisibility(View.VISIBLE);
			choseTime.setVisibility(View.GONE);
			time_sure_button.setVisibility(View.VISIBLE);
			chooseAvalibaleTimeViewUtils.mRootView.setVisibility(View.VISIBLE);
			worker_paiban_layout.setVisibility(View.GONE);
			
		}else{
			hide1.setVisibility(View.GONE);
			hide2.setVisibility(View.GONE);
			choseTime.setVisibility(View.VISIBLE);
			time_sure_button.setVisibility(View.GONE);
			chooseAvalibaleTimeViewUtils.mRootView.setVisibility(View.GONE);
			worker_paiban_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void dealChoosedTime(Intent _intent) {
		// The name is added only for cleaners, before the inherited handling uses the intent.
		if (type == 1 && work!=null) {
			_intent.putExtra("name",work.getName());
		}
		super.dealChoosedTime(_intent);
	}
	
	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, type);
	}

}
